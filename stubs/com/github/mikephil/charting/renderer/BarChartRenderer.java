// Stand-in for com.github.mikephil.charting.renderer.BarChartRenderer (MPAndroidChart 3.0.x): draws
// each bar data set's entries as bars from 0 to their value, bar width as the BarData says, and
// their value texts above them.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class BarChartRenderer extends BarLineScatterCandleBubbleRenderer {
    protected BarDataProvider mChart;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    /**
     * Empty in this stub, where the library fills per-set bar buffers; here each bar is worked out
     * again in bar() on every draw.
     */
    @Override
    public void initBuffers() {
    }

    /** The bar of {@code entry} in pixels. */
    private RectF bar(Transformer trans, BarEntry entry, float barWidth) {
        // Only phase Y animates bars in this stub, and stacked values, shadows and borders are not
        // drawn, unlike the library, whose bar buffers also cut the entry count by phase X.
        float[] pts = {entry.getX() - barWidth / 2f, entry.getY() * mAnimator.getPhaseY(), entry.getX() + barWidth / 2f, 0f};
        trans.pointValuesToPixel(pts);
        return new RectF(Math.min(pts[0], pts[2]), Math.min(pts[1], pts[3]), Math.max(pts[0], pts[2]), Math.max(pts[1], pts[3]));
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        if (data == null) return;
        for (IBarDataSet set : data.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (int j = 0; j < set.getEntryCount(); j++) {
                RectF rect = bar(trans, set.getEntryForIndex(j), data.getBarWidth());
                if (!mViewPortHandler.isInBoundsLeft(rect.right) || !mViewPortHandler.isInBoundsRight(rect.left)) continue;
                mRenderPaint.setColor(set.getColor(j));
                c.drawRect(rect, mRenderPaint);
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        BarData data = mChart.getBarData();
        if (data == null) return;
        float offset = Utils.convertDpToPixel(4.5f);
        List<IBarDataSet> dataSets = data.getDataSets();
        for (int i = 0; i < dataSets.size(); i++) {
            IBarDataSet set = dataSets.get(i);
            if (!shouldDrawValues(set) || set.getEntryCount() == 0) continue;
            applyValueTextStyle(set);
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry entry = set.getEntryForIndex(j);
                RectF rect = bar(trans, entry, data.getBarWidth());
                float x = rect.centerX();
                if (!mViewPortHandler.isInBoundsX(x)) continue;
                float y = entry.getY() >= 0 ? rect.top - offset : rect.bottom + offset + mValuePaint.getTextSize();
                drawValue(c, set.getValueFormatter(), entry.getY(), entry, i, x, y, set.getValueTextColor(j));
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
    }
}
