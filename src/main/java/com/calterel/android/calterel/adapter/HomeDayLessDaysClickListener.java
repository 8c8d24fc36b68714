/*
 * Click listener that holds only a HomeDayAdapter and forwards each click's view to
 * onLessDaysClick.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

public final class HomeDayLessDaysClickListener implements View.OnClickListener {
    public final HomeDayAdapter adapter;

    public HomeDayLessDaysClickListener(HomeDayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.onLessDaysClick(view);
    }
}
