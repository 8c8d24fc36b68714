/*
 * Gson fills the four counts of open runs by level from a snow report's "terrainReport", and
 * Info.Terrain extends this class to reuse them. Absent keys stay 0.0, and a whole count such as
 * 12 is held as 12.0.
 */
package com.calterel.android.calterel.model.skiinfo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the open runs of each level in a snow report.
 */
public class TerrainReport {

    @SerializedName("numBeginnerRuns")
    private double numBeginnerRuns;

    @SerializedName("numIntermediateRuns")
    private double numIntermediateRuns;

    @SerializedName("numAdvancedRuns")
    private double numAdvancedRuns;

    @SerializedName("numExpertRuns")
    private double numExpertRuns;

    public double getNumAdvancedRuns() {
        return numAdvancedRuns;
    }

    public double getNumBeginnerRuns() {
        return numBeginnerRuns;
    }

    public double getNumExpertRuns() {
        return numExpertRuns;
    }

    public double getNumIntermediateRuns() {
        return numIntermediateRuns;
    }
}
