// Stand-in for com.github.mikephil.charting.data.Entry (MPAndroidChart 3.0.x): one point (x, y) of a
// data set.
package com.github.mikephil.charting.data;

public class Entry extends BaseEntry {
    private float x = 0f;

    public Entry(float x, float y) {
        super(y);
        this.x = x;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }
}
