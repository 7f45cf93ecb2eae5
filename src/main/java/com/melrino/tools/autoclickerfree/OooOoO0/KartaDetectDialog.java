/*
 * Shows a dialog for three values stored under "inclicktimerandom", "inclicktouchrandom" and
 * "inclickrandom". Two are text fields, and the third is a SeekBar whose progress is mirrored in a
 * TextView and passed to a DeceteView. The constructor loads the stored values with defaults of
 * 50, 20 and 20, caps the touch value at the maximum gesture duration and the SeekBar value at
 * 600, then attaches the listeners. RandomSeekBarListener keeps the mirror views in step with the
 * SeekBar. SaveClickListener parses and clamps all three, stores them, broadcasts and closes,
 * using the static context that the constructor set.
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendetra.autoclick.R;
import com.melrino.tools.autoclickerfree.DeceteView;

public final class KartaDetectDialog {

    /**
     * Overwritten by each constructor call; SaveClickListener reads it when Save is pressed.
     */
    private static Context context;

    private final WindowManager windowManager;

    private final Resources resources;

    public KartaDetectDialog(final Context context, boolean flag, WindowManager windowManager, Resources resources) {
        KartaDetectDialog.context = context;
        this.windowManager = windowManager;
        this.resources = resources;
        final View view = View.inflate(context, R.layout.detectsettingdialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this.context).create();
        dialog.setView(view);

        //设置点击时长提示
        String maxLabel = String.format("%s : %d  %s", resources.getString(R.string.maximum), GestureDescription.getMaxGestureDuration(), resources.getString(R.string.millisecond));
        ((TextView) view.findViewById(R.id.max_id)).setText(maxLabel);

        dialog.show();

        //获取屏幕大小
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;

        ViewGroup.LayoutParams rmparams = ((ScrollView) view.findViewById(R.id.time_sceollbar)).getLayoutParams();

        // The ScrollView's natural height, measured with unspecified specs, is capped at 65% of
        // the screen height in portrait and 45% otherwise. For example, a 2400 px portrait screen
        // gives a cap of 1560.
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
        SharedPreferences preferences = KartaDetectDialog.context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

        // These defaults apply when a key was never saved: 50 for the interval field, 20 for the
        // touch field and 20 for the SeekBar.
        int clicktime = preferences.getInt("inclicktimerandom", 50);
        int touchtime = preferences.getInt("inclicktouchrandom", 20);
        int value = preferences.getInt("inclickrandom", 20);


        ((EditText) view.findViewById(R.id.inclicktimerandom)).setText(String.valueOf(clicktime));

        // A stored touch value above the maximum gesture duration is shown as that maximum. The
        // stored preference changes only if the user then saves.
        if (touchtime > GestureDescription.getMaxGestureDuration())
            touchtime = (int) GestureDescription.getMaxGestureDuration();

        ((EditText) view.findViewById(R.id.inclicktouchrandom)).setText(String.valueOf(touchtime));

        // Values above 600 are capped before setProgress. The label and DeceteView then read
        // getProgress back, so they show what the SeekBar actually accepted, including any limit
        // from its own maximum. The change listener is attached only at the end, so this
        // setProgress does not reach it, which is why the label and DeceteView are filled by hand
        // here.
        if (value > 600)
            value = 600;

        //从sharedpreferences中获取值
        ((SeekBar) view.findViewById(R.id.sb_random)).setProgress(value);

        //为比例赋值
        ((TextView) view.findViewById(R.id.inclickrandom_text)).setText(String.valueOf(((SeekBar) view.findViewById(R.id.sb_random)).getProgress()));

        //赋值到detecview
        ((DeceteView) view.findViewById(R.id.sb_detectview)).setdetect_data(((SeekBar) view.findViewById(R.id.sb_random)).getProgress());

        //点击cancel
        ((Button) view.findViewById(R.id.easy_cancel)).setOnClickListener(new CancelClickListener(dialog));

        //点击保存
        ((Button) view.findViewById(R.id.easy_save)).setOnClickListener(new SaveClickListener(view, dialog));

        //监听seekbar
        ((SeekBar) view.findViewById(R.id.sb_random)).setOnSeekBarChangeListener(new RandomSeekBarListener(view));
    }

    /**
     * Parses both text fields, caps the touch value, and stores them together with the SeekBar
     * progress.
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
            // Empty fields become "0" so that parseInt does not throw, and text that is no int
            // saves nothing. The interval field gets no clamp, only this fill-in.
            if (((EditText) view.findViewById(R.id.inclicktimerandom)).getText().length() == 0) {
                ((EditText) view.findViewById(R.id.inclicktimerandom)).setText("0");
            }

            if (((EditText) view.findViewById(R.id.inclicktouchrandom)).getText().length() == 0) {
                ((EditText) view.findViewById(R.id.inclicktouchrandom)).setText("0");
            }

            // Both fields are parsed before anything is written, so text that is not an int in
            // either field leaves all three stored values unchanged and the dialog open.
            int touchtime, timerandom;
            try {
                touchtime = Integer.parseInt(((EditText) view.findViewById(R.id.inclicktouchrandom)).getText().toString());
                timerandom = Integer.parseInt(((EditText) view.findViewById(R.id.inclicktimerandom)).getText().toString());
            } catch (NumberFormatException e) {
                return;
            }

            // Only an upper clamp applies to the touch value, so a typed -10 is stored as -10.
            if (touchtime > GestureDescription.getMaxGestureDuration())
                touchtime = (int) GestureDescription.getMaxGestureDuration();

            //保存数据
            SharedPreferences preferences = KartaDetectDialog.context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Turning the progress into a string and parsing it back gives the same int. It needs
            // no check because the SeekBar keeps progress within its own range.
            editor.putInt("inclickrandom", Integer.parseInt(((SeekBar) view.findViewById(R.id.sb_random)).getProgress() + ""));
            editor.putInt("inclicktimerandom", timerandom);
            editor.putInt("inclicktouchrandom", touchtime);
            // commit finishes the write before the two broadcasts ("load" on "MyMessage" and
            // "karta" on "MyMessageKarta") prompt receivers to reload.
            editor.commit();
            LocalBroadcastManager.getInstance(KartaDetectDialog.context).sendBroadcast((new Intent("MyMessage")).putExtra("message", "load"));
            LocalBroadcastManager.getInstance(KartaDetectDialog.context).sendBroadcast((new Intent("MyMessageKarta")).putExtra("message", "karta"));
            dialog.dismiss();
        }
    }

    /**
     * Closes without saving, so field edits and SeekBar moves made in the dialog are lost.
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

    /**
     * Runs on every progress change, whether from the user or from code, since fromUser is
     * ignored. It reads getProgress, which here equals the progress argument.
     */
    public static final class RandomSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        RandomSeekBarListener(View view) {
            this.view = view;
        }

        final View view;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            ((TextView) view.findViewById(R.id.inclickrandom_text)).setText(String.valueOf(((SeekBar) view.findViewById(R.id.sb_random)).getProgress()));
            ((DeceteView) view.findViewById(R.id.sb_detectview)).setdetect_data(((SeekBar) view.findViewById(R.id.sb_random)).getProgress());
        }

        /**
         * The start and stop of a drag need no action, because each update is already handled in
         * onProgressChanged.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
