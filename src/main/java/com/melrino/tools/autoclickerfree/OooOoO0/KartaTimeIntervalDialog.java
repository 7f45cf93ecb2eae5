/*
 * Opens a dialog for one integer stored under "cycle_runin" in the private "preferences" file,
 * filled with the stored value or 0 when none exists. Save parses the field and writes it as
 * entered, with no clamping. It then sends a "MyMessage" broadcast with "load" and a
 * "MyMessageKarta" broadcast with "karta" and closes. Cancel only closes. The scroll area is
 * capped at 65% of the screen height in portrait and 45% otherwise. The context is kept static so
 * the static save listener can reach the preferences file.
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

public final class KartaTimeIntervalDialog {

    private final Resources resources;
    private final WindowManager windowManager;
    /**
     * Shared across instances and replaced by each new dialog, so the save listener uses the
     * context of the most recently built one.
     */
    private static Context context;

    public KartaTimeIntervalDialog(Context context, boolean flag, WindowManager windowManager, Resources resources) {
        KartaTimeIntervalDialog.context = context;
        this.windowManager = windowManager;
        this.resources = resources;

        View inflate = View.inflate(context, R.layout.timeintervalsettingdialog, null);
        AlertDialog create = new AlertDialog.Builder(context).create();

        create.setView(inflate);
        create.show();

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;

        // Limit the scroll area to a share of the screen height, depending on orientation
        ViewGroup.LayoutParams layoutParams = ((ScrollView) inflate.findViewById(R.id.time_sceollbar)).getLayoutParams();
        // The unspecified measure gives the full content height, which is capped only when it is
        // larger. On a 1920 px portrait screen, for example, the cap is 1248 px.
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int maxHeight = (int) (screenHeight * 0.65);
            ((ScrollView) inflate.findViewById(R.id.time_sceollbar)).measure(0, 0);
            if (((ScrollView) inflate.findViewById(R.id.time_sceollbar)).getMeasuredHeight() > maxHeight) {
                layoutParams.height = maxHeight;
            }
        } else {
            int maxHeight = (int) (screenHeight * 0.45);
            ((ScrollView) inflate.findViewById(R.id.time_sceollbar)).measure(0, 0);
            if (((ScrollView) inflate.findViewById(R.id.time_sceollbar)).getMeasuredHeight() > maxHeight) {
                layoutParams.height = maxHeight;
            }
        }

        ((EditText) inflate.findViewById(R.id.cycle_runin)).setText(String.valueOf(context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("cycle_runin", 0)));

        ((Button) inflate.findViewById(R.id.easy_cancel)).setOnClickListener(new CancelClickListener(create));
        ((Button) inflate.findViewById(R.id.easy_save)).setOnClickListener(new SaveClickListener(inflate, create));
    }

    /**
     * Closes without writing anything, so the stored value stays as it was.
     */
    static final class CancelClickListener implements View.OnClickListener {
        final AlertDialog dialog;

        CancelClickListener(AlertDialog alertDialog) {
            dialog = alertDialog;
        }

        @Override
        public final void onClick(View view) {

            dialog.dismiss();
        }
    }

    static final class SaveClickListener implements View.OnClickListener {
        final AlertDialog dialog;
        final View view;

        SaveClickListener(View v, AlertDialog alertDialog) {
            view = v;
            dialog = alertDialog;
        }

        @Override
        public final void onClick(View v) {

            ((EditText) view.findViewById(R.id.cycle_runin)).getText();
            // Empty input becomes 0 so parseInt does not throw; other non-numeric text saves
            // nothing.
            if (((EditText) view.findViewById(R.id.cycle_runin)).getText().length() == 0) {
                ((EditText) view.findViewById(R.id.cycle_runin)).setText("0");
            }

            SharedPreferences prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();
            // The put sits inside the try, so a parse failure returns before commit() and the
            // stored value stays unchanged. No bounds are applied, so an entry of -3 is saved as
            // -3.
            try {
                editor.putInt("cycle_runin", Integer.parseInt(((EditText) view.findViewById(R.id.cycle_runin)).getText().toString()));
            } catch (NumberFormatException e) {
                return;
            }
            // The synchronous commit finishes before the broadcasts, so receivers that read the
            // file see the new value.
            editor.commit();

            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("MyMessage").putExtra("message", "load"));
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("MyMessageKarta").putExtra("message", "karta"));
            // This is reached only when parsing succeeded, so the dialog stays open after a failed
            // save.
            dialog.dismiss();
        }
    }

}
