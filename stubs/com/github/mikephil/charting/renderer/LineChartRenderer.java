// Stand-in for com.github.mikephil.charting.renderer.LineChartRenderer (MPAndroidChart 3.0.x): draws
// each line data set of its chart as a line (straight, or bezier-curved by the set's cubic
// intensity), then circles at the points (drawCircles, from drawExtras), then the value texts
// above the points (drawValues).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChartRenderer extends BarLineScatterCandleBubbleRenderer {
    protected LineDataProvider mChart;
    protected Paint mCirclePaintInner;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaintInner.setStyle(Paint.Style.FILL);
        mCirclePaintInner.setColor(Color.WHITE);
    }

    @Override
    public void initBuffers() {
    }

    /** Pixel positions (x0, y0, x1, y1...) of the entries in mXBounds. */
    private float[] points(ILineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mXBounds.set(mChart, dataSet);
        int count = mXBounds.range + 1;
        if (count <= 0) return new float[0];
        float[] pts = new float[count * 2];
        float phaseY = mAnimator.getPhaseY();
        for (int i = 0; i < count; i++) {
            Entry e = dataSet.getEntryForIndex(mXBounds.min + i);
            pts[i * 2] = e.getX();
            pts[i * 2 + 1] = e.getY() * phaseY;
        }
        trans.pointValuesToPixel(pts);
        return pts;
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) return;
        for (ILineDataSet set : data.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    /**
     * Draws one stroked path only, with no filled area, dashes, or stepped and horizontal-bezier
     * modes, all of which the library's drawDataSet supports.
     */
    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        float[] pts = points(dataSet);
        if (pts.length < 4) return;
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setColor(dataSet.getColor());
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        int n = pts.length / 2;
        boolean cubic = dataSet.getMode() == LineDataSet.Mode.CUBIC_BEZIER;
        for (int i = 1; i < n; i++) {
            float x = pts[i * 2];
            float y = pts[i * 2 + 1];
            float prevX = pts[i * 2 - 2];
            float prevY = pts[i * 2 - 1];
            if (cubic) {
                float intensity = dataSet.getCubicIntensity();
                float beforeX = i >= 2 ? pts[i * 2 - 4] : prevX;
                float beforeY = i >= 2 ? pts[i * 2 - 3] : prevY;
                float nextX = i + 1 < n ? pts[i * 2 + 2] : x;
                float nextY = i + 1 < n ? pts[i * 2 + 3] : y;
                path.cubicTo(prevX + (x - beforeX) * intensity, prevY + (y - beforeY) * intensity,
                        x - (nextX - prevX) * intensity, y - (nextY - prevY) * intensity, x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        c.drawPath(path, mRenderPaint);
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) return;
        List<ILineDataSet> dataSets = data.getDataSets();
        for (int i = 0; i < dataSets.size(); i++) {
            ILineDataSet dataSet = dataSets.get(i);
            // Unlike the library, this stub does not check isDrawingValuesAllowed, which holds
            // values back until the visible entry count is below the chart's maximum, so values
            // are drawn at any zoom.
            if (!shouldDrawValues(dataSet) || dataSet.getEntryCount() == 0) continue;
            applyValueTextStyle(dataSet);
            float[] pts = points(dataSet);
            // The library truncates this offset to whole pixels before halving it, while the stub
            // keeps a float, so text can sit up to a pixel off the library's place.
            float valueOffset = dataSet.getCircleRadius() * 1.75f;
            if (!dataSet.isDrawCirclesEnabled()) valueOffset = valueOffset / 2f;
            for (int j = 0; j < pts.length / 2; j++) {
                float x = pts[j * 2];
                float y = pts[j * 2 + 1];
                if (!mViewPortHandler.isInBoundsRight(x)) break;
                if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y)) continue;
                Entry entry = dataSet.getEntryForIndex(mXBounds.min + j);
                drawValue(c, dataSet.getValueFormatter(), entry.getY(), entry, i, x, y - valueOffset,
                        dataSet.getValueTextColor(mXBounds.min + j));
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        drawCircles(c);
    }

    protected void drawCircles(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) return;
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (ILineDataSet dataSet : data.getDataSets()) {
            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled() || dataSet.getEntryCount() == 0) continue;
            float radius = dataSet.getCircleRadius();
            float holeRadius = dataSet.getCircleHoleRadius();
            boolean drawHole = dataSet.isDrawCircleHoleEnabled() && holeRadius < radius && holeRadius > 0f
                    && dataSet.getCircleHoleColor() != ColorTemplate.COLOR_NONE;
            mCirclePaintInner.setColor(dataSet.getCircleHoleColor());
            float[] pts = points(dataSet);
            for (int j = 0; j < pts.length / 2; j++) {
                float x = pts[j * 2];
                float y = pts[j * 2 + 1];
                if (!mViewPortHandler.isInBoundsRight(x)) break;
                if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y)) continue;
                mRenderPaint.setColor(dataSet.getCircleColor(mXBounds.min + j));
                c.drawCircle(x, y, radius, mRenderPaint);
                if (drawHole) c.drawCircle(x, y, holeRadius, mCirclePaintInner);
            }
        }
    }
}
