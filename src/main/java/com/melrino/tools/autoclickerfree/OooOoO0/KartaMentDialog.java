/*
 * Shows a welcome dialog over the given activity that back presses and outside taps cannot close,
 * so the user must press one of its two buttons. The save button only closes the dialog, while the
 * cancel button closes it and then finishes the activity. The activity is stored statically
 * because the static nested listener has no link to the enclosing instance.
 */
package com.melrino.tools.autoclickerfree.OooOoO0;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.fendetra.autoclick.R;

public final class KartaMentDialog {

    /**
     * Every instance shares this field and each constructor call overwrites it, so the exit button
     * finishes the activity that was passed in most recently.
     */
    private static Activity activity;

    public KartaMentDialog(Activity activity) {
        KartaMentDialog.activity = activity;

        View view = View.inflate(activity, R.layout.welcome_ment, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.setView(view);
        dialog.show();

        ((Button) view.findViewById(R.id.easy_save)).setOnClickListener(new OnDismissClickListener(dialog));
        ((Button) view.findViewById(R.id.easy_cancel)).setOnClickListener(new OnExitClickListener(dialog));
    }

    static final class OnDismissClickListener implements View.OnClickListener {
        final AlertDialog dialog;

        OnDismissClickListener(AlertDialog alertDialog) {
            dialog = alertDialog;
        }

        @Override
        public final void onClick(View view) {
            dialog.dismiss();
        }
    }

    static final class OnExitClickListener implements View.OnClickListener {
        final AlertDialog dialog;

        OnExitClickListener(AlertDialog alertDialog) {
            dialog = alertDialog;
        }

        @Override
        public final void onClick(View view) {
            dialog.dismiss();
            activity.finish();
        }
    }
}
