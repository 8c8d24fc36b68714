/*
 * Click listener that forwards taps on the charts widget's expand area to
 * HomeChartsWidget.toggleExpanded, which flips the collapsed or expanded chart list.
 */
package com.calterel.android.calterel.views;

import android.view.View;

public final class HomeChartsExpandListener implements View.OnClickListener {
    public final HomeChartsWidget widget;

    public HomeChartsExpandListener(HomeChartsWidget homeChartsWidget) {
        this.widget = homeChartsWidget;
    }

    @Override
    public final void onClick(View view) {
        this.widget.toggleExpanded(view);
    }
}
