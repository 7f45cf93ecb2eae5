/*
 * Shows a dialog that can be dismissed, with a message made of two string resources joined by " ->
 * ". OK only closes it. The disable button first stores 1 under "newinfo_version_main" in the
 * private "preferences" file and then closes it. The context is kept in a static field so the
 * static disable listener can open that file, and each new dialog replaces it.
 */
package com.melrino.tools.autoclickerfree.OooOoO0;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fendetra.autoclick.R;

public final class KartaNewInfoDialog {

    /**
     * This field is shared with every other instance and is replaced whenever another dialog of
     * this class is built.
     */
    private static Context context;

    public KartaNewInfoDialog(Context context) {
        KartaNewInfoDialog.context = context;

        View view = View.inflate(context, R.layout.newinfodialog3, null);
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
            // commit() writes synchronously, so the value is saved before the dialog closes.
            // KartaNewInfoDialog2 writes 2 under this same key, so whichever disable button was
            // pressed last decides the stored value.
            SharedPreferences.Editor editor = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit();
            editor.putInt("newinfo_version_main", 1);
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
