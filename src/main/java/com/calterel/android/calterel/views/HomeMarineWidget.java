/*
 * Home-screen row showing a marine forecast: a real-time block and up to three upcoming day cells.
 * inflateAndLoad stores the MarineWidgetForecast, then loadWidget fills the views from it and
 * attaches the forwarding listener classes. Every detail tap logs an analytics event and opens
 * MarineDetailPagerFragment with a selected day index. The real-time block and more-info button
 * use 0, and day cells use 1 to 3. The customize button instead starts
 * CustomizeHomeWidgetActivity.
 */
package com.calterel.android.calterel.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.CustomizeHomeWidgetActivity;
import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.fragment.MarineDetailPagerFragment;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.MarineWidgetForecast;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.Dips;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HomeMarineWidget extends LinearLayout {
    private MarineWidgetForecast marineWidgetForecast;

    public HomeMarineWidget(Context context) {
        super(context);
    }

    public HomeMarineWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeMarineWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A negative valueIconName hides the cell and leaves it without a click listener. Otherwise
     * the value is used directly as a drawable resource id. The date label is the full weekday
     * name of today plus index days, using the default locale. For example, index 2 on a Monday
     * shows Wednesday.
     */
    private void fillMarineDay(View view, int index, String valueLabel, int valueIconName) {
        if (valueIconName < 0) {
            view.setVisibility(GONE);
            return;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, index);
            SimpleDateFormat dayOfTheWeek = new SimpleDateFormat("EEEE");

            TextView dateLabel = view.findViewById(R.id.day_date_label);
            dateLabel.setText(dayOfTheWeek.format(calendar.getTime()));

            TextView valueLabelView = view.findViewById(R.id.day_value_label);
            valueLabelView.setText(valueLabel);
            // Labels containing a space may wrap onto two lines. Single-word labels keep the
            // layout's line limit.
            if (valueLabel.contains(" ")) {
                valueLabelView.setMaxLines(2);
            }

            ImageView  imageView = view.findViewById(R.id.day_icon);
            imageView.setImageResource(valueIconName);

            view.setOnClickListener(new HomeMarineDayListener(this, index));
        }
    }

    public static HomeMarineWidget inflateAndLoad(Context context, ViewGroup parent, MarineWidgetForecast data) {
        // The layout's root must be a HomeMarineWidget, or this cast throws ClassCastException.
        HomeMarineWidget widget = (HomeMarineWidget) LayoutInflater.from(context).inflate(R.layout.home_widget_marine_row, parent, false);
        // This must be set before loadWidget, which reads every field from it.
        widget.marineWidgetForecast = data;
        widget.loadWidget();
        return widget;
    }

    /**
     * The detail pager receives the forecast's Meteo under "meteo_info" and the day to open under
     * "selected_day_index". Content is replaced through the shared FragmentsManager instance.
     */
    private void onMarineItemClick(int index) {
        Fragment fragment = new MarineDetailPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("meteo_info", marineWidgetForecast.getMeteoInfo());
        bundle.putInt("selected_day_index", index);
        fragment.setArguments(bundle);
        FragmentsManager.getInstance().setContentFragment(fragment);
    }

    public void onDayClick(int index, View view) {
        // The event action carries the day offset, for example "apertura-dettaglio-2" for the
        // second day cell.
        AnalyticsUtils.getInstance().sendEvent("widget-marine", "apertura-dettaglio-" + index);
        onMarineItemClick(index);
    }

    public void onRealTimeClick(View view) {
        AnalyticsUtils.getInstance().sendEvent("widget-marine", "apertura-dettaglio");
        onMarineItemClick(0);
    }

    public void onMoreInfoClick(View view) {
        AnalyticsUtils.getInstance().sendEvent("widget-marine", "apertura-dettaglio");
        onMarineItemClick(0);
    }

    public void onCustomizeClick(View view) {
        // Only a MainActivity context has the interstitial flag set before the customize screen
        // starts.
        if (getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).setSkipLoadInterstitial(true);
        }
        getContext().startActivity(new Intent(getContext(), CustomizeHomeWidgetActivity.class));
    }

    public void loadWidget() {
        View realTimeView = findViewById(R.id.real_time_container);
        realTimeView.setOnClickListener(new HomeMarineRealTimeListener(this));

        TextView hourLabel = findViewById(R.id.real_time_hour_label);
        // The hour label is the localized hours prefix, a space, and the forecast's real-time hour
        // text.
        hourLabel.setText(getContext().getString(R.string.meteo_detail_hours) + " " +marineWidgetForecast.getRealTimeHourLabel());

        ImageView hourIcon = findViewById(R.id.real_time_icon);
        hourIcon.setImageResource(marineWidgetForecast.getRealTimeValueIconName());

        TextView realTimeValueLabel = findViewById(R.id.real_time_value_label);
        realTimeValueLabel.setText(marineWidgetForecast.getRealTimeValueLabel());

        fillMarineDay(findViewById(R.id.day1_container), 1, marineWidgetForecast.getDay1ValueLabel(), marineWidgetForecast.getDay1ValueIconName());
        fillMarineDay(findViewById(R.id.day2_container), 2, marineWidgetForecast.getDay2ValueLabel(), marineWidgetForecast.getDay2ValueIconName());
        View day3pContainer = findViewById(R.id.day3_container);
        // On screens that Dips.isScreenSmallForWidgets reports as small, the third day cell is
        // hidden without being filled, so it gets no click listener.
        if (Dips.isScreenSmallForWidgets(getContext())) {
            day3pContainer.setVisibility(GONE);
        } else {
            fillMarineDay(day3pContainer, 3, marineWidgetForecast.getDay3ValueLabel(), marineWidgetForecast.getDay3ValueIconName());
        }

        ViewGroup moreInformationBtn = findViewById(R.id.moreInformationContainer);
        // Made visible explicitly, whatever the layout's default visibility is.
        moreInformationBtn.setVisibility(VISIBLE);
        moreInformationBtn.setOnClickListener(new HomeMarineMoreListener(this));
        View customizeBtn = findViewById(R.id.customize_widget_button);
        customizeBtn.setOnClickListener(new HomeMarineCustomizeListener(this));
    }
}
