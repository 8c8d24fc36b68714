// Stand-in for com.github.mikephil.charting.components.YAxis (MPAndroidChart 3.0.x): a vertical axis
// (left or right). A computed range leaves spaceTop/spaceBottom percent of it free above and below
// the data; minWidth/maxWidth bound the room its labels take.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.utils.Utils;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    protected boolean mDrawZeroLine = false;
    protected int mZeroLineColor = Color.GRAY;
    protected float mZeroLineWidth = 1f;
    protected float mSpacePercentTop = 10f;
    protected float mSpacePercentBottom = 10f;
    protected float mMinWidth = 0f;
    protected float mMaxWidth = Float.POSITIVE_INFINITY;

    public YAxis() {
        mYOffset = 0f;
    }

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    public int getZeroLineColor() {
        return mZeroLineColor;
    }

    public float getZeroLineWidth() {
        return mZeroLineWidth;
    }

    /** Percent of the range left free above the highest value. */
    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    /** Least width in dp the axis takes. */
    public void setMinWidth(float minWidth) {
        mMinWidth = minWidth;
    }

    /** Most width in dp the axis takes. */
    public void setMaxWidth(float maxWidth) {
        mMaxWidth = maxWidth;
    }

    public boolean needsOffset() {
        return isEnabled() && isDrawLabelsEnabled();
    }

    /** Width in pixels the labels need, within minWidth and maxWidth. */
    public float getRequiredWidthSpace(Paint paint) {
        paint.setTextSize(mTextSize);
        float width = Utils.calcTextWidth(paint, getLongestLabel()) + getXOffset() * 2f;
        float min = mMinWidth > 0 ? Utils.convertDpToPixel(mMinWidth) : 0f;
        float max = (mMaxWidth > 0 && mMaxWidth != Float.POSITIVE_INFINITY) ? Utils.convertDpToPixel(mMaxWidth) : Float.POSITIVE_INFINITY;
        return Math.max(min, Math.min(width, max));
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (Math.abs(max - min) == 0f) {
            max = max + 1f;
            min = min - 1f;
        }
        float range = Math.abs(max - min);
        mAxisMinimum = mCustomAxisMin ? mAxisMinimum : min - range / 100f * mSpacePercentBottom;
        mAxisMaximum = mCustomAxisMax ? mAxisMaximum : max + range / 100f * mSpacePercentTop;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }
}
