/*
 * Holds everything parsed for one location as a Serializable bag of plain fields, most of them raw
 * string maps or lists of maps filled by setters and read back by getters. checkIsValid checks
 * that the fields needed for the location's type are present. Map sections are the one part built
 * up step by step: setMeteomaps appends each Meteosection to a list the constructor creates, and
 * getMeteoMapUrls and getMeteosection search that list by title. getAdvContentUrl is the only
 * getter that changes state, filling in a default address when none was set.
 */
package com.calterel.android.calterel.model;

import android.util.Log;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Meteo implements Serializable
{
    /**
     * Fixing the version id keeps serialized instances readable after compatible class changes;
     * changing it makes previously written objects fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private HashMap<String, String> acqua;
    private HashMap<String, Object> adv;
    private String advContentUrl;
    private AdvCustomBackground advCustomBackground;
    private HashMap<String, Object> advTargeting;
    private HashMap<String, Object> advUnits;
    private AppRatingConfig appRatingConfig;
    private String ariaCartinaUrl;
    List<Map<String, String>> caselli;
    private Map<String, String> configMap;
    List<Map<String, String>> daily;
    private String databaseTimestamp;
    private int cacheTimeExpiration;
    private String descrizione;
    private HashMap<String, String> effemeridi;
    private TreeMap<String, String> extraInfo;
    List<Map<String, String>> giornaliero;
    int image_count;
    private boolean isLocalChatEnabled;
    private String lastupdate;
    private HashMap<String, String> localita;
    private ArrayList<MeteoNewsCategory> meteoNewsCategories;
    /**
     * Accumulates sections appended by setMeteomaps; it is the only collection the constructor
     * creates, so it is never null and both title lookups can iterate it even before any section
     * is added.
     */
    private ArrayList<Meteosection> meteomapssection;
    List<Map<String, String>> mappe;
    private HashMap<String, String> mare;
    ArrayList<List<Map<String,String>>> marine;
    private HashMap<String, String> neve;
    ArrayList<List<Map<String,String>>> previsioni;
    List<Map<String, String>> reports;
    int review_count;
    ArrayList<List<Map<String,String>>> sezione;
    private HashMap<String, String> situazione;
    List<Map<String, String>> tratti;
    private HashMap<String, String> vento;
    List<Map<String, String>> webcam;

    /**
     * Every other collection field stays null until its setter runs, so callers of the plain
     * getters must handle null; cacheTimeExpiration starts at -1 until a value is set.
     */
    public Meteo()
    {
        this.descrizione = "";
        meteomapssection = new ArrayList<Meteosection>();
        this.isLocalChatEnabled = false;
        this.databaseTimestamp = "";
        this.cacheTimeExpiration = -1;
    }

    /**
     * Requires localita for every location; for types 0 and 10 it also requires situazione and at
     * least five daily entries, so a daily list of 4 maps throws "no daily info" while 5 pass. Any
     * other type passes once localita exists. A missing or non-numeric "type" entry makes
     * Integer.parseInt throw NumberFormatException instead of InvalidObjectException.
     */
    public void checkIsValid() throws InvalidObjectException {
        if (getLocalita() == null){
            throw new InvalidObjectException("no location info");
        }
        int type = Integer.parseInt(getLocalita().get("type"));
        if (type == 0 || type == 10){
            if (getSituazione() == null){
                throw new InvalidObjectException("no situation info");
            }
            // The null test comes first so size() is never called on a null list.
            if (getDaily() == null || getDaily().size()<5) {
                throw new InvalidObjectException("no daily info");
            }

        }
    }

    public HashMap<String, String> getAcqua()
    {
        return acqua;
    }

    public HashMap<String, Object> getAdv() {
        return adv;
    }

    /**
     * Replaces a null or empty value with a fixed default and stores it, so the field is never
     * null or empty after the first call and the default also goes along if the object is
     * serialized afterwards.
     */
    public String getAdvContentUrl() {
        if (advContentUrl == null || advContentUrl.isEmpty()) {
            this.advContentUrl = "https://www.calterel.it/";
        }
        return advContentUrl;
    }

    public AdvCustomBackground getAdvCustomBackground() {
        return advCustomBackground;
    }

    public HashMap<String, Object> getAdvTargeting() {
        return advTargeting;
    }

    public HashMap<String, Object> getAdvUnits() {
        return advUnits;
    }

    public AppRatingConfig getAppRatingConfig() {
        return appRatingConfig;
    }

    public String getAriaCartinaUrl() {
        return ariaCartinaUrl;
    }

    public int getCacheTimeExpiration() {
        return cacheTimeExpiration;
    }

    public List<Map<String, String>> getCaselli() {
        return caselli;
    }

    public Map<String, String> getConfigMap() {
        return configMap;
    }

    public List<Map<String, String>> getDaily() {
        return daily;
    }

    public String getDatabaseTimestamp() {
        return databaseTimestamp;
    }

    public String getDescrizione()
    {
        return descrizione;
    }

    private ArrayList<Descrizioni> descrizioni_simboli;
    public ArrayList<Descrizioni> getDescrizioniSimboli() {
        return descrizioni_simboli;
    }

    public HashMap<String, String> getEffemeridi() {
        return effemeridi;
    }

    public TreeMap<String, String> getExtraInfo() { return extraInfo; }

    /**
     * Backed by the previsioni field; setForecast is its only writer.
     */
    public ArrayList<List<Map<String,String>>> getForecast() {
        return previsioni;
    }

    public List<Map<String, String>> getGiornaliero() {
        return giornaliero;
    }

    public String getLastUpdate() {
        return lastupdate;
    }

    public HashMap<String, String> getLocalita()
    {
        return localita;
    }

    public HashMap<String, String> getMare()
    {
        return mare;
    }

    public ArrayList<List<Map<String,String>>> getMarine() {
        return marine;
    }

    /**
     * Walks every section whose title map has a "titolo" entry equal to section_title, and inside
     * it every sub-section whose own "titolo" equals map_title, taking that sub-section's map
     * list. Matching does not stop at the first hit, so when titles repeat the last match wins;
     * with no match the result is a new empty list, never null. Comparison is exact and
     * case-sensitive via equals.
     */
    public ArrayList<Meteomap> getMeteoMapUrls(String section_title, String map_title)
    {
        ArrayList<Meteomap> am=new ArrayList<Meteomap>();
        for (int i=0; i<meteomapssection.size(); i++)
        {
            if (meteomapssection.get(i).getTitolo().get("titolo").equals(section_title))
            {
                for(int a=0; a< meteomapssection.get(i).getSezioni().size(); a++)
                {
                    // Logs each candidate sub-section's whole title map, once per sub-section of a
                    // matching section.
                    Log.d("CALTEREL","Ricerca mappa "+map_title+" in corso, adesso: "+meteomapssection.get(i).getSezioni().get(a).getTitolo());
                    if (meteomapssection.get(i).getSezioni().get(a).getTitolo().get("titolo").equals(map_title))
                    {
                        am=meteomapssection.get(i).getSezioni().get(a).getMappa();
                        Log.d("CALTEREL","Trovata la mappa desiderata!");
                    }
                }
            }
        }
        return am;
    }

    public ArrayList<MeteoNewsCategory> getMeteoNewsCategories() {
        return meteoNewsCategories;
    }

    /**
     * Collects the title maps of all sub-sections in every section titled section_title, in list
     * order; a title added twice contributes its sub-sections twice. Returns an empty list when
     * nothing matches.
     */
    public ArrayList<Map<String, String>> getMeteosection(String section_title)
    {
        ArrayList<Map<String, String>> als=new ArrayList<Map<String,String>>();
        for (int i=0; i<meteomapssection.size(); i++)
        {
            if (meteomapssection.get(i).getTitolo().get("titolo").equals(section_title))
            {
                for(int a=0; a< meteomapssection.get(i).getSezioni().size(); a++)
                {
                    als.add(meteomapssection.get(i).getSezioni().get(a).getTitolo());
                }
            }
        }
        return als;
    }

    public HashMap<String, String> getNeve()
    {
        return neve;
    }

    public List<Map<String, String>> getReports() {
        return reports;
    }

    public ArrayList<List<Map<String,String>>> getSezione() {
        return sezione;
    }

    public HashMap<String, String> getSituazione()
    {
        return situazione;
    }

    /**
     * Backed by the tratti field, read and written through the singular-named getTratto and
     * setTratto.
     */
    public List<Map<String, String>> getTratto() {
        return tratti;
    }

    public HashMap<String, String> getVento()
    {
        return vento;
    }

    public List<Map<String, String>> getWebcams() {
        return webcam;
    }

    public boolean isLocalChatEnabled() {
        return isLocalChatEnabled;
    }

    public void setAcqua(HashMap<String, String> acqua)
    {
        this.acqua = acqua;
    }

    public void setAdv(HashMap<String, Object> adv) {
        this.adv = adv;
    }

    /**
     * Setting null or an empty string here means getAdvContentUrl substitutes its default on the
     * next call.
     */
    public void setAdvContentUrl(String advContentUrl) {
        this.advContentUrl = advContentUrl;
    }

    public void setAdvCustomBackground(AdvCustomBackground advCustomBackground) {
        this.advCustomBackground = advCustomBackground;
    }

    public void setAdvTargeting(HashMap<String, Object> advTargeting) {
        this.advTargeting = advTargeting;
    }

    public void setAdvUnits(HashMap<String, Object> advUnits) {
        this.advUnits = advUnits;
    }

    public void setAppRatingConfig(AppRatingConfig appRatingConfig) {
        this.appRatingConfig = appRatingConfig;
    }

    public void setAriaCartinaUrl(String ariaCartinaUrl) {
        this.ariaCartinaUrl = ariaCartinaUrl;
    }

    public void setCacheTimeExpiration(int cacheTimeExpiration) {
        this.cacheTimeExpiration = cacheTimeExpiration;
    }

    public void setCaselli(List<Map<String, String>> caselli) {
        this.caselli = caselli;
    }

    public void setConfigMap(Map<String, String> configMap) {
        this.configMap = configMap;
    }

    /**
     * Replacing the daily list changes what checkIsValid counts toward its five-entry minimum.
     */
    public void setDaily(List<Map<String, String>> daily) {
        this.daily = daily;
    }

    public void setDatabaseTimestamp(String databaseTimestamp) {
        this.databaseTimestamp = databaseTimestamp;
    }

    public void setDescrizione(String descrizione)
    {
        this.descrizione = descrizione;
    }

    public void setDescrizioniSimboli(ArrayList<Descrizioni> _descrizioni_simboli) { descrizioni_simboli=_descrizioni_simboli; }

    public void setEffemeridi(HashMap<String, String> effemeridi) {
        this.effemeridi = effemeridi;
    }

    public void setExtraInfo(TreeMap<String, String> extraInfo) { this.extraInfo = extraInfo; }

    public void setForecast(ArrayList<List<Map<String,String>>> previsioni) {
        this.previsioni = previsioni;
    }

    public void setGiornaliero(List<Map<String, String>> giornaliero) {
        this.giornaliero = giornaliero;
    }

    public void setLastUpdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    /**
     * Sets the flag read by isLocalChatEnabled, which is false until this runs.
     */
    public void setLocalChatEnabled(boolean localChatEnabled) {
        isLocalChatEnabled = localChatEnabled;
    }

    public void setLocalita(HashMap<String, String> localita)
    {
        this.localita = localita;
    }

    public void setMappe(List<Map<String,String>> a_mappe) { mappe=a_mappe; }

    public void setMare(HashMap<String, String> mare)
    {
        this.mare = mare;
    }

    public void setMarine(ArrayList<List<Map<String,String>>> marine) {
        this.marine = marine;
    }

    public void setMeteoNewsCategories(ArrayList<MeteoNewsCategory> meteoNewsCategories) {
        this.meteoNewsCategories = meteoNewsCategories;
    }

    /**
     * Appends rather than replaces, so each call adds one more section to the list searched by
     * getMeteoMapUrls and getMeteosection; sections with equal titles are all kept.
     */
    public void setMeteomaps(Meteosection ms)
    {
        meteomapssection.add(ms);
    }

    public void setNeve(HashMap<String, String> neve)
    {
        this.neve = neve;
    }

    public void setReports(List<Map<String, String>> reports) {
        this.reports = reports;
    }

    public void setSezione(ArrayList<List<Map<String,String>>> sezione) {
        this.sezione = sezione;
    }

    public void setSituazione(HashMap<String, String> situazione)
    {
        this.situazione = situazione;
    }

    public void setTratto(List<Map<String, String>> tratti) {
        this.tratti = tratti;
    }

    public void setVento(HashMap<String, String> vento)
    {
        this.vento = vento;
    }

    public void setWebcam(List<Map<String, String>> webcam) {
        this.webcam = webcam;
    }
}
