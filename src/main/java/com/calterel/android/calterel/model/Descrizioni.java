package com.calterel.android.calterel.model;

import java.io.Serializable;

/**
 * Description of one weather symbol or flag, read from the "testi" block of the feed: its id, its
 * text and the day and night animations, relative to the base URL given on "testi".
 */
public class Descrizioni implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String descrizione;
    private String baseVideoUrl;
    private String videoDayUrl;
    private String videoNightUrl;

    public Descrizioni() {
    }

    public String getBaseVideoUrl() {
        return baseVideoUrl;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public String getId() {
        return id;
    }

    public String getVideoDayUrl() {
        return videoDayUrl;
    }

    public String getVideoNightUrl() {
        return videoNightUrl;
    }

    public void setBaseVideoUrl(String baseVideoUrl) {
        this.baseVideoUrl = baseVideoUrl;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVideoDayUrl(String videoDayUrl) {
        this.videoDayUrl = videoDayUrl;
    }

    public void setVideoNightUrl(String videoNightUrl) {
        this.videoNightUrl = videoNightUrl;
    }
}
