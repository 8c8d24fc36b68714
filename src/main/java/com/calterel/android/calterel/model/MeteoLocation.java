package com.calterel.android.calterel.model;

import java.util.List;
import java.util.Map;

/**
 * The locations nearest to a position, nearest first, as DBUtils.getLocationsByDistance gives
 * them.
 */
public class MeteoLocation {

    private List<Map<String, String>> locations;

    public MeteoLocation() {
    }

    public List<Map<String, String>> getLocations() {
        return locations;
    }

    public void setLocations(List<Map<String, String>> locations) {
        this.locations = locations;
    }
}
