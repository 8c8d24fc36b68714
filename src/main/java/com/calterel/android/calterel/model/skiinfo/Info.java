/*
 * Gson model of the resort report's "info" object, filled by reflection from the JSON keys named
 * in @SerializedName. Each nested class maps one sub-object. Terrain extends TerrainReport, so the
 * open runs of each level arrive in the same object as the elevations and km of pistes. A key
 * missing from the JSON leaves its field at the Java default: null for the three objects and 0 for
 * the numbers. A 0 therefore cannot be told apart from an absent value.
 */
package com.calterel.android.calterel.model.skiinfo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the "info" object of a resort report: its terrain, snow parks and lifts.
 */
public class Info {

    /**
     * Null when the report has no "terrain" object; the same holds for snowPark and lifts below.
     */
    @SerializedName("terrain")
    private Terrain terrain;

    @SerializedName("snowPark")
    private SnowPark snowPark;

    @SerializedName("lifts")
    private Lifts lifts;

    /**
     * Returns the object as Gson built it, with no null check, so callers get null when the key
     * was absent.
     */
    public Lifts getLifts() {
        return lifts;
    }

    public SnowPark getSnowPark() {
        return snowPark;
    }

    public Terrain getTerrain() {
        return terrain;
    }

    /**
     * Elevations and vertical height in metres, pistes in km, and (from TerrainReport) the number
     * of runs of each level.
     */
    public static class Terrain extends TerrainReport {

        @SerializedName("elevationBase")
        private double elevationBase;

        @SerializedName("elevationTop")
        private double elevationTop;

        @SerializedName("kmPistes")
        private double kmPistes;

        /**
         * A double, so a whole count such as 42 comes back as 42.0.
         */
        @SerializedName("numRuns")
        private double numRuns;

        @SerializedName("verticalHeight")
        private double verticalHeight;

        public double getElevationBase() {
            return elevationBase;
        }

        public double getElevationTop() {
            return elevationTop;
        }

        public double getKmPistes() {
            return kmPistes;
        }

        public double getNumRuns() {
            return numRuns;
        }

        public double getVerticalHeight() {
            return verticalHeight;
        }
    }

    /**
     * Holds only the number of snow parks, which stays 0 when "numParks" is absent.
     */
    public static class SnowPark {

        @SerializedName("numParks")
        private int numParks;

        public int getNumParks() {
            return numParks;
        }
    }

    /**
     * The total number of lifts and the number of each kind.
     */
    public static class Lifts {

        /**
         * The total as the JSON gives it; it is not computed from the per-kind counts below, so
         * the two can disagree.
         */
        @SerializedName("numLifts")
        private int numLifts;

        @SerializedName("numDoubleChairs")
        private int numDoubleChairs;

        @SerializedName("numEightLifts")
        private int numEightLifts;

        @SerializedName("numGondolasTrans")
        private int numGondolasTrans;

        @SerializedName("numHighSpeedQuads")
        private int numHighSpeedQuads;

        @SerializedName("numHighSpeedSix")
        private int numHighSpeedSix;

        @SerializedName("numQuadChairs")
        private int numQuadChairs;

        @SerializedName("numSurfaceLifts")
        private int numSurfaceLifts;

        @SerializedName("numTripleChairs")
        private int numTripleChairs;

        public int getNumDoubleChairs() {
            return numDoubleChairs;
        }

        public int getNumEightLifts() {
            return numEightLifts;
        }

        public int getNumGondolasTrans() {
            return numGondolasTrans;
        }

        public int getNumHighSpeedQuads() {
            return numHighSpeedQuads;
        }

        public int getNumHighSpeedSix() {
            return numHighSpeedSix;
        }

        public int getNumLifts() {
            return numLifts;
        }

        public int getNumQuadChairs() {
            return numQuadChairs;
        }

        public int getNumSurfaceLifts() {
            return numSurfaceLifts;
        }

        public int getNumTripleChairs() {
            return numTripleChairs;
        }
    }
}
