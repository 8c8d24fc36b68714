/*
 * Pairs a meteo identifier with a SkiinfoMap; the public constructor sets both, and the setters
 * can replace either afterwards.
 */
package com.calterel.android.calterel.model.skiinfo;

public class Skiinfo {

    private String meteoId;
    private SkiinfoMap skiinfoMap;

    /**
     * Private, so outside code must supply both values.
     */
    private Skiinfo() {

    }

    public Skiinfo(String pMeteoId, SkiinfoMap pSkiinfoMap) {
        super();
        this.meteoId = pMeteoId;
        this.skiinfoMap = pSkiinfoMap;
    }

    public String getMeteoId() {
        return meteoId;
    }

    public SkiinfoMap getSkiinfoMap() {
        return skiinfoMap;
    }

    public void setMeteoId(String meteoId) {
        this.meteoId = meteoId;
    }

    public void setSkiinfoMap(SkiinfoMap skiinfoMap) {
        this.skiinfoMap = skiinfoMap;
    }

}
