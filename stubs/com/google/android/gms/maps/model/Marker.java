// Stand-in for com.google.android.gms.maps.model.Marker (Google Play services maps): a marker on a
// GoogleMap, built from its MarkerOptions; remove() takes it off the map.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class Marker {
    /** What the map does when one of its markers goes away. */
    public interface Owner {
        void onMarkerRemoved(Marker marker);
    }

    private final Owner owner;
    private final LatLng position;
    private final String title;
    private final Bitmap icon;
    private final float anchorU;
    private final float anchorV;
    private final float alpha;
    private Object tag;
    private boolean removed;

    public Marker(MarkerOptions options, Owner owner) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon() == null ? null : options.getIcon().bitmap;
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.alpha = options.getAlpha();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        owner.onMarkerRemoved(this);
    }

    /** The bitmap and anchor the map draws this marker with. */
    public Bitmap getIconBitmap() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
