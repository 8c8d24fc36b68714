/*
 * Click listener that ties one HomeWidget to a CustomizeHomeWidgetEnabledAdapter, so each click
 * hands that widget and the clicked view to the adapter's onDeleteClick.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

import com.calterel.android.calterel.model.HomeWidget;

public final class CustomizeHomeWidgetEnabledClickListener implements View.OnClickListener {
    public final CustomizeHomeWidgetEnabledAdapter adapter;
    /**
     * The widget is fixed at construction, so each row needs its own listener instance.
     */
    public final HomeWidget homeWidget;

    public CustomizeHomeWidgetEnabledClickListener(CustomizeHomeWidgetEnabledAdapter adapter, HomeWidget homeWidget) {
        this.adapter = adapter;
        this.homeWidget = homeWidget;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.onDeleteClick(this.homeWidget, view);
    }
}
