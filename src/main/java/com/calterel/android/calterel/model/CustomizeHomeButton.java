package com.calterel.android.calterel.model;

/**
 * The row at the end of the home list that opens the home customisation. It carries no data.
 */
public class CustomizeHomeButton {

    public CustomizeHomeButton() {
    }
}
