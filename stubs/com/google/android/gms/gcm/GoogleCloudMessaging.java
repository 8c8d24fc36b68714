// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Cloud Messaging). A
// registration token belongs to this install: it is made from an id kept in the app's private
// preferences and the sender ids asked for, so the same install and senders always get the same
// token.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static final String PREFS = "com.google.android.gms.gcm";
    private static final String INSTALL_ID = "install_id";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        Context app = context.getApplicationContext();
        return new GoogleCloudMessaging(app != null ? app : context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        String installId = prefs().getString(INSTALL_ID, null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            prefs().edit().putString(INSTALL_ID, installId).commit();
        }
        String[] senders = senderIds.clone();
        Arrays.sort(senders);
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((installId + "|" + context.getPackageName() + "|" + String.join(",", senders))
                    .getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException("SERVICE_NOT_AVAILABLE", e);
        }
    }
}
