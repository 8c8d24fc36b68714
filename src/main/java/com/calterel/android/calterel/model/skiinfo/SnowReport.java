package com.calterel.android.calterel.model.skiinfo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the "snowreport" object of a resort report. Its "report" holds the open runs, the
 * open lifts, the snow on the slopes and the date of the latest snowfall (yyyy-MM-dd, or absent).
 */
public class SnowReport {

    @SerializedName("report")
    private Report report;

    public Report getReport() {
        return report;
    }

    public static class Report {

        @SerializedName("terrainReport")
        private TerrainReport terrainReport;

        @SerializedName("liftsReport")
        private LiftsReport liftsReport;

        @SerializedName("snowQuality")
        private SnowQuality snowQuality;

        @SerializedName("latestSnowDate")
        private String latestSnowDate;

        public String getLatestSnowDate() {
            return latestSnowDate;
        }

        public LiftsReport getLiftsReport() {
            return liftsReport;
        }

        public SnowQuality getSnowQuality() {
            return snowQuality;
        }

        public TerrainReport getTerrainReport() {
            return terrainReport;
        }
    }

    public static class LiftsReport {

        @SerializedName("liftsOpen")
        private int liftsOpen;

        public int getLiftsOpen() {
            return liftsOpen;
        }
    }

    public static class SnowQuality {

        @SerializedName("onSlope")
        private OnSlope onSlope;

        public OnSlope getOnSlope() {
            return onSlope;
        }
    }

    /**
     * Snow depths in cm at the bottom and the top of the slopes, and the kind of snow at each.
     */
    public static class OnSlope {

        @SerializedName("lowerDepth")
        private int lowerDepth;

        @SerializedName("upperDepth")
        private int upperDepth;

        @SerializedName("surfaceTop")
        private String surfaceTop;

        @SerializedName("surfaceBottom")
        private String surfaceBottom;

        public int getLowerDepth() {
            return lowerDepth;
        }

        public String getSurfaceBottom() {
            return surfaceBottom;
        }

        public String getSurfaceTop() {
            return surfaceTop;
        }

        public int getUpperDepth() {
            return upperDepth;
        }
    }
}
