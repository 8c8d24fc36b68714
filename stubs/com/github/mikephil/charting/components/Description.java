// Stand-in for com.github.mikephil.charting.components.Description (MPAndroidChart 3.0.x): a text the
// chart draws in its bottom-right corner (none unless the app sets one).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
