/*
 * Covers weather video playback: the video list loaded from the server, the VideoPlayerActivity
 * that plays a chosen MeteoVideo in a VideoView, and the web player that remote config can show
 * instead. Robolectric plays no media, so the player's VideoView listeners are invoked by hand
 * through ShadowVideoView. The measurement SDK held in AppSDKNielsenManager's static field is
 * checked for its playing and ended states. Because that field is static it survives from test to
 * test, so the failure test installs a fresh AppSdk first.
 */
package com.calterel.android.calterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.VideoView;

import com.calterel.android.calterel.fragment.VideoListFragment;
import com.calterel.android.calterel.fragment.VideoSkyFragment;
import com.calterel.android.calterel.manager.AppSDKNielsenManager;
import com.calterel.android.calterel.model.MeteoVideo;
import com.nielsen.app.sdk.AppSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** Weather videos: the list and the native player, or the web player by remote config. */
public class VideoTest extends AppTestBase {

    /**
     * Read on each call rather than kept, since a test may replace the static field.
     */
    private static AppSdk nielsen() {
        return ReflectionHelpers.getStaticField(AppSDKNielsenManager.class, "sAppSdk");
    }

    @Test
    public void aVideoOfTheListPlaysInThePlayer() throws Exception {
        MainActivity main = startApp();
        openEntry(main, 10, VideoListFragment.class);
        ListView list = main.findViewById(R.id.video_list);
        // The adapter exists only after the listVideos reply arrives, so both the adapter and the
        // count of 3 are awaited.
        waitFor("the videos", () -> list.getAdapter() != null && list.getCount() == 3);
        assertTrue(asked("method=listVideos"));
        // performItemClick needs a row view, which getView builds for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        // The player is built from the intent the list started, so it receives the chosen video as
        // its extra.
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, nextStarted(VideoPlayerActivity.class)).setup();
        ShadowVideoView video = shadowOf((VideoView) player.get().findViewById(R.id.video_view));
        assertEquals(server.baseUrl() + "/video/1.mp4", video.getVideoURIString());
        // Calling onPrepared by hand simulates the media becoming ready; idle then runs what the
        // player posted to the main looper, so playback has started before the checks.
        video.getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(nielsen().isPlaying());
        assertEquals("1", nielsen().getLoadedMetadata().get(nielsen().getLoadedMetadata().size() - 1).getString("assetid"));

        // Completion must both end the measured session and finish the player.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(nielsen().isEnded());
        assertTrue(player.get().isFinishing());
    }

    @Test
    public void aVideoThatFailsClosesThePlayerWithoutEndingIt() throws Exception {
        // the measurement outlives a test in this JVM: start from a new one
        ReflectionHelpers.setStaticField(AppSDKNielsenManager.class, "sAppSdk", new AppSdk(app, new JSONObject(), null));
        // A video with only an id and a URL is enough for the player, which gets it directly as
        // its VIDEO extra.
        MeteoVideo broken = new MeteoVideo();
        broken.setId("9");
        broken.setUrl(server.baseUrl() + "/video/9.mp4");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new android.content.Intent(app, VideoPlayerActivity.class).putExtra(VideoPlayerActivity.VIDEO, broken)).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        View spinner = player.findViewById(R.id.video_progress);
        // Buffering end hides the spinner and buffering start shows it again; this order makes
        // each call change the visibility.
        player.onVideoInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(View.GONE, spinner.getVisibility());
        player.onVideoInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(View.VISIBLE, spinner.getVisibility());

        // The error listener returns true to mark the error handled; the player then shows the
        // parse-error toast and finishes without marking the session ended.
        assertTrue(video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertEquals(player.getString(R.string.xmldataparse_error), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        assertFalse(nielsen().isEnded());
    }

    @Test
    public void theRemoteConfigWebPlayerOpensInstead() {
        // With the web player enabled, its URL gets theme=dark appended, matching the dark theme
        // of a fresh install.
        remoteConfig("video_webview_player_enabled", "true", "video_webview_player_url", server.baseUrl() + "/");
        MainActivity main = startApp();
        openEntry(main, 10, VideoSkyFragment.class);
        assertEquals(server.baseUrl() + "/?theme=dark", shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
        // No listVideos request shows that the native list was never loaded.
        assertFalse(asked("method=listVideos"));
    }
}
