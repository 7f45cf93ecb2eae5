/*
 * Shows an editor for three click settings (click-time, click-long and click-count), prefilled
 * from the constructor arguments and labelled with the allowed minimums and the platform's maximum
 * gesture duration. Three preset buttons overwrite only the click-time and click-long fields. Save
 * reads all three fields, clamps them, writes them to the "preferences" store, sends two local
 * broadcasts and closes the dialog. Cancel closes it without writing. Every listener holds the
 * same inflated view, so presets and Save act on the same EditText instances.
 */
package com.melrino.tools.autoclickerfree.OooOo0;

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


/**
 * Creating an instance is what shows the dialog; there is no separate show call. Because the
 * constructor inflates and shows views, it must run on the main thread.
 */
public final class KartaClickDialog {
    private final Context context;
    private final boolean flag;
    private final Resources resources;
    private final WindowManager windowManager;
    /**
     * These copies of the initial values only seed the fields. Save reads the edited text, not
     * these.
     */
    private final int clickTime;
    private final int clickLong;
    private final int clickCount;

    /**
     * The three ints are written into the fields as decimal text, so a value already out of range
     * is shown as is and only clamped when Save is pressed.
     */
    public KartaClickDialog(Context context, boolean flag, WindowManager windowManager, Resources resources, int inclicktime, int inclicklong, int inclickcount) {
        this.context = context;
        this.flag = flag;
        this.windowManager = windowManager;
        this.resources = resources;
        this.clickTime = inclicktime;
        this.clickLong = inclicklong;
        this.clickCount = inclickcount;
        View view = View.inflate(context, R.layout.clicksettingdialog, null);
        AlertDialog dialog = new AlertDialog.Builder(this.context).create();
        ((EditText) view.findViewById(R.id.dialog_click_time)).setText(String.valueOf(inclicktime));
        ((EditText) view.findViewById(R.id.dialog_click_long)).setText(String.valueOf(inclicklong));
        ((EditText) view.findViewById(R.id.dialog_click_count)).setText(String.valueOf(inclickcount));
        // getMaxGestureDuration returns a long, which %d formats directly. Save uses the same
        // value as the upper cap for click-long.
        String maxLabel = String.format("%s : %d  %s", resources.getString(R.string.maximum), GestureDescription.getMaxGestureDuration(), resources.getString(R.string.ms));
        ((TextView) view.findViewById(R.id.touch_max_id)).setText(maxLabel);
        // The 3 ms shown here matches the floor that Save applies to click-long, and the 1 ms in
        // the next label matches the click-time floor.
        String touchMinLabel = String.format("%s : 3  %s", resources.getString(R.string.minimum), resources.getString(R.string.ms));
        ((TextView) view.findViewById(R.id.touch_min_id)).setText(touchMinLabel);
        String clickMinLabel = String.format("%s : 1  %s", resources.getString(R.string.minimum), resources.getString(R.string.ms));
        ((TextView) view.findViewById(R.id.click_min_id)).setText(clickMinLabel);
        dialog.setView(view);
        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // heightPixels comes from the default display's current metrics, so it reflects the
        // present orientation and drives the cap chosen below.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        // Cap the scroll area to a share of the screen height, depending on orientation
        ViewGroup.LayoutParams layoutParams = ((ScrollView) view.findViewById(R.id.clicksetting_scrollbar)).getLayoutParams();
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait allows 65% of the screen height; for example, a 2000 px tall display gives
            // a cap of 1300 px. The cast truncates toward zero.
            int maxHeight = (int) (((double) heightPixels) * 0.65d);
            ((ScrollView) view.findViewById(R.id.clicksetting_scrollbar)).measure(0, 0);
            if (((ScrollView) view.findViewById(R.id.clicksetting_scrollbar)).getMeasuredHeight() > maxHeight) {
                // The height is changed only when the content is taller than the cap. Shorter
                // content keeps its layout height and no empty space is added.
                layoutParams.height = maxHeight;
            }
        } else {
            // Landscape allows 45% instead; a display 1080 px tall gives 486 px.
            int maxHeight = (int) (((double) heightPixels) * 0.45d);
            ((ScrollView) view.findViewById(R.id.clicksetting_scrollbar)).measure(0, 0);
            if (((ScrollView) view.findViewById(R.id.clicksetting_scrollbar)).getMeasuredHeight() > maxHeight) {
                layoutParams.height = maxHeight;
            }
        }
        ((Button) view.findViewById(R.id.easy_fast_clicker)).setOnClickListener(new FastClickListener(view));
        ((Button) view.findViewById(R.id.easy_1000_clicker)).setOnClickListener(new Click1000Listener(view));
        ((Button) view.findViewById(R.id.easy_5000_clicker)).setOnClickListener(new Click5000Listener(view));
        ((Button) view.findViewById(R.id.clickdialog_save)).setOnClickListener(new SaveListener(this, view, dialog));
        ((Button) view.findViewById(R.id.clickdialog_cancel)).setOnClickListener(new CancelListener(dialog));
    }

    /**
     * Closes without saving. Any typed values or applied presets are lost with the dialog.
     */
    static final class CancelListener implements View.OnClickListener {

        final AlertDialog dialog;

        CancelListener(AlertDialog alertDialog) {
            this.dialog = alertDialog;
        }

        @Override
        public final void onClick(View view) {
            this.dialog.dismiss();
        }
    }

    /**
     * Preset that sets click-time to 1000 and click-long to 50. Click-count is untouched, and
     * nothing is stored until Save is pressed.
     */
    static final class Click1000Listener implements View.OnClickListener {

        final View contentView;

        Click1000Listener(View view) {
            this.contentView = view;
        }

        @Override
        public final void onClick(View view) {
            ((EditText) this.contentView.findViewById(R.id.dialog_click_time)).setText(String.valueOf(1000));
            ((EditText) this.contentView.findViewById(R.id.dialog_click_long)).setText(String.valueOf(50));
        }
    }

    /**
     * Same as the 1000 preset but with click-time 5000. Click-long is again set to 50.
     */
    static final class Click5000Listener implements View.OnClickListener {

        final View contentView;

        Click5000Listener(View view) {
            this.contentView = view;
        }

        @Override
        public final void onClick(View view) {
            ((EditText) this.contentView.findViewById(R.id.dialog_click_time)).setText(String.valueOf(5000));
            ((EditText) this.contentView.findViewById(R.id.dialog_click_long)).setText(String.valueOf(50));
        }
    }

    /**
     * Sets both fields to exactly their Save floors, 1 and 3, so clamping leaves this preset
     * unchanged.
     */
    static final class FastClickListener implements View.OnClickListener {

        final View contentView;

        FastClickListener(View view) {
            this.contentView = view;
        }

        @Override
        public final void onClick(View view) {
            ((EditText) this.contentView.findViewById(R.id.dialog_click_time)).setText(String.valueOf(1));
            ((EditText) this.contentView.findViewById(R.id.dialog_click_long)).setText(String.valueOf(3));
        }
    }

    /**
     * Validates and stores the three fields, then notifies listeners and closes the dialog.
     */
    static final class SaveListener implements View.OnClickListener {

        final AlertDialog dialog;

        final KartaClickDialog owner;

        final View contentView;

        SaveListener(KartaClickDialog owner, View view, AlertDialog alertDialog) {
            this.owner = owner;
            this.contentView = view;
            this.dialog = alertDialog;
        }

        @Override
        public final void onClick(View view) {
            // The editor is opened before parsing. On the early return nothing is committed, so
            // the stored values stay as they were.
            SharedPreferences.Editor editor = this.owner.context.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit();
            // An empty field becomes "0" before parsing, so parseInt does not throw on empty
            // input. The 0 is then raised to the floor below. Non-numeric or out-of-int-range text
            // saves nothing and leaves the dialog open.
            if (((EditText) this.contentView.findViewById(R.id.dialog_click_time)).getText().length() == 0) {
                ((EditText) this.contentView.findViewById(R.id.dialog_click_time)).setText("0");
            }
            if (((EditText) this.contentView.findViewById(R.id.dialog_click_long)).getText().length() == 0) {
                ((EditText) this.contentView.findViewById(R.id.dialog_click_long)).setText("0");
            }
            if (((EditText) this.contentView.findViewById(R.id.dialog_click_count)).getText().length() == 0) {
                ((EditText) this.contentView.findViewById(R.id.dialog_click_count)).setText("0");
            }
            // Parsing runs in field order. If any one of the three fails, none of them is written.
            int clickTime, clickLong, clickCount;
            try {
                clickTime = Integer.parseInt(((EditText) this.contentView.findViewById(R.id.dialog_click_time)).getText().toString());
                clickLong = Integer.parseInt(((EditText) this.contentView.findViewById(R.id.dialog_click_long)).getText().toString());
                clickCount = Integer.parseInt(((EditText) this.contentView.findViewById(R.id.dialog_click_count)).getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            // Floors: for example, inputs 0, 2 and -5 are stored as 1, 3 and 1. Click-time and
            // click-count have no upper bound.
            if (clickTime < 1) {
                clickTime = 1;
            }
            if (clickLong < 3) {
                clickLong = 3;
            }
            if (clickCount < 1) {
                clickCount = 1;
            }
            // The cap runs after the floor, so click-long always ends up no greater than the
            // maximum gesture duration, and any larger input is stored as that maximum.
            if (clickLong > GestureDescription.getMaxGestureDuration()) {
                clickLong = (int) GestureDescription.getMaxGestureDuration();
            }
            // Click-time is stored under "inNumber", not a key matching its field id. Code that
            // reads this setting must use that key.
            editor.putInt("inNumber", clickTime);
            editor.putInt("inclicklong", clickLong);
            editor.putInt("inclickcount", clickCount);
            // commit writes synchronously, so receivers of the broadcasts below already see the
            // new values when they read the preferences.
            editor.commit();
            // Two separate local broadcasts go out: "MyMessage" carries "load" and
            // "MyMessageKarta" carries "fastest_click". Each action reaches only its own
            // receivers.
            LocalBroadcastManager.getInstance(this.owner.context).sendBroadcast(new Intent("MyMessage").putExtra("message", "load"));
            LocalBroadcastManager.getInstance(this.owner.context).sendBroadcast(new Intent("MyMessageKarta").putExtra("message", "fastest_click"));
            this.dialog.dismiss();
        }
    }
}
