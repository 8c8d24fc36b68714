/*
 * Click listener that captures a HighlightedLifts and a SkiinfoReport at construction and, on each
 * click, passes both with the clicked view to the HomeDayAdapter's openLiftsLink.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

import com.calterel.android.calterel.model.HighlightedLifts;
import com.calterel.android.calterel.model.skiinfo.SkiinfoReport;

public final class HomeDayLiftsReportClickListener implements View.OnClickListener {
    public final HomeDayAdapter adapter;
    public final HighlightedLifts lifts;
    public final SkiinfoReport skiReport;

    public HomeDayLiftsReportClickListener(HomeDayAdapter adapter, HighlightedLifts highlightedLifts, SkiinfoReport skiinfoReport) {
        this.adapter = adapter;
        this.lifts = highlightedLifts;
        this.skiReport = skiinfoReport;
    }

    @Override
    public final void onClick(View view) {
        // The argument order is lifts, report, view, matching the order the constructor received
        // them.
        this.adapter.openLiftsLink(this.lifts, this.skiReport, view);
    }
}
