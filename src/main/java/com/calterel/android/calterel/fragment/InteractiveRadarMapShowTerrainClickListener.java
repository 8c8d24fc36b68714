/*
 * Forwards each click on the view it is set on to showTerrainContainer of the
 * InteractiveRadarMapFragment given at construction, passing the view along.
 */
package com.calterel.android.calterel.fragment;

import android.view.View;

public final class InteractiveRadarMapShowTerrainClickListener implements View.OnClickListener {
    public final InteractiveRadarMapFragment fragment;

    public InteractiveRadarMapShowTerrainClickListener(InteractiveRadarMapFragment interactiveRadarMapFragment) {
        this.fragment = interactiveRadarMapFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.showTerrainContainer(view);
    }
}
