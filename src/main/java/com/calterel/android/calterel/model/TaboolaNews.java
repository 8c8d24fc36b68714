package com.calterel.android.calterel.model;

import java.io.Serializable;

/**
 * One sponsored news item: its title (name), the sponsor's name (branding), the page to open (url)
 * and the preview image (thumb, a URL).
 */
public class TaboolaNews implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String branding;
    private String url;
    private String thumb;

    public TaboolaNews() {
    }

    public String getBranding() {
        return branding;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }
}
