/*
 * Receives locality clicks through the SkiinfoLocalityAdapter listener interface and forwards the
 * chosen Skiinfo to SnowLocalityFragment.openLocalityForecast, so the adapter only depends on that
 * interface, not on the fragment.
 */
package com.calterel.android.calterel.fragment;

import com.calterel.android.calterel.adapter.SkiinfoLocalityAdapter;
import com.calterel.android.calterel.model.skiinfo.Skiinfo;

public final class SnowLocalityItemListener implements SkiinfoLocalityAdapter.SkiinfoLocalityAdapterListener {
    public final SnowLocalityFragment fragment;

    public SnowLocalityItemListener(SnowLocalityFragment snowLocalityFragment) {
        this.fragment = snowLocalityFragment;
    }

    @Override
    public final void onLocalityClick(Skiinfo skiinfo) {
        this.fragment.openLocalityForecast(skiinfo);
    }
}
