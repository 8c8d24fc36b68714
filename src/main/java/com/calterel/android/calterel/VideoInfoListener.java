/*
 * MediaPlayer info listener that forwards each info code and extra to
 * VideoPlayerActivity.onVideoInfo and returns its handled flag unchanged.
 */
package com.calterel.android.calterel;

import android.media.MediaPlayer;

public final class VideoInfoListener implements MediaPlayer.OnInfoListener {
    public final VideoPlayerActivity activity;

    public VideoInfoListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return this.activity.onVideoInfo(mediaPlayer, what, extra);
    }
}
