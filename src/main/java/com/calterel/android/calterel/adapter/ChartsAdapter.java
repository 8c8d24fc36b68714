/*
 * Binds a list of weather graph items to RecyclerView rows with MPAndroidChart. An item whose id
 * is "tempo" becomes a daily bar chart, and one whose id is "temperatura" becomes a two-line daily
 * minimum and maximum chart. onCreateViewHolder fixes the shared baseGraphColor from the
 * home-widget flag before building a holder, and the holder constructors style axes, borders and
 * the custom line renderer with that colour, so setFromHomeWidget has to be called before holders
 * exist. onBindViewHolder turns the item's string maps into entries at one x unit per day. It then
 * registers a one-shot layout listener that overlays day dividers, sizes a gradient image behind
 * the plot and aligns the title once the chart's content rectangle is known.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.MeteoGraphData;
import com.calterel.android.calterel.utils.Dips;
import com.calterel.android.calterel.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChartsAdapter extends RecyclerView.Adapter {

    //---------------- Types
    public enum ViewType {
        /**
         * NO_DATA must stay first: ordinals are the view-type ints compared in onCreateViewHolder
         * and onBindViewHolder, and ordinal 0 is what the default getItemViewType returns for
         * items that match neither id.
         */
        NO_DATA,
        RAIN_CHART,
        TEMPERATURE_CHART
    }

    //----------------- Constants
    private static final int RAIN_CHART_GROUP_ITEM_NUMBER = 1;
    private static final int TEMPERATURE_CHART_GROUP_ITEM_NUMBER = 4;
    /**
     * Degrees added above the highest maximum and below the lowest minimum when onBindViewHolder
     * sets the temperature Y axis range.
     */
    private static final int TEMPERATURE_CHART_SPACE = 5;
    /**
     * Headroom above the tallest value, passed to setSpaceTop, which the charting library treats
     * as a percentage of the axis range.
     */
    private static final float RAIN_CHART_SPACE_TOP = 13f;
    /**
     * Divider thickness in dp, converted to pixels in getVerticalDivider.
     */
    private static final float CHART_VERTICAL_DIVIDER_WIDTH = 0.8f;
    /**
     * Smoothing passed to setCubicIntensity for both CUBIC_BEZIER temperature lines.
     */
    private static final float TEMPERATURE_CHART_CUBIC_INTENSITY = 0.2f;
    private static final float TEMPERATURE_CHART_LINE_WIDTH = 1f;
    /**
     * Equal minimum and maximum values pin the Y axis area width, so the plot's left and right
     * offsets do not depend on axis content.
     */
    private static final float AXIS_LINE_MIN_WIDTH = 8f;
    private static final float AXIS_LINE_MAX_WIDTH = 8f;
    private static final float AXIS_LINE_WIDTH = 1f;
    private static final float DASHED_LINE_LENGTH = 3f;
    private static final float DASHED_LINE_SPACE = 3f;
    /**
     * Identity marker set as the tag of every divider view; removeVerticalDividers compares tags
     * with ==, so it removes only views made by getVerticalDivider.
     */
    private static final Object VERTICAL_DIVIDER_TAG = new Object();

    //----------------- Inner Classes

    private class RainChartViewHolder extends RecyclerView.ViewHolder {
        private BarChart rainBarChart;
        private XAxis bottomXAxis;
        private YAxis leftYAxis;
        private ImageView gradientIMG;
        private TextView rainChartTV;
        private RelativeLayout chartMainContainer;
        private RelativeLayout chartContainer;

        /**
         * Configures the bar chart once per holder: touch, legend and description are off, the
         * border and both Y axes are drawn in baseGraphColor, and labels appear only on the bottom
         * X axis. baseGraphColor must already hold its final value, which onCreateViewHolder
         * ensures by setting it before calling this constructor.
         */
        public RainChartViewHolder(View itemView) {
            super(itemView);
            rainChartTV = (TextView)itemView.findViewById(R.id.rain_chart_tv);
            chartMainContainer = (RelativeLayout)itemView.findViewById(R.id.chart_main_container);
            chartContainer  = (RelativeLayout)itemView.findViewById(R.id.chart_container);
            // The gradient image is created here but not attached; the layout listener in
            // onBindViewHolder inserts it behind the chart and sizes it to the plot area on each
            // bind.
            GradientDrawable gradientDrawable = (GradientDrawable) ResourcesCompat.getDrawable(itemView.getContext().getResources(),R.drawable.chart_rain_gradient_bg, null);
            gradientIMG = new ImageView(itemView.getContext());
            gradientIMG.setImageDrawable(gradientDrawable);
            rainBarChart = (BarChart)itemView.findViewById(R.id.rain_chart);
            rainBarChart.setDrawGridBackground(false);
            rainBarChart.getLegend().setEnabled(false);
            rainBarChart.setDescription(null);
            rainBarChart.setTouchEnabled(false);
            rainBarChart.setDragEnabled(false);
            rainBarChart.setDrawBorders(true);
            rainBarChart.setBorderColor(baseGraphColor);
            rainBarChart.setBorderWidth(AXIS_LINE_WIDTH);

            leftYAxis = rainBarChart.getAxisLeft();
            if(leftYAxis != null) {
                leftYAxis.setEnabled(true);
                leftYAxis.setDrawLabels(false);
                leftYAxis.setDrawGridLines(false);
                leftYAxis.setGridColor(baseGraphColor);
                leftYAxis.setDrawZeroLine(false);
                leftYAxis.setDrawAxisLine(true);
                leftYAxis.setAxisLineWidth(AXIS_LINE_WIDTH);
                leftYAxis.setMinWidth(8f);
                leftYAxis.setMaxWidth(8f);
                leftYAxis.setAxisLineColor(baseGraphColor);
                // Bars grow from zero, and the top of the axis comes from the data plus
                // RAIN_CHART_SPACE_TOP headroom.
                leftYAxis.setAxisMinimum(0f);
                leftYAxis.setLabelCount(4, true);
                leftYAxis.setTextColor(baseGraphColor);
                leftYAxis.setSpaceTop(RAIN_CHART_SPACE_TOP);
            }
            YAxis rightYAxis = rainBarChart.getAxisRight();
            if(rightYAxis != null) {
                rightYAxis.setEnabled(true);
                rightYAxis.setDrawLabels(false);
                rightYAxis.setDrawGridLines(false);
                rightYAxis.setAxisLineWidth(1f);
                rightYAxis.setMinWidth(8f);
                rightYAxis.setMaxWidth(8f);
                rightYAxis.setAxisLineColor(baseGraphColor);
                rightYAxis.setAxisMinimum(0f);
                rightYAxis.setSpaceTop(RAIN_CHART_SPACE_TOP);
            }
            bottomXAxis = rainBarChart.getXAxis();
            if(bottomXAxis != null) {
                bottomXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                bottomXAxis.setEnabled(true);
                bottomXAxis.setDrawGridLines(false);
                bottomXAxis.setGridColor(baseGraphColor);
                bottomXAxis.setDrawAxisLine(true);
                bottomXAxis.setDrawLabels(true);
                // Centred labels are shifted by half an interval, so with an interval of 1 they
                // fall in the middle of each one-unit day slot, e.g. at 0.5, 1.5, 2.5, and those
                // are the values the day formatter receives.
                bottomXAxis.setCenterAxisLabels(true);
                bottomXAxis.setTextColor(baseGraphColor);
                bottomXAxis.setTextSize(12f);
                bottomXAxis.setAxisLineWidth(AXIS_LINE_WIDTH);
                bottomXAxis.setAxisLineColor(baseGraphColor);
                bottomXAxis.setAxisMinimum(0f);
                bottomXAxis.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

    }

    private class TemperatureChartViewHolder extends RecyclerView.ViewHolder {
        private LineChart temperatureLineChart;
        private XAxis bottomXAxis;
        private YAxis leftYAxis;
        private ImageView gradientIMG;
        private TextView temperatureChartTV;
        private RelativeLayout chartMainContainer;
        private RelativeLayout chartContainer;

        /**
         * Mirrors the rain holder's setup for a line chart. It also installs
         * TemperatureChartDataRenderer, so points are drawn as per-entry coloured bitmaps and the
         * second data set's values are drawn below their points.
         */
        public TemperatureChartViewHolder(View itemView) {
            super(itemView);
            chartMainContainer = (RelativeLayout)itemView.findViewById(R.id.chart_main_container);
            chartContainer  = (RelativeLayout)itemView.findViewById(R.id.chart_container);
            temperatureChartTV = (TextView)itemView.findViewById(R.id.temperature_chart_tv);
            GradientDrawable gradientDrawable = (GradientDrawable) ResourcesCompat.getDrawable(itemView.getContext().getResources(),R.drawable.chart_temperature_gradient_bg, null);
            gradientIMG = new ImageView(itemView.getContext());
            gradientIMG.setImageDrawable(gradientDrawable);
            temperatureLineChart = (LineChart)itemView.findViewById(R.id.temperature_chart);
            temperatureLineChart.setDrawGridBackground(false);
            temperatureLineChart.getLegend().setEnabled(false);
            temperatureLineChart.setDescription(null);
            temperatureLineChart.setTouchEnabled(false);
            temperatureLineChart.setDragEnabled(false);
            temperatureLineChart.setDrawBorders(true);
            temperatureLineChart.setBorderColor(baseGraphColor);
            temperatureLineChart.setBorderWidth(AXIS_LINE_WIDTH);

            // The renderer is built from this chart's own animator and viewport handler, so its
            // pixel transforms and bounds checks match what the chart draws.
            temperatureLineChart.setRenderer(new TemperatureChartDataRenderer(temperatureLineChart, temperatureLineChart.getAnimator(), temperatureLineChart.getViewPortHandler()));

            leftYAxis = temperatureLineChart.getAxisLeft();
            if(leftYAxis != null) {
                leftYAxis.setEnabled(true);
                leftYAxis.setDrawLabels(false);
                leftYAxis.setDrawGridLines(false);
                leftYAxis.setDrawZeroLine(false);
                leftYAxis.setDrawAxisLine(true);
                leftYAxis.setAxisLineWidth(AXIS_LINE_WIDTH);
                leftYAxis.setMinWidth(AXIS_LINE_MIN_WIDTH);
                leftYAxis.setMaxWidth(AXIS_LINE_MAX_WIDTH);
                leftYAxis.setAxisLineColor(baseGraphColor);
                // Placeholder minimum only; whenever there are values, onBindViewHolder replaces
                // both Y limits with the data range widened by TEMPERATURE_CHART_SPACE.
                leftYAxis.setAxisMinimum(0f);
                leftYAxis.setLabelCount(TEMPERATURE_CHART_GROUP_ITEM_NUMBER, true);
                leftYAxis.setTextColor(baseGraphColor);
            }
            YAxis rightYAxis = temperatureLineChart.getAxisRight();
            if(rightYAxis != null) {
                rightYAxis.setEnabled(true);
                rightYAxis.setDrawLabels(false);
                rightYAxis.setDrawGridLines(false);
                rightYAxis.setAxisLineWidth(AXIS_LINE_WIDTH);
                rightYAxis.setMinWidth(AXIS_LINE_MIN_WIDTH);
                rightYAxis.setMaxWidth(AXIS_LINE_MAX_WIDTH);
                rightYAxis.setAxisLineColor(baseGraphColor);
                rightYAxis.setAxisMinimum(0f);
                rightYAxis.setSpaceTop(RAIN_CHART_SPACE_TOP);
            }
            bottomXAxis = temperatureLineChart.getXAxis();
            if(bottomXAxis != null) {
                bottomXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                bottomXAxis.setEnabled(true);
                bottomXAxis.setDrawGridLines(false);
                bottomXAxis.setGridColor(baseGraphColor);
                bottomXAxis.setDrawAxisLine(true);
                bottomXAxis.setDrawLabels(true);
                bottomXAxis.setCenterAxisLabels(true);
                bottomXAxis.setTextColor(baseGraphColor);
                bottomXAxis.setTextSize(12f);
                bottomXAxis.setAxisLineWidth(AXIS_LINE_WIDTH);
                bottomXAxis.setAxisLineColor(baseGraphColor);
                bottomXAxis.setAxisMinimum(0f);
                bottomXAxis.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

        }

    }

    /**
     * Truncates toward zero through the int cast and appends a degree sign: 21.8 gives "21°", -3.6
     * gives "-3°", and any value strictly between -1 and 1 gives "0°".
     */
    private class ValueFormatterTemperatureChart implements IValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            if(value == 0f) {
                return "0°";
            } else {
                String valueString = String.valueOf((int)value);
                return valueString + "°";
            }
        }
    }

    /**
     * Zero prints as "0"; every other value uses Float's default text, so 3 prints as "3.0" and
     * 2.5 prints as "2.5".
     */
    private class ValueFormatterRainChart implements IValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            if(value == 0f) {
                return "0";
            } else {
                return String.valueOf(value);
            }
        }
    }

    /**
     * Adds nothing to XAxisDayOfMonthFormatter, so the rain and temperature axes label days the
     * same way.
     */
    private class XAxisFormatterTemperatureChart extends XAxisDayOfMonthFormatter {
        private XAxisFormatterTemperatureChart() {
            super();
        }
    }

    private class XAxisFormatterRainChart extends XAxisDayOfMonthFormatter {
        private XAxisFormatterRainChart() {
            super();
        }
    }

    /**
     * Labels an axis position with the day of month that lies (int)value days after the current
     * date. A label at 2.5 shows the day two days ahead and rolls into the next month when needed,
     * so labels follow the device clock, not the keys of the item's maps.
     */
    private class XAxisDayOfMonthFormatter implements IAxisValueFormatter {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH,(int)value);
            return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Maps an axis value to a label by finding its index among the axis' computed entry positions
     * and looking that index up, as a decimal string key, in the item's days map. A value not
     * found among the entries yields an empty label, and a missing key yields whatever the map
     * returns for it.
     */
    private class XAxisDayFormatter implements IAxisValueFormatter {
        private MeteoGraphData meteoGraphData = null;
        public XAxisDayFormatter(MeteoGraphData meteoGraphData) {
            this.meteoGraphData = meteoGraphData;
        }

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int positionInDaysMap = getLabel(axis.mEntries, value);
                if(positionInDaysMap == -1) {
                    return "";
                }
                String day = meteoGraphData.getDaysMap().get(String.valueOf(positionInDaysMap));
                return day;
            }

            /**
             * Linear search with exact float equality that returns the first matching index, or -1
             * for a null array, an empty array or no match.
             */
            public int getLabel(float[] entries, float value) {
                if(entries != null && entries.length != 0) {
                    for(int i = 0; i < entries.length; i++) {
                        if(entries[i] == value) {
                            return i;
                        }
                    }
                }
                return -1;
            }
        }

        /**
         * Replaces LineChartRenderer's circle drawing: each point is drawn as a prebuilt bitmap
         * chosen by entry index from a per-data-set cache. Value text of data set index 1 is
         * pushed down.
         */
        private class TemperatureChartDataRenderer extends LineChartRenderer {

            /**
             * Reused for every point to hold one x,y pair, which pointValuesToPixel converts in
             * place from chart values to pixels.
             */
            private float[] mCirclesBuffer = new float[2];
            /**
             * Holds one bitmap cache per data set object, keyed by the data set itself.
             */
            private HashMap<IDataSet, DataSetImageCache> mImageCaches = new HashMap<>();
            public TemperatureChartDataRenderer(LineDataProvider chart, ChartAnimator animator,
                                         ViewPortHandler viewPortHandler) {
                super(chart, animator, viewPortHandler);
            }

            /**
             * Draws the points of every visible, circle-enabled, non-empty data set as cached
             * bitmaps. Each Y is multiplied by the animator's phase, so the circles follow the
             * line while it animates in.
             */
            @Override
            protected void drawCircles(Canvas c) {

                mRenderPaint.setStyle(Paint.Style.FILL);

                float phaseY = mAnimator.getPhaseY();

                mCirclesBuffer[0] = 0;
                mCirclesBuffer[1] = 0;

                List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();
                // Drops caches whose data set is no longer in the chart, so replacing the LineData
                // does not keep old bitmaps around.
                mImageCaches.keySet().retainAll(dataSets);

                for (int i = 0; i < dataSets.size(); i++) {

                    ILineDataSet dataSet = dataSets.get(i);

                    if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled() ||
                            dataSet.getEntryCount() == 0)
                        continue;

                    // When fill runs below, it overwrites this hole colour with each circle colour
                    // in turn.
                    mCirclePaintInner.setColor(dataSet.getCircleHoleColor());

                    Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

                    // Computes the visible entry index window (min and range) for this set from
                    // the chart's current viewport.
                    mXBounds.set(mChart, dataSet);

                    float circleRadius = dataSet.getCircleRadius();
                    float circleHoleRadius = dataSet.getCircleHoleRadius();
                    // With the radius 5 and hole 4 set in onBindViewHolder,
                    // drawTransparentCircleHole is true, because the hole lies strictly between 0
                    // and the outer radius. drawCircleHole is true only if the hole colour is also
                    // ColorTemplate.COLOR_NONE.
                    boolean drawTransparentCircleHole = dataSet.isDrawCircleHoleEnabled() &&
                            circleHoleRadius < circleRadius &&
                            circleHoleRadius > 0.f;
                    boolean drawCircleHole = drawTransparentCircleHole &&
                            dataSet.getCircleHoleColor() == ColorTemplate.COLOR_NONE;

                    DataSetImageCache imageCache;
                    if (mImageCaches.containsKey(dataSet)) {
                        imageCache = mImageCaches.get(dataSet);
                    } else {
                        imageCache = new DataSetImageCache();
                        mImageCaches.put(dataSet, imageCache);
                    }

                    // Bitmaps are repainted only when init reports a new or resized array. fill
                    // takes these arguments in order: this call's drawTransparentCircleHole lands
                    // in fill's drawCircleHole, which adds the coloured inner disc, and
                    // drawCircleHole lands in drawCircleHoleTransparent, which picks the cut-out
                    // ring.
                    if (imageCache.init(dataSet)) {
                        imageCache.fill(dataSet, drawTransparentCircleHole, drawCircleHole);
                    }

                    // Last index to visit, inclusive: min 2 and range 3 visit entries 2 through 5.
                    int boundsRangeCount = mXBounds.range + mXBounds.min;

                    for (int j = mXBounds.min; j <= boundsRangeCount; j++) {

                        Entry e = dataSet.getEntryForIndex(j);

                        if (e == null) {
                            // A missing entry ends the loop for this data set.
                            break;
                        }

                        mCirclesBuffer[0] = e.getX();
                        mCirclesBuffer[1] = e.getY() * phaseY;

                        trans.pointValuesToPixel(mCirclesBuffer);

                        // Entries are in x order, so the first point past the right edge ends the
                        // loop. Points left of the edge or outside the vertical bounds are
                        // skipped, but the loop goes on.
                        if (!mViewPortHandler.isInBoundsRight(mCirclesBuffer[0])) {
                            break;
                        }

                        if (!mViewPortHandler.isInBoundsLeft(mCirclesBuffer[0]) ||
                                !mViewPortHandler.isInBoundsY(mCirclesBuffer[1])) {
                            continue;
                        }

                        // Entry j takes bitmap j modulo the colour count. onBindViewHolder
                        // supplies one colour per entry, so each point shows the colour of its own
                        // temperature.
                        Bitmap circleBitmap = imageCache.getBitmap(j);

                        if (circleBitmap != null) {
                            // Subtracting the radius puts the circle, drawn centred at (radius,
                            // radius) inside the bitmap, right on the point.
                            c.drawBitmap(
                                    circleBitmap,
                                    mCirclesBuffer[0] - circleRadius,
                                    mCirclesBuffer[1] - circleRadius,
                                    null);
                        }
                    }
                }
            }

            /**
             * Draws one value label in the given colour. For data set index 1, Dips.parseDP(25) is
             * added to y, which moves the text down the canvas when the result is positive.
             * onBindViewHolder builds LineData as (max, min), so index 1 is the minimum line.
             */
            @Override
            public void drawValue(Canvas c, IValueFormatter formatter, float value, Entry entry, int dataSetIndex, float x, float y, int color) {
                float finalValueY = y;
                mValuePaint.setColor(color);
                // values of the second data set are drawn below the point
                if(dataSetIndex == 1) {
                    finalValueY = finalValueY + Dips.parseDP(25);
                }
                c.drawText(formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler), x, finalValueY, mValuePaint);
            }
            /**
             * Holds one bitmap per circle colour of a data set: init sizes the array, fill paints
             * it and getBitmap picks from it.
             */
            private class DataSetImageCache {

                private Path mCirclePathBuffer = new Path();
                private Bitmap[] circleBitmaps;

                /**
                 * Paints one bitmap per circle colour, each (int)(radius*2.1) pixels square, so a
                 * radius of 10 gives 21. If the third argument is true it fills a white ring: the
                 * outer circle runs clockwise and the hole counter-clockwise, so the default
                 * non-zero winding fill leaves the hole unpainted. Otherwise it draws a white disc
                 * and, if the second argument is true, a smaller disc of hole radius in that
                 * circle colour on top, giving a coloured dot with a white rim.
                 */
                protected void fill(ILineDataSet dataSet, boolean drawCircleHole, boolean drawCircleHoleTransparent) {
                    int colorCount = dataSet.getCircleColorCount();
                    float circleRadius = dataSet.getCircleRadius();
                    float circleHoleRadius = dataSet.getCircleHoleRadius();

                    for (int i = 0; i < colorCount; i++) {
                        Bitmap.Config conf = Bitmap.Config.ARGB_4444;
                        Bitmap circleBitmap = Bitmap.createBitmap((int) (circleRadius * 2.1), (int) (circleRadius * 2.1), conf);

                        Canvas canvas = new Canvas(circleBitmap);
                        circleBitmaps[i] = circleBitmap;
                        // Sets the renderer's shared paint to white; drawCircles already switched
                        // it to FILL style.
                        mRenderPaint.setColor(Color.WHITE);

                        mCirclePaintInner.setColor(dataSet.getCircleColor(i));

                        if (drawCircleHoleTransparent) {
                            mCirclePathBuffer.reset();
                            mCirclePathBuffer.addCircle(
                                    circleRadius,
                                    circleRadius,
                                    circleRadius,
                                    Path.Direction.CW);
                            mCirclePathBuffer.addCircle(
                                    circleRadius,
                                    circleRadius,
                                    circleHoleRadius,
                                    Path.Direction.CCW);
                            canvas.drawPath(mCirclePathBuffer, mRenderPaint);
                        } else {
                            canvas.drawCircle(
                                    circleRadius,
                                    circleRadius,
                                    circleRadius,
                                    mRenderPaint);

                            if (drawCircleHole) {
                                canvas.drawCircle(
                                        circleRadius,
                                        circleRadius,
                                        circleHoleRadius,
                                        mCirclePaintInner);
                            }
                        }
                    }
                }

                /**
                 * The index wraps by the array length, which equals the colour count: with 3
                 * colours, index 7 returns bitmap 1.
                 */
                protected Bitmap getBitmap(int dataSetIndex) {
                    return circleBitmaps[dataSetIndex % circleBitmaps.length];
                }

                /**
                 * Allocates a fresh, empty array on first use or when the colour count changes,
                 * and returns true so the caller repaints it. If the count is unchanged, the
                 * existing bitmaps are kept even when the colours themselves differ.
                 */
                protected boolean init(ILineDataSet dataSet) {

                    int colorCount = dataSet.getCircleColorCount();
                    boolean changeRequired = false;

                    if(circleBitmaps == null) {
                        circleBitmaps = new Bitmap[colorCount];
                        changeRequired = true;
                    } else if(circleBitmaps.length != colorCount) {
                        circleBitmaps = new Bitmap[colorCount];
                        changeRequired = true;
                    }

                    return changeRequired;
                }
            }

        }

    //----------------- Vars

    private ArrayList items = null;
    /**
     * Chooses the widget layouts, a white graph colour, the widget variant of the rain bar colour
     * and removal of the "TEMPO - " title prefix. It is read both when holders are created and
     * when they are bound.
     */
    private boolean isFromHomeWidget = false;

    /**
     * Shared by all holders: set on every onCreateViewHolder call and read by holder constructors,
     * bound data sets and divider views.
     */
    private int baseGraphColor;

    //----------------- Methods

    public ChartsAdapter(ArrayList cities) {
        // Stores the given list reference itself; getItemViewType checks each element for
        // MeteoGraphData when it is asked.
        this.items = cities;
    }

    /**
     * A null or empty list counts as zero rows, so RecyclerView asks for no positions, because the
     * other methods call items.get without a null check.
     */
    @Override
    public int getItemCount() {
        if(items == null || items.isEmpty()) {
            return 0;
        } else {
            return items.size();
        }
    }

    /**
     * Maps item ids to view types: "tempo" is the rain bar chart and "temperatura" the temperature
     * chart. Any other id, or an element that is not MeteoGraphData, falls through to the default
     * 0, the ordinal of NO_DATA.
     */
    @Override
    public int getItemViewType(int position) {
            if(items.get(position) instanceof MeteoGraphData) {
                MeteoGraphData meteoGraphData = (MeteoGraphData)items.get(position);
                if(meteoGraphData.getId().equals("tempo")) {
                    return ViewType.RAIN_CHART.ordinal();
                } else if(meteoGraphData.getId().equals("temperatura")) {
                    return ViewType.TEMPERATURE_CHART.ordinal();
                }
            }
        return super.getItemViewType(position);
    }

    /**
     * Picks a branch by calling getItemViewType again, casts the holder to the matching class and
     * rebuilds the chart data from the item's maps on every bind.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // Rows with a null holder or a null item are left as they are.
        if((viewHolder == null) || (items.get(position) == null)) {
        } else {
            final Context context = viewHolder.itemView.getContext();
            if(getItemViewType(position) == ViewType.RAIN_CHART.ordinal()) {
                final MeteoGraphData meteoGraphData = (MeteoGraphData) items.get(position);
                final RainChartViewHolder rainChartViewHolder = (RainChartViewHolder) viewHolder;

                String nome = meteoGraphData.getNome();
                // In the widget, the "TEMPO - " prefix is removed from the title.
                if(isFromHomeWidget) {
                    nome = nome.replace("TEMPO - ", "");
                }

                String rainChartText = nome + " " + meteoGraphData.getDescrizione();
                rainChartViewHolder.rainChartTV.setText(rainChartText);



                // The label formatter is set again on every bind; its labels depend only on the
                // current date.
                rainChartViewHolder.bottomXAxis.setValueFormatter(new XAxisFormatterRainChart());
                List<List<BarEntry>> entries = new ArrayList<>();

                int count = 0;
                // Each day becomes its own single-entry data set at x = 0, 1, 2 and so on, in the
                // map's iteration order. Values are parsed with Float.valueOf, which throws
                // NumberFormatException for text that is not a number.
                for(Map.Entry<String,String> entry : meteoGraphData.getDaysData().entrySet()) {
                    List<BarEntry> list = new ArrayList<>();
                    list.add(new BarEntry(count,Float.valueOf(entry.getValue())));
                    count++;
                    entries.add(list);
                }

                ArrayList<IBarDataSet> dataSets = null;

                if (!entries.isEmpty()) {
                    dataSets = new ArrayList<>();
                    for (int i = 0; i < entries.size(); i++) {
                        BarDataSet barDataSet = new BarDataSet(entries.get(i), "Group " + i);
                        int barColor = ThemeUtils.getRainChartBarColor(context, isFromHomeWidget);
                        barDataSet.setColor(barColor);
                        dataSets.add(barDataSet);
                    }
                }

                if(dataSets == null || dataSets.isEmpty()) {
                    // no data found
                } else {
                    // One x unit per day: with 7 days the axis runs from 0 to 7 and asks for 7
                    // labels.
                    int totalValues = dataSets.size();
                    rainChartViewHolder.bottomXAxis.setAxisMaximum((float)totalValues);
                    rainChartViewHolder.bottomXAxis.setLabelCount(totalValues,false);

                    BarData barData = new BarData(dataSets);
                    barData.setBarWidth(0.95f);
                    barData.setDrawValues(true);
                    barData.setValueTextColor(baseGraphColor);
                    barData.setValueTextSize(8f);
                    barData.setValueFormatter(new ValueFormatterRainChart());
                    rainChartViewHolder.rainBarChart.setData(barData);
                    // A bar width of 0.95 plus a bar space of 0.05 gives each one-entry set
                    // exactly one unit. With no group space, N sets laid out from x = 0 end at N,
                    // the axis maximum, and bar k is centred at k + 0.5.
                    rainChartViewHolder.rainBarChart.groupBars(0.0f, 0.0f, 0.05f);
                    rainChartViewHolder.rainBarChart.invalidate();
                    // The content rectangle and offsets are valid only after layout, so the
                    // overlays are placed from a global layout listener.
                    rainChartViewHolder.rainBarChart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first, so it runs once per bind; the SDK
                            // check picks the removal method that exists on the running API level.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                rainChartViewHolder.rainBarChart.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                rainChartViewHolder.rainBarChart.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                            // Worked example: content left 20 px, width 300 px, 5 days, and 1 dp
                            // equal to 3 px. dividerSize / 2 is integer division giving 1, so the
                            // start is 19 and the spacing 60, and 4 dividers sit at 79, 139, 199
                            // and 259, between the day slots.
                            int dividerSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.getResources().getDisplayMetrics());
                            float startFirstDividerX = rainChartViewHolder.rainBarChart.getViewPortHandler().getContentRect().left - dividerSize / 2;
                            int bottomOffset = (int)(rainChartViewHolder.rainBarChart.getViewPortHandler().offsetBottom());
                            int topOffset = (int)(rainChartViewHolder.rainBarChart.getViewPortHandler().offsetTop());
                            // Dividers from an earlier bind of this recycled holder are removed
                            // before new ones are added.
                            removeVerticalDividers(rainChartViewHolder.chartMainContainer);
                            if(totalValues > 0) {
                                float dividerSpacing = rainChartViewHolder.rainBarChart.getViewPortHandler().getContentRect().width() / totalValues;
                                float barSpaceCompensation = 0f * dividerSpacing / 100f;
                                for (int i = 1; i < totalValues; i++) {
                                    View verticalDivider = getVerticalDivider(context, bottomOffset, topOffset);
                                    rainChartViewHolder.chartMainContainer.addView(verticalDivider);
                                    verticalDivider.setX((float) (i) * dividerSpacing + startFirstDividerX + barSpaceCompensation / 2f);
                                }
                            }

                            // Removing first lets a rebind reuse the same image, since addView
                            // rejects a view that already has a parent. Index 0 places it behind
                            // the container's other children.
                            rainChartViewHolder.chartContainer.removeView(rainChartViewHolder.gradientIMG);
                            rainChartViewHolder.chartContainer.addView(rainChartViewHolder.gradientIMG,0);
                            // After addView without explicit params, the container supplies its
                            // default params, which the cast here expects to be RelativeLayout
                            // ones.
                            RelativeLayout.LayoutParams gradientIMGLayoutParams = (RelativeLayout.LayoutParams)rainChartViewHolder.gradientIMG.getLayoutParams();
                            // The image spans the plot width and the plot height plus the top
                            // offset, and it starts at the same x as the first divider.
                            gradientIMGLayoutParams.width = (int) rainChartViewHolder.rainBarChart.getViewPortHandler().getContentRect().width();
                            gradientIMGLayoutParams.height = (int) rainChartViewHolder.rainBarChart.getViewPortHandler().getContentRect().height() + (int) rainChartViewHolder.rainBarChart.getViewPortHandler().offsetTop();
                            gradientIMGLayoutParams.topMargin = (int) rainChartViewHolder.rainBarChart.getViewPortHandler().offsetTop();
                            gradientIMGLayoutParams.bottomMargin = (int) rainChartViewHolder.rainBarChart.getViewPortHandler().offsetBottom();
                            rainChartViewHolder.gradientIMG.setLayoutParams(gradientIMGLayoutParams);
                            rainChartViewHolder.gradientIMG.setX(startFirstDividerX);

                            // Title margins match the chart's left and right offsets so the text
                            // lines up with the plot; the cast requires the title's parent to be a
                            // LinearLayout.
                            LinearLayout.LayoutParams rainChartTVLayoutParam = (LinearLayout.LayoutParams)rainChartViewHolder.rainChartTV.getLayoutParams();
                            rainChartTVLayoutParam.leftMargin = (int)rainChartViewHolder.rainBarChart.getViewPortHandler().offsetLeft();
                            rainChartTVLayoutParam.rightMargin = (int)rainChartViewHolder.rainBarChart.getViewPortHandler().offsetRight();
                            rainChartViewHolder.rainChartTV.setLayoutParams(rainChartTVLayoutParam);

                            // The main container is made visible only after the dividers, gradient
                            // and title are in place.
                            rainChartViewHolder.chartMainContainer.setVisibility(View.VISIBLE);
                        }
                    });

                }

            } else if(getItemViewType(position) == ViewType.TEMPERATURE_CHART.ordinal()) {
                final MeteoGraphData meteoGraphData = (MeteoGraphData) items.get(position);
                final TemperatureChartViewHolder temperatureChartViewHolder = (TemperatureChartViewHolder) viewHolder;

                String temperatureChartText = meteoGraphData.getNome() + " " + meteoGraphData.getDescrizione();
                temperatureChartViewHolder.temperatureChartTV.setText(temperatureChartText);

                temperatureChartViewHolder.bottomXAxis.setValueFormatter(new XAxisFormatterTemperatureChart());
                ArrayList<Entry> minTemperatures = new ArrayList<>();
                ArrayList<Integer> colorsMin = new ArrayList<>();
                ArrayList<Entry> maxTemperatures = new ArrayList<>();
                ArrayList<Integer> colorsMax = new ArrayList<>();

                // NaN means no value yet; the first parsed value always replaces it.
                float minTemperatureValue = Float.NaN;
                float maxTemperatureValue = Float.NaN;

                LinkedHashMap<String, String> minTemperaturesMap = meteoGraphData.getTempMinMap();
                LinkedHashMap<String, String> maxTemperaturesMap = meteoGraphData.getTempMaxMap();

                if(minTemperaturesMap == null || minTemperaturesMap.isEmpty()) {
                    // no data
                } else {
                    // Points sit at 0.5, 1.5, 2.5 and so on, the centres of the one-unit day slots
                    // between dividers.
                    float xPosition = 0.5f;
                    for(Map.Entry<String,String> entry : minTemperaturesMap.entrySet()) {
                        float temperatureValue = Float.valueOf(entry.getValue());
                        // Tracks the lowest minimum here, and the maximum loop tracks the highest
                        // maximum: minima 3, 1, 4 and maxima 10, 12, 9 give 1 and 12.
                        if(Float.isNaN(minTemperatureValue) || temperatureValue < minTemperatureValue) {
                            minTemperatureValue = temperatureValue;
                        }
                        minTemperatures.add(new Entry(xPosition, temperatureValue));
                        // Circle colours follow entry order, so bitmap j in the renderer's cache
                        // matches entry j.
                        int color = getTemperatureValueColor(temperatureValue);
                        colorsMin.add(color);
                        xPosition++;
                    }
                }

                if(maxTemperaturesMap == null || maxTemperaturesMap.isEmpty()) {
                    // no data
                } else {
                    float xPosition = 0.5f;
                    for(Map.Entry<String,String> entry : maxTemperaturesMap.entrySet()) {
                        float temperatureValue = Float.valueOf(entry.getValue());
                        if(Float.isNaN(maxTemperatureValue) || temperatureValue > maxTemperatureValue) {
                            maxTemperatureValue = temperatureValue;
                        }
                        maxTemperatures.add(new Entry(xPosition, temperatureValue));
                        int color = getTemperatureValueColor(temperatureValue);
                        colorsMax.add(color);
                        xPosition++;
                    }
                }

                // Both lines share this styling: left axis, values shown, and circle radius 5 with
                // hole 4, so the renderer draws each point as a coloured dot with a rim.
                LineDataSet minLineDataSet = new LineDataSet(minTemperatures, "minTemperatures");
                minLineDataSet.setColor(baseGraphColor);
                minLineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                minLineDataSet.setLineWidth(TEMPERATURE_CHART_LINE_WIDTH);
                minLineDataSet.setDrawIcons(false);
                minLineDataSet.setDrawValues(true);
                minLineDataSet.setValueTextColor(baseGraphColor);
                minLineDataSet.setValueFormatter(new ValueFormatterTemperatureChart());
                minLineDataSet.setValueTextSize(10f);
                minLineDataSet.setDrawCircles(true);
                minLineDataSet.setCircleColors(colorsMin);
                minLineDataSet.setDrawCircleHole(true);
                minLineDataSet.setCircleRadius(5f);
                minLineDataSet.setCircleHoleRadius(4f);
                minLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                minLineDataSet.setCubicIntensity(TEMPERATURE_CHART_CUBIC_INTENSITY);

                LineDataSet maxLineDataSet = new LineDataSet(maxTemperatures, "maxTemperatures");
                maxLineDataSet.setColor(baseGraphColor);
                maxLineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                maxLineDataSet.setLineWidth(TEMPERATURE_CHART_LINE_WIDTH);
                maxLineDataSet.setDrawIcons(false);
                maxLineDataSet.setDrawValues(true);
                maxLineDataSet.setValueTextColor(baseGraphColor);
                maxLineDataSet.setValueFormatter(new ValueFormatterTemperatureChart());
                maxLineDataSet.setValueTextSize(10f);
                maxLineDataSet.setDrawCircles(true);
                maxLineDataSet.setCircleColors(colorsMax);
                maxLineDataSet.setDrawCircleHole(true);
                maxLineDataSet.setCircleRadius(5f);
                maxLineDataSet.setCircleHoleRadius(4f);
                maxLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                maxLineDataSet.setCubicIntensity(TEMPERATURE_CHART_CUBIC_INTENSITY);

                // The day count comes from the minimum list, or from the maximum list when there
                // are no minima.
                int totalValues = 0;
                if(minTemperatures.size() > 0) {
                    totalValues = minTemperatures.size();
                } else {
                    totalValues = maxTemperatures.size();
                }
                if(totalValues > 0) {
                    temperatureChartViewHolder.bottomXAxis.setLabelCount(totalValues, false);
                    temperatureChartViewHolder.bottomXAxis.setAxisMaximum((float)totalValues);
                    temperatureChartViewHolder.bottomXAxis.setAxisMinimum(0f);

                    // The Y range widens the extremes by TEMPERATURE_CHART_SPACE: a lowest minimum
                    // of 1 and a highest maximum of 12 give an axis from -4 to 17.
                    temperatureChartViewHolder.leftYAxis.setAxisMaximum(maxTemperatureValue + (float)TEMPERATURE_CHART_SPACE);
                    temperatureChartViewHolder.leftYAxis.setAxisMinimum(minTemperatureValue - (float)TEMPERATURE_CHART_SPACE);

                    // Order matters: max becomes data set 0 and min data set 1, the set whose
                    // values TemperatureChartDataRenderer.drawValue draws lower.
                    LineData lineData = new LineData(maxLineDataSet, minLineDataSet);
                    lineData.setValueTextColor(baseGraphColor);
                    // These calls apply the same colour, formatter and size to both sets again,
                    // across the whole LineData.
                    lineData.setValueFormatter(new ValueFormatterTemperatureChart());
                    lineData.setDrawValues(true);
                    lineData.setValueTextSize(10f);
                    temperatureChartViewHolder.temperatureLineChart.setData(lineData);
                    temperatureChartViewHolder.temperatureLineChart.invalidate();
                }

                // Copied into a final local so the anonymous listener can read it.
                final int finalTotalValues = totalValues;
                // Registered even when there are no values; in that case no dividers are drawn,
                // but the gradient and title are still placed.
                temperatureChartViewHolder.temperatureLineChart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            temperatureChartViewHolder.temperatureLineChart.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            temperatureChartViewHolder.temperatureLineChart.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        int dividerSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.getResources().getDisplayMetrics());

                        float chartLineContentWidth = temperatureChartViewHolder.temperatureLineChart.getViewPortHandler().getContentRect().width();
                        float startFirstDividerX = temperatureChartViewHolder.temperatureLineChart.getViewPortHandler().getContentRect().left - dividerSize / 2;

                        int bottomOffset = (int)(temperatureChartViewHolder.temperatureLineChart.getViewPortHandler().offsetBottom());
                        int topOffset = (int)(temperatureChartViewHolder.temperatureLineChart.getViewPortHandler().offsetTop());
                        removeVerticalDividers(temperatureChartViewHolder.chartMainContainer);
                        // Same placement as the rain chart: N - 1 dividers between N day slots,
                        // starting half a divider left of the plot.
                        if(finalTotalValues > 0) {
                            float dividerSpacing = temperatureChartViewHolder.temperatureLineChart.getViewPortHandler().getContentRect().width() / finalTotalValues;
                            for (int i = 1; i < finalTotalValues; i++) {
                                View verticalDivider = getVerticalDivider(context, bottomOffset, topOffset);
                                temperatureChartViewHolder.chartMainContainer.addView(verticalDivider);
                                verticalDivider.setX((float) (i) * dividerSpacing + startFirstDividerX);
                            }
                        }

                        temperatureChartViewHolder.chartContainer.removeView(temperatureChartViewHolder.gradientIMG);
                        temperatureChartViewHolder.chartContainer.addView(temperatureChartViewHolder.gradientIMG,0);
                        RelativeLayout.LayoutParams gradientIMGLayoutParams = (RelativeLayout.LayoutParams)temperatureChartViewHolder.gradientIMG.getLayoutParams();
                        gradientIMGLayoutParams.width = (int) temperatureChartViewHolder.temperatureLineChart.getViewPortHandler().getContentRect().width();
                        gradientIMGLayoutParams.height = (int) temperatureChartViewHolder.temperatureLineChart.getViewPortHandler().getContentRect().height() + (int) temperatureChartViewHolder.temperatureLineChart.getViewPortHandler().offsetTop();
                        // Here the margins reuse the integer offsets already read above, which are
                        // the same values the rain branch reads again.
                        gradientIMGLayoutParams.topMargin = topOffset;
                        gradientIMGLayoutParams.bottomMargin = bottomOffset;
                        temperatureChartViewHolder.gradientIMG.setLayoutParams(gradientIMGLayoutParams);
                        temperatureChartViewHolder.gradientIMG.setX(startFirstDividerX);

                        LinearLayout.LayoutParams temperatureChartTVLayoutParam = (LinearLayout.LayoutParams)temperatureChartViewHolder.temperatureChartTV.getLayoutParams();
                        temperatureChartTVLayoutParam.leftMargin = (int)temperatureChartViewHolder.temperatureLineChart.getViewPortHandler().offsetLeft();
                        temperatureChartTVLayoutParam.rightMargin = (int)temperatureChartViewHolder.temperatureLineChart.getViewPortHandler().offsetRight();
                        temperatureChartViewHolder.temperatureChartTV.setLayoutParams(temperatureChartTVLayoutParam);

                        temperatureChartViewHolder.chartMainContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Sets baseGraphColor before building a holder, since holder constructors read it. Widget rows
     * get white and the widget layouts, and other rows get the theme's text colour and the home
     * layouts.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = null;
        final Context context = viewGroup.getContext();

        if(!isFromHomeWidget) {
            baseGraphColor = ThemeUtils.getTextBaseColor(context);
        } else {
            baseGraphColor = Color.WHITE;
        }

        RecyclerView.ViewHolder returnViewHolder = null;
        if(viewType == ViewType.RAIN_CHART.ordinal()) {
            if(!isFromHomeWidget) {
                v = LayoutInflater.from(context).inflate(R.layout.item_chart_rain_home, viewGroup, false);
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.item_chart_rain_home_widget, viewGroup, false);
            }
            returnViewHolder = new RainChartViewHolder(v);
        } else if(viewType == ViewType.TEMPERATURE_CHART.ordinal()) {
            if(!isFromHomeWidget) {
                v = LayoutInflater.from(context).inflate(R.layout.item_chart_temperature_home, viewGroup, false);
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.item_chart_temperature_home_widget, viewGroup, false);
            }
            returnViewHolder = new TemperatureChartViewHolder(v);
        }
        return returnViewHolder;
    }

    /**
     * Must be set before the adapter creates holders, because it chooses layouts and
     * baseGraphColor in onCreateViewHolder; it is also read at bind time.
     */
    public void setFromHomeWidget(boolean fromHomeWidget) {
        isFromHomeWidget = fromHomeWidget;
    }

    /**
     * Replaces the list reference only; nothing here notifies the RecyclerView, so the caller
     * must.
     */
    public void setItems(ArrayList newItems) {
        items = newItems;
    }

    /**
     * Builds a full-height divider CHART_VERTICAL_DIVIDER_WIDTH dp wide, in baseGraphColor. Its
     * top and bottom margins equal the chart's offsets, so it spans only the plot area, and the
     * caller sets its x after adding it.
     */
    private View getVerticalDivider(Context context, int bottomMargin, int topMargin) {
        View returnView = new View(context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CHART_VERTICAL_DIVIDER_WIDTH, context.getResources().getDisplayMetrics()), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = bottomMargin;
        layoutParams.topMargin = topMargin;

        returnView.setLayoutParams(layoutParams);
        returnView.setBackgroundColor(baseGraphColor);
        returnView.setTag(VERTICAL_DIVIDER_TAG);

        return returnView;
    }

    /**
     * Walks the children from last to first so that removing one does not shift the indices still
     * to be visited.
     */
    private void removeVerticalDividers(ViewGroup container) {
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i).getTag() == VERTICAL_DIVIDER_TAG) {
                container.removeViewAt(i);
            }
        }
    }

    /**
     * Maps a temperature to a fixed colour in bands checked in ascending order. Each bound is
     * exclusive except the lowest: -32 or less gets the first colour, 5 falls in the band below 8,
     * and 40 or more gets the last. Most bands are 4 degrees wide, but the band from -4 up to 4
     * spans 8, so -4 and 3.9 share a colour.
     */
    private int getTemperatureValueColor(float temperature) {
        if (temperature <= -32) {
            return Color.parseColor("#0F0083");
        }
        if (temperature < -28) {
            return Color.parseColor("#1C31B1");
        }
        if (temperature < -24) {
            return Color.parseColor("#2B41C7");
        }
        if (temperature < -20) {
            return Color.parseColor("#3553EF");
        }
        if (temperature < -16) {
            return Color.parseColor("#4375F6");
        }
        if (temperature < -12) {
            return Color.parseColor("#5F9AE6");
        }
        if (temperature < -8) {
            return Color.parseColor("#72B9E8");
        }
        if (temperature < -4) {
            return Color.parseColor("#63E5FE");
        }
        if (temperature < 4) {
            return Color.parseColor("#8FFEFE");
        }
        if (temperature < 8) {
            return Color.parseColor("#B6FEFE");
        }
        if (temperature < 12) {
            return Color.parseColor("#D8F8FC");
        }
        if (temperature < 16) {
            return Color.parseColor("#FFFFC7");
        }
        if (temperature < 20) {
            return Color.parseColor("#FADC4B");
        }
        if (temperature < 24) {
            return Color.parseColor("#FFC400");
        }
        if (temperature < 28) {
            return Color.parseColor("#FF9500");
        }
        if (temperature < 32) {
            return Color.parseColor("#FF7426");
        }
        if (temperature < 36) {
            return Color.parseColor("#FF0226");
        }
        if (temperature < 40) {
            return Color.parseColor("#E00000");
        }
        return Color.parseColor("#EB36F7");
    }

}
