/*
 * Click listener that holds only a HomeDayAdapter and forwards each click's view to
 * onNextDaysClick.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

public final class HomeDayNextDaysClickListener implements View.OnClickListener {
    public final HomeDayAdapter adapter;

    public HomeDayNextDaysClickListener(HomeDayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.onNextDaysClick(view);
    }
}
