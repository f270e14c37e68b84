/*
 * Draws an endless spinning arc. The constructor and setters keep barPaint in step with barWidth
 * and barColor, and onSizeChanged and updateBounds fit a square circle inside the padding. onDraw
 * advances the angle by the uptime elapsed since the last frame, then posts another frame while
 * the view is visible. onVisibilityChanged clears lastDrawTime, so time spent hidden does not make
 * the arc jump.
 */
package com.hj.hjcommon.view.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate progress spinner: a quarter-circle arc of barColor, barWidth pixels thick,
 * turning once every 1.5 seconds while the view is shown.
 */
public class ProgressWheel extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private int barWidth;
    private int barColor = 0xFF3F51B5;
    private float angle;
    /**
     * Uptime of the previous frame. 0 means there has been no frame since the view was shown, so
     * the next onDraw draws without moving the angle.
     */
    private long lastDrawTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels, so a density of 2.0 gives 8.
        barWidth = (int) (4 * getResources().getDisplayMetrics().density);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        applyPaint();
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        applyPaint();
        // A new width changes the half-stroke inset, so the bounds are recomputed for the current
        // size.
        updateBounds(getWidth(), getHeight());
        invalidate();
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        applyPaint();
        invalidate();
    }

    private void applyPaint() {
        barPaint.setColor(barColor);
        barPaint.setStrokeWidth(barWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds(w, h);
    }

    private void updateBounds(int w, int h) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // The largest square inside the padding is centred in the leftover space, then shrunk by
        // half the stroke on each side so the stroke stays inside. For 100x60 with no padding and
        // width 8: size is 60, x is 20 and y is 0, giving bounds 24,4 to 76,56.
        int size = Math.min(w - left - getPaddingRight(), h - top - getPaddingBottom());
        float inset = barWidth / 2f;
        float x = left + (w - left - getPaddingRight() - size) / 2f;
        float y = top + (h - top - getPaddingBottom() - size) / 2f;
        circleBounds.set(x + inset, y + inset, x + size - inset, y + size - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        if (lastDrawTime != 0) {
            // Moves 360 degrees per 1500 ms, so a frame 100 ms later turns the arc 24 degrees; the
            // modulo keeps angle below 360.
            angle = (angle + (now - lastDrawTime) * 360f / 1500f) % 360f;
        }
        lastDrawTime = now;
        // Subtracting 90 starts angle 0 at the top, and the 90-degree sweep draws a quarter
        // circle.
        canvas.drawArc(circleBounds, angle - 90, 90, false, barPaint);
        // A next frame is asked for only while this view is VISIBLE; otherwise the loop stops
        // until onVisibilityChanged invalidates again.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            lastDrawTime = 0;
            invalidate();
        }
    }
}
