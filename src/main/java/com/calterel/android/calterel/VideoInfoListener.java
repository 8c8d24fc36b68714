package com.calterel.android.calterel;

import android.media.MediaPlayer;

/**
 * Delegates media info events; the activity's return value tells MediaPlayer whether it was
 * handled.
 */
public final class VideoInfoListener implements MediaPlayer.OnInfoListener {
    public final VideoPlayerActivity activity;

    public VideoInfoListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int i, int i2) {
        return this.activity.onVideoInfo(mediaPlayer, i, i2);
    }
}
