// Stand-in for com.github.mikephil.charting.renderer.Renderer (MPAndroidChart 3.0.x): a part of a
// chart that draws into its content rectangle.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Renderer {
    protected ViewPortHandler mViewPortHandler;

    public Renderer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }
}
