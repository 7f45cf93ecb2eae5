/*
 * Renders a gesture path as a thick polyline into an off-screen bitmap laid out in screen
 * coordinates, and shows it in place. setPoints copies the points, initBitmap sizes the bitmap,
 * redrawGesture repaints the path and invalidates, and onDraw shifts the bitmap by the view's
 * screen position. initBitmap must be called before redrawGesture or the first draw. The tap views
 * and layout params are only stored for other code.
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
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fendetra.autoclick.R;

import java.util.HashMap;

public class GestureView extends FrameLayout {
    private HashMap<Integer, Point> points = new HashMap<Integer, Point>();
    private View tapView1 = null;
    private View tapView2 = null;
    private Bitmap bitmap;
    private WindowManager.LayoutParams params1 = null;
    private WindowManager.LayoutParams params2 = null;
    /**
     * Reused buffer for getLocationOnScreen, so onDraw allocates nothing for it.
     */
    private int[] location = new int[2];
    private Canvas canvas = null;
    /**
     * The value -1 marks that redrawGesture has not yet taken a starting point.
     */
    private int lastX = -1;
    private int lastY = -1;
    private int nextX = -1;
    private int nextY = -1;

    public GestureView(Context context) {
        super(context);
        this.setWillNotDraw(false);
    }

    /**
     * Keys must run from 0 to size-1 without gaps, since a missing key returns null and reading .x
     * would throw. The new Point objects keep later edits to the caller's points from changing
     * this view.
     */
    public void setPoints(HashMap<Integer, Point> points) {
        this.points.clear();
        for (int i = 0; i < points.size(); i++) {
            this.points.put(i, new Point(points.get(i).x, points.get(i).y));
        }
    }

    public void initBitmap(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);
    }

    public void redrawGesture() {
        // Clears the previous path, and resetting lastX/lastY restarts the line at the first
        // point.
        bitmap.eraseColor(Color.TRANSPARENT);
        lastX = -1;
        lastY = -1;
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_control_bg_action));
        paint.setStrokeWidth(50);
        paint.setTextSize(30);//字体大小
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // The first point only sets the start, and each later point draws a segment from the one
        // before. Points (10,10), (50,10), (50,80) give two segments; a single point draws
        // nothing.
        for (int i = 0; i < points.size(); i++) {
            if (lastX == -1 && lastY == -1) {
                lastX = points.get(i).x;
                lastY = points.get(i).y;
            } else {
                nextX = points.get(i).x;
                nextY = points.get(i).y;
                canvas.drawLine(lastX, lastY, nextX, nextY, paint);
                lastX = nextX;
                lastY = nextY;
            }
        }
        invalidate();
    }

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
        // Fills location with the view's top-left corner on screen.
        getLocationOnScreen(location);
        // Drawing at the negative offset puts bitmap pixel (x,y) on screen at (x,y): for a view at
        // (100,200), pixel (150,250) lands at local (50,50).
        canvas.drawBitmap(bitmap, -location[0], -location[1], null);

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

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
    }

    public GestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setWillNotDraw(false);
    }
}
