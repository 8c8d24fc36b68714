/*
 * Touch listener that sends every touch on a row of the enabled widget list to the adapter's
 * onDragTouch, together with that row's view holder and the raw MotionEvent.
 */
package com.calterel.android.calterel.adapter;

import android.view.MotionEvent;
import android.view.View;

public final class CustomizeHomeWidgetEnabledTouchListener implements View.OnTouchListener {
    public final CustomizeHomeWidgetEnabledAdapter adapter;
    public final CustomizeHomeWidgetEnabledAdapter.CustomizeWidgetHomeViewHolder viewHolder;

    public CustomizeHomeWidgetEnabledTouchListener(CustomizeHomeWidgetEnabledAdapter adapter, CustomizeHomeWidgetEnabledAdapter.CustomizeWidgetHomeViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The adapter's boolean comes back unchanged, so the adapter alone decides whether Android
        // treats the touch as consumed.
        return this.adapter.onDragTouch(this.viewHolder, view, motionEvent);
    }
}
