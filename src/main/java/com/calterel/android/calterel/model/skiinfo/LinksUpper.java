package com.calterel.android.calterel.model.skiinfo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the "links" object of a resort report, which wraps a second "links" object
 * holding the resort's profile page.
 */
public class LinksUpper {

    @SerializedName("links")
    private Links links;

    public Links getLinks() {
        return links;
    }

    public static class Links {

        @SerializedName("profile")
        private Profile profile;

        public Profile getProfile() {
            return profile;
        }
    }

    public static class Profile {

        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
