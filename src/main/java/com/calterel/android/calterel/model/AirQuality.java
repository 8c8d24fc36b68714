/*
 * Holds an air-quality index label and a color value for a real-time slot and for three numbered
 * day slots, read and written through plain accessors with no checks or conversion.
 */
package com.calterel.android.calterel.model;

import java.io.Serializable;

public class AirQuality implements Serializable {

    /**
     * Every label and color starts as null and stays null until its setter runs, so anything
     * reading these getters has to handle null for a slot that was never filled.
     */
    private String realTimeIndexLabel = null;
    private String realTimeValueColor = null;

    /**
     * The day 1 to 3 slots repeat the real-time pairing: a label string together with its matching
     * color string.
     */
    private String day1IndexLabel = null;
    private String day1ValueColor = null;

    private String day2IndexLabel = null;
    private String day2ValueColor = null;

    private String day3IndexLabel = null;
    private String day3ValueColor = null;

    /**
     * Getters return the stored strings exactly as set, null included; nothing ties a label to its
     * color, so a pair can be half filled.
     */
    public String getDay1IndexLabel() {
        return day1IndexLabel;
    }

    public String getDay1ValueColor() {
        return day1ValueColor;
    }

    public String getDay2IndexLabel() {
        return day2IndexLabel;
    }

    public String getDay2ValueColor() {
        return day2ValueColor;
    }

    public String getDay3IndexLabel() {
        return day3IndexLabel;
    }

    public String getDay3ValueColor() {
        return day3ValueColor;
    }

    public String getRealTimeIndexLabel() {
        return realTimeIndexLabel;
    }

    public String getRealTimeValueColor() {
        return realTimeValueColor;
    }

    /**
     * Setters overwrite a single field and accept any string, null included.
     */
    public void setDay1IndexLabel(String day1IndexLabel) {
        this.day1IndexLabel = day1IndexLabel;
    }

    public void setDay1ValueColor(String day1ValueColor) {
        this.day1ValueColor = day1ValueColor;
    }

    public void setDay2IndexLabel(String day2IndexLabel) {
        this.day2IndexLabel = day2IndexLabel;
    }

    public void setDay2ValueColor(String day2ValueColor) {
        this.day2ValueColor = day2ValueColor;
    }

    public void setDay3IndexLabel(String day3IndexLabel) {
        this.day3IndexLabel = day3IndexLabel;
    }

    public void setDay3ValueColor(String day3ValueColor) {
        this.day3ValueColor = day3ValueColor;
    }

    public void setRealTimeIndexLabel(String realTimeIndexLabel) {
        this.realTimeIndexLabel = realTimeIndexLabel;
    }

    public void setRealTimeValueColor(String realTimeValueColor) {
        this.realTimeValueColor = realTimeValueColor;
    }

}
