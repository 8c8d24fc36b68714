/*
 * Click listener for one forecast day cell. It remembers the cell's day offset and passes it, with
 * the view, to HomeMarineWidget.onDayClick.
 */
package com.calterel.android.calterel.views;

import android.view.View;

public final class HomeMarineDayListener implements View.OnClickListener {
    public final HomeMarineWidget marineWidget;
    /**
     * Days-from-today offset of the cell. loadWidget uses 1, 2 or 3.
     */
    public final int dayIndex;

    public HomeMarineDayListener(HomeMarineWidget homeMarineWidget, int index) {
        this.marineWidget = homeMarineWidget;
        this.dayIndex = index;
    }

    @Override
    public final void onClick(View view) {
        this.marineWidget.onDayClick(this.dayIndex, view);
    }
}
