package com.calterel.android.calterel.manager;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

/**
 * Records a non-fatal trace when a request finds no connection or an answer that does not parse:
 * the paths and keys go into the trace's message. Whether the crash reporter keeps it follows the
 * collection switch set at start (calteRelAppBase). It is called inside catch blocks right before a
 * rethrow, so it never throws.
 */
public class CrashlyticsManager {

    private static final String TAG = "CrashlyticsManager";

    public static void nessunaConnessioneTrace(String[] paths, Map<String, Object> customKeys, Exception e) {
        try {
            StringBuilder message = new StringBuilder("nessuna connessione");
            if (paths != null) {
                for (String path : paths) {
                    message.append(' ').append(path);
                }
            }
            if (customKeys != null) {
                for (Map.Entry<String, Object> entry : customKeys.entrySet()) {
                    message.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
                }
            }
            Log.w(TAG, message.toString(), e);
            FirebaseCrashlytics.getInstance().recordException(new Exception(message.toString(), e));
        } catch (Throwable ignored) {
            // the trace must never break the caller
        }
    }
}
