/*
 * Click listener that binds one SkiinfoRegion to a SkiinfoRegionAdapter; each click passes that
 * region and the clicked view to onRegionClicked.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

import com.calterel.android.calterel.model.skiinfo.SkiinfoRegion;

public final class SkiinfoRegionClickListener implements View.OnClickListener {
    public final SkiinfoRegionAdapter adapter;
    public final SkiinfoRegion region;

    public SkiinfoRegionClickListener(SkiinfoRegionAdapter adapter, SkiinfoRegion region) {
        this.adapter = adapter;
        this.region = region;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.onRegionClicked(this.region, view);
    }
}
