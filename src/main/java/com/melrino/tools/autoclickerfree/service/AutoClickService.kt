package com.melrino.tools.autoclickerfree.service

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.GestureDescription
import android.content.Intent
import android.graphics.Path
import android.view.accessibility.AccessibilityEvent
import com.fendetra.autoclick.MainActivity

/** The connected service, or null while the user has not enabled it. */
@JvmField
var autoClickService: AutoClickService? = null

/** True from MainActivity's start until it is destroyed. */
var isMainActivityOpen = false

fun getAutoClickService(): AutoClickService? = autoClickService

/**
 * The accessibility service that performs the taps and swipes of WidgetClickService's targets
 * through dispatchGesture. It waits on the caller's (timer) thread between gestures.
 */
class AutoClickService : AccessibilityService() {

    /** Gestures the system refused or cancelled since the last clear(), e.g. by a user touch. */
    @Volatile
    var clickZeroTimes = 0

    private val countFailures = object : GestureResultCallback() {
        override fun onCancelled(gestureDescription: GestureDescription?) {
            clickZeroTimes++
        }
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        autoClickService = this
    }

    override fun onUnbind(intent: Intent?): Boolean {
        autoClickService = null
        return super.onUnbind(intent)
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
    }

    override fun onInterrupt() {
    }

    fun clear() {
        clickZeroTimes = 0
    }

    fun performSingleClick(x: Float, y: Float, callback: GestureResultCallback?) {
        val path = Path()
        path.moveTo(x, y)
        dispatch(path, CLICK_DURATION, callback)
    }

    /**
     * Swipes from (points[0], points[1]) to (points[2], points[3]) through countTime steps of
     * spacingTime ms each, waits until it is done, then waits willDelayTime unless it ends the
     * pass.
     */
    fun simulateSlide(
        points: IntArray, isEnd: Boolean, spacingTime: Long, countTime: Long,
        willDelayTime: Long, callback: GestureResultCallback?
    ) {
        val path = Path()
        path.moveTo(points[0].toFloat(), points[1].toFloat())
        for (step in 1..countTime) {
            path.lineTo(
                points[0] + (points[2] - points[0]) * step / countTime.toFloat(),
                points[1] + (points[3] - points[1]) * step / countTime.toFloat()
            )
        }
        val duration = spacingTime * countTime
        dispatch(path, duration, callback)
        sleep(duration)
        if (!isEnd) {
            sleep(willDelayTime)
        }
    }

    fun sleep(time: Long) {
        try {
            Thread.sleep(time)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
    }

    /**
     * Waits time ms between targets; after the last target of a pass (lastValue given) the timer's
     * next tick makes the wait, so none is made here.
     */
    fun sleep(time: Long, lastValue: Int?) {
        if (lastValue == null) {
            sleep(time)
        }
    }

    /**
     * Brings the main screen back to the front when it is still open behind the target app.
     */
    fun onBackToMain() {
        if (isMainActivityOpen) {
            startActivity(
                Intent(this, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            )
        }
    }

    private fun dispatch(path: Path, duration: Long, callback: GestureResultCallback?) {
        val gesture = GestureDescription.Builder()
            .addStroke(GestureDescription.StrokeDescription(path, 0, duration.coerceAtLeast(1)))
            .build()
        if (!dispatchGesture(gesture, callback ?: countFailures, null)) {
            clickZeroTimes++
        }
    }

    companion object {
        private const val CLICK_DURATION = 10L
    }
}
