package com.calterel.android.calterel.config;

/**
 * The one setting that points the app at another server, such as the stand-in server on this
 * machine. When the Java system property "calterel.server" holds a base like
 * http://127.0.0.1:8123, apply() swaps the scheme, host and port of a URL for it and keeps the
 * path and query. With the property unset or empty, and for a URL with no scheme (a path relative
 * to a base URL), the URL is returned as the code writes it.
 */
public class ServerSetting {

    public static final String PROPERTY = "calterel.server";

    public static String apply(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int end = scheme + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(end);
    }
}
