package com.calterel.android.calterel.fragment;

/**
 * Told of one radar frame (its timestamp in Unix seconds) whose tile overlay is to be put on the
 * map; OverlayTileRadarMapDelayedTask delivers it.
 */
public interface OverlayTileRadarMapFragmentCallback {
    void onTimestamp(long timestamp);
}
