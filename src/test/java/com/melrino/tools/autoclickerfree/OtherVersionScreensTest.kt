package com.melrino.tools.autoclickerfree

import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.calvetro.bxw.privacy.UnJoinDialog
import com.calvetro.bxw.a.HowToUseActivity
import com.fendetra.autoclick.R
import com.fendetra.autoclick.MainActivity
import com.fendetra.autoclick.WidgetClickService
import com.fendetra.autoclick.activities.HelpActivity
import com.fendetra.autoclick.activities.WebActivity
import com.melrino.tools.autoclickerfree.gdtad.SplashActivity
import com.melrino.tools.autoclickerfree.service.AutoClickService
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OtherVersionScreensTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun send(action: String, value: String) {
        app.sendBroadcast(Intent(action).setPackage(app.packageName).putExtra("AutoClickerFree", value))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun broadcastsStartAndStopTheFloatingService() {
        send("free_open", "Open")
        assertEquals(WidgetClickService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        send("free_open", "open")
        assertNull(shadowOf(app).nextStartedService)

        send("free_close", "Stop")
        assertNull(shadowOf(app).nextStoppedService)
        send("free_close", "Close")
        assertEquals(WidgetClickService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    private fun span(view: TextView): ClickableSpan {
        val text = view.text as Spanned
        return text.getSpans(0, text.length, ClickableSpan::class.java).single()
    }

    @Test
    fun howToUseLinksOpenTheSettingsScreensOrToastWhenNoneExists() {
        val activity = Robolectric.buildActivity(HowToUseActivity::class.java).setup().get()
        val first = activity.findViewById<TextView>(com.calvetro.bxw.R.id.recycle_empty_tip_pre_text)
        val second = activity.findViewById<TextView>(com.calvetro.bxw.R.id.recycle_empty_tip_pre_text_1)
        assertEquals("\"关于手机\"", (first.text as Spanned).let { it.subSequence(it.getSpanStart(span(first)) - 1, it.getSpanEnd(span(first))).toString() })

        span(first).onClick(first)
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        span(second).onClick(second)
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        shadowOf(app).checkActivities(true)
        span(second).onClick(second)
        assertEquals(activity.getString(com.calvetro.bxw.R.string.eghjk), ShadowToast.getTextOfLatestToast())
    }

    private fun item(root: View, text: String): View? {
        if (root is QMUICommonListItemView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) item(root.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun moreScreenOpensTheAgreementAndSwitchesRecommendations() {
        val activity = Robolectric.buildActivity(MoreActivity::class.java).setup().get()
        val root = activity.window.decorView
        item(root, "用户协议")!!.performClick()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("用户协议", web.getStringExtra("EXTRA_TITLE"))
        assertTrue(web.getStringExtra("EXTRA_URL")!!.contains("yhxy"))

        val data = app.getSharedPreferences("data", Context.MODE_PRIVATE)
        data.edit().putBoolean("isAllowed", true).commit()
        item(root, "关闭个性化推荐")!!.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(data.getBoolean("isAllowed", true))
        item(root, "打开个性化推荐")!!.performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(data.getBoolean("isAllowed", false))
    }

    @Test
    fun permissionGuideAsksForTheServiceThenOpensTheScreenThatTheAdFlagPicks() {
        ShadowSettings.setCanDrawOverlays(true)
        val guide = Robolectric.buildActivity(InsActivity::class.java).setup().get()
        guide.findViewById<View>(R.id.btn_go).performClick()
        assertEquals("请打开无障碍服务！", ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(guide).nextStartedActivity.action)
        guide.findViewById<View>(R.id.tv_how_to_wza).performClick()
        assertEquals(HelpActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        assertFalse(guide.isFinishing)

        val service = android.content.ComponentName(app, AutoClickService::class.java).flattenToString()
        Settings.Secure.putString(app.contentResolver, "enabled_accessibility_services", "other/.Service:$service")
        for ((ad, next) in listOf(false to MainActivity::class.java, true to SplashActivity::class.java)) {
            SpUtil.saveAd(app, ad)
            val activity = Robolectric.buildActivity(InsActivity::class.java).setup().get()
            assertEquals(next.name, shadowOf(activity).nextStartedActivity.component!!.className)
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun declineDialogClosesOnlyByItsButtons() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        UnJoinDialog(activity)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
    }

    @Test
    fun floatingSettingDialogsSaveNothingAndStayOpenForANumberBeyondInt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val wm = activity.windowManager
        val res = activity.resources
        val cases = listOf<Triple<() -> Any, Int, String>>(
            Triple({ com.melrino.tools.autoclickerfree.OooOo0.KartaDelayStartDialog(activity, false, wm, res) }, R.id.cycle_runin, "delay_play"),
            Triple({ com.melrino.tools.autoclickerfree.OooOo0.KartaClickDialog(activity, false, wm, res, 1, 3, 1) }, R.id.dialog_click_count, "inclickcount"),
            Triple({ com.melrino.tools.autoclickerfree.OooOo0.KartaDetectDialog(activity, false, wm, res) }, R.id.inclicktimerandom, "inclicktimerandom"),
            Triple({ com.melrino.tools.autoclickerfree.OooOo0.KartaTimeLoopDialog(activity, false, wm, res) }, R.id.radio_runcount, "radio_runcount"),
            Triple({ com.melrino.tools.autoclickerfree.OooOoO0.KartaDelayStartDialog(activity, false, wm, res) }, R.id.cycle_runin, "delay_play"),
            Triple({ com.melrino.tools.autoclickerfree.OooOoO0.KartaClickDialog(activity, false, wm, res, 1, 3, 1) }, R.id.dialog_click_time, "inNumber"),
            Triple({ com.melrino.tools.autoclickerfree.OooOoO0.KartaSwipeDialog(activity, false, wm, res, 1, 5, 1) }, R.id.dialog_swip_count, "inswipcount"),
            Triple({ com.melrino.tools.autoclickerfree.OooOoO0.KartaDetectDialog(activity, false, wm, res) }, R.id.inclicktouchrandom, "inclicktouchrandom"),
            Triple({ com.melrino.tools.autoclickerfree.OooOoO0.KartaTimeIntervalDialog(activity, false, wm, res) }, R.id.cycle_runin, "cycle_runin"),
            Triple({ com.melrino.tools.autoclickerfree.OooOoO0.KartaTimeLoopDialog(activity, false, wm, res) }, R.id.radio_runtime_h, "radio_runtime_h")
        )
        val prefs = activity.getSharedPreferences("preferences", 0)
        for ((open, field, key) in cases) {
            open()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(field).setText("99999999999")
            (dialog.findViewById<View>(R.id.easy_save) ?: dialog.findViewById(R.id.clickdialog_save)).performClick()
            assertTrue(dialog.isShowing)
            assertFalse(key, prefs.contains(key))
        }
    }
}
