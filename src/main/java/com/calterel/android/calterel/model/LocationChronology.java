package com.calterel.android.calterel.model;

/**
 * One place of the search history, kept as JSON in the "Chronology" preference under the keys
 * lid, name and type (the location type, "0" to "5").
 */
public class LocationChronology {

    private String lid;
    private String name;
    private String type;

    /**
     * For Gson, which fills the fields from the stored JSON.
     */
    private LocationChronology() {

    }

    public LocationChronology(String lid, String name, String type) {
        this.lid = lid;
        this.name = name;
        this.type = type;
    }

    public String getLid() {
        return lid;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
