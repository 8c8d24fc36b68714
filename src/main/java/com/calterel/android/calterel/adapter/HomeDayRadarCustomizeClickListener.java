/*
 * Click listener that holds only a HomeDayAdapter and forwards each click's view to its
 * openCustomizeHomeActivity.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

public final class HomeDayRadarCustomizeClickListener implements View.OnClickListener {
    public final HomeDayAdapter adapter;

    public HomeDayRadarCustomizeClickListener(HomeDayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.openCustomizeHomeActivity(view);
    }
}
