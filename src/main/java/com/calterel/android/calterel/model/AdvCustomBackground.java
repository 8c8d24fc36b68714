package com.calterel.android.calterel.model;

import java.io.Serializable;

/**
 * Custom advertising background read from the "background" element of the feed: how long it is
 * shown and its low and high resolution images.
 */
public class AdvCustomBackground implements Serializable {

    private static final long serialVersionUID = 1L;

    private int displayTime;
    private String lowResImgUrl;
    private String hiResImgUrl;

    public AdvCustomBackground() {
    }

    public int getDisplayTime() {
        return displayTime;
    }

    public String getHiResImgUrl() {
        return hiResImgUrl;
    }

    public String getLowResImgUrl() {
        return lowResImgUrl;
    }

    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    public void setHiResImgUrl(String hiResImgUrl) {
        this.hiResImgUrl = hiResImgUrl;
    }

    public void setLowResImgUrl(String lowResImgUrl) {
        this.lowResImgUrl = lowResImgUrl;
    }
}
