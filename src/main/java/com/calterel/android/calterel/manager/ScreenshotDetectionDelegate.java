package com.calterel.android.calterel.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Tells its listener when the user takes a screenshot while the activity is visible: it watches the
 * images of the media store between startScreenshotDetection and stopScreenshotDetection, and a new
 * image whose path or name holds "screenshot" counts as one. Without the permission to read the
 * images it can only tell that an image was added.
 * <p>
 * The constructor runs in the activity's field initializer, before the activity has a context, so
 * it only keeps the references.
 */
public class ScreenshotDetectionDelegate {

    public interface ScreenshotDetectionListener {
        void onScreenCaptured(String path);

        void onScreenCapturedWithDeniedPermission();
    }

    private final Activity activity;
    private final ScreenshotDetectionListener listener;
    private ContentObserver contentObserver;
    /**
     * The media store reports one capture several times; each image is told once.
     */
    private String lastPath;

    public ScreenshotDetectionDelegate(Activity activity, ScreenshotDetectionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void startScreenshotDetection() {
        if (contentObserver != null) {
            return;
        }
        contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                onImagesChanged(uri);
            }
        };
        activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    public void stopScreenshotDetection() {
        if (contentObserver != null) {
            activity.getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }

    private boolean canReadImages() {
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void onImagesChanged(Uri uri) {
        if (!canReadImages()) {
            listener.onScreenCapturedWithDeniedPermission();
            return;
        }
        String path = newestImagePath(uri);
        if (path != null && !path.equals(lastPath) && path.toLowerCase(Locale.ROOT).contains("screenshot")) {
            lastPath = path;
            listener.onScreenCaptured(path);
        }
    }

    /**
     * The path (or, where the store gives none, the name) of the image that changed, else of the
     * newest image; null when the store has none.
     */
    private String newestImagePath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Uri target = uri != null ? uri : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(target, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            return path != null ? path : cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
