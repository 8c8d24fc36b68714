/*
 * Click listener that captures one SkiinfoReport at construction and, on each click, passes it
 * with the clicked view to the HomeDayAdapter's openSkiinfoProfile.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

import com.calterel.android.calterel.model.skiinfo.SkiinfoReport;

public final class HomeDaySkiReportClickListener implements View.OnClickListener {
    public final HomeDayAdapter adapter;
    public final SkiinfoReport skiReport;

    public HomeDaySkiReportClickListener(HomeDayAdapter adapter, SkiinfoReport skiinfoReport) {
        this.adapter = adapter;
        this.skiReport = skiinfoReport;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.openSkiinfoProfile(this.skiReport, view);
    }
}
