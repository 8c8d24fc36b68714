/*
 * Click listener that forwards a tap on the marine widget's real-time block to
 * HomeMarineWidget.onRealTimeClick, along with the tapped view.
 */
package com.calterel.android.calterel.views;

import android.view.View;

public final class HomeMarineRealTimeListener implements View.OnClickListener {
    public final HomeMarineWidget marineWidget;

    public HomeMarineRealTimeListener(HomeMarineWidget homeMarineWidget) {
        this.marineWidget = homeMarineWidget;
    }

    @Override
    public final void onClick(View view) {
        this.marineWidget.onRealTimeClick(view);
    }
}
