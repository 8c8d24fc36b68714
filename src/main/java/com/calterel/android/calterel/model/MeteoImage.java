package com.calterel.android.calterel.model;

import java.io.Serializable;
import java.util.Map;

/**
 * One radar or satellite image of the list: its title and all the attributes of its "image"
 * element (at least "menu" and "live").
 */
public class MeteoImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String titolo;
    private Map<String, String> attributi;

    public MeteoImage() {
    }

    public Map<String, String> getAttributi() {
        return attributi;
    }

    public String getTitolo() {
        return titolo;
    }

    public void setAttributi(Map<String, String> attributi) {
        this.attributi = attributi;
    }

    public void setTitolo(String titolo) {
        this.titolo = titolo;
    }
}
