/*
 * Draws a filled triangle inside the view's padded area, with its apex at the top centre and its
 * base along the bottom edge. The paint starts grey, and setColor replaces its colour and asks for
 * a redraw, so the next onDraw fills the same shape in the new colour.
 */
package com.calterel.android.calterel.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled warning triangle over the whole view, in the colour of the pollutant's alert level.
 */
public class TriangleAirAlertView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every onDraw and reset there, so drawing allocates no new path.
     */
    private final Path path = new Path();

    public TriangleAirAlertView(Context context) {
        this(context, null);
    }

    public TriangleAirAlertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleAirAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width and height of the padded area. For example, 100 px wide with 10 px padding on each
        // side gives w = 80, so the apex sits at x = 10 + 40 = 50.
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        path.reset();
        path.moveTo(left + w / 2f, top);
        path.lineTo(left + w, top + h);
        path.lineTo(left, top + h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
