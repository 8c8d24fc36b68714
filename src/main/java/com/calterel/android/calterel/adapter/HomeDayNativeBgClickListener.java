/*
 * Click listener that holds only a HomeDayAdapter and forwards each click's view to
 * onNativeBgImageClick.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

public final class HomeDayNativeBgClickListener implements View.OnClickListener {
    public final HomeDayAdapter adapter;

    public HomeDayNativeBgClickListener(HomeDayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.onNativeBgImageClick(view);
    }
}
