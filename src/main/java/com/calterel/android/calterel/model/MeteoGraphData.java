package com.calterel.android.calterel.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One chart of the forecast charts ("grafico"). The id names the chart: "tempo", "temperatura",
 * "umidita", "vento" or "pressione". Every map is keyed by the day index "0", "1", … in day order:
 * daysMap holds the day labels, daysData the day's rain total, tempMinMap and tempMaxMap the day's
 * extremes, and dataMap the day's series, one list of values each (tempo: symbols, rain values;
 * temperatura, umidita, pressione: values; vento: speeds, rotations, directions). Values are kept
 * as text.
 */
public class MeteoGraphData {

    private String id;
    private String nome;
    private String descrizione;
    private LinkedHashMap<String, String> daysMap = new LinkedHashMap<String, String>();
    private LinkedHashMap<String, String> daysData = new LinkedHashMap<String, String>();
    private LinkedHashMap<String, String> tempMinMap = new LinkedHashMap<String, String>();
    private LinkedHashMap<String, String> tempMaxMap = new LinkedHashMap<String, String>();
    private LinkedHashMap<String, ArrayList<ArrayList<String>>> dataMap = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();

    public MeteoGraphData() {
    }

    public LinkedHashMap<String, ArrayList<ArrayList<String>>> getDataMap() {
        return dataMap;
    }

    public LinkedHashMap<String, String> getDaysData() {
        return daysData;
    }

    public LinkedHashMap<String, String> getDaysMap() {
        return daysMap;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public LinkedHashMap<String, String> getTempMaxMap() {
        return tempMaxMap;
    }

    public LinkedHashMap<String, String> getTempMinMap() {
        return tempMinMap;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
