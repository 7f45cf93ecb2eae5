package com.fendetra.autoclick

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.fendetra.autoclick.commons.Utils
import com.fendetra.autoclick.models.WidgetDatabase
import com.fendetra.autoclick.service.PanelView
import com.melrino.tools.autoclickerfree.service.autoClickService

/**
 * Loads the saved config of that name and its targets from Room, then recreates each target on
 * the main thread in the order they were saved: a row with a duration is a swipe, one without is a
 * click. The DAO queries match substrings, so only rows with exactly this name are kept.
 */
class CheckAddViewsForConfigRunnable(private val service: WidgetClickService, private val configName: String) : Runnable {
    override fun run() {
        val config: com.fendetra.autoclick.models.Config
        val widgets: List<com.fendetra.autoclick.models.Widget>
        try {
            val db = WidgetDatabase.getAppDataBase(service) ?: return
            config = db.configDao().getConfigsByConfigName(configName).firstOrNull { it.configName == configName } ?: return
            widgets = db.widgetDao().getWidgetByConfigName(configName).filter { it.configName == configName }
                .sortedBy { it.id ?: 0 }
        } catch (e: Exception) {
            e.printStackTrace()
            Utils.onSendCrashToFireBase(e)
            return
        }
        Handler(Looper.getMainLooper()).post {
            for (w in widgets) {
                if (w.duration == 0L) {
                    service.onCreateWidgetForConfig(w.xFrom, w.yFrom, w.delayTime, w.delayTimeUnitIndex, config.menuTargetIndex)
                } else {
                    service.onCreateSwipeWidgetForConfig(w.xFrom, w.yFrom, w.xTo, w.yTo, w.delayTime,
                        w.delayTimeUnitIndex, w.duration, config.menuTargetIndex)
                }
            }
        }
    }
}

/**
 * Once the menu is measured it is put at the left edge, centred vertically, and shown.
 */
class MenuPostAction(private val service: WidgetClickService) : Runnable {
    override fun run() {
        service.menuViewParams.y = service.displayMetrics.heightPixels / 2 - service.menuView.height / 2
        service.manager.updateViewLayout(service.menuView, service.menuViewParams)
        service.menuView.visibility = View.VISIBLE
    }
}

/**
 * The exit button: ends the floating panel, which removes every target.
 */
class CloseMenuClickListener(private val service: WidgetClickService, private val isMenuOpen: Boolean) : View.OnClickListener {
    override fun onClick(view: View) {
        service.isOn = false
        try {
            autoClickService?.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        service.onClearAutoClicker()
        service.stopSelf()
    }
}

class AddClickListener(private val service: WidgetClickService) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!service.isOn) {
            service.onCreateWidget()
        }
    }
}

class SwipClickListener(private val service: WidgetClickService) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!service.isOn) {
            service.onCreateSwipeWidget()
        }
    }
}

/**
 * Removes the last target added.
 */
class DeleteClickListener(private val service: WidgetClickService) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!service.isOn && service.views.isNotEmpty()) {
            onRemoveTarget(service, service.views.size - 1)
        }
    }
}

class SettingsClickListener(private val service: WidgetClickService) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!service.isOn) {
            service.onSettingsButtonHandle()
        }
    }
}

/**
 * A tap on the drag handle folds the menu down to the handle, and a second tap unfolds it with
 * each button as it was.
 */
class MenuFoldTapListener(private val service: WidgetClickService, private val ivClose: ImageView?) : () -> Unit {
    private val hidden = ArrayList<View>()

    override fun invoke() {
        val root = service.menuView as ViewGroup
        service.isDrawCollapseMode = !service.isDrawCollapseMode
        if (service.isDrawCollapseMode) {
            for (i in 0 until root.childCount) {
                val child = root.getChildAt(i)
                if (child != service.ivDrag && child.visibility == View.VISIBLE) {
                    child.visibility = View.GONE
                    hidden.add(child)
                }
            }
        } else {
            for (child in hidden) {
                child.visibility = View.VISIBLE
            }
            hidden.clear()
        }
    }
}

class MenuDragListener(private val service: WidgetClickService) : () -> Unit {
    override fun invoke() {
        service.manager.updateViewLayout(service.menuView, service.menuViewParams)
    }
}

/**
 * Goes to the launcher's home screen, leaving the panel over it. If no home activity can be
 * started, the home feature is flagged as unsupported and the button is hidden.
 */
class HomeTouchListener(private val service: WidgetClickService) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            try {
                service.startActivity(
                    Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                service.sharedPreference.save("MULTIPLE_MODE_NOT_SUPPORT_OPEN_HOME_FEATURE", true)
                view.visibility = View.GONE
            }
        }
        return true
    }
}

class ViewTargetTouchListener(private val service: WidgetClickService) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            service.onHandleViewTargetController()
        }
        return true
    }
}

class PlayTouchListener(private val service: WidgetClickService) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && service.views.isNotEmpty()) {
            service.onHandlePlayPauseAction()
            service.onUpdatePlayButton(service.ivPlay, service.ivAdd, service.ivSwip, service.ivDelete,
                service.ivHome, service.ivDrag, service.isOn)
        }
        return true
    }
}

/**
 * Shows pause while a run is on and play otherwise; the editing buttons are disabled during a
 * run.
 */
class UpdatePlayButtonAction(
    private val service: WidgetClickService, private val isPlaying: Boolean,
    private val ivPlay: ImageView, private val ivAdd: ImageView, private val ivSwip: ImageView,
    private val ivDelete: ImageView, private val ivHome: ImageView, private val ivDrag: ImageView,
    private val tvPlay: TextView?
) : Runnable {
    override fun run() {
        ivPlay.setImageResource(if (isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        tvPlay?.text = if (isPlaying) service.getString(R.string.stop) else "开始"
        for (v in listOf(ivAdd, ivSwip, ivDelete, ivHome, ivDrag)) {
            v.isEnabled = !isPlaying
            v.alpha = if (isPlaying) 0.5f else 1f
        }
    }
}

/** A tap on a click target opens its settings. */
class WidgetTapListener(private val service: WidgetClickService, private val widget: View) : () -> Unit {
    override fun invoke() {
        service.viewOnClick(widget)
    }
}

class WidgetDragListener(
    private val service: WidgetClickService, private val widget: View,
    private val params: WindowManager.LayoutParams
) : () -> Unit {
    override fun invoke() {
        service.manager.updateViewLayout(widget, params)
    }
}

/**
 * Once a new click target is measured it is centred on the screen and shown; its size is kept
 * for the marker size of its kind, which configs are placed with.
 */
class WidgetPostAction(
    private val service: WidgetClickService, private val params: WindowManager.LayoutParams,
    private val widget: View
) : Runnable {
    override fun run() {
        params.x = service.displayMetrics.widthPixels / 2 - widget.width / 2
        params.y = service.displayMetrics.heightPixels / 2 - widget.height / 2
        service.manager.updateViewLayout(widget, params)
        widget.visibility = View.VISIBLE
        onSaveWidgetSize(service, widget.width)
    }
}

class HideTargetsWhileRunningAction(private val service: WidgetClickService) : Runnable {
    override fun run() {
        service.onCheckToHideTargetedViewsWhileAutoClicking()
    }
}

/** Makes a swipe's two markers touchable again after a run. */
class PausePanelAction(private val service: WidgetClickService, private val panel: PanelView) : Runnable {
    override fun run() {
        if (panel.startMarker?.isAttachedToWindow == true) {
            panel.startParams!!.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            service.manager.updateViewLayout(panel.startMarker, panel.startParams)
        }
        if (panel.endMarker?.isAttachedToWindow == true) {
            panel.endParams!!.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            service.manager.updateViewLayout(panel.endMarker, panel.endParams)
        }
    }
}

/** Makes a click target touchable again after a run. */
class PauseWidgetAction(private val service: WidgetClickService, private val index: Int) : Runnable {
    override fun run() {
        if (index < service.views.size && service.views[index].isAttachedToWindow) {
            service.paramsList[index].flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            service.manager.updateViewLayout(service.views[index], service.paramsList[index])
        }
    }
}

/**
 * After a rotation, lays the swipe's full-screen line window out again with its params, moves the
 * end marker too and redraws the line.
 */
class ConfigPanelAction(
    private val service: WidgetClickService, private val panel: PanelView,
    private val params: WindowManager.LayoutParams
) : Runnable {
    override fun run() {
        if (panel.isAttachedToWindow) {
            service.manager.updateViewLayout(panel, params)
        }
        if (panel.endMarker?.isAttachedToWindow == true) {
            service.manager.updateViewLayout(panel.endMarker, panel.endParams)
        }
        panel.onUpdatePoints()
    }
}
