// Stand-in for com.github.mikephil.charting.utils.ColorTemplate (MPAndroidChart 3.0.x): the colour
// value that means "no colour" (e.g. a circle hole left see-through).
package com.github.mikephil.charting.utils;

public final class ColorTemplate {
    public static final int COLOR_NONE = 0x00112233;

    private ColorTemplate() {
    }
}
