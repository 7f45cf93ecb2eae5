/*
 * Decides on each launch whether to show a rating prompt, and builds that prompt. app_launched
 * counts launches and keeps a timestamp in the private "autoclickerapprater" file, then passes its
 * own editor to showRateDialog. The button listeners write the user's choice to that same editor
 * and commit it again. This second commit is needed because Dialog.show returns at once, so
 * app_launched has already committed before any tap. isShouldShowAdsForThisUser reads the same
 * launch counter.
 */
package com.fendetra.autoclick.commons

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.fendetra.autoclick.R

object AppRate {
    private const val DAYS_UNTIL_PROMPT = 2
    private const val LAUNCHES_UNTIL_PROMPT = 2 //Min number app launches
    private const val APP_PNAME = "com.example.autoclicker"

    private const val DATE_RECENT_LAUNCH = "date_first_launch"
    private const val LAUNCH_COUNT = "launch_count"
    private const val DONT_SHOW_AGAIN = "dont_show_again"
    private const val REMIND_ME_LATER = "remind_me_later"


    fun app_launched(mContext: Context) {
        val prefs = mContext.getSharedPreferences("autoclickerapprater", Context.MODE_PRIVATE)
        // Once never or rate now has been chosen, the method returns here, so the launch counter
        // also stops increasing.
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            return
        }
        val editor = prefs.edit()

        // Increment launch counter
        val launch_count = prefs.getLong(LAUNCH_COUNT, 0) + 1
        editor.putLong(LAUNCH_COUNT, launch_count)

        // Get date of first launch
        var date_recent_launch = prefs.getLong(DATE_RECENT_LAUNCH, 0)
        // A stored 0 means there is no timestamp yet. The first launch stores the current time and
        // cannot prompt, because its count is only 1.
        if (date_recent_launch == 0L) {
            date_recent_launch = System.currentTimeMillis()
            editor.putLong(DATE_RECENT_LAUNCH, date_recent_launch)
        }

        // Wait n days after "remind me later", otherwise one hour, before prompting
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            if (prefs.getBoolean(REMIND_ME_LATER, false)) {
                // Example: with the flag set and a timestamp T, the prompt appears once the
                // current time reaches T + 2 * 86400000 ms, which is two days later.
                if (System.currentTimeMillis() >= date_recent_launch + DAYS_UNTIL_PROMPT * 86400000L) {
                    // Resetting the timestamp makes the next wait count from this prompt, not from
                    // the first launch.
                    editor.putLong(DATE_RECENT_LAUNCH, System.currentTimeMillis())
                    showRateDialog(mContext, editor)
                }
            } else {
                if (System.currentTimeMillis() >= date_recent_launch + HOUR_TO_MILLISECONDS) {
                    editor.putLong(DATE_RECENT_LAUNCH, System.currentTimeMillis())
                    showRateDialog(mContext, editor)
                }
            }
        }
        // This runs right after show returns, before any button is tapped, so the new count and
        // timestamp are saved even if the dialog is ignored.
        editor.commit()
    }

    /** Asks for a rating, with the rate now, remind me later and never buttons. */
    fun showRateDialog(mContext: Context, editor: SharedPreferences.Editor?) {
        val dialog = Dialog(mContext)
        dialog.setTitle(R.string.menu_rate)
        val layout = LinearLayout(mContext)
        layout.orientation = LinearLayout.VERTICAL
        val message = TextView(mContext)
        message.setText(R.string.rate_message)
        layout.addView(message)
        val buttons = listOf(
            R.string.rate_now to RateNowClickListener(mContext, editor, dialog),
            R.string.rate_remind_later to RemindLaterClickListener(editor, dialog),
            R.string.rate_never to RateNeverClickListener(editor, dialog)
        )
        for ((text, listener) in buttons) {
            val button = Button(mContext)
            button.setText(text)
            button.setOnClickListener(listener)
            layout.addView(button)
        }
        dialog.setContentView(layout)
        dialog.show()
    }

    fun isShouldShowAdsForThisUser(mContext: Context): Boolean {
        try {
            val prefs = mContext.getSharedPreferences("autoclickerapprater", Context.MODE_PRIVATE)
            val launch_count = prefs.getLong(LAUNCH_COUNT, 0)
            // Counts of 0, 1 and 2 return false. A failed read falls through to true.
            if (launch_count < 3) return false
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return true
    }

}
