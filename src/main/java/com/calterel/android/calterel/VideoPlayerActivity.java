/*
 * Reads the video from the intent, registers prepare, completion, error and info listeners built
 * with this activity, then sets the URI while the spinner shows. Once prepared, the spinner hides
 * and a VideoPlayerRunnable is posted to the main-thread handler. Completion and errors both close
 * the screen. The lifecycle callbacks pause playback, report stop, and on destroy drop queued
 * posts and release the view's timer and player.
 */
package com.calterel.android.calterel;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.calterel.android.calterel.manager.AppSDKNielsenManager;
import com.calterel.android.calterel.model.MeteoVideo;
import com.calterel.android.calterel.utils.VideoViewPlayPauseView;

/**
 * Plays one weather video (the MeteoVideo passed under VIDEO) full screen, with the media controls,
 * and reports the playback to the audience measurement: the content and play when it starts, the
 * playhead every second, stop when paused or left, end when it completes.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    /**
     * Intent extra key. The value must be a Serializable MeteoVideo, because onCreate casts it and
     * reads its URL without a null check.
     */
    public static final String VIDEO = "video";

    private VideoViewPlayPauseView videoView;
    private ProgressBar progress;
    private MeteoVideo video;
    /**
     * Bound to the main looper, so posted work runs on the UI thread. onDestroy clears everything
     * queued on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        video = (MeteoVideo) getIntent().getSerializableExtra(VIDEO);

        progress = (ProgressBar) findViewById(R.id.video_progress);
        videoView = (VideoViewPlayPauseView) findViewById(R.id.video_view);

        MediaController mediaController = new MediaController(this);
        // Anchoring to the video view places the control bar over the player.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        videoView.setOnInfoListener(new VideoInfoListener(this));
        videoView.setPlayPauseListener(new VideoViewPlayPauseView.PlayPauseListener() {
            @Override
            public void onPlay(VideoViewPlayPauseView videoViewPlayPauseView) {
                // The duration is in milliseconds and is sent as whole seconds by integer
                // division, so 95400 ms becomes "95".
                AppSDKNielsenManager.getInstance().sendContentType(video.getId(), video.getTitle(),
                        String.valueOf(videoViewPlayPauseView.getDuration() / 1000), video.getDate());
                AppSDKNielsenManager.getInstance().play(getString(R.string.video_title));
            }

            @Override
            public void onPause() {
                AppSDKNielsenManager.getInstance().stop();
            }

            /**
             * Runs on the video view's timer thread, once a second while playing.
             */
            @Override
            public void onSecondElapsed(int currentPosition) {
                AppSDKNielsenManager.getInstance().playHeadPosition(currentPosition);
            }
        });

        // The spinner stays until prepare, an error, or a buffering-end or render-start info hides
        // it.
        progress.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(video.getUrl()));
    }

    public void onVideoPrepared(MediaPlayer mp) {
        progress.setVisibility(View.GONE);
        // The start runs from a later message on the main queue, not inside this callback.
        handler.post(new VideoPlayerRunnable(this));
    }

    public void startPlayback() {
        videoView.start();
    }

    public void onVideoCompleted(MediaPlayer mp) {
        // The timer is stopped before end is reported and the activity finishes.
        videoView.stopTimer();
        AppSDKNielsenManager.getInstance().end();
        finish();
    }

    /**
     * The error is handled here (true), so the player does not also report a completion.
     */
    public boolean onVideoError(MediaPlayer mp, int what, int extra) {
        progress.setVisibility(View.GONE);
        Toast.makeText(this, getString(R.string.xmldataparse_error), Toast.LENGTH_LONG).show();
        finish();
        return true;
    }

    /**
     * Shows the spinner while the player buffers.
     */
    public boolean onVideoInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            progress.setVisibility(View.VISIBLE);
            return true;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            progress.setVisibility(View.GONE);
            return true;
        }
        // Other info codes are left to the player (false).
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The guard skips the pause call when the view is idle or already paused.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop is sent on every stop, even if no play was reported, for example when leaving
        // before the video prepared.
        AppSDKNielsenManager.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, including a start runnable that has not run
        // yet, so nothing starts after destroy.
        handler.removeCallbacksAndMessages(null);
        videoView.stopTimer();
        videoView.cancelTimer();
        videoView.stopPlayback();
    }
}
