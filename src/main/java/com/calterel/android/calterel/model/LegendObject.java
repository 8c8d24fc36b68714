package com.calterel.android.calterel.model;

/**
 * One entry of a colour legend: the colour swatch and its label.
 */
public class LegendObject {

    private int color;
    private String text;

    public LegendObject(int color, String text) {
        this.color = color;
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public String getText() {
        return text;
    }
}
