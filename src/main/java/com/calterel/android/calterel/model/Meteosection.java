package com.calterel.android.calterel.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * A section of maps: its title attributes (at least "titolo"), its sub-sections and its maps.
 */
public class Meteosection implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, String> titolo;
    private ArrayList<Meteosection> sezioni = new ArrayList<Meteosection>();
    private ArrayList<Meteomap> mappa = new ArrayList<Meteomap>();

    public Meteosection() {
    }

    public ArrayList<Meteomap> getMappa() {
        return mappa;
    }

    public ArrayList<Meteosection> getSezioni() {
        return sezioni;
    }

    public Map<String, String> getTitolo() {
        return titolo;
    }
}
