/*
 * Click listener that binds one Skiinfo locality to a SkiinfoLocalityAdapter; each click passes
 * that Skiinfo and the clicked view to onLocalityClicked.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

import com.calterel.android.calterel.model.skiinfo.Skiinfo;

public final class SkiinfoLocalityClickListener implements View.OnClickListener {
    public final SkiinfoLocalityAdapter adapter;
    public final Skiinfo skiinfo;

    public SkiinfoLocalityClickListener(SkiinfoLocalityAdapter adapter, Skiinfo skiinfo) {
        this.adapter = adapter;
        this.skiinfo = skiinfo;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.onLocalityClicked(this.skiinfo, view);
    }
}
