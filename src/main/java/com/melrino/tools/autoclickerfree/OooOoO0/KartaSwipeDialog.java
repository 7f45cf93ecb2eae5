/*
 * Opens a dialog for three integer settings saved under "inswiptime", "inswiplong" and
 * "inswipcount". The fields start with the values passed to the constructor, and three preset
 * buttons fill only the first two fields. Save parses the fields and clamps them: time and count
 * to at least 1, length to between 5 and the platform's maximum gesture duration. It then writes
 * them to the private "preferences" file, sends two local broadcasts and closes. The scroll area
 * is capped at a share of the screen height that depends on orientation.
 */
package com.melrino.tools.autoclickerfree.OooOoO0;

import android.accessibilityservice.GestureDescription;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendetra.autoclick.R;

public final class KartaSwipeDialog {

    private final Resources resources;
    private final WindowManager windowManager;
    /**
     * Static, so the static save listener can reach it. Building any new dialog of this class
     * replaces it.
     */
    private static Context context;
    private final int clickTime;
    private final int clickLength;
    private final int swipeCount;

    /**
     * The limit labels show the same bounds the save step enforces: GestureDescription's maximum
     * gesture duration, and the minimums of 5 and 1 milliseconds.
     */
    public KartaSwipeDialog(Context context, boolean flag, WindowManager windowManager, Resources resources, int clickTime, int clickLength, int swipeCount) {
        KartaSwipeDialog.context = context;
        this.windowManager = windowManager;
        this.resources = resources;
        this.clickTime = clickTime;
        this.clickLength = clickLength;
        this.swipeCount = swipeCount;

        View inflate = View.inflate(context, R.layout.swipesettingdialog, null);
        AlertDialog create = new AlertDialog.Builder(context).create();

        ((EditText) inflate.findViewById(R.id.dialog_click_time)).setText(String.valueOf(clickTime));
        ((EditText) inflate.findViewById(R.id.dialog_click_long)).setText(String.valueOf(clickLength));
        ((EditText) inflate.findViewById(R.id.dialog_swip_count)).setText(String.valueOf(swipeCount));

        ((TextView) inflate.findViewById(R.id.touch_max_id)).setText(String.format("%s : %d  %s", resources.getString(R.string.maximum), GestureDescription.getMaxGestureDuration(), resources.getString(R.string.millisecond)));
        ((TextView) inflate.findViewById(R.id.touch_min_id)).setText(String.format("%s : 5  %s", resources.getString(R.string.minimum), resources.getString(R.string.millisecond)));
        ((TextView) inflate.findViewById(R.id.click_min_id)).setText(String.format("%s : 1  %s", resources.getString(R.string.minimum), resources.getString(R.string.millisecond)));

        create.setView(inflate);
        create.show();

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // heightPixels is the default display's height in pixels as currently rotated, and it is
        // the base for the cap below.
        int screenHeight = dm.heightPixels;

        // Limit the scroll area to a share of the screen height, depending on orientation
        ViewGroup.LayoutParams layoutParams = ((ScrollView) inflate.findViewById(R.id.clicksetting_scrollbar)).getLayoutParams();
        // measure(0, 0) passes unspecified size specs, so the measured height is the full content
        // height. The box is shrunk only when that height is over the cap. For example, a 2000 px
        // portrait screen gives a 1300 px cap: content of 1500 px is cut to 1300, and content of
        // 1000 px keeps its own height.
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int maxHeight = (int) (screenHeight * 0.65);
            ((ScrollView) inflate.findViewById(R.id.clicksetting_scrollbar)).measure(0, 0);
            if (((ScrollView) inflate.findViewById(R.id.clicksetting_scrollbar)).getMeasuredHeight() > maxHeight) {
                layoutParams.height = maxHeight;
            }
        } else {
            // Landscape, and any orientation value other than portrait, uses 45%, so a 1080 px
            // tall screen gives a 486 px cap.
            int maxHeight = (int) (screenHeight * 0.45);
            ((ScrollView) inflate.findViewById(R.id.clicksetting_scrollbar)).measure(0, 0);
            if (((ScrollView) inflate.findViewById(R.id.clicksetting_scrollbar)).getMeasuredHeight() > maxHeight) {
                layoutParams.height = maxHeight;
            }
        }

        ((Button) inflate.findViewById(R.id.easy_fast_clicker)).setOnClickListener(new PresetFastClickListener(inflate));
        ((Button) inflate.findViewById(R.id.easy_1000_clicker)).setOnClickListener(new Preset1000ClickListener(inflate));
        ((Button) inflate.findViewById(R.id.easy_5000_clicker)).setOnClickListener(new Preset5000ClickListener(inflate));

        ((Button) inflate.findViewById(R.id.clickdialog_save)).setOnClickListener(new SaveClickListener(inflate, create));
        ((Button) inflate.findViewById(R.id.clickdialog_cancel)).setOnClickListener(new CancelSwipeClickListener(create));
    }

    /**
     * Closes without reading the fields, so nothing is saved or broadcast.
     */
    static final class CancelSwipeClickListener implements View.OnClickListener {
        final AlertDialog dialog;

        CancelSwipeClickListener(AlertDialog alertDialog) {
            dialog = alertDialog;
        }

        @Override
        public final void onClick(View view) {

            dialog.dismiss();
        }
    }

    /**
     * Sets time 4500 and length 500, which add up to 5000. The swipe count field is left as it is.
     */
    static final class Preset5000ClickListener implements View.OnClickListener {
        final View view;

        Preset5000ClickListener(View v) {
            view = v;
        }

        @Override
        public final void onClick(View view) {
            ((EditText) this.view.findViewById(R.id.dialog_click_time)).setText(String.valueOf(4500));
            ((EditText) this.view.findViewById(R.id.dialog_click_long)).setText(String.valueOf(500));
        }
    }

    /**
     * Sets time 500 and length 500, which add up to 1000, and leaves the swipe count unchanged.
     */
    static final class Preset1000ClickListener implements View.OnClickListener {
        final View view;

        Preset1000ClickListener(View v) {
            view = v;
        }

        @Override
        public final void onClick(View view) {
            ((EditText) this.view.findViewById(R.id.dialog_click_time)).setText(String.valueOf(500));
            ((EditText) this.view.findViewById(R.id.dialog_click_long)).setText(String.valueOf(500));
        }
    }

    /**
     * Values 1 and 5 are the smallest the save step accepts without raising them.
     */
    static final class PresetFastClickListener implements View.OnClickListener {
        final View view;

        PresetFastClickListener(View v) {
            view = v;
        }

        @Override
        public final void onClick(View view) {
            ((EditText) this.view.findViewById(R.id.dialog_click_time)).setText(String.valueOf(1));
            ((EditText) this.view.findViewById(R.id.dialog_click_long)).setText(String.valueOf(5));
        }
    }

    static final class SaveClickListener implements View.OnClickListener {
        final AlertDialog dialog;
        final View view;

        SaveClickListener(View v, AlertDialog dialog) {
            this.view = v;
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            // Empty fields become "0" so parseInt does not throw on them. The clamps below then
            // raise that 0 to the minimum, so an empty count is saved as 1.
            if (((EditText) this.view.findViewById(R.id.dialog_click_time)).getText().length() == 0) {
                ((EditText) this.view.findViewById(R.id.dialog_click_time)).setText("0");
            }
            if (((EditText) this.view.findViewById(R.id.dialog_click_long)).getText().length() == 0) {
                ((EditText) this.view.findViewById(R.id.dialog_click_long)).setText("0");
            }
            if (((EditText) this.view.findViewById(R.id.dialog_swip_count)).getText().length() == 0) {
                ((EditText) this.view.findViewById(R.id.dialog_swip_count)).setText("0");
            }

            SharedPreferences prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
            // Non-numeric text or values beyond int range save nothing and leave the dialog open.
            int clickTime, clickLength, swipeCount;
            try {
                clickTime = Integer.parseInt(((EditText) this.view.findViewById(R.id.dialog_click_time)).getText().toString());
                clickLength = Integer.parseInt(((EditText) this.view.findViewById(R.id.dialog_click_long)).getText().toString());
                swipeCount = Integer.parseInt(((EditText) this.view.findViewById(R.id.dialog_swip_count)).getText().toString());
            } catch (NumberFormatException e) {
                return;
            }

            // The lower bounds are applied first. For example, a length of 2 becomes 5 and a time
            // of -10 becomes 1.
            if (clickTime < 1) {
                clickTime = 1;
            }
            if (clickLength < 5) {
                clickLength = 5;
            }
            if (swipeCount < 1) {
                swipeCount = 1;
            }
            // The upper bound is checked after the lower one. getMaxGestureDuration returns a
            // long, hence the cast. If the maximum were 60000, an entered length of 90000 would be
            // saved as 60000.
            if (clickLength > GestureDescription.getMaxGestureDuration()) {
                clickLength = (int) GestureDescription.getMaxGestureDuration();
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("inswiptime", clickTime);
            editor.putInt("inswiplong", clickLength);
            editor.putInt("inswipcount", swipeCount);
            // commit() writes synchronously, so all three values are in the file before the
            // broadcasts below go out.
            editor.commit();

            // Both intents go through LocalBroadcastManager and reach only receivers registered
            // with it in this process. "MyMessage" carries "load" and "MyMessageKarta" carries
            // "fastest_swipe".
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent("MyMessage").putExtra("message", "load"));
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent("MyMessageKarta").putExtra("message", "fastest_swipe"));

            // This is reached only after a successful parse and commit.
            dialog.dismiss();
        }
    }
}
