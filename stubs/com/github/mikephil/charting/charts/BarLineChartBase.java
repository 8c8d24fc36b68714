// Stand-in for com.github.mikephil.charting.charts.BarLineChartBase (MPAndroidChart 3.0.x): a chart
// with an x axis and left/right y axes. The axis ranges come from the data unless the app set them;
// the content rectangle is the view less the offsets the app set with setViewPortOffsets (or, if
// it did not, room for the labels). It draws plainly: grid background, grid lines, the data
// (through its renderer), axis lines, circles and values, axis labels, border. The legend is not
// drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>
        extends Chart<T> implements BarLineScatterCandleBubbleDataProvider {
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected Paint mGridBackgroundPaint;
    protected Paint mBorderPaint;
    protected boolean mDrawGridBackground = false;
    protected boolean mDrawBorders = false;
    protected float mMinOffset = 15f;
    private boolean mCustomViewPortEnabled = false;
    private float[] mCustomOffsets = new float[4];
    private Paint mAxisPaint;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis();
        mAxisRight = new YAxis();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    // ---- settings

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    /** Border width in dp. */
    public void setBorderWidth(float width) {
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(width));
    }

    /** The stand-in takes no touches, so there is nothing to drag. */
    public void setDragEnabled(boolean enabled) {
    }

    /** Fixed offsets in pixels of the content rectangle from the view's edges. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPortEnabled = true;
        mCustomOffsets = new float[]{left, top, right, bottom};
        // In this stub the offsets apply at once. The library instead posts the restraint and
        // matrix update to the view's message queue, so there they take effect only after the
        // current call returns.
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        prepareValuePx();
    }

    // ---- data, ranges, offsets

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        if (mRenderer != null) mRenderer.initBuffers();
        calcMinMax();
        computeAxes();
        calculateOffsets();
    }

    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    private void computeAxes() {
        mXAxis.computeEntries(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
        mAxisLeft.computeEntries(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mAxisRight.computeEntries(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
    }

    protected void calculateOffsets() {
        if (mCustomViewPortEnabled) {
            mViewPortHandler.restrainViewPort(mCustomOffsets[0], mCustomOffsets[1], mCustomOffsets[2], mCustomOffsets[3]);
        } else {
            // No room is kept for a legend here, unlike the library, whose offsets also make space
            // for a legend that is shown.
            float minOffset = Utils.convertDpToPixel(mMinOffset);
            float left = minOffset;
            float right = minOffset;
            float top = minOffset;
            float bottom = minOffset;
            if (mAxisLeft.needsOffset()) left += mAxisLeft.getRequiredWidthSpace(mAxisPaint);
            if (mAxisRight.needsOffset()) right += mAxisRight.getRequiredWidthSpace(mAxisPaint);
            if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
                mAxisPaint.setTextSize(mXAxis.getTextSize());
                float labelHeight = Utils.calcTextHeight(mAxisPaint, "Q") + mXAxis.getYOffset();
                if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom += labelHeight;
                else top += labelHeight;
            }
            mViewPortHandler.restrainViewPort(left, top, right, bottom);
        }
        prepareValuePx();
    }

    protected void prepareValuePx() {
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    @Override
    public float getLowestVisibleX() {
        // With no zoom or scroll in this stub, this is always the x axis minimum. The library
        // returns the larger of that minimum and the x value at the content's left edge.
        return mXAxis.mAxisMinimum;
    }

    @Override
    public float getHighestVisibleX() {
        // Likewise always the x axis maximum here. The library returns the smaller of that maximum
        // and the x value at the content's right edge.
        return mXAxis.mAxisMaximum;
    }

    // ---- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        // ranges set by the app after setData take effect here
        notifyDataSetChanged();
        RectF content = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) canvas.drawRect(content, mGridBackgroundPaint);

        drawXGridLines(canvas, content);
        drawYGridLines(canvas, content, mAxisLeft, mLeftAxisTransformer);
        drawYGridLines(canvas, content, mAxisRight, mRightAxisTransformer);

        int saved = canvas.save();
        canvas.clipRect(content);
        // The library also draws limit lines and highlighted values around this step; this stub
        // draws neither.
        if (mRenderer != null) mRenderer.drawData(canvas);
        canvas.restoreToCount(saved);

        drawAxisLines(canvas, content);
        if (mRenderer != null) {
            mRenderer.drawExtras(canvas);
            mRenderer.drawValues(canvas);
        }
        drawXLabels(canvas, content);
        drawYLabels(canvas, content, mAxisLeft, mLeftAxisTransformer, true);
        drawYLabels(canvas, content, mAxisRight, mRightAxisTransformer, false);
        if (mDrawBorders) canvas.drawRect(content, mBorderPaint);
    }

    private void gridPaint(AxisBase axis) {
        mAxisPaint.setStyle(Paint.Style.STROKE);
        mAxisPaint.setColor(axis.getGridColor());
        mAxisPaint.setStrokeWidth(axis.getGridLineWidth());
        mAxisPaint.setPathEffect(axis.getGridDashPathEffect());
    }

    private void drawXGridLines(Canvas canvas, RectF content) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) return;
        gridPaint(mXAxis);
        for (float value : mXAxis.mEntries) {
            float[] pt = {value, 0f};
            mLeftAxisTransformer.pointValuesToPixel(pt);
            if (pt[0] < content.left - 1 || pt[0] > content.right + 1) continue;
            canvas.drawLine(pt[0], content.top, pt[0], content.bottom, mAxisPaint);
        }
        mAxisPaint.setPathEffect(null);
    }

    private void drawYGridLines(Canvas canvas, RectF content, YAxis axis, Transformer trans) {
        if (!axis.isEnabled()) return;
        if (axis.isDrawGridLinesEnabled()) {
            gridPaint(axis);
            for (float value : axis.mEntries) {
                float[] pt = {0f, value};
                trans.pointValuesToPixel(pt);
                if (pt[1] < content.top - 1 || pt[1] > content.bottom + 1) continue;
                canvas.drawLine(content.left, pt[1], content.right, pt[1], mAxisPaint);
            }
            mAxisPaint.setPathEffect(null);
        }
        if (axis.isDrawZeroLineEnabled() && axis.mAxisMinimum <= 0 && axis.mAxisMaximum >= 0) {
            float[] pt = {0f, 0f};
            trans.pointValuesToPixel(pt);
            mAxisPaint.setStyle(Paint.Style.STROKE);
            mAxisPaint.setColor(axis.getZeroLineColor());
            mAxisPaint.setStrokeWidth(axis.getZeroLineWidth());
            canvas.drawLine(content.left, pt[1], content.right, pt[1], mAxisPaint);
        }
    }

    private void drawAxisLines(Canvas canvas, RectF content) {
        mAxisPaint.setStyle(Paint.Style.STROKE);
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mAxisPaint.setColor(mXAxis.getAxisLineColor());
            mAxisPaint.setStrokeWidth(mXAxis.getAxisLineWidth());
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, mAxisPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mAxisPaint.setColor(mAxisLeft.getAxisLineColor());
            mAxisPaint.setStrokeWidth(mAxisLeft.getAxisLineWidth());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, mAxisPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            mAxisPaint.setColor(mAxisRight.getAxisLineColor());
            mAxisPaint.setStrokeWidth(mAxisRight.getAxisLineWidth());
            canvas.drawLine(content.right, content.top, content.right, content.bottom, mAxisPaint);
        }
    }

    private void labelPaint(AxisBase axis, Paint.Align align) {
        mAxisPaint.setStyle(Paint.Style.FILL);
        mAxisPaint.setPathEffect(null);
        mAxisPaint.setColor(axis.getTextColor());
        mAxisPaint.setTextSize(axis.getTextSize());
        mAxisPaint.setTypeface(axis.getTypeface());
        mAxisPaint.setTextAlign(align);
    }

    private void drawXLabels(Canvas canvas, RectF content) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        labelPaint(mXAxis, Paint.Align.CENTER);
        float[] positions = mXAxis.isCenterAxisLabelsEnabled() ? mXAxis.mCenteredEntries : mXAxis.mEntries;
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? content.bottom + mXAxis.getYOffset() + Utils.calcTextHeight(mAxisPaint, "Q")
                : content.top - mXAxis.getYOffset();
        for (int i = 0; i < positions.length; i++) {
            float[] pt = {positions[i], 0f};
            mLeftAxisTransformer.pointValuesToPixel(pt);
            if (pt[0] < content.left - 1 || pt[0] > content.right + 1) continue;
            String label = mXAxis.getFormattedLabel(i);
            if (label == null || label.isEmpty()) continue;
            canvas.drawText(label, pt[0], y, mAxisPaint);
        }
    }

    private void drawYLabels(Canvas canvas, RectF content, YAxis axis, Transformer trans, boolean left) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return;
        labelPaint(axis, left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float half = Utils.calcTextHeight(mAxisPaint, "A") / 2f;
        for (int i = 0; i < axis.mEntries.length; i++) {
            float[] pt = {0f, axis.mEntries[i]};
            trans.pointValuesToPixel(pt);
            if (pt[1] < content.top - 1 || pt[1] > content.bottom + 1) continue;
            String label = axis.getFormattedLabel(i);
            if (label == null || label.isEmpty()) continue;
            float x = left ? content.left - axis.getXOffset() : content.right + axis.getXOffset();
            canvas.drawText(label, x, pt[1] + half, mAxisPaint);
        }
    }
}
