/*
 * Works like KartaNewInfoDialog but inflates newinfodialog4, and its disable button stores 2 under
 * "newinfo_version_main" in the private "preferences" file before closing. OK only closes the
 * dialog. The message joins the same two string resources with " -> ". The static context gives
 * the static disable listener access to the preferences file.
 */
package com.melrino.tools.autoclickerfree.OooOoO0;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fendetra.autoclick.R;

public final class KartaNewInfoDialog2 {

    /**
     * Static and shared, so it holds the context of the most recently built dialog of this class.
     */
    private static Context context;

    public KartaNewInfoDialog2(Context context) {
        KartaNewInfoDialog2.context = context;

        View view = View.inflate(context, R.layout.newinfodialog4, null);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(view);
        dialog.show();

        ((TextView) view.findViewById(R.id.newinfo_message)).setText(new StringBuilder().append(context.getString(R.string.funbar_setting_text)).append(" -> ").append(context.getString(R.string.order_setting)).toString());
        ((Button) view.findViewById(R.id.newinfo_ok3)).setOnClickListener(new OnOkClickListener(dialog));
        ((Button) view.findViewById(R.id.newinfo_disable3)).setOnClickListener(new OnDisableClickListener(dialog));
    }

    static final class OnDisableClickListener implements View.OnClickListener {
        final AlertDialog dialog;

        OnDisableClickListener(AlertDialog alertDialog) {
            dialog = alertDialog;
        }

        @Override
        public final void onClick(View view) {
            // The key is the one KartaNewInfoDialog sets to 1. Pressing this button overwrites it
            // with 2, and commit() finishes writing before the dismiss.
            SharedPreferences.Editor editor = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit();
            editor.putInt("newinfo_version_main", 2);
            editor.commit();

            dialog.dismiss();
        }
    }

    static final class OnOkClickListener implements View.OnClickListener {
        final AlertDialog dialog;

        OnOkClickListener(AlertDialog alertDialog) {
            dialog = alertDialog;
        }

        @Override
        public final void onClick(View view) {
            dialog.dismiss();
        }
    }
}
