/*
 * Holds one resort's ski report, filled by Gson from the JSON keys named in the SerializedName
 * annotations, and offers flat getters that reach into the nested info and snowreport objects.
 * Totals for runs, lifts, parks and elevation come from info, while open runs, open lifts, snow
 * depths and the latest snowfall come from snowreport's report. Run counts are exposed by piste
 * colour: green for beginner, blue for intermediate, red for advanced and black for expert. Each
 * convenience getter follows the whole chain, so the nested objects it reads must be present.
 */
package com.calterel.android.calterel.model.skiinfo;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SkiinfoReport {

    /**
     * Has no SerializedName, so Gson matches it by its field name.
     */
    private int lid;

    @SerializedName("resortId")
    private int resortId;

    @SerializedName("resortName")
    private String resortName;

    @SerializedName("info")
    private Info info;

    @SerializedName("links")
    private LinksUpper links;

    @SerializedName("snowreport")
    private SnowReport snowreport;

    /**
     * Open black runs are the expert count from the current terrain report, not the resort total
     * given by getTotalBlackRuns.
     */
    public double getBlackOpenRuns() {
        return getSnowreport().getReport().getTerrainReport().getNumExpertRuns();
    }

    public double getBlueOpenRuns() {
        return getSnowreport().getReport().getTerrainReport().getNumIntermediateRuns();
    }

    public double getElevationBase() {
        return getInfo().getTerrain().getElevationBase();
    }

    public double getElevationTop() {
        return getInfo().getTerrain().getElevationTop();
    }

    public double getGreenOpenRuns() {
        return getSnowreport().getReport().getTerrainReport().getNumBeginnerRuns();
    }

    public Info getInfo() {
        return info;
    }

    public double getKmPistes() {
        return getInfo().getTerrain().getKmPistes();
    }

    /**
     * Converts the report's yyyy-MM-dd date to dd/MM/yyyy, and returns N/D when the date is absent
     * or cannot be parsed.
     */
    public String getLatestSnow() {
        String latestSnowDate = getSnowreport().getReport().getLatestSnowDate();
        if(latestSnowDate == null) {
            return "N/D";
        }
        // Both formatters are created on each call rather than shared, since SimpleDateFormat
        // holds mutable parsing state.
        SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALIAN);
        SimpleDateFormat sdfOut = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN);
        try {
            return sdfOut.format(sdfIn.parse(latestSnowDate));
        } catch (ParseException e) {
            e.printStackTrace();
            return "N/D";
        }
    }

    public int getLid() {
        return lid;
    }

    public LinksUpper getLinks() {
        return links;
    }

    /**
     * The snow-park count is part of info, not the snow report.
     */
    public int getNrSnowpark() {
        return getInfo().getSnowPark().getNumParks();
    }

    public int getNumDoubleChairs() {
        return getInfo().getLifts().getNumDoubleChairs();
    }

    public int getNumEightLifts() {
        return getInfo().getLifts().getNumEightLifts();
    }

    public int getNumGondolasTrans() {
        return getInfo().getLifts().getNumGondolasTrans();
    }

    public int getNumHighSpeedQuads() {
        return getInfo().getLifts().getNumHighSpeedQuads();
    }

    public int getNumHighSpeedSix() {
        return getInfo().getLifts().getNumHighSpeedSix();
    }

    public int getNumQuadChairs() {
        return getInfo().getLifts().getNumQuadChairs();
    }

    public int getNumSurfaceLifts() {
        return getInfo().getLifts().getNumSurfaceLifts();
    }

    public int getNumTripleChairs() {
        return getInfo().getLifts().getNumTripleChairs();
    }

    /**
     * Open lifts come from the lifts report, whereas getTotalLifts reads the resort's lift total
     * from info.
     */
    public int getOpenLifts() {
        return getSnowreport().getReport().getLiftsReport().getLiftsOpen();
    }

    /**
     * Sums the four difficulty counts of the current terrain report; for example 4 beginner, 6
     * intermediate, 3 advanced and 1 expert open runs give 14.
     */
    public double getOpenRuns() {
        TerrainReport terrainReport = getSnowreport().getReport().getTerrainReport();
        return terrainReport.getNumBeginnerRuns() + terrainReport.getNumIntermediateRuns()
                + terrainReport.getNumAdvancedRuns() + terrainReport.getNumExpertRuns();
    }

    public double getRedOpenRuns() {
        return getSnowreport().getReport().getTerrainReport().getNumAdvancedRuns();
    }

    public int getResortId() {
        return resortId;
    }

    public String getResortName() {
        return resortName;
    }

    /**
     * Both depths and both surface descriptions come from the on-slope part of the snow-quality
     * report.
     */
    public int getSnowLowerDepth() {
        return getSnowreport().getReport().getSnowQuality().getOnSlope().getLowerDepth();
    }

    public String getSnowSurfaceBottom() {
        return getSnowreport().getReport().getSnowQuality().getOnSlope().getSurfaceBottom();
    }

    public String getSnowSurfaceTop() {
        return getSnowreport().getReport().getSnowQuality().getOnSlope().getSurfaceTop();
    }

    public int getSnowUpperDepth() {
        return getSnowreport().getReport().getSnowQuality().getOnSlope().getUpperDepth();
    }

    public SnowReport getSnowreport() {
        return snowreport;
    }

    public double getTotalBlackRuns() {
        return getInfo().getTerrain().getNumExpertRuns();
    }

    public double getTotalBlueRuns() {
        return getInfo().getTerrain().getNumIntermediateRuns();
    }

    public double getTotalGreenRuns() {
        return getInfo().getTerrain().getNumBeginnerRuns();
    }

    public int getTotalLifts() {
        return getInfo().getLifts().getNumLifts();
    }

    public double getTotalRedRuns() {
        return getInfo().getTerrain().getNumAdvancedRuns();
    }

    /**
     * Reads the resort's own total from info, so it is not computed from the four colour totals.
     */
    public double getTotalRuns() {
        return getInfo().getTerrain().getNumRuns();
    }

    public double getVerticalHeight() {
        return getInfo().getTerrain().getVerticalHeight();
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public void setLinks(LinksUpper links) {
        this.links = links;
    }

    public void setResortId(int resortId) {
        this.resortId = resortId;
    }

    public void setResortName(String resortName) {
        this.resortName = resortName;
    }

    public void setSnowreport(SnowReport snowreport) {
        this.snowreport = snowreport;
    }
}
