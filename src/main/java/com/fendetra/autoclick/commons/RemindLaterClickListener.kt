package com.fendetra.autoclick.commons

import android.app.Dialog
import android.content.SharedPreferences
import android.view.View

class RemindLaterClickListener(private val editor: SharedPreferences.Editor?, private val dialog: Dialog) :
    View.OnClickListener {

    /**
     * Stages the flag without committing, so it is saved only if the shared editor is committed
     * later.
     */
    override fun onClick(view: View) {
        if (editor != null) {
            editor.putBoolean("remind_me_later", true)
        }
        dialog.dismiss()
    }
}
