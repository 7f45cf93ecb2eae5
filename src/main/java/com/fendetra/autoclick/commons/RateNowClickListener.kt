/*
 * Handles the rate-now button: opens the rating through Utils.openAppRating, then sets the same
 * flag as the never button so prompts stop, and closes the dialog.
 */
package com.fendetra.autoclick.commons

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.view.View

class RateNowClickListener(
    private val mContext: Context,
    private val editor: SharedPreferences.Editor?,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        Utils.openAppRating(mContext)
        // With a null editor, the rating still opens and the dialog closes, but prompts continue.
        if (editor != null) {
            editor.putBoolean("dont_show_again", true)
            editor.commit()
        }
        dialog.dismiss()
    }
}
