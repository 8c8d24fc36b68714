/*
 * Home-screen row that shows weather charts for one location. It is meant to be created through
 * inflateAndLoad, which stores the Meteo and lid, then calls loadWidget. loadWidget wires the
 * three click-forwarding listener classes and requests graph data from WSManager with this widget
 * as callback. The response either hides the widget or stores the list and builds the RecyclerView
 * adapter. Each expand toggle rebuilds that adapter from the stored list, so the rows shown depend
 * on the isExpanded flag at build time.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calterel.android.calterel.CustomizeHomeWidgetActivity;
import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.ChartsAdapter;
import com.calterel.android.calterel.fragment.ChartsFragment;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.model.MeteoGraphData;

import java.util.ArrayList;
import java.util.Collections;

public class HomeChartsWidget extends LinearLayout implements WSManager.WSManagerListener {

    private Meteo meteoInfo;
    /**
     * Passed to WSManager.getMeteoGraphs. It must be set before loadWidget runs, because the
     * constructors leave it at 0.
     */
    private int lid;

    private boolean isExpanded = false;
    /**
     * Null until a non-null response arrives. toggleExpanded checks this before rebuilding the
     * list.
     */
    private ArrayList<MeteoGraphData> meteoGraphDataArrayList;

    private RecyclerView recyclerView;
    private ChartsAdapter adapter;

    public HomeChartsWidget(Context context) {
        super(context);
    }

    public HomeChartsWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeChartsWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static HomeChartsWidget inflateAndLoad(Context context, ViewGroup parent, Meteo meteoInfo, int lid) {
        // The layout's root must be a HomeChartsWidget, or this cast throws ClassCastException.
        HomeChartsWidget widget = (HomeChartsWidget) LayoutInflater.from(context).inflate(R.layout.home_widget_charts_row, parent, false);
        widget.lid = lid;
        widget.meteoInfo = meteoInfo;
        widget.loadWidget();
        return widget;
    }

    /**
     * Builds the adapter list from at most one "temperatura" entry and one "tempo" entry. The scan
     * stops as soon as both have been seen. Temperature is always included; weather is included
     * only when expanded. The result is reordered so temperature comes first. Example: with
     * weather at index 0, temperature at 1 and the widget expanded, source is [tempo,
     * temperatura]. orderOk stays false, so the list is reversed to [temperatura, tempo]. With
     * only one of the two present, orderOk stays false, but reversing one element changes nothing.
     */
    private void setAdapter() {
        ArrayList<MeteoGraphData> source = new ArrayList<>();
        int count = meteoGraphDataArrayList.size();
        boolean orderOk = false;
        int temperatureIndex = -1;
        int weatherIndex = -1;
        for (int i=0; i<count; i++) {
            if (!(meteoGraphDataArrayList.get(i) instanceof MeteoGraphData)) continue;
            MeteoGraphData meteoGraphData = meteoGraphDataArrayList.get(i);
            if (meteoGraphData.getId().equals("temperatura")) {
                source.add(meteoGraphData);
                temperatureIndex = i;
            } else if (meteoGraphData.getId().equals("tempo")) {
                if (isExpanded) {
                    source.add(meteoGraphData);
                }
                weatherIndex = i;
            }
            if (temperatureIndex != -1 && weatherIndex != -1) {
                if (temperatureIndex < weatherIndex) orderOk = true;
                break;
            }
        }
        if (!orderOk) Collections.reverse(source);

        adapter = new ChartsAdapter(source);
        // Marks the adapter as used inside the home widget rather than the full charts screen.
        adapter.setFromHomeWidget(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(VISIBLE);
    }

    public void toggleExpanded(View v) {
        isExpanded = !isExpanded;
        ImageView expandArrow = findViewById(R.id.expandArrow);
        // The arrow points one way (-90 degrees) when expanded and the other way (90 degrees) when
        // collapsed.
        expandArrow.setRotation(isExpanded ? -90f : 90f);
        TextView expandTxt = findViewById(R.id.expandTxt);
        expandTxt.setText(isExpanded ? R.string.home_charts_collapse : R.string.home_charts_expand);
        // Before data arrives only the arrow and label change. The next onWSResponse builds the
        // list using whatever isExpanded is at that moment.
        if (meteoGraphDataArrayList != null) setAdapter();
    }

    public void openFullCharts(View v) {
        Bundle bundle = new Bundle();
        // The full screen gets the same Meteo object, plus show_extended set to true.
        bundle.putSerializable("meteo_info", meteoInfo);
        bundle.putBoolean("show_extended", true);
        Fragment fragment = new ChartsFragment();
        fragment.setArguments(bundle);
        FragmentsManager.getInstance().setContentFragment(fragment);
    }

    public void openCustomize(View v) {
        // Only a MainActivity context has the interstitial flag set. Any other context just starts
        // the customize activity.
        if (getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).setSkipLoadInterstitial(true);
        }
        getContext().startActivity(new Intent(getContext(), CustomizeHomeWidgetActivity.class));
    }

    public void loadWidget() {

        // A vertical, non-reversed layout manager, so the charts stack top to bottom in adapter
        // order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.charts_rv);
        recyclerView.setLayoutManager(layoutManager);

        findViewById(R.id.expandContainer).setOnClickListener(new HomeChartsExpandListener(this));
        findViewById(R.id.moreInformationContainer).setOnClickListener(new HomeChartsMoreListener(this));
        findViewById(R.id.customize_widget_button).setOnClickListener(new HomeChartsCustomizeListener(this));

        WSManager wsManager = new WSManager(getContext(), this);
        // The request result comes back through the three WSManagerListener methods below.
        wsManager.getMeteoGraphs(lid);
    }

    @Override
    public void onWSConnectionError() {
        // Connection and service errors both hide the whole row instead of showing an error state.
        setVisibility(GONE);
    }

    @Override
    public void onWSError(Exception e) {
        setVisibility(GONE);
    }

    @Override
    public void onWSResponse(Object response) {
        // The loader is hidden on every response, including a null one that then hides the row.
        findViewById(R.id.loader).setVisibility(GONE);
        if (response != null) {
            // Unchecked cast: this relies on getMeteoGraphs delivering an ArrayList of
            // MeteoGraphData. Any other list type would fail later, on element access.
            meteoGraphDataArrayList = (ArrayList<MeteoGraphData>)response;
            if (!meteoGraphDataArrayList.isEmpty()) {
                setAdapter();
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Plain holder pairing a Meteo with its lid, with getters and setters only.
     */
    public static class HomeChartsData {
        private Meteo meteoInfo;
        private int lid;

        public int getLid() {
            return lid;
        }

        public Meteo getMeteoInfo() {
            return meteoInfo;
        }

        public void setLid(int lid) {
            this.lid = lid;
        }

        public void setMeteoInfo(Meteo meteoInfo) {
            this.meteoInfo = meteoInfo;
        }
    }
}
