package com.fendetra.autoclick

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.Menu
import android.view.View
import android.widget.PopupMenu
import android.view.accessibility.AccessibilityManager
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.robolectric.RuntimeEnvironment
import com.fendetra.autoclick.activities.AboutActivity
import com.fendetra.autoclick.activities.HelpActivity
import com.fendetra.autoclick.activities.PrivacyPolicyActivity
import com.fendetra.autoclick.activities.SavedConfigsActivity
import com.fendetra.autoclick.activities.SettingsActivity
import com.fendetra.autoclick.activities.TroubleShootingActivity
import com.fendetra.autoclick.activities.WebActivity
import com.fendetra.autoclick.commons.SharedPreference
import com.melrino.tools.autoclickerfree.service.AutoClickService
import com.melrino.tools.autoclickerfree.service.autoClickService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        autoClickService = null
    }

    private fun start(allowed: Boolean = true): MainActivity {
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("isAllowed", allowed).commit()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun optionsMenu(activity: MainActivity): Menu {
        val menu = PopupMenu(activity, View(activity)).menu
        activity.onCreateOptionsMenu(menu)
        return menu
    }

    private fun prefs() = SharedPreference(context)

    @Test
    fun mainActivityStartsAndShowsItsViewsAndMenu() {
        val activity = start()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnStart).visibility)
        val menu = optionsMenu(activity)
        assertNotNull(menu.findItem(R.id.menuSavedConfigs))
        assertEquals(9, menu.size())
    }

    @Test
    fun privacyDialogShowsUntilAChoiceIsStoredAndItsLinksOpenWebPages() {
        val activity = start(allowed = false)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val content = dialog.findViewById<TextView>(R.id.privacy_popup_dialog_content)
        val spans = (content.text as android.text.Spanned)
            .getSpans(0, content.text.length, android.text.style.ClickableSpan::class.java)
        spans[0].onClick(content)
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("隐私政策", web.getStringExtra("EXTRA_TITLE"))
        assertTrue(web.getStringExtra("EXTRA_URL")!!.contains("yszc"))

        dialog.findViewById<View>(R.id.privacy_popup_dialog_disagree).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(context.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("isAllowed", false))
    }

    @Test
    fun startWithBothPermissionsStartsTheFloatingService() {
        ShadowSettings.setCanDrawOverlays(true)
        val info = AccessibilityServiceInfo()
        info.setComponentName(ComponentName(context.packageName, AutoClickService::class.java.name))
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        shadowOf(manager).setEnabledAccessibilityServiceList(listOf(info))
        autoClickService = Robolectric.setupService(AutoClickService::class.java)
        val activity = start()

        activity.findViewById<View>(R.id.btnStart).performClick()

        val started = shadowOf(activity).nextStartedService
        assertEquals(WidgetClickService::class.java.name, started.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun startWithoutOverlayPermissionAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false)
        val activity = start()
        activity.findViewById<View>(R.id.btnStart).performClick()
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(activity).nextStartedActivity.action)
        assertNull(shadowOf(activity).nextStartedService)
    }

    @Test
    fun accessibilityButtonOpensTheAccessibilitySettingsWhileTheServiceIsOff() {
        val activity = start()
        activity.findViewById<View>(R.id.tvAddDev).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertTrue(intent.action == "android.settings.ACCESSIBILITY_SETTINGS" ||
            intent.action == "com.samsung.accessibility.installed_service")
    }

    @Test
    fun eachMenuItemOpensItsScreen() {
        val activity = start()
        val screens = mapOf(
            R.id.menuAbout to AboutActivity::class.java,
            R.id.menuHelp to HelpActivity::class.java,
            R.id.menuPrivacyPolicy to PrivacyPolicyActivity::class.java,
            R.id.menuTroubleShooting to TroubleShootingActivity::class.java,
            R.id.menuSettings to SettingsActivity::class.java,
            R.id.menuSavedConfigs to SavedConfigsActivity::class.java
        )
        val menu = optionsMenu(activity)
        for ((id, screen) in screens) {
            activity.onOptionsItemSelected(menu.findItem(id))
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        activity.onOptionsItemSelected(menu.findItem(R.id.menuFeedback))
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun intervalFieldsSaveOnlyValidValues() {
        val activity = start()
        val interval = activity.findViewById<EditText>(R.id.edtIntervalValue)
        interval.setText("250")
        assertEquals(250, prefs().getValueInt("MULTIPLE_MODE_INTERVAL_VALUE", 0))
        // Empty, non-digit, beyond-Int and below-minimum input keeps the stored value.
        interval.setText("")
        interval.setText("1a")
        interval.setText("99999999999")
        interval.setText("5")
        assertEquals(250, prefs().getValueInt("MULTIPLE_MODE_INTERVAL_VALUE", 0))
        assertNotNull(interval.error)

        val swipe = activity.findViewById<EditText>(R.id.edtSwipeIntervalValue)
        swipe.setText("250")
        assertEquals(500, prefs().getValueInt("MULTIPLE_MODE_SWIPE_DURATION", 500))
        swipe.setText("800")
        assertEquals(800, prefs().getValueInt("MULTIPLE_MODE_SWIPE_DURATION", 500))

        val cycles = activity.findViewById<EditText>(R.id.edtNumberCycle)
        cycles.setText("0")
        assertEquals(10, prefs().getValueInt("MULTIPLE_MODE_NUMBER_CIRCLE", 10))
        cycles.setText("3")
        assertEquals(3, prefs().getValueInt("MULTIPLE_MODE_NUMBER_CIRCLE", 10))
    }

    @Test
    fun videoTutorialOpensTheWebPage() {
        val activity = start()
        activity.findViewById<View>(R.id.btnVideo).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        assertEquals("视频教程", intent.getStringExtra("EXTRA_TITLE"))
    }

    @Test
    fun resetBroadcastReloadsTheFields() {
        val activity = start()
        prefs().save("MULTIPLE_MODE_INTERVAL_VALUE", 777)
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("RESET_ALL_SETTINGS_ACTION"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("777", activity.findViewById<EditText>(R.id.edtIntervalValue).text.toString())
    }
}
