/*
 * Runnable that captures a callback and a long timestamp at construction and, whenever run, hands
 * that same fixed timestamp to the callback's onTimestamp.
 */
package com.calterel.android.calterel.fragment;

public final class OverlayTileRadarMapDelayedTask implements Runnable {
    public final OverlayTileRadarMapFragmentCallback callback;
    public final long timestamp;

    public OverlayTileRadarMapDelayedTask(OverlayTileRadarMapFragmentCallback overlayTileRadarMapCallback, long timestamp) {
        this.callback = overlayTileRadarMapCallback;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        this.callback.onTimestamp(this.timestamp);
    }
}
