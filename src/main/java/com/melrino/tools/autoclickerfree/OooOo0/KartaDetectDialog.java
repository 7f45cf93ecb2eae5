/*
 * Shows a dialog for three random-variation settings: a time field, a touch field and a seek bar
 * whose value is shown in a label and passed to a DeceteView. Values load from the "preferences"
 * store with defaults of 50 for time and 20 for the other two. Before display, the touch value is
 * capped at the maximum gesture duration and the seek value at 600. Save parses both fields, caps
 * the touch value again, stores them with the seek progress, commits, broadcasts and closes.
 * Cancel only closes.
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendetra.autoclick.R;
import com.melrino.tools.autoclickerfree.DeceteView;


/**
 * Constructing an instance shows the dialog; the listeners attached at the end carry the rest of
 * the behaviour.
 */
public final class KartaDetectDialog {
    private final Context context;
    private final boolean flag;

    private final Resources resources;

    private final WindowManager windowManager;

    public KartaDetectDialog(Context context, boolean flag, WindowManager windowManager, Resources resources) {
        this.context = context;
        this.flag = flag;
        this.windowManager = windowManager;
        this.resources = resources;
        View view = View.inflate(context, R.layout.detectsettingdialog, null);
        AlertDialog dialog = new AlertDialog.Builder(this.context).create();
        dialog.setView(view);
        // The label is filled before show, so it never appears empty.
        String maxLabel = String.format("%s : %d  %s", resources.getString(R.string.maximum), GestureDescription.getMaxGestureDuration(), resources.getString(R.string.ms));
        ((TextView) view.findViewById(R.id.max_id)).setText(maxLabel);
        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Taken from the default display's current metrics, matching the orientation checked next.
        int heightPixels = displayMetrics.heightPixels;
        // Cap the scroll area to a share of the screen height, depending on orientation
        ViewGroup.LayoutParams layoutParams = ((ScrollView) view.findViewById(R.id.time_sceollbar)).getLayoutParams();
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait cap is 65% of the height, for example 1300 px of 2000 px. Landscape uses
            // 45%, for example 486 px of 1080 px.
            int maxHeight = (int) (((double) heightPixels) * 0.65d);
            ((ScrollView) view.findViewById(R.id.time_sceollbar)).measure(0, 0);
            if (((ScrollView) view.findViewById(R.id.time_sceollbar)).getMeasuredHeight() > maxHeight) {
                layoutParams.height = maxHeight;
            }
        } else {
            int maxHeight = (int) (((double) heightPixels) * 0.45d);
            ((ScrollView) view.findViewById(R.id.time_sceollbar)).measure(0, 0);
            if (((ScrollView) view.findViewById(R.id.time_sceollbar)).getMeasuredHeight() > maxHeight) {
                layoutParams.height = maxHeight;
            }
        }
        // Defaults apply only when a key is absent: 50 for "inclicktimerandom" and 20 for
        // "inclicktouchrandom" and "inclickrandom".
        SharedPreferences sharedPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        ((EditText) view.findViewById(R.id.inclicktimerandom)).setText(String.valueOf(sharedPreferences.getInt("inclicktimerandom", 50)));
        // A stored touch value above the maximum gesture duration is shown as that maximum, so
        // saving without edits writes the capped value back.
        int touchRandom = sharedPreferences.getInt("inclicktouchrandom", 20);
        ((EditText) view.findViewById(R.id.inclicktouchrandom)).setText(String.valueOf(touchRandom > GestureDescription.getMaxGestureDuration() ? (int) GestureDescription.getMaxGestureDuration() : touchRandom));
        int clickRandom = sharedPreferences.getInt("inclickrandom", 20);
        // The stored value is limited to 600 before setProgress, and setProgress also clamps to
        // the bar's own max. The label and view below then read the bar's actual progress.
        if (clickRandom > 600) {
            clickRandom = 600;
        }
        ((SeekBar) view.findViewById(R.id.sb_random)).setProgress(clickRandom);
        ((TextView) view.findViewById(R.id.inclickrandom_text)).setText(String.valueOf(((SeekBar) view.findViewById(R.id.sb_random)).getProgress()));
        ((DeceteView) view.findViewById(R.id.sb_detectview)).setdetect_data(((SeekBar) view.findViewById(R.id.sb_random)).getProgress());
        ((Button) view.findViewById(R.id.easy_cancel)).setOnClickListener(new DetectCancelListener(dialog));
        ((Button) view.findViewById(R.id.easy_save)).setOnClickListener(new DetectSaveListener(this, view, dialog));
        ((SeekBar) view.findViewById(R.id.sb_random)).setOnSeekBarChangeListener(new RandomSeekBarListener(view));
    }

    /**
     * Keeps the label text and the DeceteView in step with the bar on every change, whether from
     * the user or from code. It reads the progress from the bar in the root view, which is the
     * same bar it is registered on.
     */
    public static final class RandomSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        final View rootView;

        RandomSeekBarListener(View view) {
            this.rootView = view;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            ((TextView) this.rootView.findViewById(R.id.inclickrandom_text)).setText(String.valueOf(((SeekBar) this.rootView.findViewById(R.id.sb_random)).getProgress()));
            ((DeceteView) this.rootView.findViewById(R.id.sb_detectview)).setdetect_data(((SeekBar) this.rootView.findViewById(R.id.sb_random)).getProgress());
        }

        /**
         * Required by the listener interface; starting a drag needs no action.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * Required by the interface; updates already happen in onProgressChanged, so the end of a
         * drag needs none.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Closes without saving; seek bar moves and edited text are discarded.
     */
    static final class DetectCancelListener implements View.OnClickListener {

        final AlertDialog dialog;

        DetectCancelListener(AlertDialog alertDialog) {
            this.dialog = alertDialog;
        }

        @Override
        public final void onClick(View view) {
            this.dialog.dismiss();
        }
    }

    /**
     * Validates and stores the two fields and the seek bar value, then notifies and closes.
     */
    static final class DetectSaveListener implements View.OnClickListener {

        final AlertDialog dialog;

        final KartaDetectDialog owner;

        final View contentView;

        DetectSaveListener(KartaDetectDialog owner, View view, AlertDialog alertDialog) {
            this.owner = owner;
            this.contentView = view;
            this.dialog = alertDialog;
        }

        @Override
        public final void onClick(View view) {
            // The editor is opened first. An early return skips commit, leaving all three stored
            // values unchanged.
            SharedPreferences.Editor editor = this.owner.context.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit();
            // Empty fields become "0" so parseInt does not throw, and text that is no int saves
            // nothing. Time jitter has no bounds applied, and touch jitter has only the upper cap.
            if (((EditText) this.contentView.findViewById(R.id.inclicktimerandom)).getText().length() == 0) {
                ((EditText) this.contentView.findViewById(R.id.inclicktimerandom)).setText("0");
            }
            ((EditText) this.contentView.findViewById(R.id.inclicktouchrandom)).getText();
            if (((EditText) this.contentView.findViewById(R.id.inclicktouchrandom)).getText().length() == 0) {
                ((EditText) this.contentView.findViewById(R.id.inclicktouchrandom)).setText("0");
            }
            int touchRandom, timeRandom;
            try {
                // Touch is parsed before time. If either fails, neither value nor the seek
                // progress is stored.
                touchRandom = Integer.parseInt(((EditText) this.contentView.findViewById(R.id.inclicktouchrandom)).getText().toString());
                timeRandom = Integer.parseInt(((EditText) this.contentView.findViewById(R.id.inclicktimerandom)).getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            // For example, a touch value above the maximum gesture duration is saved as the
            // maximum. Negative values are kept as typed.
            if (touchRandom > GestureDescription.getMaxGestureDuration()) {
                touchRandom = (int) GestureDescription.getMaxGestureDuration();
            }
            // The progress is turned into text and parsed back, which yields the same int. Its
            // range comes from the bar, not from the 600 applied at load.
            editor.putInt("inclickrandom", Integer.parseInt(String.valueOf(((SeekBar) this.contentView.findViewById(R.id.sb_random)).getProgress())));
            editor.putInt("inclicktimerandom", timeRandom);
            editor.putInt("inclicktouchrandom", touchRandom);
            // Committed synchronously so the broadcasts below reach receivers after the new values
            // are readable.
            editor.commit();
            // The "MyMessage" action carries "load" and the "MyMessageKarta" action carries
            // "karta", the same pair the delay dialog sends.
            LocalBroadcastManager.getInstance(this.owner.context).sendBroadcast(new Intent("MyMessage").putExtra("message", "load"));
            LocalBroadcastManager.getInstance(this.owner.context).sendBroadcast(new Intent("MyMessageKarta").putExtra("message", "karta"));
            this.dialog.dismiss();
        }
    }
}
