/*
 * Draws a ring that fits the shorter side of the view and is centred on the other side. A full
 * light track is drawn first, and the coloured arc is then laid over it. Each setter stores its
 * count and calls invalidate, so the next onDraw repaints with the new values.
 */
package com.ly.onecoin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a grey track with an arc from the top, clockwise, of currentCount out of maxCount.
 */
public class ProgressView extends View {
    private int maxCount = 100;
    private int currentCount;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the square, and the oval is inset by half a stroke so the
        // line stays inside it; e.g. on a 240x120 view, size 120 and stroke 10 give an oval from
        // (65,5) to (175,115).
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        paint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        paint.setColor(0xFFE5E5E5);
        canvas.drawArc(oval, 0, 360, false, paint);
        // The maxCount check keeps the sweep from dividing by zero, and a zero count draws no arc;
        // e.g. 25 of 100 sweeps 90 degrees, from 12 to 3 o'clock.
        if (maxCount > 0 && currentCount > 0) {
            paint.setColor(0xFFF5A623);
            canvas.drawArc(oval, -90, 360f * currentCount / maxCount, false, paint);
        }
    }
}
