/*
 * Holds one video's values as plain strings, set and read through bean accessors, and can be
 * written with Java serialization.
 */
package com.calterel.android.calterel.model;

import java.io.Serializable;

/**
 * One video of the list: id, date, video url, preview image and title.
 */
public class MeteoVideo implements Serializable {

    /**
     * Fixed at 1 so serialized instances still load after compatible changes; a new value makes
     * earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String date;
    private String url;
    private String img;
    private String title;

    /**
     * Every field stays null until its setter runs, and no setter checks or parses its value.
     */
    public MeteoVideo() {
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
