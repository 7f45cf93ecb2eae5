package com.fendetra.autoclick.commons

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.fendetra.autoclick.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppRateTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val rater = context.getSharedPreferences("autoclickerapprater", 0)

    private fun launch(): Dialog? {
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("isAllowed", true).commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        return ShadowDialog.getLatestDialog()
    }

    /** A second launch an hour after the first shows the prompt. */
    private fun launchWhenDue(): Dialog {
        rater.edit().clear().putLong("launch_count", 1)
            .putLong("date_first_launch", System.currentTimeMillis() - 2 * 3600000L).commit()
        val dialog = launch()!!
        assertTrue(dialog.isShowing)
        return dialog
    }

    private fun button(view: View, text: String): Button? {
        if (view is Button && view.text == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) button(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun press(dialog: Dialog, text: String) {
        button(dialog.window!!.decorView, text)!!.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun promptWaitsForLaunchesAndTimeThenRateNowOpensTheStore() {
        assertEquals(null, launch())
        assertEquals(1L, rater.getLong("launch_count", 0))

        press(launchWhenDue(), "立即评分")
        val store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.fendetra.autoclick", store.data.toString())
        assertTrue(rater.getBoolean("dont_show_again", false))
    }

    @Test
    fun laterRestartsTheWaitAndNeverStopsTheCount() {
        val later = launchWhenDue()
        press(later, "稍后提醒")
        assertSame(later, launch())

        press(launchWhenDue(), "不再提示")
        val count = rater.getLong("launch_count", 0)
        assertFalse(launch()!!.isShowing)
        assertEquals(count, rater.getLong("launch_count", 0))
    }
}
