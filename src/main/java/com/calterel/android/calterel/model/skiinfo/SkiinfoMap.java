package com.calterel.android.calterel.model.skiinfo;

import com.google.gson.annotations.SerializedName;

/**
 * A ski resort of the list. id (the resort id of the ski report service), name, province and
 * region (the id of its SkiinfoRegion) are read with Gson from the remote-config JSON
 * "ski_info_resorts_map". The snow depths, lift counts and latest snowfall date are filled in from
 * the ski report once it has been loaded.
 */
public class SkiinfoMap {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("province")
    private String province = "";

    @SerializedName("region")
    private String region;

    private double snowOnTop;
    private double snowOnBase;
    private int openLifts;
    private int totalLifts;
    private String latestSnowDate;

    public int getId() {
        return id;
    }

    public String getLatestSnowDate() {
        return latestSnowDate;
    }

    public String getName() {
        return name;
    }

    public int getOpenLifts() {
        return openLifts;
    }

    public String getProvince() {
        return province;
    }

    public String getRegion() {
        return region;
    }

    public double getSnowOnBase() {
        return snowOnBase;
    }

    public double getSnowOnTop() {
        return snowOnTop;
    }

    public int getTotalLifts() {
        return totalLifts;
    }

    public void setLatestSnowDate(String latestSnowDate) {
        this.latestSnowDate = latestSnowDate;
    }

    public void setOpenLifts(int openLifts) {
        this.openLifts = openLifts;
    }

    public void setSnowOnBase(double snowOnBase) {
        this.snowOnBase = snowOnBase;
    }

    public void setSnowOnTop(double snowOnTop) {
        this.snowOnTop = snowOnTop;
    }

    public void setTotalLifts(int totalLifts) {
        this.totalLifts = totalLifts;
    }
}
