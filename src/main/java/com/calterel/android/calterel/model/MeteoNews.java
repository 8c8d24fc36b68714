package com.calterel.android.calterel.model;

import java.io.Serializable;

/**
 * One news item of the feed ("notizia"). The timestamp is in epoch seconds, the url already holds
 * a query string, and the text is the headline, which may arrive in several chunks.
 */
public class MeteoNews implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String timestamp;
    private String infodata;
    private String img;
    private String url;
    private String shareUrl;
    private boolean top;
    private String topFreq;
    private String text;

    public MeteoNews() {
    }

    /**
     * Appends a further chunk of the headline. With no text yet, the chunk becomes the text.
     */
    public void addText(String text) {
        if (this.text == null) {
            this.text = text;
        } else {
            this.text += text;
        }
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getInfodata() {
        return infodata;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getText() {
        return text;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTopFreq() {
        return topFreq;
    }

    public String getUrl() {
        return url;
    }

    public boolean isTop() {
        return top;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setInfodata(String infodata) {
        this.infodata = infodata;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setTopFreq(String topFreq) {
        this.topFreq = topFreq;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
