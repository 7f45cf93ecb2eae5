/*
 * Shows a one-field dialog that edits the "delay_play" int in the "preferences" store, prefilled
 * with the stored value or 0 if none is stored. The scroll area is capped to a share of the screen
 * height, as in the click dialog. Save parses the field, stores it, commits, sends a "load" and a
 * "karta" broadcast and closes. Cancel only closes.
 */
package com.melrino.tools.autoclickerfree.OooOo0;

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

/**
 * Building an instance shows the dialog at once; there is no separate show step.
 */
public final class KartaDelayStartDialog {

    private final Context context;

    private final boolean flag;

    private final Resources resources;

    private final WindowManager windowManager;

    /**
     * Unlike the click dialog, the initial value is read from preferences here rather than passed
     * in.
     */
    public KartaDelayStartDialog(Context context, boolean flag, WindowManager windowManager, Resources resources) {
        this.context = context;
        this.flag = flag;
        this.windowManager = windowManager;
        this.resources = resources;
        View view = View.inflate(context, R.layout.delaystartsettingdialog, null);
        AlertDialog dialog = new AlertDialog.Builder(this.context).create();
        dialog.setView(view);
        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Taken from the default display's current metrics, so it already reflects the orientation
        // tested below.
        int heightPixels = displayMetrics.heightPixels;
        // Cap the scroll area to a share of the screen height, depending on orientation
        ViewGroup.LayoutParams layoutParams = ((ScrollView) view.findViewById(R.id.time_sceollbar)).getLayoutParams();
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // For example, a 2000 px tall portrait screen gives a 1300 px cap, and 45% of 1080 px
            // in landscape gives 486 px. Content shorter than the cap keeps its layout height.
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
        ((EditText) view.findViewById(R.id.cycle_runin)).setText(String.valueOf(context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("delay_play", 0)));
        ((Button) view.findViewById(R.id.easy_cancel)).setOnClickListener(new DelayCancelListener(dialog));
        ((Button) view.findViewById(R.id.easy_save)).setOnClickListener(new DelaySaveListener(this, view, dialog));
    }

    /**
     * Closes without touching the stored delay, so any edited text is discarded.
     */
    static final class DelayCancelListener implements View.OnClickListener {

        final AlertDialog dialog;

        DelayCancelListener(AlertDialog alertDialog) {
            this.dialog = alertDialog;
        }

        @Override
        public final void onClick(View view) {
            this.dialog.dismiss();
        }
    }

    /**
     * Writes the edited delay back under the same key it was read from.
     */
    static final class DelaySaveListener implements View.OnClickListener {

        final AlertDialog dialog;

        final KartaDelayStartDialog owner;

        final View contentView;

        DelaySaveListener(KartaDelayStartDialog owner, View view, AlertDialog alertDialog) {
            this.owner = owner;
            this.contentView = view;
            this.dialog = alertDialog;
        }

        @Override
        public final void onClick(View view) {
            // The editor is opened first. If parsing fails, the return skips commit and the stored
            // delay is unchanged.
            SharedPreferences.Editor editor = this.owner.context.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit();
            // An empty field is saved as 0 rather than failing in parseInt. No lower or upper
            // bound is applied, so negative input is stored as typed; text that is no int is not
            // saved and the dialog stays open.
            if (((EditText) this.contentView.findViewById(R.id.cycle_runin)).getText().length() == 0) {
                ((EditText) this.contentView.findViewById(R.id.cycle_runin)).setText("0");
            }
            // The value reaches the editor only when parseInt succeeds, so a failed parse leaves
            // nothing pending.
            try {
                editor.putInt("delay_play", Integer.parseInt(((EditText) this.contentView.findViewById(R.id.cycle_runin)).getText().toString()));
            } catch (NumberFormatException e) {
                return;
            }
            // Committed synchronously before broadcasting, so receivers that reload preferences
            // get the new delay.
            editor.commit();
            // The "MyMessage" action carries "load" and the "MyMessageKarta" action carries
            // "karta". These are two separate local broadcasts.
            LocalBroadcastManager.getInstance(this.owner.context).sendBroadcast(new Intent("MyMessage").putExtra("message", "load"));
            LocalBroadcastManager.getInstance(this.owner.context).sendBroadcast(new Intent("MyMessageKarta").putExtra("message", "karta"));
            this.dialog.dismiss();
        }
    }
}
