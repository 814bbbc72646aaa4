/*
 * Draws a 270-degree arc that makes one full turn every ROUND_TIME ms and takes its colour from
 * colors by the number of whole turns elapsed. Each onDraw derives angle and colour from the
 * uptime clock, so the view keeps no animation state. While the view is VISIBLE, each onDraw
 * schedules another about 16 ms later, which makes the spin a self-repeating redraw loop.
 */
package com.renrirex.vrbox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形加载圈：一段转动的圆弧，每转一圈换一种颜色（setColorSchemeResources）。
 */
public class CircleProgressBar extends View {

    private static final int ROUND_TIME = 1000;//转一圈的毫秒数

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * onDraw indexes this modulo its length, so it must always hold at least one colour.
     */
    private int[] colors = {0xFF1E88E5};

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 3 dp in pixels, for example 9 px at density 3.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setColorSchemeResources(int... colorResIds) {
        colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = getResources().getColor(colorResIds[i]);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = paint.getStrokeWidth();
        int size = Math.min(getWidth(), getHeight());
        // The arc is inset by one stroke on every side, so a view no larger than two strokes has
        // nothing to draw. Returning here also skips the next postInvalidateDelayed and ends the
        // loop.
        if (size <= stroke * 2) {
            return;
        }
        long time = SystemClock.uptimeMillis();
        // Colour index is whole turns modulo the palette size. For example, at time 5300 with
        // three colours, 5300/1000 = 5 and 5 % 3 = 2.
        paint.setColor(colors[(int) (time / ROUND_TIME % colors.length)]);
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        oval.set(left, top, left + size - stroke * 2, top + size - stroke * 2);
        // The start angle sweeps 0 to 360 within each turn, so time 5300 gives 360*300/1000 = 108
        // degrees.
        canvas.drawArc(oval, 360f * (time % ROUND_TIME) / ROUND_TIME, 270, false, paint);
        // The frame loop only continues while the view is visible and stops once it is hidden.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(16);
        }
    }
}
