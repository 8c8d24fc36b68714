/*
 * Click listener that forwards a tap on the marine widget's more-information button to
 * HomeMarineWidget.onMoreInfoClick, along with the tapped view.
 */
package com.calterel.android.calterel.views;

import android.view.View;

public final class HomeMarineMoreListener implements View.OnClickListener {
    public final HomeMarineWidget marineWidget;

    public HomeMarineMoreListener(HomeMarineWidget homeMarineWidget) {
        this.marineWidget = homeMarineWidget;
    }

    @Override
    public final void onClick(View view) {
        this.marineWidget.onMoreInfoClick(view);
    }
}
