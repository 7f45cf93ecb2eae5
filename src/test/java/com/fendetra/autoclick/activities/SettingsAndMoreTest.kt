package com.fendetra.autoclick.activities

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.SeekBar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.fendetra.autoclick.MainActivity
import com.fendetra.autoclick.R
import com.fendetra.autoclick.WidgetClickService
import com.fendetra.autoclick.commons.SharedPreference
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class SettingsAndMoreTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun settingsChosenOnTheScreenAreReadByTheFloatingPanel() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val deleteBox = activity.findViewById<CheckBox>(R.id.cbShowDeleteButton)
        assertTrue(deleteBox.isChecked)
        // A change that is not the user's touch is not saved.
        activity.findViewById<CheckBox>(R.id.cbShowExitButton).isChecked = false
        deleteBox.isPressed = true
        deleteBox.performClick()
        val menuSize = activity.findViewById<SeekBar>(R.id.seekBarMenuSize)
        shadowOf(menuSize).onSeekBarChangeListener.onProgressChanged(menuSize, 0, true)

        ShadowSettings.setCanDrawOverlays(true)
        val service = Robolectric.buildService(WidgetClickService::class.java).create().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, service.ivDelete.visibility)
        assertEquals(View.VISIBLE, service.menuView.findViewById<View>(R.id.ivClose).visibility)
        assertNull(service.menuView.findViewById(R.id.tvPlay))
    }

    @Test
    fun resetStoresTheDefaultsAndTellsTheMainScreen() {
        val prefs = SharedPreference(context)
        prefs.save("MULTIPLE_MODE_INTERVAL_VALUE", 7)
        prefs.save("MULTIPLE_SHOW_DELETE_BUTTON_IN_MENU", false)
        var resets = 0
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) { resets++ }
        }, IntentFilter("RESET_ALL_SETTINGS_ACTION"))
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btnResetAllSettings).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(100, prefs.getValueInt("MULTIPLE_MODE_INTERVAL_VALUE", 0))
        assertTrue(activity.findViewById<CheckBox>(R.id.cbShowDeleteButton).isChecked)
        assertEquals(1, resets)
    }

    private fun item(group: View, text: String): View? {
        if (group is QMUICommonListItemView && group.text == text) return group
        if (group is ViewGroup) for (i in 0 until group.childCount) item(group.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun moreScreenFromTheMainScreenOpensItsPages() {
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("isAllowed", true).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tvSettings).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val open = app.nextStartedActivity
        assertEquals(MoreActivity::class.java.name, open.component!!.className)

        val more = Robolectric.buildActivity(MoreActivity::class.java, open).setup().get()
        assertTrue(more.findViewById<android.widget.TextView>(R.id.version).text.startsWith("v"))
        val list = more.findViewById<View>(R.id.about_list)
        item(list, "脚本")!!.performClick()
        assertEquals(SavedConfigsActivity::class.java.name, app.nextStartedActivity.component!!.className)
        for ((text, page) in listOf("用户协议" to "yhxy.html", "隐私政策" to "yszc.html")) {
            item(list, text)!!.performClick()
            val web = app.nextStartedActivity
            assertEquals(WebActivity::class.java.name, web.component!!.className)
            assertTrue(web.getStringExtra("EXTRA_URL")!!.contains(page + "?appname=" + more.getString(R.string.app_name) + "&"))
            assertEquals(text, web.getStringExtra("EXTRA_TITLE"))
        }
        item(list, "反馈（邮件打开）")!!.performClick()
        val mail = app.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, mail.action)
        assertFalse(mail.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data.toString().isEmpty())
    }
}
