/*
 * Shows an off-screen ARGB bitmap, created by initBitmap, at the view's top-left corner each time
 * it draws. It also holds a points map, two tap views and their window layout params, which other
 * code stores and reads through the setters and getters; nothing in this file draws them. The
 * private canvas writes into the same bitmap, and initBitmap prepares the paint for thick, rounded
 * strokes.
 */
package com.melrino.tools.autoclickerfree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.HashMap;

public class DrawView extends FrameLayout {
    private HashMap<Integer, Point> points = new HashMap<Integer, Point>();
    private View tapView1 = null;
    private View tapView2 = null;
    private Bitmap bitmap;
    private WindowManager.LayoutParams params1 = null;
    private WindowManager.LayoutParams params2 = null;
    private Paint paint;
    /**
     * Bound to bitmap in initBitmap; null before that.
     */
    private Canvas canvas = null;

    public DrawView(Context context) {
        super(context);
        this.setWillNotDraw(false);
        paint = new Paint();

    }

    /**
     * Must run before the first draw, since onDraw reads bitmap and it is null until here. Calling
     * it again replaces the bitmap, so earlier pixels are lost.
     */
    public void initBitmap(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);
        // On Android 12 and later the stroke colour is opaque (alpha ff); earlier versions use
        // alpha 4c, so strokes are see-through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            paint.setColor(Color.parseColor("#ff00ff7f"));
        } else {
            paint.setColor(Color.parseColor("#4c00ff7f")); //半透明
        }

        paint.setStrokeWidth(50);
        paint.setTextSize(30);//字体大小
        // SRC replaces the destination pixel, alpha included, so overlapping strokes do not build
        // up darker.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Returns the live map rather than a copy, so the caller's changes show up here.
     */
    public HashMap<Integer, Point> getHash() {
        return this.points;
    }

    public View getTapView1() {
        return this.tapView1;
    }

    public View getTapView2() {
        return this.tapView2;
    }

    public WindowManager.LayoutParams get_params1() {
        return params1;
    }

    public WindowManager.LayoutParams get_params2() {
        return params2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(bitmap, 0.0f, 0.0F, null);

    }

    public void setTapView1(View tapView) {
        this.tapView1 = tapView;
    }

    public void setTapView2(View tapView) {
        this.tapView2 = tapView;
    }

    public void set_params1(WindowManager.LayoutParams layoutParams) {
        params1 = layoutParams;
    }

    public void set_params2(WindowManager.LayoutParams layoutParams) {
        params2 = layoutParams;
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
        paint = new Paint();
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setWillNotDraw(false);
        paint = new Paint();
    }
}
