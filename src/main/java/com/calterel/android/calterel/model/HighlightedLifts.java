package com.calterel.android.calterel.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A ski resort put forward in the ski screens and on the home of its location, read with Gson
 * from the remote-config JSON "ski_info_highlight_resorts". lid is the meteo location id of the
 * resort and region the id of its SkiinfoRegion. A click URL starting with "calterel" is not
 * opened as a web page.
 */
public class HighlightedLifts implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("lid")
    private int lid;

    @SerializedName("region")
    private String region;

    @SerializedName("name")
    private String name;

    @SerializedName("image")
    private String image;

    @SerializedName("click_url")
    private String clickUrl;

    public String getClickUrl() {
        return clickUrl;
    }

    public String getImage() {
        return image;
    }

    public int getLid() {
        return lid;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }
}
