/*
 * MediaPlayer error listener that returns VideoPlayerActivity.onVideoError's result; under
 * MediaPlayer's contract, false makes the player also call its completion listener.
 */
package com.calterel.android.calterel;

import android.media.MediaPlayer;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final VideoPlayerActivity activity;

    public VideoErrorListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return this.activity.onVideoError(mediaPlayer, what, extra);
    }
}
