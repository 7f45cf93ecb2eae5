/*
 * Shows a settings dialog for three click values. The fields are filled from the constructor
 * arguments. Three preset buttons only rewrite the text fields, and the Save button parses, clamps
 * and stores the values. The constructor inflates the layout, fills the fields and the limit
 * labels, shows the dialog, caps the ScrollView height and then attaches the listeners.
 * SaveClickListener reads the static context that the constructor sets, so a save uses the context
 * of the most recently constructed dialog of this class. Nothing is stored until Save succeeds,
 * and Cancel only dismisses.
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

public final class KartaClickDialog {

    /**
     * Static so that the nested static listeners can reach it; each new dialog replaces it.
     */
    private static Context context;

    private final WindowManager windowManager;

    private final Resources resources;
    private final int clickTime;
    private final int clickLong;
    private final int clickCount;

    public KartaClickDialog(final Context context, boolean flag, WindowManager windowManager, Resources resources, final int clickTime, final int clickLong, final int clickCount) {
        KartaClickDialog.context = context;
        this.windowManager = windowManager;
        this.resources = resources;
        this.clickTime = clickTime;
        this.clickLong = clickLong;
        this.clickCount = clickCount;

        final View view = View.inflate(context, R.layout.clicksettingdialog, null);

        final AlertDialog dialog = new AlertDialog.Builder(this.context).create();

        ((EditText) view.findViewById(R.id.dialog_click_time)).setText(String.valueOf(clickTime));
        ((EditText) view.findViewById(R.id.dialog_click_long)).setText(String.valueOf(clickLong));
        ((EditText) view.findViewById(R.id.dialog_click_count)).setText(String.valueOf(clickCount));

        //设置点击时长提示
        String s = String.format("%s : %d  %s", resources.getString(R.string.maximum), GestureDescription.getMaxGestureDuration(), resources.getString(R.string.millisecond));
        ((TextView) view.findViewById(R.id.touch_max_id)).setText(s);

        // The 3 here and the 1 in the next label are typed in by hand. They must stay equal to the
        // lower clamps in SaveClickListener (3 for dialog_click_long, 1 for dialog_click_time), or
        // the labels will misstate what Save stores.
        String touchMinLabel = String.format("%s : 3  %s", resources.getString(R.string.minimum), resources.getString(R.string.millisecond));
        ((TextView) view.findViewById(R.id.touch_min_id)).setText(touchMinLabel);

        String clickMinLabel = String.format("%s : 1  %s", resources.getString(R.string.minimum), resources.getString(R.string.millisecond));
        ((TextView) view.findViewById(R.id.click_min_id)).setText(clickMinLabel);

        dialog.setView(view);
        dialog.show();

        //获取屏幕大小
        DisplayMetrics metric = new DisplayMetrics();
        // The full display height in pixels is the base for the ScrollView cap below.
        windowManager.getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;

        ViewGroup.LayoutParams rmparams = ((ScrollView) view.findViewById(R.id.clicksetting_scrollbar)).getLayoutParams();

        // measure(0, 0) passes unspecified specs, so getMeasuredHeight gives the content's natural
        // height. The cap is written into the ScrollView's layout params only when that height
        // exceeds 65% of the screen in portrait, or 45% otherwise. Example: a 2000 px portrait
        // screen gives a cap of 1300, so content measuring 1500 is limited to 1300, while content
        // measuring 900 is left as the layout set it.
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏时ScrollView的最大高度
            int height2 = (int) (height * 0.65);
            // 测量高度
            ((ScrollView) view.findViewById(R.id.clicksetting_scrollbar)).measure(0, 0);

            //当ScrollView的高度大于指定高度时，改变高度
            if (((ScrollView) view.findViewById(R.id.clicksetting_scrollbar)).getMeasuredHeight() > height2) {
                rmparams.height = height2;
            }
        } else {
            //横屏时ScrollView的最大高度
            int height2 = (int) (height * 0.45);
            // 测量高度
            ((ScrollView) view.findViewById(R.id.clicksetting_scrollbar)).measure(0, 0);

            //当ScrollView的高度大于指定高度时，改变高度
            if (((ScrollView) view.findViewById(R.id.clicksetting_scrollbar)).getMeasuredHeight() > height2) {
                rmparams.height = height2;
            }
        }

        //快速预设
        ((Button) view.findViewById(R.id.easy_fast_clicker)).setOnClickListener(new FastPresetListener(view));

        //1000预设
        ((Button) view.findViewById(R.id.easy_1000_clicker)).setOnClickListener(new Preset1000Listener(view));

        //5000预设
        ((Button) view.findViewById(R.id.easy_5000_clicker)).setOnClickListener(new Preset5000Listener(view));

        //点击保存按钮
        ((Button) view.findViewById(R.id.clickdialog_save)).setOnClickListener(new SaveClickListener(view, dialog));

        //点击取消按钮
        ((Button) view.findViewById(R.id.clickdialog_cancel)).setOnClickListener(new CancelClickListener(dialog));
    }

    /**
     * Parses the three fields and clamps them, stores them, then sends two local broadcasts and
     * closes the dialog.
     */
    final static class SaveClickListener implements View.OnClickListener {
        SaveClickListener(View view, AlertDialog dialog) {
            this.view = view;
            this.dialog = dialog;
        }

        final View view;
        final AlertDialog dialog;

        @Override
        public final void onClick(View v) {
            //保存数据
            SharedPreferences preferences = KartaClickDialog.context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

            // Each empty field is set to "0" in the view itself, so the user sees the 0. That 0 is
            // then raised by the clamps below; for example, an empty dialog_click_long is saved as
            // 3.
            if (((EditText) view.findViewById(R.id.dialog_click_time)).getText().length() == 0) {
                ((EditText) view.findViewById(R.id.dialog_click_time)).setText("0");
            }

            if (((EditText) view.findViewById(R.id.dialog_click_long)).getText().length() == 0) {
                ((EditText) view.findViewById(R.id.dialog_click_long)).setText("0");
            }

            if (((EditText) view.findViewById(R.id.dialog_click_count)).getText().length() == 0) {
                ((EditText) view.findViewById(R.id.dialog_click_count)).setText("0");
            }

            // Text that is not a number or is too big for an int saves nothing and leaves the
            // dialog open.
            int inclicktime, clicklong, inclickcount;
            try {
                inclicktime = Integer.parseInt(((EditText) view.findViewById(R.id.dialog_click_time)).getText().toString());
                clicklong = Integer.parseInt(((EditText) view.findViewById(R.id.dialog_click_long)).getText().toString());
                inclickcount = Integer.parseInt(((EditText) view.findViewById(R.id.dialog_click_count)).getText().toString());
            } catch (NumberFormatException e) {
                return;
            }

            // The lower bounds are 1 for dialog_click_time, 3 for dialog_click_long and 1 for
            // dialog_click_count, matching the constructor's labels. A typed count of -5 is stored
            // as 1.
            if (inclicktime < 1)
                inclicktime = 1;

            if (clicklong < 3)
                clicklong = 3;

            if (inclickcount < 1)
                inclickcount = 1;

            // The upper bound for dialog_click_long is GestureDescription.getMaxGestureDuration,
            // the same value the maximum label shows. The cast to int happens only after the
            // comparison has chosen that maximum.
            if (clicklong > GestureDescription.getMaxGestureDuration())
                clicklong = (int) GestureDescription.getMaxGestureDuration();

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("inNumber", inclicktime);
            editor.putInt("inclicklong", clicklong);
            editor.putInt("inclickcount", inclickcount);
            // commit writes synchronously, so the new values are stored before the broadcasts
            // below ask receivers to reload.
            editor.commit();
            // Sends "MyMessage" with "load" and "MyMessageKarta" with "fastest_click". The action
            // and extra strings must match exactly whatever registers for them.
            LocalBroadcastManager.getInstance(context).sendBroadcast((new Intent("MyMessage")).putExtra("message", "load"));
            LocalBroadcastManager.getInstance(context).sendBroadcast((new Intent("MyMessageKarta")).putExtra("message", "fastest_click"));
            this.dialog.dismiss();
        }
    }

    /**
     * Fills in 1 and 3, the smallest values Save accepts for dialog_click_time and
     * dialog_click_long. dialog_click_count is left as it is, and nothing is saved until Save is
     * pressed.
     */
    final static class FastPresetListener implements View.OnClickListener {
        FastPresetListener(View view) {
            this.view = view;
        }

        final View view;

        @Override
        public final void onClick(View v) {
            ((EditText) view.findViewById(R.id.dialog_click_time)).setText(String.valueOf(1));
            ((EditText) view.findViewById(R.id.dialog_click_long)).setText(String.valueOf(3));
        }
    }

    /**
     * Writes 1000 and 50 into the same two fields; like the other presets, it only edits text.
     */
    final static class Preset1000Listener implements View.OnClickListener {
        Preset1000Listener(View view) {
            this.view = view;
        }

        final View view;

        @Override
        public final void onClick(View v) {
            ((EditText) view.findViewById(R.id.dialog_click_time)).setText(String.valueOf(1000));
            ((EditText) view.findViewById(R.id.dialog_click_long)).setText(String.valueOf(50));
        }
    }

    /**
     * Works like the 1000 preset, with 5000 for dialog_click_time.
     */
    final static class Preset5000Listener implements View.OnClickListener {
        Preset5000Listener(View view) {
            this.view = view;
        }

        final View view;

        @Override
        public final void onClick(View v) {
            ((EditText) view.findViewById(R.id.dialog_click_time)).setText(String.valueOf(5000));
            ((EditText) view.findViewById(R.id.dialog_click_long)).setText(String.valueOf(50));
        }
    }

    /**
     * Closes the dialog without writing preferences or broadcasting, so typed edits and preset
     * values are discarded.
     */
    final static class CancelClickListener implements View.OnClickListener {
        CancelClickListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        final AlertDialog dialog;

        @Override
        public final void onClick(View v) {
            this.dialog.dismiss();
        }
    }

}
