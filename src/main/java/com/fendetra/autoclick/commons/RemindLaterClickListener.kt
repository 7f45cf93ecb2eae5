package com.fendetra.autoclick.commons

import android.app.Dialog
import android.content.SharedPreferences
import android.view.View

class RemindLaterClickListener(private val editor: SharedPreferences.Editor?, private val dialog: Dialog) :
    View.OnClickListener {

    /**
     * Commits the flag, as app_launched has already committed the shared editor by the time the
     * dialog's buttons are tapped.
     */
    override fun onClick(view: View) {
        if (editor != null) {
            editor.putBoolean("remind_me_later", true)
            editor.commit()
        }
        dialog.dismiss()
    }
}
