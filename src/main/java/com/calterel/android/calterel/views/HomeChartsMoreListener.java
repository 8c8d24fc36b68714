/*
 * Click listener that forwards taps on the charts widget's more-information area to
 * HomeChartsWidget.openFullCharts, which opens the full charts screen.
 */
package com.calterel.android.calterel.views;

import android.view.View;

public final class HomeChartsMoreListener implements View.OnClickListener {
    public final HomeChartsWidget widget;

    public HomeChartsMoreListener(HomeChartsWidget homeChartsWidget) {
        this.widget = homeChartsWidget;
    }

    @Override
    public final void onClick(View view) {
        this.widget.openFullCharts(view);
    }
}
