/*
 * Click listener that ties one HomeWidget to a CustomizeHomeWidgetDisabledAdapter, so each click
 * hands that widget and the clicked view to the adapter's onAddClick.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

import com.calterel.android.calterel.model.HomeWidget;

public final class CustomizeHomeWidgetDisabledClickListener implements View.OnClickListener {
    /**
     * The widget is fixed at construction, so each row needs its own listener instance.
     */
    public final CustomizeHomeWidgetDisabledAdapter adapter;
    public final HomeWidget homeWidget;

    public CustomizeHomeWidgetDisabledClickListener(CustomizeHomeWidgetDisabledAdapter adapter, HomeWidget homeWidget) {
        this.adapter = adapter;
        this.homeWidget = homeWidget;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.onAddClick(this.homeWidget, view);
    }
}
