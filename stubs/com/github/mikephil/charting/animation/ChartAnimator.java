// Stand-in for com.github.mikephil.charting.animation.ChartAnimator (MPAndroidChart 3.0.x): how far
// along the chart's appearing animation is, along x and y (1 = fully drawn; there is no animation
// here, so they stay at 1).
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
