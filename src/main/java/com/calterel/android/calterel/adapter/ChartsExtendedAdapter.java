/*
 * Renders weather charts as RecyclerView cards from MeteoGraphData items: a grouped rain bar chart
 * with icon rows, three line charts (temperature, humidity, pressure) with gradient backdrops, and
 * a wind strip of inflated views with day labels. getItemViewType maps each item's id string to a
 * ViewType ordinal, onCreateViewHolder inflates the matching layout, and each holder constructor
 * styles its chart axes once. onBindViewHolder turns the item's dataMap, keyed "0", "1", …, into
 * entries, axis ranges and TextView value labels. The four chart types then post a short delayed
 * Runnable that sizes overlays from the laid-out chart, while wind binds at once. Every view added
 * at runtime carries ADDED_VIEW_TAG so removeTaggedViews can clear it before a recycled holder is
 * refilled.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.MeteoGraphData;
import com.calterel.android.calterel.utils.Dips;
import com.calterel.android.calterel.utils.MeteoResourceUtil;
import com.calterel.android.calterel.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChartsExtendedAdapter extends RecyclerView.Adapter {

    /**
     * Size in sp, the unit of TextView.setTextSize(float), for the per-day max and min temperature
     * boxes drawn over the temperature chart.
     */
    private static final float TEMPERATURE_MAX_AND_MIN_LABELS_TEXT_SIZE = 12F;
    /**
     * Shared by the charts' bottom axes and by the wind card's day TextViews, so day names look
     * alike across cards.
     */
    private static final float CHART_BOTTOM_AXIS_TEXT_SIZE = 13F;

    /**
     * The ordinals double as RecyclerView view-type ints. NO_DATA's ordinal equals 0, the value
     * the base adapter's getItemViewType returns, so unmatched items land on the blank holder.
     * Reordering the constants changes these ints.
     */
    public enum ViewType {
        NO_DATA, // 0
        RAIN_CHART, // 1
        TEMPERATURE_CHART, // 2
        WIND_CHART, // 3
        HUMIDITY_CHART, // 4
        PRESSURE_CHART // 5
    }

    /**
     * Base holder for the views every chart layout shares: the title, the container that receives
     * the gradient or wind views, and the left column of value labels. chartWidth starts at 0, and
     * each subclass sets it to the screen width plus a fixed dip width.
     */
    private class ChartViewHolder extends RecyclerView.ViewHolder {
        public TextView chartTV;
        public HorizontalScrollView horizontalScrollView;
        public LinearLayout.LayoutParams horizontalScrollViewParams;
        public RelativeLayout chartContainer;
        public int chartWidth = 0;
        public ImageView gradientIMG;
        public RelativeLayout leftContainer;

        public ChartViewHolder(View itemView) {
            super(itemView);

            chartTV = itemView.findViewById(R.id.chart_tv);
            horizontalScrollView = itemView.findViewById(R.id.horizontal_scroll_view);
            // Only some layouts contain this scroll view. Its params are cast to
            // LinearLayout.LayoutParams, so where it exists its parent must be a LinearLayout.
            if(horizontalScrollView != null) {
                horizontalScrollViewParams = (LinearLayout.LayoutParams) horizontalScrollView.getLayoutParams();
            }
            chartContainer = itemView.findViewById(R.id.chart_container);
            leftContainer = itemView.findViewById(R.id.left_container);
        }

    }

    /**
     * Rain holder: a grouped bar chart wider than the screen, a container for rows of weather
     * icons, and the gradient ImageView that the delayed bind step places behind the bars.
     */
    private class RainChartViewHolder extends ChartViewHolder {

        private RelativeLayout chartMainContainer;
        private BarChart rainBarChart;
        private YAxis leftYAxis;
        private XAxis bottomXAxis;
        private RelativeLayout topContainer;
        private LinearLayout weatherImagesContainer;

        public RainChartViewHolder(View view) {
            super(view);

            Context ctx = view.getContext();
            chartMainContainer = view.findViewById(R.id.chart_main_container);

            // The gradient drawable is wrapped in an ImageView that is not attached yet. The
            // delayed bind step inserts it into chartContainer at index 0, so it draws beneath the
            // chart.
            GradientDrawable gradientDrawable = (GradientDrawable) ResourcesCompat.getDrawable(view.getContext().getResources(), R.drawable.chart_rain_gradient_bg, null);
            gradientIMG = new ImageView(view.getContext());
            gradientIMG.setImageDrawable(gradientDrawable);

            rainBarChart = view.findViewById(R.id.rain_chart);
            // Width in pixels is the screen width plus RAIN_CHART_WIDTH dip. For example, a 1080
            // px screen at density 2.625 gives 1080 + 2625 = 3705 px.
            chartWidth = (int) (ctx.getResources().getDisplayMetrics().widthPixels + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RAIN_CHART_WIDTH, ctx.getResources().getDisplayMetrics()));
            ViewGroup.LayoutParams layoutParams = rainBarChart.getLayoutParams();
            layoutParams.width = chartWidth;
            rainBarChart.setLayoutParams(layoutParams);
            // Left and right offsets are zero, so bars run edge to edge. The top and bottom pixel
            // offsets are reused later as margins for dividers, the icon row and the gradient,
            // which keeps them aligned with the plot area.
            rainBarChart.setViewPortOffsets(0f, CHART_TOP_OFFSET, 0f, CHART_BOTTOM_OFFSET);

            rainBarChart.setDrawGridBackground(false);
            rainBarChart.setDrawBorders(true);
            rainBarChart.setBorderColor(ThemeUtils.getTextBaseColor(ctx));
            rainBarChart.setBorderWidth(AXIS_LINE_WIDTH);
            // no legend
            Legend l = rainBarChart.getLegend();
            l.setEnabled(false);

            // disable description text
            rainBarChart.setDescription(null);

            // Touch and drag are off, so the chart does not pan or zoom by itself.
            rainBarChart.setTouchEnabled(false);
            rainBarChart.setDragEnabled(false);

            // Y-Axis Style
            leftYAxis = rainBarChart.getAxisLeft();
            if(leftYAxis != null) {
                leftYAxis.setEnabled(true);
                leftYAxis.setDrawLabels(false);
                leftYAxis.setDrawGridLines(true);
                // Dash length, gap length and phase for the horizontal grid lines, set the same
                // way on all four charts.
                float lineXLength = DASHED_LINE_LENGTH;
                float lineXSpacePhase = DASHED_LINE_SPACE;
                float lineYSpacePhase = 0f;
                leftYAxis.enableGridDashedLine(lineXLength, lineXSpacePhase, lineYSpacePhase);
                leftYAxis.setGridColor(ThemeUtils.getTextBaseColor(ctx));
                leftYAxis.setDrawZeroLine(false);
                leftYAxis.setDrawAxisLine(true);
                leftYAxis.setAxisLineWidth(AXIS_LINE_WIDTH);
                // Equal min and max widths fix the space each Y axis reserves. Its labels are off,
                // because bind writes the values as TextViews into leftContainer instead.
                leftYAxis.setMinWidth(AXIS_LINE_MIN_WIDTH);
                leftYAxis.setMaxWidth(AXIS_LINE_MAX_WIDTH);
                leftYAxis.setAxisLineColor(ThemeUtils.getTextBaseColor(ctx));
                // The floor stays at 0. Bind sets the top to the largest rain value plus
                // RAIN_CHART_TOP_VALUE_DELTA.
                leftYAxis.setAxisMinimum(0f);
                // Forcing exactly 4 labels puts the grid lines at min, min plus a third of the
                // range, min plus two thirds, and max. These are the same four values bind writes
                // into leftContainer, so the texts and the dashes line up.
                leftYAxis.setLabelCount(4, true);
                leftYAxis.setTextColor(ThemeUtils.getTextBaseColor(ctx));
            }

            // The right axis only draws its line, which frames the plot. Its labels and grid are
            // off.
            YAxis rightYAxis = rainBarChart.getAxisRight();
            if (rightYAxis != null) {
                rightYAxis.setEnabled(true);
                rightYAxis.setDrawLabels(false);
                rightYAxis.setDrawGridLines(false);
                rightYAxis.setAxisLineWidth(AXIS_LINE_WIDTH);
                rightYAxis.setMinWidth(AXIS_LINE_MIN_WIDTH);
                rightYAxis.setMaxWidth(AXIS_LINE_MAX_WIDTH);
                rightYAxis.setAxisLineColor(ThemeUtils.getTextBaseColor(ctx));
                rightYAxis.setAxisMinimum(0);
                rightYAxis.setSpaceTop(RAIN_CHART_SPACE_TOP);
            }

            // The X axis spans 0 to groupsCount, one unit per day group. Its labels are centred
            // and formatted by XAxisFormatterRainChart, which bind attaches.
            bottomXAxis = rainBarChart.getXAxis();
            if (bottomXAxis != null) {
                bottomXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                bottomXAxis.setEnabled(true);
                // No vertical grid lines here. Bind adds divider views between day groups instead.
                bottomXAxis.setDrawGridLines(false);
                bottomXAxis.setGridColor(ThemeUtils.getTextBaseColor(ctx));
                bottomXAxis.setDrawAxisLine(true);
                bottomXAxis.setDrawLabels(true);
                bottomXAxis.setCenterAxisLabels(true);
                bottomXAxis.setTextColor(ThemeUtils.getTextBaseColor(ctx));
                bottomXAxis.setTextSize(CHART_BOTTOM_AXIS_TEXT_SIZE);
                bottomXAxis.setAxisLineWidth(AXIS_LINE_WIDTH);
                bottomXAxis.setAxisLineColor(ThemeUtils.getTextBaseColor(ctx));
                bottomXAxis.setAxisMinimum(0);
            }

            // The delayed bind step widens topContainer to chartWidth and fills
            // weatherImagesContainer with rows of icons.
            topContainer = view.findViewById(R.id.top_container);
            weatherImagesContainer = view.findViewById(R.id.weather_images_container);

        }
    }

    /**
     * Temperature holder: a line chart wider than the screen. The gradient, day dividers and
     * per-day min/max boxes are laid into chartMainContainer at bind.
     */
    private class TemperatureChartViewHolder extends ChartViewHolder {

        private RelativeLayout chartMainContainer;
        private LineChart temperatureLineChart;
        private YAxis leftYAxis;
        private XAxis bottomXAxis;

        public TemperatureChartViewHolder(View view) {
            super(view);

            Context ctx = view.getContext();
            chartMainContainer = view.findViewById(R.id.chart_main_container);

            GradientDrawable gradientDrawable = (GradientDrawable) ResourcesCompat.getDrawable(view.getContext().getResources(), R.drawable.chart_temperature_gradient_bg, null);
            gradientIMG = new ImageView(view.getContext());
            gradientIMG.setImageDrawable(gradientDrawable);

            temperatureLineChart = view.findViewById(R.id.temperature_chart);
            // Same width rule as the rain chart: screen pixels plus TEMPERATURE_CHART_WIDTH dip.
            chartWidth = (int) (ctx.getResources().getDisplayMetrics().widthPixels + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEMPERATURE_CHART_WIDTH, ctx.getResources().getDisplayMetrics()));
            ViewGroup.LayoutParams layoutParams = temperatureLineChart.getLayoutParams();
            layoutParams.width = chartWidth;
            temperatureLineChart.setLayoutParams(layoutParams);
            temperatureLineChart.setViewPortOffsets(0f, CHART_TOP_OFFSET, 0f, CHART_BOTTOM_OFFSET);

            temperatureLineChart.setDrawGridBackground(false);
            // no legend
            Legend l = temperatureLineChart.getLegend();
            l.setEnabled(false);

            // disable description text
            temperatureLineChart.setDescription(null);

            temperatureLineChart.setTouchEnabled(false);
            temperatureLineChart.setDragEnabled(false);

            // Y-Axis Style
            leftYAxis = temperatureLineChart.getAxisLeft();
            if(leftYAxis != null) {
                leftYAxis.setEnabled(true);
                leftYAxis.setDrawLabels(false);
                leftYAxis.setDrawGridLines(true);
                float lineXLength = DASHED_LINE_LENGTH;
                float lineXSpacePhase = DASHED_LINE_SPACE;
                float lineYSpacePhase = 0f;
                leftYAxis.enableGridDashedLine(lineXLength, lineXSpacePhase, lineYSpacePhase);
                leftYAxis.setGridColor(ThemeUtils.getTextBaseColor(ctx));
                leftYAxis.setDrawZeroLine(false);
                leftYAxis.setDrawAxisLine(true);
                leftYAxis.setAxisLineWidth(AXIS_LINE_WIDTH);
                leftYAxis.setMinWidth(AXIS_LINE_MIN_WIDTH);
                leftYAxis.setMaxWidth(AXIS_LINE_MAX_WIDTH);
                leftYAxis.setAxisLineColor(ThemeUtils.getTextBaseColor(ctx));
                // A floor of 0 is only the starting value. Bind replaces both ends with the
                // extreme temperatures padded by TEMPERATURE_CHART_BOTTOM_SPACE and
                // TEMPERATURE_CHART_TOP_SPACE, so readings below zero still fit.
                leftYAxis.setAxisMinimum(0f);
                // Four forced labels give four evenly spaced grid lines, matching the four rounded
                // values bind writes to leftContainer.
                leftYAxis.setLabelCount(4, true);
                leftYAxis.setTextColor(ThemeUtils.getTextBaseColor(ctx));
                leftYAxis.setSpaceTop(10F);
            }

            YAxis rightYAxis = temperatureLineChart.getAxisRight();
            if (rightYAxis != null) {
                rightYAxis.setEnabled(true);
                rightYAxis.setDrawLabels(false);
                rightYAxis.setDrawGridLines(false);
                rightYAxis.setAxisLineWidth(AXIS_LINE_WIDTH);
                rightYAxis.setMinWidth(AXIS_LINE_MIN_WIDTH);
                rightYAxis.setMaxWidth(AXIS_LINE_MAX_WIDTH);
                rightYAxis.setAxisLineColor(ThemeUtils.getTextBaseColor(ctx));
                rightYAxis.setAxisMinimum(0f);
                rightYAxis.setSpaceTop(10F);
            }

            bottomXAxis = temperatureLineChart.getXAxis();
            if (bottomXAxis != null) {
                bottomXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                bottomXAxis.setEnabled(true);
                // Vertical grid lines stay off. Day dividers are added as views in the delayed
                // bind step.
                bottomXAxis.setDrawGridLines(false);
                bottomXAxis.setGridColor(ThemeUtils.getTextBaseColor(ctx));
                bottomXAxis.setDrawAxisLine(true);
                bottomXAxis.setDrawLabels(true);
                bottomXAxis.setCenterAxisLabels(true);
                bottomXAxis.setTextColor(ThemeUtils.getTextBaseColor(ctx));
                bottomXAxis.setTextSize(CHART_BOTTOM_AXIS_TEXT_SIZE);
                bottomXAxis.setAxisLineWidth(AXIS_LINE_WIDTH);
                bottomXAxis.setAxisLineColor(ThemeUtils.getTextBaseColor(ctx));
                bottomXAxis.setAxisMinimum(0);
            }

        }
    }

    /**
     * Wind holder: no chart view. It has chartContainer, widened here to chartWidth, which
     * receives the absolutely positioned wind views, and labelsContainer for the day names.
     */
    private class WindChartViewHolder extends ChartViewHolder {

        private LinearLayout labelsContainer;

        public WindChartViewHolder(View view) {
            super(view);

            Context ctx = view.getContext();

            chartWidth = (int) (ctx.getResources().getDisplayMetrics().widthPixels + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, WIND_CHART_WIDTH, ctx.getResources().getDisplayMetrics()));

            labelsContainer = view.findViewById(R.id.labels_container);

            // In this layout chartContainer's params must be RelativeLayout.LayoutParams. Bind
            // later overrides the width with the exact sum of the day widths.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chartContainer.getLayoutParams();
            params.width = chartWidth;
            chartContainer.setLayoutParams(params);

        }
    }

    /**
     * Humidity holder: a line chart with a fixed percentage scale. The gradient is inserted into
     * chartContainer at bind.
     */
    private class HumidityChartViewHolder extends ChartViewHolder {

        private LineChart humidityLineChart;
        private YAxis leftYAxis;
        private XAxis bottomXAxis;

        public HumidityChartViewHolder(View view) {
            super(view);

            Context ctx = view.getContext();

            GradientDrawable gradientDrawable = (GradientDrawable) ResourcesCompat.getDrawable(view.getContext().getResources(), R.drawable.chart_humidity_gradient_bg, null);
            gradientIMG = new ImageView(view.getContext());
            gradientIMG.setImageDrawable(gradientDrawable);

            humidityLineChart = view.findViewById(R.id.humidity_chart);
            chartWidth = (int) (ctx.getResources().getDisplayMetrics().widthPixels + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HUMIDITY_CHART_WIDTH, ctx.getResources().getDisplayMetrics()));
            ViewGroup.LayoutParams layoutParams = humidityLineChart.getLayoutParams();
            layoutParams.width = chartWidth;
            humidityLineChart.setLayoutParams(layoutParams);
            humidityLineChart.setViewPortOffsets(0f, CHART_TOP_OFFSET, 0f, CHART_BOTTOM_OFFSET);

            humidityLineChart.setDrawGridBackground(false);
            // no legend
            Legend l = humidityLineChart.getLegend();
            l.setEnabled(false);

            // disable description text
            humidityLineChart.setDescription(null);

            humidityLineChart.setTouchEnabled(false);
            humidityLineChart.setDragEnabled(false);

            // Y-Axis Style
            leftYAxis = humidityLineChart.getAxisLeft();
            if(leftYAxis != null) {
                leftYAxis.setEnabled(true);
                leftYAxis.setDrawLabels(false);
                leftYAxis.setDrawGridLines(true);
                float lineXLength = DASHED_LINE_LENGTH;
                float lineXSpacePhase = DASHED_LINE_SPACE;
                float lineYSpacePhase = 0f;
                leftYAxis.enableGridDashedLine(lineXLength, lineXSpacePhase, lineYSpacePhase);
                leftYAxis.setGridColor(ThemeUtils.getTextBaseColor(ctx));
                leftYAxis.setDrawZeroLine(false);
                leftYAxis.setDrawAxisLine(true);
                leftYAxis.setAxisLineWidth(AXIS_LINE_WIDTH);
                leftYAxis.setMinWidth(AXIS_LINE_MIN_WIDTH);
                leftYAxis.setMaxWidth(AXIS_LINE_MAX_WIDTH);
                leftYAxis.setAxisLineColor(ThemeUtils.getTextBaseColor(ctx));
                leftYAxis.setAxisMinimum(0f);
                // A fixed 0 to 100 range with 5 forced labels puts the grid lines at 0, 25, 50, 75
                // and 100. These match the literal strings bind writes into leftContainer.
                leftYAxis.setAxisMaximum(100f);
                leftYAxis.setLabelCount(5, true);
                leftYAxis.setTextColor(ThemeUtils.getTextBaseColor(ctx));
                leftYAxis.setSpaceTop(0f);
            }

            YAxis rightYAxis = humidityLineChart.getAxisRight();
            if (rightYAxis != null) {
                rightYAxis.setEnabled(true);
                rightYAxis.setDrawLabels(false);
                rightYAxis.setDrawGridLines(false);
                rightYAxis.setAxisLineWidth(AXIS_LINE_WIDTH);
                rightYAxis.setMinWidth(AXIS_LINE_MIN_WIDTH);
                rightYAxis.setMaxWidth(AXIS_LINE_MAX_WIDTH);
                rightYAxis.setAxisLineColor(ThemeUtils.getTextBaseColor(ctx));
                rightYAxis.setAxisMinimum(0f);
                rightYAxis.setAxisMaximum(100f);
                rightYAxis.setSpaceTop(0f);
            }

            bottomXAxis = humidityLineChart.getXAxis();
            if (bottomXAxis != null) {
                bottomXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                bottomXAxis.setEnabled(true);
                // Unlike rain and temperature, the chart draws its own vertical grid lines here,
                // and bind adds no divider views.
                bottomXAxis.setDrawGridLines(true);
                bottomXAxis.setGridColor(ThemeUtils.getTextBaseColor(ctx));
                bottomXAxis.setDrawAxisLine(true);
                bottomXAxis.setDrawLabels(true);
                bottomXAxis.setCenterAxisLabels(true);
                bottomXAxis.setTextColor(ThemeUtils.getTextBaseColor(ctx));
                bottomXAxis.setTextSize(CHART_BOTTOM_AXIS_TEXT_SIZE);
                bottomXAxis.setAxisLineWidth(AXIS_LINE_WIDTH);
                bottomXAxis.setAxisLineColor(ThemeUtils.getTextBaseColor(ctx));
                bottomXAxis.setAxisMinimum(0);
            }

        }
    }

    /**
     * Pressure holder: a line chart whose Y range is taken entirely from the data at bind. The
     * gradient is inserted into chartContainer.
     */
    private class PressureChartViewHolder extends ChartViewHolder {

        private LineChart pressureLineChart;
        private YAxis leftYAxis;
        private XAxis bottomXAxis;

        public PressureChartViewHolder(View view) {
            super(view);

            Context ctx = view.getContext();

            GradientDrawable gradientDrawable = (GradientDrawable) ResourcesCompat.getDrawable(view.getContext().getResources(), R.drawable.chart_pressure_gradient_bg, null);
            gradientIMG = new ImageView(view.getContext());
            gradientIMG.setImageDrawable(gradientDrawable);

            pressureLineChart = view.findViewById(R.id.pressure_chart);
            chartWidth = (int) (ctx.getResources().getDisplayMetrics().widthPixels + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PRESSURE_CHART_WIDTH, ctx.getResources().getDisplayMetrics()));
            ViewGroup.LayoutParams layoutParams = pressureLineChart.getLayoutParams();
            layoutParams.width = chartWidth;
            pressureLineChart.setLayoutParams(layoutParams);
            pressureLineChart.setViewPortOffsets(0f, CHART_TOP_OFFSET, 0f, CHART_BOTTOM_OFFSET);

            pressureLineChart.setDrawGridBackground(false);
            // no legend
            Legend l = pressureLineChart.getLegend();
            l.setEnabled(false);

            // disable description text
            pressureLineChart.setDescription(null);

            pressureLineChart.setTouchEnabled(false);
            pressureLineChart.setDragEnabled(false);

            // Y-Axis Style
            leftYAxis = pressureLineChart.getAxisLeft();
            if(leftYAxis != null) {
                leftYAxis.setEnabled(true);
                leftYAxis.setDrawLabels(false);
                leftYAxis.setDrawGridLines(true);
                float lineXLength = DASHED_LINE_LENGTH;
                float lineXSpacePhase = DASHED_LINE_SPACE;
                float lineYSpacePhase = 0f;
                leftYAxis.enableGridDashedLine(lineXLength, lineXSpacePhase, lineYSpacePhase);
                leftYAxis.setGridColor(ThemeUtils.getTextBaseColor(ctx));
                leftYAxis.setDrawZeroLine(false);
                leftYAxis.setDrawAxisLine(true);
                leftYAxis.setAxisLineWidth(AXIS_LINE_WIDTH);
                leftYAxis.setMinWidth(AXIS_LINE_MIN_WIDTH);
                leftYAxis.setMaxWidth(AXIS_LINE_MAX_WIDTH);
                leftYAxis.setAxisLineColor(ThemeUtils.getTextBaseColor(ctx));
                // No axis minimum is set here, because bind sets both ends from the readings. The
                // 4 forced labels match the four values it writes to leftContainer.
                leftYAxis.setLabelCount(4, true);
                leftYAxis.setTextColor(ThemeUtils.getTextBaseColor(ctx));
            }

            YAxis rightYAxis = pressureLineChart.getAxisRight();
            if (rightYAxis != null) {
                rightYAxis.setEnabled(true);
                rightYAxis.setDrawLabels(false);
                rightYAxis.setDrawGridLines(false);
                rightYAxis.setAxisLineWidth(AXIS_LINE_WIDTH);
                rightYAxis.setMinWidth(AXIS_LINE_MIN_WIDTH);
                rightYAxis.setMaxWidth(AXIS_LINE_MAX_WIDTH);
                rightYAxis.setAxisLineColor(ThemeUtils.getTextBaseColor(ctx));
            }

            bottomXAxis = pressureLineChart.getXAxis();
            if (bottomXAxis != null) {
                bottomXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                bottomXAxis.setEnabled(true);
                // Vertical grid lines come from the chart itself, as on the humidity card.
                bottomXAxis.setDrawGridLines(true);
                bottomXAxis.setGridColor(ThemeUtils.getTextBaseColor(ctx));
                bottomXAxis.setDrawAxisLine(true);
                bottomXAxis.setDrawLabels(true);
                bottomXAxis.setCenterAxisLabels(true);
                bottomXAxis.setTextColor(ThemeUtils.getTextBaseColor(ctx));
                bottomXAxis.setTextSize(CHART_BOTTOM_AXIS_TEXT_SIZE);
                bottomXAxis.setAxisLineWidth(AXIS_LINE_WIDTH);
                bottomXAxis.setAxisLineColor(ThemeUtils.getTextBaseColor(ctx));
            }

        }
    }

    /**
     * Pixel values used both as the charts' viewport offsets and as layout margins, so overlays
     * line up with the plot area.
     */
    private static final int CHART_TOP_OFFSET = Dips.parseDP(10);
    private static final int CHART_BOTTOM_OFFSET = Dips.parseDP(20);
    /**
     * Axis line width for every axis, also used for the rain chart's border.
     */
    private static final float AXIS_LINE_WIDTH = 1F;
    /**
     * Min and max are equal, which fixes the Y axis width.
     */
    private static final float AXIS_LINE_MIN_WIDTH = 30F;
    private static final float AXIS_LINE_MAX_WIDTH = 30F;
    private static final float DASHED_LINE_LENGTH = 3F;
    private static final float DASHED_LINE_SPACE = 3F;

    /**
     * Delay in milliseconds before the post-bind Runnable runs on the view's thread.
     */
    private static final long CHART_UPDATE_DELAY = 10L;

    /**
     * Tag of the views the bind code adds at runtime, so a rebind can remove them first.
     */
    private static final String ADDED_VIEW_TAG = "chartsExtendedAddedView";

    /**
     * Extra width in dip added to the screen width. Each chart width constant below works the same
     * way.
     */
    private static final int RAIN_CHART_WIDTH = 1000; //dip
    private static final int RAIN_CHART_GROUP_ITEM_NUMBER = 4;

    /**
     * Converted to pixels with the display metrics each time a divider is built.
     */
    private static final float CHART_VERTICAL_DIVIDER_WIDTH = 0.8F; //dip

    private static final int TEMPERATURE_CHART_WIDTH = 1000; //dip
    private static final float TEMPERATURE_CHART_LINE_WIDTH = 2F;
    private static final int TEMPERATURE_CHART_GROUP_ITEM_NUMBER = 4;

    private static final int WIND_CHART_WIDTH = 1000; //dip
    private static final int WIND_CHART_GROUP_ITEM_NUMBER = 4;
    private static final float WIND_CHART_LINE_WIDTH = 2F;

    private static final int HUMIDITY_CHART_WIDTH = 1000; //dip
    private static final float HUMIDITY_CHART_LINE_WIDTH = 2F;

    private static final int PRESSURE_CHART_WIDTH = 1000; //dip
    private static final float PRESSURE_CHART_LINE_WIDTH = 2F;

    /**
     * Headroom above the tallest bar. A peak of 2.0 gives a Y axis of 0 to 7.4.
     */
    private static final float RAIN_CHART_TOP_VALUE_DELTA = 5.4F;
    private static final float RAIN_CHART_SPACE_TOP = 10F;

    /**
     * Padding, in the data's own units, above the highest daily maximum and below the lowest daily
     * minimum.
     */
    private static final float TEMPERATURE_CHART_TOP_SPACE = 4F;
    private static final float TEMPERATURE_CHART_BOTTOM_SPACE = 4.8F;

    /**
     * Padding around the pressure readings. Readings of 995 to 1005 give an axis of 991.5 to 1008.
     */
    private static final float PRESSURE_CHART_TOP_SPACE = 3F;
    private static final float PRESSURE_CHART_BOTTOM_SPACE = 3.5F;

    /**
     * Curvature of the cubic Bézier line sets, shared by the three line charts.
     */
    private static final float CUBIC_INTENSITY = 0.2F;
    private static final float TEMPERATURE_CUBIC_INTENSITY = CUBIC_INTENSITY;
    private static final float HUMIDITY_CUBIC_INTENSITY = CUBIC_INTENSITY;
    private static final float PRESSURE_CUBIC_INTENSITY = CUBIC_INTENSITY;

    /**
     * Raw list of any element type. Only MeteoGraphData elements with a known id get a chart card.
     */
    private ArrayList items = null;

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public ChartsExtendedAdapter(ArrayList items) {
        this.items = items;
    }

    /**
     * A null or empty list counts as 0 items, so the RecyclerView binds nothing.
     */
    @Override
    public int getItemCount() {
        return (items == null || items.isEmpty() ? 0 : items.size());
    }

    @Override
    public int getItemViewType(int position) {

        // Ids are matched exactly and case-sensitively against five strings. The id "tempo"
        // selects the rain bar chart.
        if(items.get(position) instanceof MeteoGraphData) {
            MeteoGraphData data = (MeteoGraphData) items.get(position);
            if (data.getId().equals("tempo")) {
                return ViewType.RAIN_CHART.ordinal();
            } else if (data.getId().equals("temperatura")) {
                return ViewType.TEMPERATURE_CHART.ordinal();
            } else if(data.getId().equals("umidita")) {
                return ViewType.HUMIDITY_CHART.ordinal();
            } else if(data.getId().equals("vento")) {
                return ViewType.WIND_CHART.ordinal();
            } else if(data.getId().equals("pressione")) {
                return ViewType.PRESSURE_CHART.ordinal();
            }
        }

        // Any other item falls back to the base adapter's type 0. That equals NO_DATA's ordinal,
        // which onCreateViewHolder serves with an empty View.
        return (super.getItemViewType(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Object obj = items.get(position);

        // Null items and items without a chart holder are left unbound; every other item is
        // cast to MeteoGraphData.
        if(obj != null && holder instanceof ChartViewHolder) {

            final Context ctx = holder.itemView.getContext();
            final ChartViewHolder chartHolder = (ChartViewHolder) holder;

            MeteoGraphData data = (MeteoGraphData) items.get(position);
            // The title joins the two text fields with one space. By Java string concatenation, a
            // null field shows as "null".
            String title = data.getNome() + " " +  data.getDescrizione();

            chartHolder.chartTV.setText(title);

            // getItemViewType is evaluated again for each branch. It yields the type the holder
            // was created for, so each cast below matches the holder's class.
            if (getItemViewType(position) == ViewType.RAIN_CHART.ordinal()) {

                final RainChartViewHolder rainChartViewHolder = (RainChartViewHolder) holder;

                // The formatter is replaced on every bind because it captures this item's daysMap.
                rainChartViewHolder.bottomXAxis.setValueFormatter(new XAxisFormatterRainChart(data));

                ArrayList groupsArray = new ArrayList();
                ArrayList weatherIconArray = new ArrayList();
                // Bars are placed at 0.13 plus 0.25 times n, counted across all groups. With four
                // values per day, group i fills x = i+0.13, i+0.38, i+0.63 and i+0.88 inside the
                // span i to i+1. A group with fewer values shifts every later group left.
                float groupToBeAdded = 0.13F;
                float groupDelta = 0.25F;
                // NaN means "no value yet", so the first parsed value always becomes the running
                // maximum.
                float topValue = Float.NaN;
                float value;
                // Keys are looked up as the strings "0" to size-1. A missing key returns null and
                // is skipped with the other short entries.
                for (int i = 0; i < data.getDataMap().size(); i++) {
                    ArrayList tempArray = (ArrayList) data.getDataMap().get(String.valueOf(i));

                    if (tempArray == null || tempArray.size() <= 1) { // both the icons and the values have to be present
                        continue;
                    }

                    // Icon codes from every day are flattened into one list in day order. The
                    // delayed step splits it back into rows of four.
                    ArrayList iconArray = (ArrayList) tempArray.get(0);
                    for (int k = 0; k < iconArray.size(); k++) {
                        weatherIconArray.add(iconArray.get(k));
                    }

                    ArrayList tempArray1 = (ArrayList) tempArray.get(1);
                    List<BarEntry> tempEntryGroup = new ArrayList<>();
                    for (int j = 0; j < tempArray1.size(); j++) {

                        // Each value is a numeric string. Float.valueOf throws on anything else,
                        // which aborts the bind.
                        value = Float.valueOf((String) tempArray1.get(j));

                        if (Float.isNaN(topValue) || value > topValue) {
                            topValue = value;
                        }
                        tempEntryGroup.add(new BarEntry(groupToBeAdded, value));
                        groupToBeAdded += groupDelta;

                    }
                    groupsArray.add(tempEntryGroup);
                }

                List<IBarDataSet> barDataSets = null;

                if (!groupsArray.isEmpty()) {
                    barDataSets = new ArrayList<IBarDataSet>();
                    for (int i = 0; i < groupsArray.size(); i++) {
                        // One data set per day group, all in the same colour. Their "Group i"
                        // labels never show because the legend is off.
                        BarDataSet barDataSet = new BarDataSet((List<BarEntry>) groupsArray.get(i), "Group " + i);
                        barDataSet.setColor(ThemeUtils.getRainChartBarColor(ctx, false));
                        barDataSets.add(barDataSet);
                    }
                }

                // When no day had both icons and values, the chart keeps whatever data the holder
                // showed before, and no Runnable is posted.
                if (barDataSets != null && !barDataSets.isEmpty()) {

                    final int groupsCount = barDataSets.size();

                    // The axis spans one unit per group and asks for groupsCount labels. The
                    // formatter truncates each label value to pick the day name.
                    rainChartViewHolder.bottomXAxis.setAxisMaximum(groupsCount);
                    rainChartViewHolder.bottomXAxis.setLabelCount(groupsCount, false);
                    // For example, a peak of 3.6 gives an axis top of 9.0.
                    rainChartViewHolder.leftYAxis.setAxisMaximum(topValue + RAIN_CHART_TOP_VALUE_DELTA);

                    BarData barData = new BarData(barDataSets);
                    // Bars 0.17 wide on a 0.25 step leave 0.08 between neighbouring bars in a
                    // group.
                    barData.setBarWidth(0.17F);
                    barData.setDrawValues(false);

                    rainChartViewHolder.rainBarChart.setData(barData);

                    // Labels are written only while leftContainer is empty, which is the holder's
                    // first rain bind. A recycled holder keeps the values computed then.
                    if(rainChartViewHolder.leftContainer.getChildCount() <= 0) {

                        // Reads back the top just set through setAxisMaximum and the constructor's
                        // floor of 0.
                        float max = rainChartViewHolder.leftYAxis.mAxisMaximum;
                        float min = rainChartViewHolder.leftYAxis.mAxisMinimum;
                        float deltaVal = max - min;

                        float val2 = Float.NaN;
                        float val3 = Float.NaN;
                        // The range is cut in thirds to match the 4 forced grid lines. For
                        // example, 0 to 7.4 gives 2.47 and 4.93, written with %.1f as 7.4, 4.9,
                        // 2.5 and 0.0. A zero range leaves the middle two as NaN.
                        if(deltaVal != 0F) {
                            deltaVal = deltaVal / 3F;
                            val2 = min + deltaVal;
                            val3 = val2 + deltaVal;
                        }

                        // The span is the chart height dimension minus both viewport offsets. The
                        // labels start at the top container's height.
                        float top = ctx.getResources().getDimension(R.dimen.rain_chart_extended_height);
                        top = top - CHART_TOP_OFFSET;

                        int line1Height = ctx.getResources().getDimensionPixelSize(R.dimen.rain_chart_extended_top_container_height);

                        float bottom = top - CHART_BOTTOM_OFFSET;
                        setLeftContainerTexts(ctx, rainChartViewHolder.leftContainer, bottom, (float) line1Height
                                , String.format(Locale.getDefault(), "%.1f", max)
                                , String.format(Locale.getDefault(), "%.1f", val3)
                                , String.format(Locale.getDefault(), "%.1f", val2)
                                , String.format(Locale.getDefault(), "%.1f", min)
                        );

                    }

                    // Copied into a final local so the anonymous Runnable can capture it.
                    final ArrayList finalWeatherIconArray = weatherIconArray;
                    // Deferred so the sizing below reads the chart's content rect and uses
                    // chartWidth after the bind has returned. It runs CHART_UPDATE_DELAY ms later
                    // through the view's message queue.
                    rainChartViewHolder.rainBarChart.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rainChartViewHolder.rainBarChart.invalidate();
                            final int chartWidth = rainChartViewHolder.chartWidth;
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rainChartViewHolder.topContainer.getLayoutParams();
                            layoutParams.width = chartWidth;
                            // A negative bottom margin overlaps the top container with the chart's
                            // top offset band.
                            layoutParams.bottomMargin = -CHART_TOP_OFFSET;

                            rainChartViewHolder.topContainer.setLayoutParams(layoutParams);

                            if(groupsCount > 0) {
                                // Integer width per day group. For example, 3705 px over 5 groups
                                // gives 741 px, so dividers go at 741, 1482, 2223 and 2964.
                                int groupWidth = chartWidth / groupsCount;
                                // Clears the previous bind's dividers and icon rows. Untagged
                                // children, such as the chart itself, stay.
                                removeTaggedViews(rainChartViewHolder.chartMainContainer);
                                removeTaggedViews(rainChartViewHolder.weatherImagesContainer);
                                float leftMargin = (float) (groupWidth * 0) / 100;
                                // Adds groupsCount-1 dividers, between groups only. Their bottom
                                // margin keeps them clear of the X axis labels.
                                for (int i = 1; i < groupsCount; i++) {
                                    View view = getVerticalDivider(ctx, CHART_BOTTOM_OFFSET, 0);

                                    rainChartViewHolder.chartMainContainer.addView(view);
                                    view.setX((groupWidth * i) + (leftMargin / 2F));
                                }

                                if(finalWeatherIconArray != null && !finalWeatherIconArray.isEmpty() && groupWidth > 0) {

                                    LinearLayout row = null;
                                    int weatherImgWidth = 0;

                                    for(int i = 0 ; i < finalWeatherIconArray.size() ; i++) {

                                        // A new row starts every 4 icons, and each row is one
                                        // group wide. With 4 icons per day the rows sit over their
                                        // day groups, each icon a quarter of groupWidth.
                                        if(i % 4 == 0 || row == null) {
                                            row = new LinearLayout(ctx);
                                            row.setOrientation(LinearLayout.HORIZONTAL);
                                            row.setTag(ADDED_VIEW_TAG);
                                            row.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(groupWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                                            row.setLayoutParams(params);
                                            rainChartViewHolder.weatherImagesContainer.addView(row);
                                        }

                                        ImageView weatherImgView = new ImageView(ctx);
                                        weatherImgWidth = groupWidth / 4;
                                        // MeteoResourceUtil resolves each icon code string to a
                                        // drawable id.
                                        int resId = MeteoResourceUtil.getWeatherIcon(ctx, (String) finalWeatherIconArray.get(i));
                                        weatherImgView.setImageResource(resId);
                                        row.addView(weatherImgView);
                                        // The ImageView has LinearLayout params only after addView
                                        // gives it the row's defaults, so the width is set after
                                        // adding.
                                        LinearLayout.LayoutParams weatherImgViewParams = (LinearLayout.LayoutParams) weatherImgView.getLayoutParams();
                                        weatherImgViewParams.width = weatherImgWidth;
                                        weatherImgView.setLayoutParams(weatherImgViewParams);

                                    }
                                }

                            }

                            // The gradient is detached and reinserted at index 0 on every bind, so
                            // it draws behind the chart. removeView does nothing when the view is
                            // not yet a child.
                            chartHolder.chartContainer.removeView(chartHolder.gradientIMG);
                            chartHolder.chartContainer.addView(chartHolder.gradientIMG, 0);
                            RelativeLayout.LayoutParams gradientIMGParams = (RelativeLayout.LayoutParams) rainChartViewHolder.gradientIMG.getLayoutParams();
                            gradientIMGParams.width = chartWidth;
                            // The gradient covers the plot's content height plus the top offset
                            // and starts CHART_TOP_OFFSET down.
                            gradientIMGParams.height = (int) (rainChartViewHolder.rainBarChart.getViewPortHandler().getContentRect().height() + CHART_TOP_OFFSET);
                            gradientIMGParams.topMargin = CHART_TOP_OFFSET;
                            rainChartViewHolder.gradientIMG.setLayoutParams(gradientIMGParams);

                        }
                    }, CHART_UPDATE_DELAY);

                }

            }// RAIN CHART
            else if(getItemViewType(position) == ViewType.TEMPERATURE_CHART.ordinal()) {

                final TemperatureChartViewHolder temperatureChartViewHolder = (TemperatureChartViewHolder) holder;

                // The day formatter is rebuilt per bind so it reads this item's daysMap.
                temperatureChartViewHolder.bottomXAxis.setValueFormatter(new XAxisDayFormatter(data));

                float topValue = Float.NaN;
                float bottomValue = Float.NaN;
                float val;
                // Starting at -1 makes the first point x = 0. Points of all days are numbered
                // consecutively with no gaps between days.
                float entryX = - 1F;
                List<Entry> temperatureTotalEntries = new ArrayList<>();

                // Both maps are LinkedHashMaps, so iteration follows insertion order, and index i
                // in tempMin and tempMax refers to the same day.
                LinkedHashMap<String, String> tempMinMap = data.getTempMinMap();
                LinkedHashMap<String, String> tempMaxMap = data.getTempMaxMap();

                ArrayList tempMin = new ArrayList();
                // Finds the lowest daily minimum while copying the strings in order. Each value
                // must parse as a float.
                for(Map.Entry<String, String> entry : tempMinMap.entrySet()) {
                    val = Float.valueOf(entry.getValue());
                    if(Float.isNaN(bottomValue) || val < bottomValue) {
                        bottomValue = val;
                    }
                    tempMin.add(tempMinMap.get(entry.getKey()));
                }

                ArrayList tempMax = new ArrayList();
                for(Map.Entry<String, String> entry : tempMaxMap.entrySet()) {
                    val = Float.valueOf(entry.getValue());
                    if(Float.isNaN(topValue) || val > topValue) {
                        topValue = val;
                    }
                    tempMax.add(tempMaxMap.get(entry.getKey()));
                }

                // Counts only days that have data. Each day's first sub-list holds its temperature
                // strings.
                int totalDays = 0;
                for(int i = 0 ; i < data.getDataMap().size() ; i++) {

                    ArrayList tempArray = (ArrayList) data.getDataMap().get(String.valueOf(i));
                    if (tempArray == null || tempArray.isEmpty()) {
                        continue;
                    }

                    ArrayList tempEntry = (ArrayList) tempArray.get(0);
                    totalDays++;

                    for (int j = 0; j < tempEntry.size(); j++) {

                        entryX = entryX + 1F;
                        float valY = Float.valueOf((String) tempEntry.get(j));

                        temperatureTotalEntries.add(new Entry(entryX, valY));

                    }

                }

                LineDataSet temperatureDataSet = new LineDataSet(temperatureTotalEntries, "temperaturesTotalEntries");

                int color = ContextCompat.getColor(ctx, R.color.temperature_chart_line_color);

                temperatureDataSet.setColor(color);
                temperatureDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

                temperatureDataSet.setDrawIcons(false);
                temperatureDataSet.setDrawValues(false);
                temperatureDataSet.setLineWidth(TEMPERATURE_CHART_LINE_WIDTH);
                temperatureDataSet.setDrawCircles(false);

                temperatureDataSet.setMode (LineDataSet.Mode.CUBIC_BEZIER);
                temperatureDataSet.setCubicIntensity(TEMPERATURE_CUBIC_INTENSITY);

                // With no day data the chart keeps its previous state, and neither labels nor
                // overlays are updated.
                if(totalDays > 0) {

                    // The axis runs from 0 to the last point's index, with totalDays+1 forced
                    // labels. For example, 5 days of 8 points give x from 0 to 39 and labels at 0,
                    // 7.8, 15.6, 23.4, 31.2 and 39.
                    temperatureChartViewHolder.bottomXAxis.setAxisMaximum(entryX);
                    temperatureChartViewHolder.bottomXAxis.setLabelCount(totalDays + 1, true);
                    temperatureChartViewHolder.bottomXAxis.setGranularity(1F);
                    temperatureChartViewHolder.bottomXAxis.setGranularityEnabled(true);

                    // For example, a lowest minimum of 8 and a highest maximum of 21 give an axis
                    // of 3.2 to 25. Its thirds are written with %.0f as 25, 18, 10 and 3.
                    temperatureChartViewHolder.leftYAxis.setAxisMaximum(topValue + TEMPERATURE_CHART_TOP_SPACE);
                    temperatureChartViewHolder.leftYAxis.setAxisMinimum(bottomValue - TEMPERATURE_CHART_BOTTOM_SPACE);

                    LineData totalLineData = new LineData(temperatureDataSet);
                    totalLineData.setDrawValues(false);

                    temperatureChartViewHolder.temperatureLineChart.setData(totalLineData);

                    // Reads back the padded range just set, so the left texts match the forced
                    // grid lines.
                    float max = temperatureChartViewHolder.leftYAxis.mAxisMaximum;
                    float min = temperatureChartViewHolder.leftYAxis.mAxisMinimum;
                    float deltaVal = max - min;

                    float val2 = Float.NaN;
                    float val3 = Float.NaN;
                    if(deltaVal != 0F) {
                        deltaVal = deltaVal / 3F;
                        val2 = min + deltaVal;
                        val3 = val2 + deltaVal;
                    }

                    // The label span is the chart height dimension plus 16 dp, starting 1 dp from
                    // the top. Each of the four labels is a quarter apart.
                    float top = ctx.getResources().getDimension(R.dimen.temperature_chart_extended_height);
                    top = top + Dips.parseDP(16);

                    setLeftContainerTexts(ctx, temperatureChartViewHolder.leftContainer, top, (float) Dips.parseDP(1)
                            , String.format(Locale.getDefault(), "%.0f", max)
                            , String.format(Locale.getDefault(), "%.0f", val3)
                            , String.format(Locale.getDefault(), "%.0f", val2)
                            , String.format(Locale.getDefault(), "%.0f", min)
                    );

                    // The day count is captured for the Runnable. It also sets the width of each
                    // day's column.
                    final int groupsCount = totalDays;
                    temperatureChartViewHolder.temperatureLineChart.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            temperatureChartViewHolder.temperatureLineChart.invalidate();

                            // Read after layout, these equal the viewport offsets set in the
                            // constructor, cast to int for use as margins.
                            final int bottomOffset = (int) temperatureChartViewHolder.temperatureLineChart.getViewPortHandler().offsetBottom();
                            final int topOffset = (int) temperatureChartViewHolder.temperatureLineChart.getViewPortHandler().offsetTop();

                            // The gradient is added and sized only while it has no parent. Later
                            // binds keep the size from the first one.
                            if(temperatureChartViewHolder.gradientIMG.getParent() == null) {
                                int height = (int) temperatureChartViewHolder.temperatureLineChart.getViewPortHandler().getContentRect().height();
                                temperatureChartViewHolder.chartMainContainer.addView(temperatureChartViewHolder.gradientIMG, 0);
                                RelativeLayout.LayoutParams gradientIMGParams = (RelativeLayout.LayoutParams) temperatureChartViewHolder.gradientIMG.getLayoutParams();
                                gradientIMGParams.width = temperatureChartViewHolder.chartWidth;
                                gradientIMGParams.height = height;
                                gradientIMGParams.topMargin = topOffset;
                                temperatureChartViewHolder.gradientIMG.setLayoutParams(gradientIMGParams);
                            }

                            if(groupsCount > 0) {

                                // Dividers and min/max boxes share the per-day width chartWidth
                                // divided by the number of days.
                                int groupWidth = temperatureChartViewHolder.chartWidth / groupsCount;
                                // Clears earlier dividers and min/max boxes. The gradient is
                                // untagged and stays.
                                removeTaggedViews(temperatureChartViewHolder.chartMainContainer);
                                // ADD VERTICAL DIVIDERS
                                for(int i = 1 ; i <= groupsCount ; i++) {
                                    // The loop runs groupsCount times, but the guard adds only
                                    // groupsCount-1 dividers, between days.
                                    if (i < groupsCount) {
                                        View view = getVerticalDivider(ctx, bottomOffset, topOffset);

                                        temperatureChartViewHolder.chartMainContainer.addView(view);
                                        view.setX(groupWidth * i);
                                    }
                                }

                                // ADD MAX AND MIN TEXTS
                                if(groupWidth > 0) {

                                    // One box per tempMin entry, placed at groupWidth times i,
                                    // with the plot's offsets as margins. tempMax must have at
                                    // least as many entries.
                                    for(int i = 0; i < tempMin.size(); i++) {

                                        int padding = Dips.parseDP(5);

                                        RelativeLayout minAndMaxContainer = new RelativeLayout(ctx);
                                        minAndMaxContainer.setTag(ADDED_VIEW_TAG);
                                        minAndMaxContainer.setPadding(padding, padding, padding, padding);
                                        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(groupWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
                                        ((RelativeLayout.LayoutParams) params).topMargin = topOffset;
                                        ((RelativeLayout.LayoutParams) params).bottomMargin = bottomOffset;
                                        minAndMaxContainer.setLayoutParams(params);

                                        temperatureChartViewHolder.chartMainContainer.addView(minAndMaxContainer);
                                        minAndMaxContainer.setX(groupWidth * i);

                                        // max
                                        TextView maxText = new TextView(ctx);
                                        String maxStr = (String) tempMax.get(i);
                                        // A "-0" string is shown as "0". Every other value is
                                        // shown as given.
                                        if (maxStr.equals("-0")) {
                                            maxStr = maxStr.replace("-", "");
                                        }
                                        maxText.setText(ctx.getString(R.string.max_x, maxStr));
                                        maxText.setTextColor(ThemeUtils.getTextBaseColor(ctx));
                                        maxText.setTextSize(TEMPERATURE_MAX_AND_MIN_LABELS_TEXT_SIZE);
                                        maxText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                        minAndMaxContainer.addView(maxText);
                                        // The params exist only after addView gives the TextView
                                        // RelativeLayout defaults. Aligning to the parent's top
                                        // puts the max above the min.
                                        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) maxText.getLayoutParams();
                                        textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                        textParams.width = groupWidth;
                                        maxText.setLayoutParams(textParams);

                                        // min
                                        TextView minText = new TextView(ctx);
                                        String minStr = (String) tempMin.get(i);
                                        if (minStr.equals("-0")) {
                                            minStr = minStr.replace("-", "");
                                        }
                                        minText.setText(ctx.getString(R.string.min_x, minStr));
                                        minText.setTextColor(ThemeUtils.getTextBaseColor(ctx));
                                        minText.setTextSize(TEMPERATURE_MAX_AND_MIN_LABELS_TEXT_SIZE);
                                        minText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                        minAndMaxContainer.addView(minText);
                                        RelativeLayout.LayoutParams textParams1 = (RelativeLayout.LayoutParams) minText.getLayoutParams();
                                        textParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                        textParams1.width = groupWidth;
                                        minText.setLayoutParams(textParams1);

                                    }

                                }


                            }
                        }
                    }, CHART_UPDATE_DELAY);

                }

            }// TEMPERATURE CHART
            else if(getItemViewType(position) == ViewType.WIND_CHART.ordinal()) {

                WindChartViewHolder windChartViewHolder = (WindChartViewHolder) holder;
                // Wind binds without a delayed step, so old views are cleared right away.
                removeTaggedViews(windChartViewHolder.chartContainer);
                removeTaggedViews(windChartViewHolder.labelsContainer);

                // Speeds, rotations and direction texts are flattened across days. They stay
                // index-aligned because only complete days are copied.
                List<String> speeds = new ArrayList();
                List<String> rotations = new ArrayList();
                List<String> directions = new ArrayList();
                String speedStr;
                String rotationStr;
                String directionStr;

                // Day names are re-keyed "0", "1", … in the order of accepted days, so skipped
                // days leave no gaps.
                LinkedHashMap<String, String> daysTextMap = new LinkedHashMap();
                String text;
                int labelCount = 0;
                for (int i = 0; i < data.getDataMap().size(); i++) {
                    ArrayList tempArray = (ArrayList) data.getDataMap().get(String.valueOf(i));

                    if (tempArray == null || tempArray.size() != 3) { // size must be equal to 3 because 3 different data-sets groups have to be present
                        continue;
                    }

                    ArrayList speedsArray = (ArrayList) tempArray.get(0);
                    ArrayList rotationsArray = (ArrayList) tempArray.get(1);
                    ArrayList directionsArray = (ArrayList) tempArray.get(2);

                    // Only days with exactly WIND_CHART_GROUP_ITEM_NUMBER values in all three
                    // lists are kept. This makes every fourth flattened value end a day.
                    if (speedsArray.size() == WIND_CHART_GROUP_ITEM_NUMBER &&
                            rotationsArray.size() == WIND_CHART_GROUP_ITEM_NUMBER &&
                            directionsArray.size() == WIND_CHART_GROUP_ITEM_NUMBER) {

                        for (int j = 0; j < speedsArray.size(); j++) {
                            // String.valueOf turns any element into text, and a null element
                            // becomes "null".
                            speedStr = String.valueOf(speedsArray.get(j));
                            speeds.add(speedStr);
                        }

                        for (int j = 0; j < rotationsArray.size(); j++) {
                            rotationStr = String.valueOf(rotationsArray.get(j));
                            rotations.add(rotationStr);
                        }

                        for (int j = 0; j < directionsArray.size(); j++) {
                            directionStr = String.valueOf(directionsArray.get(j));
                            directions.add(directionStr);
                        }

                        text = data.getDaysMap().get(String.valueOf(i));
                        daysTextMap.put(String.valueOf(labelCount), text);
                        labelCount++;

                    }

                }

                if (!speeds.isEmpty() &&
                        !rotations.isEmpty() &&
                        !directions.isEmpty()) {

                    int speedsListSize = speeds.size();
                    int rotationsListSize = rotations.size();
                    int directionsListSize = directions.size();

                    // The filter above already keeps the sizes equal; they are checked again
                    // before dividing.
                    if (speedsListSize == rotationsListSize && rotationsListSize == directionsListSize) {

                        // For example, 5 days give 20 values over 3705 px: 185 px per wind view,
                        // 740 px per day, and a total of 3700 px.
                        int windViewWidth = windChartViewHolder.chartWidth / speedsListSize;
                        int daysViewWidth = windViewWidth * 4;
                        int chartTotalWidth = daysTextMap.size() * daysViewWidth;
                        // The width is set to the exact sum of the day widths, dropping the
                        // integer-division remainder.
                        chartHolder.chartContainer.getLayoutParams().width = chartTotalWidth;

                        int dayWindViewCount = 0;
                        int dayLabelIndex = 0;

                        // ADD WIND VIEWS
                        for (int i = 0; i < speedsListSize; i++) {

                            String wind1Str = speeds.get(i);
                            String cc1Str = rotations.get(i);
                            String windDirection = directions.get(i);

                            // Inflated without a parent, so the root's XML layout params are
                            // dropped. The inner container's width is set instead, and the root is
                            // placed with setX.
                            View dayWindView = LayoutInflater.from(ctx).inflate(R.layout.item_chart_wind, null);
                            dayWindView.setTag(ADDED_VIEW_TAG);

                            RelativeLayout container = dayWindView.findViewById(R.id.container);
                            ViewGroup.LayoutParams layoutParams1 = container.getLayoutParams();
                            layoutParams1.width = windViewWidth;
                            container.setLayoutParams(layoutParams1);

                            TextView windTextView = dayWindView.findViewById(R.id.wind_value_tv);
                            TextView directionTextView = dayWindView.findViewById(R.id.wind_direction_tv);

                            windTextView.setText(wind1Str);

                            directionTextView.setText(windDirection);

                            windChartViewHolder.chartContainer.addView(dayWindView);

                            dayWindView.setX(windViewWidth * i);

                            ImageView windImg = dayWindView.findViewById(R.id.wind_img);

                            // The drawable is resolved by name at run time, and getIdentifier
                            // returns 0 when no such resource exists.
                            String imgID = "wind1_n";
                            int id = ctx.getResources().getIdentifier(imgID, "drawable", ctx.getPackageName());
                            // same wind icon for every value, rotated by direction
                            windImg.setImageResource(id);
                            // Speeds must be integer strings, because Integer.valueOf throws
                            // otherwise. Above 50 gets the red circle, below 3 hides the icon
                            // without a background, and 3 to 50 gets the blue circle.
                            if (Integer.valueOf(wind1Str) > 50) {
                                windImg.setBackgroundResource(R.drawable.circle_red);
                            } else if (Integer.valueOf(wind1Str) < 3) {
                                windImg.setVisibility(View.INVISIBLE);
                            } else {
                                windImg.setBackgroundResource(R.drawable.circle_blu_chart);
                            }

                            // Null, empty or "-" rotation strings mean 0 degrees. Anything else
                            // must parse as an integer number of degrees.
                            int windRotation = cc1Str !=null && !cc1Str.equals("") && !cc1Str.equals("-") ?
                                    Integer.parseInt(cc1Str) :
                                    0;

                            windImg.setRotation(windRotation);

                            dayWindViewCount++;

                            // Every 4th view closes a day: its divider is widened to 1 dp, and a
                            // label one day wide is appended to labelsContainer.
                            if(dayWindViewCount % 4 == 0) {

                                // dayLabelIndex advances only when a label is actually added.
                                text = daysTextMap.get(String.valueOf(dayLabelIndex));
                                if (text != null && !text.isEmpty()) {

                                    View divider = dayWindView.findViewById(R.id.vertical_divider);

                                    ViewGroup.LayoutParams layoutParams = divider.getLayoutParams();
                                    layoutParams.width = Dips.parseDP(1);
                                    divider.setLayoutParams(layoutParams);

                                    TextView textView = new TextView(ctx);
                                    textView.setTextColor(ThemeUtils.getTextBaseColor(ctx));
                                    textView.setTextSize(CHART_BOTTOM_AXIS_TEXT_SIZE);
                                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                                    textView.setText(text);
                                    textView.setTag(ADDED_VIEW_TAG);
                                    windChartViewHolder.labelsContainer.addView(textView);

                                    // The params exist only after addView gives the TextView
                                    // LinearLayout defaults.
                                    LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                                    textParams.width = daysViewWidth;
                                    textParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                    textView.setLayoutParams(textParams);

                                    dayLabelIndex++;

                                }
                            }


                        }

                    }

                }

            }// WIND CHART
            else if(getItemViewType(position) == ViewType.HUMIDITY_CHART.ordinal()) {

                final HumidityChartViewHolder humidityChartViewHolder = (HumidityChartViewHolder) holder;

                humidityChartViewHolder.bottomXAxis.setValueFormatter(new XAxisDayFormatter(data));

                float entryX = - 1F;
                List<Entry> humidityTotalEntries = new ArrayList<>();

                int totalDays = 0;
                for(int i = 0 ; i < data.getDataMap().size() ; i++) {

                    ArrayList tempArray = (ArrayList) data.getDataMap().get(String.valueOf(i));
                    if (tempArray == null || tempArray.isEmpty()) {
                        continue;
                    }

                    ArrayList tempEntry = (ArrayList) tempArray.get(0);
                    totalDays++;

                    for (int j = 0; j < tempEntry.size(); j++) {

                        entryX = entryX + 1F;
                        float valY = Float.valueOf((String) tempEntry.get(j));

                        humidityTotalEntries.add(new Entry(entryX, valY));

                    }

                }

                LineDataSet humidityDataSet = new LineDataSet(humidityTotalEntries, "humidityTotalEntries");

                int color = ContextCompat.getColor(ctx, R.color.humidity_chart_line_color);

                humidityDataSet.setColor(color);
                humidityDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

                humidityDataSet.setDrawIcons(false);
                humidityDataSet.setDrawValues(false);
                humidityDataSet.setLineWidth(HUMIDITY_CHART_LINE_WIDTH);
                humidityDataSet.setDrawCircles(false);

                humidityDataSet.setMode (LineDataSet.Mode.CUBIC_BEZIER);
                humidityDataSet.setCubicIntensity(HUMIDITY_CUBIC_INTENSITY);

                if(totalDays > 0) {

                    // Same X layout as the temperature chart: one point per reading and
                    // totalDays+1 forced labels over 0 to the last index.
                    humidityChartViewHolder.bottomXAxis.setAxisMaximum(entryX);
                    humidityChartViewHolder.bottomXAxis.setLabelCount(totalDays + 1, true);
                    humidityChartViewHolder.bottomXAxis.setGranularity(1F);
                    humidityChartViewHolder.bottomXAxis.setGranularityEnabled(true);

                    LineData totalLineData = new LineData(humidityDataSet);
                    totalLineData.setDrawValues(false);

                    humidityChartViewHolder.humidityLineChart.setData(totalLineData);

                    float height = ctx.getResources().getDimensionPixelSize(R.dimen.humidity_chart_height);

                    // Five fixed strings match the 0 to 100 axis. The span is the chart height
                    // plus 11 dp, starting 4 dp above the container's top, one fifth apart.
                    setLeftContainerTexts(ctx, humidityChartViewHolder.leftContainer, height + Dips.parseDP(11), - Dips.parseDP(4)
                            , "100"
                            , "75"
                            , "50"
                            , "25"
                            , "0"
                    );

                    humidityChartViewHolder.humidityLineChart.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            humidityChartViewHolder.humidityLineChart.invalidate();

                            // Added and sized only on the first bind, while the gradient has no
                            // parent.
                            if(humidityChartViewHolder.gradientIMG.getParent() == null) {
                                int height = (int) humidityChartViewHolder.humidityLineChart.getViewPortHandler().getContentRect().height();
                                // Unlike temperature, the gradient goes into chartContainer rather
                                // than chartMainContainer.
                                humidityChartViewHolder.chartContainer.addView(humidityChartViewHolder.gradientIMG, 0);
                                RelativeLayout.LayoutParams gradientIMGParams = (RelativeLayout.LayoutParams) humidityChartViewHolder.gradientIMG.getLayoutParams();
                                gradientIMGParams.width = humidityChartViewHolder.chartWidth;
                                gradientIMGParams.height = height;
                                gradientIMGParams.topMargin = (int) humidityChartViewHolder.humidityLineChart.getViewPortHandler().offsetTop();
                                humidityChartViewHolder.gradientIMG.setLayoutParams(gradientIMGParams);
                            }

                        }
                    }, CHART_UPDATE_DELAY);

                }

            }// HUMIDITY CHART
            else if(getItemViewType(position) == ViewType.PRESSURE_CHART.ordinal()) {

                final PressureChartViewHolder pressureChartViewHolder = (PressureChartViewHolder) holder;

                pressureChartViewHolder.bottomXAxis.setValueFormatter(new XAxisDayFormatter(data));

                float topValue = Float.NaN;
                float bottomValue = Float.NaN;
                float entryX = - 1F;
                List<Entry> pressureTotalEntries = new ArrayList<>();

                int totalDays = 0;
                for(int i = 0 ; i < data.getDataMap().size() ; i++) {

                    ArrayList tempArray = (ArrayList) data.getDataMap().get(String.valueOf(i));
                    if (tempArray == null || tempArray.isEmpty()) {
                        continue;
                    }

                    ArrayList tempEntry = (ArrayList) tempArray.get(0);
                    totalDays++;

                    for (int j = 0; j < tempEntry.size(); j++) {

                        entryX = entryX + 1F;
                        float valY = Float.valueOf((String) tempEntry.get(j));
                        // Tracks the running min and max over every point of every day. NaN means
                        // unset, as in the rain loop.
                        if(Float.isNaN(topValue) || valY > topValue) {
                            topValue = valY;
                        }

                        if(Float.isNaN(bottomValue) || valY < bottomValue) {
                            bottomValue = valY;
                        }

                        pressureTotalEntries.add(new Entry(entryX, valY));

                    }

                }

                LineDataSet pressureDataSet = new LineDataSet(pressureTotalEntries, "pressureTotalEntries");

                int color = ContextCompat.getColor(ctx, R.color.pressure_chart_line_color);

                pressureDataSet.setColor(color);
                pressureDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

                pressureDataSet.setDrawIcons(false);
                pressureDataSet.setDrawValues(false);
                pressureDataSet.setLineWidth(PRESSURE_CHART_LINE_WIDTH);
                pressureDataSet.setDrawCircles(false);

                pressureDataSet.setMode (LineDataSet.Mode.CUBIC_BEZIER);
                pressureDataSet.setCubicIntensity(PRESSURE_CUBIC_INTENSITY);

                if(totalDays > 0) {

                    pressureChartViewHolder.bottomXAxis.setAxisMaximum(entryX);
                    pressureChartViewHolder.bottomXAxis.setLabelCount(totalDays + 1, true);
                    pressureChartViewHolder.bottomXAxis.setGranularity(1F);
                    pressureChartViewHolder.bottomXAxis.setGranularityEnabled(true);

                    LineData totalLineData = new LineData(pressureDataSet);
                    totalLineData.setDrawValues(false);

                    pressureChartViewHolder.pressureLineChart.setData(totalLineData);

                    // Set after setData, and the custom min and max stay in force. For example,
                    // readings of 995 to 1005 give 991.5 to 1008.
                    pressureChartViewHolder.leftYAxis.setAxisMaximum(topValue + PRESSURE_CHART_TOP_SPACE);
                    pressureChartViewHolder.leftYAxis.setAxisMinimum(bottomValue - PRESSURE_CHART_BOTTOM_SPACE);

                    float max = pressureChartViewHolder.leftYAxis.mAxisMaximum;
                    float min = pressureChartViewHolder.leftYAxis.mAxisMinimum;
                    float deltaVal = max - min;

                    float val2 = Float.NaN;
                    float val3 = Float.NaN;
                    if(deltaVal != 0F) {
                        // E.g. axis 1006.5..1023 gives a step of 16.5 / 3 = 5.5, and texts
                        // 1023, 1017.5, 1012, 1006.5 before %.0f
                        // rounding.
                        deltaVal = deltaVal / 3F;
                        val2 = min + deltaVal;
                        val3 = val2 + deltaVal;
                    }

                    // The label span is the pressure chart height plus 23 dp, starting 4 dp above
                    // the container's top.
                    float height = ctx.getResources().getDimension(R.dimen.pressure_chart_height);

                    setLeftContainerTexts(ctx, pressureChartViewHolder.leftContainer, height + Dips.parseDP(23), - Dips.parseDP(4)
                            , String.format(Locale.getDefault(), "%.0f", max)
                            , String.format(Locale.getDefault(), "%.0f", val3)
                            , String.format(Locale.getDefault(), "%.0f", val2)
                            , String.format(Locale.getDefault(), "%.0f", min)
                    );

                    pressureChartViewHolder.pressureLineChart.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pressureChartViewHolder.pressureLineChart.invalidate();

                            // Added and sized once, on the first bind, like the humidity gradient.
                            if(pressureChartViewHolder.gradientIMG.getParent() == null) {
                                int height = (int) pressureChartViewHolder.pressureLineChart.getViewPortHandler().getContentRect().height();
                                pressureChartViewHolder.chartContainer.addView(pressureChartViewHolder.gradientIMG, 0);
                                RelativeLayout.LayoutParams gradientIMGParams = (RelativeLayout.LayoutParams) pressureChartViewHolder.gradientIMG.getLayoutParams();
                                gradientIMGParams.width = pressureChartViewHolder.chartWidth;
                                gradientIMGParams.height = height;
                                gradientIMGParams.topMargin = (int) pressureChartViewHolder.pressureLineChart.getViewPortHandler().offsetTop();
                                pressureChartViewHolder.gradientIMG.setLayoutParams(gradientIMGParams);
                            }

                        }
                    }, CHART_UPDATE_DELAY);

                }

            }// PRESSURE CHART

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;
        Context ctx = parent.getContext();

        // Each layout is inflated with the parent but not attached, so its XML layout params
        // apply. Each holder constructor then styles the chart.
        if(viewType == ViewType.RAIN_CHART.ordinal()) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_chart_rain_home_extended, parent, false);
            vh = new RainChartViewHolder(view);
        } else if(viewType == ViewType.TEMPERATURE_CHART.ordinal()) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_chart_temperature_home_extended, parent, false);
            vh = new TemperatureChartViewHolder(view);
        } else if(viewType == ViewType.WIND_CHART.ordinal()) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_chart_wind_home_extended, parent, false);
            vh = new WindChartViewHolder(view);
        } else if(viewType == ViewType.HUMIDITY_CHART.ordinal()) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_chart_humidity_home, parent, false);
            vh = new HumidityChartViewHolder(view);
        } else if(viewType == ViewType.PRESSURE_CHART.ordinal()) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_chart_pressure_home, parent, false);
            vh = new PressureChartViewHolder(view);
        } else {
            // Any other type, NO_DATA included, gets an empty plain View. onBindViewHolder leaves
            // it alone because it is not a ChartViewHolder.
            vh = new RecyclerView.ViewHolder(new View(ctx)) { };
        }

        return vh;

    }

    /**
     * Only swaps the list reference. The RecyclerView redraws only after the adapter is notified
     * of the change.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    /**
     * Builds a 0.8 dip wide, full-height line in the text colour, tagged for removal. Its margins
     * keep it within the plot, and callers position it with setX.
     */
    private View getVerticalDivider(Context ctx, int bottomOffset, int topOffset) {
        View view = new View(ctx);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CHART_VERTICAL_DIVIDER_WIDTH, ctx.getResources().getDisplayMetrics()), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams2.bottomMargin = bottomOffset;
        layoutParams2.topMargin = topOffset;
        view.setLayoutParams(layoutParams2);
        view.setBackgroundColor(ThemeUtils.getTextBaseColor(ctx));
        view.setTag(ADDED_VIEW_TAG);
        return view;
    }

    /**
     * Iterates backwards so each removal does not shift children not yet visited.
     */
    private void removeTaggedViews(ViewGroup container) {
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            // Calling equals on the constant skips children with a null tag.
            if (ADDED_VIEW_TAG.equals(container.getChildAt(i).getTag())) {
                container.removeViewAt(i);
            }
        }
    }

    // Places the labels from "top" downwards, evenly spread over "totalHeight"
    private void setLeftContainerTexts(Context ctx, RelativeLayout leftContainer, float totalHeight, float top, String... val) {

        // Clears earlier labels first, so repeat calls replace them rather than stacking.
        removeTaggedViews(leftContainer);
        if(val != null && val.length > 0) {

            // For example, totalHeight 400 with four labels gives a delta of 100. Labels sit at
            // top, top+100, top+200 and top+300, so the last one is a full step above the bottom.
            float delta = totalHeight / val.length;
            float currentY = top;

            for (int i = 0; i < val.length; i++) {

                float textSize;
                TextView textView;

                textView = new TextView(ctx);
                textView.setTag(ADDED_VIEW_TAG);

                textView.setTextColor(ThemeUtils.getTextBaseColor(ctx));
                textSize = 12F;
                textView.setTextSize(textSize);
                textView.setLines(1);
                textView.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);

                // The " -" suffix draws a small tick pointing at the chart.
                textView.setText(val[i] + " -");

                leftContainer.addView(textView);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                // params.height is the requested height from RelativeLayout's default params
                // (WRAP_CONTENT, -2), not a measured size. The shift is therefore -2/2 = -1 in
                // integer division.
                int height = 0;
                if (params != null) {
                    // Right alignment places the labels flush against the chart side of the
                    // column.
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    height = params.height;
                }
                textView.setY(currentY - height / 2);
                currentY += delta;
            }
        }

    }

    /**
     * Rain X labels: the axis value is truncated to an int and used as the daysMap key. For
     * example, 2.5 becomes "2". A missing key returns null.
     */
    private class XAxisFormatterRainChart implements IAxisValueFormatter {

        private MeteoGraphData meteoGraphData = null;

        public XAxisFormatterRainChart(MeteoGraphData meteoGraphData) {
            this.meteoGraphData = meteoGraphData;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {

            int intVal = (int) value;
            String val = String.valueOf(intVal);
            return meteoGraphData.getDaysMap().get(val);

        }

    }

    /**
     * Maps a label value to its index among the axis's current label positions, then to the
     * daysMap key. With labels at 0, 7.8, 15.6, …, the one at 15.6 is index 2 and shows day "2".
     */
    private class XAxisDayFormatter implements IAxisValueFormatter {

        private MeteoGraphData meteoGraphData = null;

        public XAxisDayFormatter(MeteoGraphData meteoGraphData) {
            this.meteoGraphData = meteoGraphData;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {

            String s = null;
            // A value not among the current label positions yields an empty string instead of a
            // lookup.
            int i = getLabel(axis.mEntries, value);
            if (i != - 1) {
                s = meteoGraphData.getDaysMap().get(String.valueOf(i));
            } else {
                s = "";
            }

            return s;

        }

        /**
         * Linear search with exact float equality. It returns the first matching index, or -1 when
         * nothing matches or the array is null or empty.
         */
        public int getLabel(float entries[], float value) {
            int index = -1;
            if (entries == null || entries.length == 0) {
                return index;
            } else {
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i] == value) {
                        return i;
                    }
                }
                return index;
            }
        }


    }

}
