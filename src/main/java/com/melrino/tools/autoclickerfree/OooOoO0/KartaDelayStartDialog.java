/*
 * Shows a dialog with one field for the value stored under the "delay_play" preference key, loaded
 * with a default of 0. The constructor shows the dialog, caps the ScrollView height, reads the
 * stored value into the field and attaches the listeners. SaveClickListener writes the field back,
 * sends two local broadcasts and closes the dialog. It uses the static context that the
 * constructor last set.
 */
package com.melrino.tools.autoclickerfree.OooOoO0;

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

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendetra.autoclick.R;

public final class KartaDelayStartDialog {

    /**
     * Set by each constructor call and read by SaveClickListener, which is static and holds no
     * reference to the dialog object.
     */
    private static Context context;

    private final WindowManager windowManager;

    private final Resources resources;

    public KartaDelayStartDialog(final Context context, boolean flag, WindowManager windowManager, Resources resources) {
        KartaDelayStartDialog.context = context;
        this.windowManager = windowManager;
        this.resources = resources;
        final View view = View.inflate(context, R.layout.delaystartsettingdialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this.context).create();
        dialog.setView(view);
        dialog.show();

        //获取屏幕大小
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;

        ViewGroup.LayoutParams rmparams = ((ScrollView) view.findViewById(R.id.time_sceollbar)).getLayoutParams();

        // The ScrollView's natural height, measured with unspecified specs, is capped at 65% of
        // the screen height in portrait and 45% otherwise. For example, a 1080 px tall landscape
        // screen gives (int)(1080 * 0.45) = 486, so taller content is limited to 486.
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏时ScrollView的最大高度
            int height2 = (int) (height * 0.65);
            // 测量高度
            ((ScrollView) view.findViewById(R.id.time_sceollbar)).measure(0, 0);

            //当ScrollView的高度大于指定高度时，改变高度
            if (((ScrollView) view.findViewById(R.id.time_sceollbar)).getMeasuredHeight() > height2) {
                rmparams.height = height2;
            }
        } else {
            //横屏时ScrollView的最大高度
            int height2 = (int) (height * 0.45);
            // 测量高度
            ((ScrollView) view.findViewById(R.id.time_sceollbar)).measure(0, 0);

            //当ScrollView的高度大于指定高度时，改变高度
            if (((ScrollView) view.findViewById(R.id.time_sceollbar)).getMeasuredHeight() > height2) {
                rmparams.height = height2;
            }
        }

        //加载数据
        SharedPreferences preferences = (this.context).getSharedPreferences("preferences", Context.MODE_PRIVATE);

        // A missing key reads as 0, the same value Save writes for an empty field.
        int tms = preferences.getInt("delay_play", 0);
        ((EditText) view.findViewById(R.id.cycle_runin)).setText(String.valueOf(tms));

        //点击cancel
        ((Button) view.findViewById(R.id.easy_cancel)).setOnClickListener(new CancelClickListener(dialog));

        //点击保存
        ((Button) view.findViewById(R.id.easy_save)).setOnClickListener(new SaveClickListener(view, dialog));
    }

    /**
     * Stores the field under "delay_play", then broadcasts "load" on "MyMessage" and "karta" on
     * "MyMessageKarta".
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
            this.view.findViewById(R.id.cycle_runin);

            // An empty field becomes "0" so that parseInt does not throw. Negative text is stored
            // as it is, with no clamping; text that is no int is not saved.
            if (((EditText) this.view.findViewById(R.id.cycle_runin)).getText().length() == 0) {
                ((EditText) this.view.findViewById(R.id.cycle_runin)).setText("0");
            }
            //保存数据
            SharedPreferences preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // putInt sits inside the try, so when parseInt throws, the editor is dropped without a
            // commit and the stored value stays as it was. For example, "3000000000" is beyond the
            // int range and saves nothing.
            try {
                editor.putInt("delay_play", Integer.parseInt(((EditText) this.view.findViewById(R.id.cycle_runin)).getText().toString()));
            } catch (NumberFormatException e) {
                return;
            }
            // commit completes the write before the broadcasts ask receivers to reload.
            editor.commit();
            LocalBroadcastManager.getInstance(KartaDelayStartDialog.context).sendBroadcast((new Intent("MyMessage")).putExtra("message", "load"));
            LocalBroadcastManager.getInstance(KartaDelayStartDialog.context).sendBroadcast((new Intent("MyMessageKarta")).putExtra("message", "karta"));
            // Dismissed only after a successful parse and save. If parseInt fails, the dialog
            // stays open.
            dialog.dismiss();
        }
    }

    /**
     * Dismisses without saving, so the stored delay keeps its old value.
     */
    final static class CancelClickListener implements View.OnClickListener {
        CancelClickListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        final AlertDialog dialog;

        @Override
        public final void onClick(View v) {
            dialog.dismiss();
        }
    }

}
