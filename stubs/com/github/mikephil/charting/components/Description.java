// Stand-in for com.github.mikephil.charting.components.Description (MPAndroidChart 3.0.x): a text the
// chart draws in its bottom-right corner; the app gives it none, so it stays empty.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "";

    public String getText() {
        return text;
    }
}
