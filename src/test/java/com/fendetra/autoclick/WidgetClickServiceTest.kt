package com.fendetra.autoclick

import android.accessibilityservice.GestureDescription
import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.fendetra.autoclick.activities.SavedConfigsActivity
import com.fendetra.autoclick.commons.MULTIPLE_CONFIG_NAME_START_NOW
import com.fendetra.autoclick.commons.SharedPreference
import com.fendetra.autoclick.models.WidgetDatabase
import com.fendetra.autoclick.service.PanelView
import com.melrino.tools.autoclickerfree.service.AutoClickService
import com.melrino.tools.autoclickerfree.service.autoClickService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WidgetClickServiceTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val gestures get() = shadowOf(autoClickService!!).gesturesDispatched

    @Before
    fun setUp() {
        ShadowSettings.setCanDrawOverlays(true)
        closeDatabase()
        autoClickService = Robolectric.setupService(AutoClickService::class.java)
    }

    @After
    fun tearDown() {
        autoClickService = null
        closeDatabase()
    }

    private fun closeDatabase() {
        WidgetDatabase.INSTANCE?.close()
        WidgetDatabase.destroyDataBase()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Work of the timers and of Room runs on other threads; the main looper is run meanwhile. */
    private fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(20)
        }
    }

    private fun startPanel(intent: android.content.Intent? = null): WidgetClickService {
        val service = Robolectric.buildService(WidgetClickService::class.java, intent).create().startCommand(0, 0).get()
        idle()
        return service
    }

    private fun press(service: WidgetClickService, id: Int) {
        service.menuView.findViewById<View>(id).performClick()
        idle()
    }

    private fun touch(view: View, action: Int, x: Float = 0f, y: Float = 0f) {
        val event = MotionEvent.obtain(0, 0, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    private fun tap(view: View) {
        touch(view, MotionEvent.ACTION_DOWN)
        touch(view, MotionEvent.ACTION_UP)
        idle()
    }

    private fun drag(view: View, dx: Float, dy: Float) {
        touch(view, MotionEvent.ACTION_DOWN)
        touch(view, MotionEvent.ACTION_MOVE, dx, dy)
        touch(view, MotionEvent.ACTION_UP, dx, dy)
        idle()
    }

    /** The first gesture dispatched, waited for; its stroke as [x0, y0, ..., xn, yn]. */
    private fun firstStroke(): List<Float> {
        waitUntil("a gesture") { gestures.isNotEmpty() }
        val stroke: GestureDescription.StrokeDescription = gestures[0].description().getStroke(0)
        return stroke.path.approximate(0.5f).toList().chunked(3).flatMap { it.drop(1) }
    }

    @Test
    fun aPlacedClickTargetIsTappedAtItsCentre() {
        val service = startPanel()
        press(service, R.id.ivAdd)
        assertEquals(1, service.views.size)
        val target = service.views[0]
        val params = service.paramsList[0]
        val (x0, y0) = params.x to params.y
        drag(target, 120f, -80f)
        assertEquals(x0 + 120, params.x)
        assertEquals(y0 - 80, params.y)

        tap(service.ivPlay)
        assertTrue(service.isOn)
        val stroke = firstStroke()
        assertEquals(params.x + target.width / 2f, stroke[0], 0.5f)
        assertEquals(params.y + target.height / 2f, stroke[1], 0.5f)

        tap(service.ivPlay)
        assertFalse(service.isOn)
    }

    @Test
    fun aSwipeRunsFromItsStartMarkerToItsEndMarker() {
        val service = startPanel()
        press(service, R.id.ivSwip)
        val panel = service.views.single() as PanelView
        drag(panel.endMarker!!, 90f, 40f)

        tap(service.ivPlay)
        val stroke = firstStroke()
        val start = panel.startParams!!
        val end = panel.endParams!!
        assertEquals(start.x + panel.startMarker!!.width / 2f, stroke[0], 1f)
        assertEquals(start.y + panel.startMarker!!.height / 2f, stroke[1], 1f)
        assertEquals(end.x + panel.endMarker!!.width / 2f, stroke[stroke.size - 2], 1f)
        assertEquals(end.y + panel.endMarker!!.height / 2f, stroke[stroke.size - 1], 1f)
        tap(service.ivPlay)
        assertFalse(service.isOn)
    }

    @Test
    fun aConfigSavedFromThePanelIsListedAndChoosingItBringsThePanelBackWithItsTargets() {
        val service = startPanel()
        press(service, R.id.ivAdd)
        drag(service.views[0], 50f, 60f)
        val (x, y) = service.paramsList[0].x to service.paramsList[0].y

        press(service, R.id.ivSettings)
        val settings = ShadowDialog.getLatestDialog()
        settings.findViewById<EditText>(R.id.edtNewConfigName).setText("morning")
        settings.findViewById<View>(R.id.ivSave).performClick()
        waitUntil("the save") { ShadowToast.getTextOfLatestToast() == "已保存配置：morning" }

        // The panel opens the list as a new task and stops itself.
        press(service, R.id.ivSettings)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvLoadSavedConfigs).performClick()
        assertTrue(service.views.isEmpty())
        val open = shadowOf(service).nextStartedActivity
        val activity = Robolectric.buildActivity(SavedConfigsActivity::class.java, open).setup().get()
        val list = activity.findViewById<ListView>(R.id.lvConfigs)
        waitUntil("the list") { list.adapter != null }
        assertEquals(1, list.adapter.count)
        val row = list.adapter.getView(0, null, list)
        assertEquals("morning", row.findViewById<TextView>(R.id.tvConfigName).text.toString())

        row.performClick()
        assertEquals("morning", SharedPreference(context).getValueString(MULTIPLE_CONFIG_NAME_START_NOW))
        assertTrue(activity.isFinishing)
        val restart = shadowOf(activity).nextStartedService
        assertEquals(WidgetClickService::class.java.name, restart.component!!.className)
        val again = startPanel(restart)
        waitUntil("the saved target") { again.views.size == 1 }
        assertEquals(x, again.paramsList[0].x)
        assertEquals(y, again.paramsList[0].y)
    }

    @Test
    fun deletingATargetRenumbersTheOthers() {
        val service = startPanel()
        repeat(3) { press(service, R.id.ivAdd) }
        tap(service.views[0])
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(context.getString(R.string.target) + " 1", dialog.findViewById<TextView>(R.id.tvTargetNumber).text.toString())
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        idle()

        assertEquals(2, service.views.size)
        assertEquals(listOf("1", "2"), service.views.map { (it as TextView).text.toString() })
        assertEquals(listOf(0, 1), service.views.map { it.tag })
        assertEquals(2, service.delayTimes.size)
    }

    @Test
    fun refusedOrCancelledGesturesAreCountedAndARefusalEndsARunOnSeparateTimers() {
        SharedPreference(context).save("MULTIPLE_MODE_ACCORDING_TO_THE_ORDER_NUMBER", false)
        val service = startPanel()
        press(service, R.id.ivAdd)
        shadowOf(autoClickService!!).setCanDispatchGestures(false)
        tap(service.ivPlay)
        assertTrue(service.isOn)
        waitUntil("the run to end") { !service.isOn }

        val clicker = autoClickService!!
        shadowOf(clicker).setCanDispatchGestures(true)
        clicker.performSingleClick(10f, 20f, null)
        assertEquals(0, clicker.clickZeroTimes)
        gestures[0].callback().onCancelled(gestures[0].description())
        assertEquals(1, clicker.clickZeroTimes)
        clicker.clear()
        assertEquals(0, clicker.clickZeroTimes)
    }
}
