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
    var startMarker: View? = null
    var endMarker: View? = null
    var startParams: WindowManager.LayoutParams? = null
    var endParams: WindowManager.LayoutParams? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        strokeWidth = 6f
    }

    fun onAddView(
        duration: Long, startMarker: View, startParams: WindowManager.LayoutParams,
        endMarker: View, endParams: WindowManager.LayoutParams
    ) {
        this.duration = duration
        this.startMarker = startMarker
        this.startParams = startParams
        this.endMarker = endMarker
        this.endParams = endParams
        onUpdatePoints()
    }

    /**
     * Moves the line ends to the centres of the two markers where their windows stand now.
     */
    fun onUpdatePoints() {
        startX = startParams!!.x + startMarker!!.width / 2f
        startY = startParams!!.y + startMarker!!.height / 2f
        endX = endParams!!.x + endMarker!!.width / 2f
        endY = endParams!!.y + endMarker!!.height / 2f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawLine(startX, startY, endX, endY, paint)
    }
}
