package com.calterel.android.calterel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The list of recent earthquakes ("terremoto" elements of the feed).
 */
public class MeteoEarthquake implements Serializable {

    private static final long serialVersionUID = 1L;

    // Never null: the earthquake screen reads its size directly.
    private ArrayList<Terremoto> terremoti = new ArrayList<Terremoto>();

    public MeteoEarthquake() {
    }

    public ArrayList<Terremoto> getTerremoti() {
        return terremoti;
    }

    /**
     * One earthquake: date and time, magnitude (a float as text), the colour of its magnitude
     * class (#RRGGBB), depth, coordinates (floats as text), the nearest locality and a link to its
     * details. selected is the expanded state of its row in the list.
     */
    public static class Terremoto implements Serializable {

        private static final long serialVersionUID = 1L;

        private String data;
        private String ora;
        private String magnitudo;
        private String colore;
        private String profondita;
        private String lat;
        private String lon;
        private Localita localita;
        private Link link;
        private boolean selected = false;

        public Terremoto() {
        }

        public String getColore() {
            return colore;
        }

        public String getData() {
            return data;
        }

        public String getLat() {
            return lat;
        }

        public Link getLink() {
            return link;
        }

        public Localita getLocalita() {
            return localita;
        }

        public String getLon() {
            return lon;
        }

        public String getMagnitudo() {
            return magnitudo;
        }

        public String getOra() {
            return ora;
        }

        public String getProfondita() {
            return profondita;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setColore(String colore) {
            this.colore = colore;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLink(Link link) {
            this.link = link;
        }

        public void setLocalita(Localita localita) {
            this.localita = localita;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public void setMagnitudo(String magnitudo) {
            this.magnitudo = magnitudo;
        }

        public void setOra(String ora) {
            this.ora = ora;
        }

        public void setProfondita(String profondita) {
            this.profondita = profondita;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * The locality nearest to an earthquake: its name, province code and location id.
     */
    public static class Localita implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        private String pid;
        private int lid;

        public Localita() {
        }

        public int getLid() {
            return lid;
        }

        public String getName() {
            return name;
        }

        public String getPid() {
            return pid;
        }

        public void setLid(int lid) {
            this.lid = lid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }
    }

    /**
     * The page with the details of an earthquake.
     */
    public static class Link implements Serializable {

        private static final long serialVersionUID = 1L;

        private String url;

        public Link() {
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
