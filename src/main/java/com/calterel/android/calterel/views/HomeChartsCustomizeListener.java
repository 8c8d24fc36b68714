/*
 * Click listener that forwards a tap on the charts widget's customize button to
 * HomeChartsWidget.openCustomize, passing the tapped view along.
 */
package com.calterel.android.calterel.views;

import android.view.View;

public final class HomeChartsCustomizeListener implements View.OnClickListener {
    public final HomeChartsWidget widget;

    public HomeChartsCustomizeListener(HomeChartsWidget homeChartsWidget) {
        this.widget = homeChartsWidget;
    }

    @Override
    public final void onClick(View view) {
        this.widget.openCustomize(view);
    }
}
