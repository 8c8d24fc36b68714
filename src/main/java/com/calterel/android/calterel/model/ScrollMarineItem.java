package com.calterel.android.calterel.model;

/**
 * The row of a list that scrolls to the marine forecast. It carries no data.
 */
public class ScrollMarineItem {

    public ScrollMarineItem() {
    }
}
