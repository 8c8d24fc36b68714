/*
 * Runnable that, each time it is executed, calls advanceAnimation on the held
 * OverlayTileRadarMapFragment; it carries no other state.
 */
package com.calterel.android.calterel.fragment;

public final class OverlayTileRadarMapRunnable implements Runnable {
    public final OverlayTileRadarMapFragment fragment;

    public OverlayTileRadarMapRunnable(OverlayTileRadarMapFragment overlayTileRadarMapFragment) {
        this.fragment = overlayTileRadarMapFragment;
    }

    @Override
    public final void run() {
        this.fragment.advanceAnimation();
    }
}
