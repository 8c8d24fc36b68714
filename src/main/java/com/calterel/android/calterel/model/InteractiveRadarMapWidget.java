package com.calterel.android.calterel.model;

/**
 * The radar map row of a list, centred on a location.
 */
public class InteractiveRadarMapWidget {

    /**
     * The zoom the full radar map also uses for coordinates coming from a widget.
     */
    private static final float DEFAULT_ZOOM = 8f;

    private float latitude;
    private float longitude;

    public InteractiveRadarMapWidget(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getZoom() {
        return DEFAULT_ZOOM;
    }
}
