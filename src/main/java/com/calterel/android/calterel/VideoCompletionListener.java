/*
 * MediaPlayer completion listener that passes the finished player to
 * VideoPlayerActivity.onVideoCompleted, leaving all end-of-playback handling to the activity.
 */
package com.calterel.android.calterel;

import android.media.MediaPlayer;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoPlayerActivity activity;

    public VideoCompletionListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.activity.onVideoCompleted(mediaPlayer);
    }
}
