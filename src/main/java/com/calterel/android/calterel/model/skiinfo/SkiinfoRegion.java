package com.calterel.android.calterel.model.skiinfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A region of the ski screens, read with Gson from the remote-config JSON "ski_info_regions". The
 * image is the name of a drawable.
 */
public class SkiinfoRegion implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;

    @SerializedName("regionName")
    private String regionName;

    @SerializedName("image")
    private String image;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getRegionName() {
        return regionName;
    }
}
