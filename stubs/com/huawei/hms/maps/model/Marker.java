// Stand-in for com.huawei.hms.maps.model.Marker (Huawei Map Kit): a marker on a
// HuaweiMap, built from its MarkerOptions; remove() takes it off the map.
package com.huawei.hms.maps.model;

import android.graphics.Bitmap;

public final class Marker {
    /** What the map does when one of its markers goes away. */
    public interface Owner {
        void onMarkerRemoved(Marker marker);
    }

    private final String id;
    private final Owner owner;
    private final LatLng position;
    private final String title;
    private final Bitmap icon;
    private final float anchorU;
    private final float anchorV;
    private final float alpha;
    private Object tag;
    private boolean removed;

    public Marker(String id, MarkerOptions options, Owner owner) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        this.id = id;
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon() == null ? null : options.getIcon().bitmap;
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.alpha = options.getAlpha();
    }

    public String getId() {
        return id;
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

    public boolean isVisible() {
        return !removed;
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
