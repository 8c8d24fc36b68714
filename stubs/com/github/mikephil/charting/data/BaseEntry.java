// Stand-in for com.github.mikephil.charting.data.BaseEntry (MPAndroidChart 3.0.x): a y value.
package com.github.mikephil.charting.data;

public abstract class BaseEntry {
    private float y = 0f;

    public BaseEntry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
