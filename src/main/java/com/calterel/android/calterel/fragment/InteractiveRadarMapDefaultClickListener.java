/*
 * Forwards each click on the view it is set on to selectDefaultMapType of the
 * InteractiveRadarMapFragment given at construction, passing the view along.
 */
package com.calterel.android.calterel.fragment;

import android.view.View;

public final class InteractiveRadarMapDefaultClickListener implements View.OnClickListener {
    public final InteractiveRadarMapFragment fragment;

    public InteractiveRadarMapDefaultClickListener(InteractiveRadarMapFragment interactiveRadarMapFragment) {
        this.fragment = interactiveRadarMapFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.selectDefaultMapType(view);
    }
}
