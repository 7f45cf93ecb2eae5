/*
 * Handles the never button: sets the flag that makes app_launched stop prompting, commits it, then
 * closes the dialog.
 */
package com.fendetra.autoclick.commons

import android.app.Dialog
import android.content.SharedPreferences
import android.view.View

class RateNeverClickListener(private val editor: SharedPreferences.Editor?, private val dialog: Dialog) :
    View.OnClickListener {

    override fun onClick(view: View) {
        if (editor != null) {
            // This literal must stay equal to AppRate's DONT_SHOW_AGAIN value.
            editor.putBoolean("dont_show_again", true)
            editor.commit()
        }
        dialog.dismiss()
    }
}
