// Stand-in for com.github.mikephil.charting.utils.Transformer (MPAndroidChart 3.0.x): turns chart
// values (x, y) into pixels of the content rectangle, for the axis ranges it was prepared with.
package com.github.mikephil.charting.utils;

public class Transformer {
    protected ViewPortHandler mViewPortHandler;
    private float mXChartMin;
    private float mDeltaX = 1f;
    private float mDeltaY = 1f;
    private float mYChartMin;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXChartMin = xChartMin;
        mDeltaX = (deltaX == 0f || Float.isNaN(deltaX)) ? 1f : deltaX;
        mDeltaY = (deltaY == 0f || Float.isNaN(deltaY)) ? 1f : deltaY;
        mYChartMin = yChartMin;
    }

    /** Turns the (x, y) pairs in {@code pts} into pixels, in place. */
    public void pointValuesToPixel(float[] pts) {
        float left = mViewPortHandler.contentLeft();
        float bottom = mViewPortHandler.contentBottom();
        float width = mViewPortHandler.contentWidth();
        float height = mViewPortHandler.contentHeight();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = left + (pts[i] - mXChartMin) / mDeltaX * width;
            pts[i + 1] = bottom - (pts[i + 1] - mYChartMin) / mDeltaY * height;
        }
    }
}
