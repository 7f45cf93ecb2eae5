package com.fendetra.autoclick.service

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.WindowManager

/**
 * The full-screen view of one swipe target: it keeps the swipe's duration, its two end markers
 * with their window params, and draws the line from the start marker's centre to the end one's.
 */
class PanelView(context: Context) : View(context) {
    var startX = 0f
    var startY = 0f
    var endX = 0f
    var endY = 0f
    var duration: Long = 0
    var view1: View? = null
    var view2: View? = null
    var params1: WindowManager.LayoutParams? = null
    var params2: WindowManager.LayoutParams? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        strokeWidth = 6f
    }

    fun onAddView(
        duration: Long, view1: View, params1: WindowManager.LayoutParams,
        view2: View, params2: WindowManager.LayoutParams
    ) {
        this.duration = duration
        this.view1 = view1
        this.params1 = params1
        this.view2 = view2
        this.params2 = params2
        onUpdatePoints()
    }

    /**
     * Moves the line ends to the centres of the two markers where their windows stand now.
     */
    fun onUpdatePoints() {
        startX = params1!!.x + view1!!.width / 2f
        startY = params1!!.y + view1!!.height / 2f
        endX = params2!!.x + view2!!.width / 2f
        endY = params2!!.y + view2!!.height / 2f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawLine(startX, startY, endX, endY, paint)
    }
}
