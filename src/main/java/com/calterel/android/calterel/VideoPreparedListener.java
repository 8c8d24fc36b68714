/*
 * MediaPlayer prepared listener that calls VideoPlayerActivity.onVideoPrepared once the player is
 * ready, so playback setup happens there.
 */
package com.calterel.android.calterel;

import android.media.MediaPlayer;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoPlayerActivity activity;

    public VideoPreparedListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        this.activity.onVideoPrepared(mediaPlayer);
    }
}
