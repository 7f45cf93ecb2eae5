/*
 * Tells a tap, a drag and a one-second long press apart on a floating window view. ACTION_DOWN
 * records the window's starting layout position and the raw touch point, then schedules the
 * long-press runnable. Once a move goes past the slop radius, the listener switches to dragging
 * and cancels the long press. While dragging, layoutParams is moved in place with the finger and
 * the SwipView is redrawn from the target view's screen location. An ACTION_UP without a drag
 * invokes the click callback.
 */
package com.melrino.tools.autoclickerfree

import android.graphics.Point
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.fendetra.autoclick.R
import kotlin.math.pow

class TouchAndDragListener_swipe(
    private val rootView: View,
    private val anchorView: View,
    private val targetView: View,
    private val swipeSize: Int,
    private val layoutParams: WindowManager.LayoutParams,
    private val touchSlop: Int,
    private val onClick: Functions<Unit>?,
    private val onDrag: Functions<Unit>?,
    onLongPress: Functions<Unit>?
) : View.OnTouchListener {
    private var startParamX: Int = 0
    private var startParamY: Int = 0
    private var downRawX: Float = 0f
    private var downRawY: Float = 0f
    private var isDragging: Boolean = false
    private val screenLocation = IntArray(2)
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the long-press
     * runnable runs on that thread.
     */
    private val handler = Handler()
    private val longPressRunnable = LongPressRunnable()


    init {
        // The long-press callback is shared by all instances.
        TouchAndDragListener_swipe.Companion.longPressCallback = onLongPress
    }

    /**
     * Compares squared distances, so no square root is needed. With slop 8 the limit is 64; a move
     * of (5, 6) gives 61 and still counts as a tap.
     */
    private fun isMovedBeyondSlop(event: MotionEvent): Boolean {
        return ((event.rawX - downRawX).toDouble().pow(2.0) + (event.rawY - downRawY).toDouble().pow(2.0)) > (touchSlop * touchSlop).toDouble()
    }

    override fun onTouch(parentView: View, event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = false
                startParamX = layoutParams.x
                startParamY = layoutParams.y

                downRawX = event.rawX
                downRawY = event.rawY

                // Fires after 1000 ms unless an up, a cancel or the start of a drag removes it
                // first.
                handler.postDelayed(longPressRunnable, 1000)
                return true
            }

            MotionEvent.ACTION_CANCEL -> handler.removeCallbacks(longPressRunnable)

            MotionEvent.ACTION_UP -> {
                handler.removeCallbacks(longPressRunnable)

                // An up that ends a drag falls through and returns false.
                if (!isDragging) {
                    onClick?.get()
                    return true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (!isDragging && isMovedBeyondSlop(event)) {
                    isDragging = true
                    handler.removeCallbacks(longPressRunnable)
                }

                if (isDragging) {
                    // The offset is measured from the down point, not the last move, so error
                    // never accumulates. With start x 100, down rawX 50 and current rawX 80, x
                    // becomes 130.
                    layoutParams.x = startParamX + (event.rawX - downRawX).toInt()
                    layoutParams.y = startParamY + (event.rawY - downRawY).toInt()
                    targetView.getLocationOnScreen(screenLocation)
                    rootView.findViewById<SwipView>(R.id.swipview_id)
                        .updatePoint(anchorView, targetView, 1, swipeSize, Point(screenLocation[0], screenLocation[1]))
                    rootView.findViewById<SwipView>(R.id.swipview_id).invalidate()
                    onDrag?.get()

                }
                return true
            }
        }

        return false
    }

    /**
     * Reads the companion field, so it calls whichever callback the most recently constructed
     * instance stored.
     */
    private class LongPressRunnable : Runnable {
        override fun run() {
            longPressCallback?.get()
        }
    }


    companion object {
        private var longPressCallback: Functions<Unit>? = null
    }
}
