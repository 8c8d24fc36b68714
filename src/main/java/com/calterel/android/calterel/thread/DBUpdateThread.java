package com.calterel.android.calterel.thread;

import android.content.Context;
import android.util.Log;

import com.calterel.android.calterel.model.DBUtils;

import java.util.List;

/**
 * Applies the SQL queries that rebuild the locations table (downloaded with getDB, or cached from
 * an update that did not finish) off the UI thread. DBUtils.updateLocationsTable resumes partial
 * work, swaps the table in and records the timestamps.
 */
public class DBUpdateThread extends Thread {

    private static final String TAG = "DBUpdateThread";

    private final Context context;
    private final List<String> sqlQueries;
    private final String timestamp;

    public DBUpdateThread(Context context, String threadName, List<String> sqlQueries, String timestamp) {
        super(threadName);
        this.context = context;
        this.sqlQueries = sqlQueries;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        if (sqlQueries == null) {
            return;
        }
        try {
            DBUtils.updateLocationsTable(context, sqlQueries, timestamp);
        } catch (Exception e) {
            Log.e(TAG, "Locations table update failed", e);
        }
    }
}
