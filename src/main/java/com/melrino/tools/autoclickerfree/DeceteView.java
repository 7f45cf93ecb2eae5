/*
 * Draws a faint green square centered in the view, its half-side set by setdetect_data, while
 * child views are laid out as in any FrameLayout.
 */
package com.melrino.tools.autoclickerfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DeceteView extends FrameLayout {
    /**
     * Half the side of the square in pixels; at 0 the square has no area.
     */
    private int detectRadius = 0; // detect点的半径


    public DeceteView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, and this flag lets the square be painted.
        this.setWillNotDraw(false);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画一个矩形
        Paint mPaint = new Paint();
        mPaint.setColor(Color.GREEN); // 设置填充色
        // Replaces the alpha of GREEN with 25 out of 255, about 10% opacity.
        mPaint.setAlpha(25);
        mPaint.setAntiAlias(true); // 设置抗锯齿
        mPaint.setStrokeWidth(1);//描边宽度
        // The centre uses integer halves: a 200 by 101 view with radius 10 gives the rectangle
        // from 90,40 to 110,60.
        canvas.drawRect(this.getWidth() / 2 - detectRadius,
                this.getHeight() / 2 - detectRadius,
                this.getWidth() / 2 + detectRadius,
                this.getHeight() / 2 + detectRadius,
                mPaint);
    }

    public void setdetect_data(int radius) {
        this.detectRadius = radius;
        invalidate();
    }

    public DeceteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
    }

    public DeceteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setWillNotDraw(false);
    }
}
