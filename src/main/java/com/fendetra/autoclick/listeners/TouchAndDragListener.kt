/*
 * Turns the touch events of a view into either a tap or a drag that moves a window's layout
 * params. ACTION_DOWN records the starting params and raw touch point. ACTION_MOVE switches to
 * drag mode once the pointer passes the threshold. ACTION_UP then fires the tap callback only if
 * no drag happened in that gesture.
 */
package com.fendetra.autoclick.listeners

import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import kotlin.math.pow

/**
 * [View] 的拖动和点击事件监听器。
 *
 * 如果拖动的距离超过 [startDragDistance]，则会视为拖动。否则，将视为单击。
 *
 * 拖动事件将设置拖动 [View] [params] 的 x, y 属性，调用开发者传入的 [onDrag]，并返回 true。
 *
 * 点击事件将调用开发者传入的 [onTouch]，如果没有发生拖动事件，并返回 true；发生过拖动时返回 false。
 *
 * ACTION_DOWN 返回 true，其他事件返回 false。
 */
class TouchAndDragListener(
    private val params: WindowManager.LayoutParams,
    private val startDragDistance: Int = 10,
    private val onTouch: (() -> Unit)?,
    private val onDrag: (() -> Unit)?
) : View.OnTouchListener {
    private var initialX = 0
    private var initialY = 0
    private var initialTouchX = 0f
    private var initialTouchY = 0f
    private var isDrag = false

    private fun MotionEvent.isDragging(): Boolean {
        // Compares squared distances, so no square root is needed. With the default 10, a move of
        // 6 px in x and 8 px in y gives 36 + 64 = 100, which is not above 100, so it is still a
        // tap.
        return ((rawX - initialTouchX).toDouble().pow(2.0) + (rawY - initialTouchY).toDouble().pow(2.0)) >
                (startDragDistance * startDragDistance)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean { return when (event.action and MotionEvent.ACTION_MASK) {
        MotionEvent.ACTION_DOWN -> {
            // Reset at the start of every gesture so an earlier drag does not suppress the next
            // tap.
            isDrag = false
            initialX = params.x
            initialY = params.y
            initialTouchX = event.rawX
            initialTouchY = event.rawY
            true
        }
        MotionEvent.ACTION_UP -> {
            if (!isDrag) {
                onTouch?.invoke()
                true
            } else false
        }
        MotionEvent.ACTION_MOVE -> {
            if (!isDrag && event.isDragging()) {
                isDrag = true
            }
            // Below the threshold the params stay unchanged, so small jitter during a tap does not
            // move the window.
            if (!isDrag) return true

            // Offsets are measured from the down position, not from the previous move, so
            // truncation by toInt does not build up over many moves.
            params.x = initialX + (event.rawX - initialTouchX).toInt()
            params.y = initialY + (event.rawY - initialTouchY).toInt()

            // Only params is changed here. This method does not apply them to the window.
            onDrag?.invoke()
            true
        }
        else -> false
    } }
}
