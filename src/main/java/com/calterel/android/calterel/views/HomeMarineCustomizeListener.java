/*
 * Click listener that forwards a tap on the marine widget's customize button to
 * HomeMarineWidget.onCustomizeClick, along with the tapped view.
 */
package com.calterel.android.calterel.views;

import android.view.View;

public final class HomeMarineCustomizeListener implements View.OnClickListener {
    public final HomeMarineWidget marineWidget;

    public HomeMarineCustomizeListener(HomeMarineWidget homeMarineWidget) {
        this.marineWidget = homeMarineWidget;
    }

    @Override
    public final void onClick(View view) {
        this.marineWidget.onCustomizeClick(view);
    }
}
