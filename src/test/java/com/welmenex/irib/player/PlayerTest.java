/*
 * Robolectric tests check the full-screen players and the floating player window, each started
 * with a stream link, a caption and an optional product id. Real media never prepares under
 * Robolectric, so prepared fires the VideoView's registered prepared listener by hand, and the
 * assertions that follow check what the player did in response. Product id "1" turns on behaviour
 * tied to a product: an intro image shown until playback starts, and a saved position offered
 * again on the next start. The floating test delivers the started service intents to a
 * PlayerWindow built by hand and follows its window until the close button removes it.
 */
package com.welmenex.irib.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welmenex.irib.R;
import com.welmenex.irib.ServerTest;
import com.welmenex.irib.floating.FloatingPlayerActivity;
import com.welmenex.irib.floating.PlayerWindow;
import com.welmenex.irib.floating.standout.ui.WindowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends ServerTest {
    /**
     * The one stream link every test passes and then expects to find on the video view.
     */
    private static final String LINK = "http://tvapi.example/live/one.m3u8";

    private static <T extends Activity> ActivityController<T> player(Class<T> cls, Bundle extras) {
        // Returns the controller without running any lifecycle steps, so each test decides how far
        // to drive the activity.
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtras(extras));
    }

    private static Bundle extras(String productId) {
        Bundle extras = new Bundle();
        extras.putString("streamLink", LINK);
        extras.putString("caption", "Channel One");
        // A null product id gives a plain stream; "1" enables the product intro and the saved
        // position.
        extras.putString("productID", productId);
        return extras;
    }

    /** The platform VideoView inside the players' view. */
    private static VideoView video(Activity activity) {
        // R.id.videoview is a container, and the cast holds only while its first child is the
        // platform VideoView.
        return (VideoView) ((ViewGroup) activity.findViewById(R.id.videoview)).getChildAt(0);
    }

    private static ShadowVideoView prepared(VideoView video) {
        // This only works once the player has registered a prepared listener; before that the call
        // fails on null.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        return shadowOf(video);
    }

    private static void assertPlays(Activity activity) {
        assertEquals("Channel One", ((TextView) activity.findViewById(R.id.fullscreen_title)).getText().toString());
        ShadowVideoView video = prepared(video(activity));
        assertEquals(LINK, video.getVideoURIString());
        // START shows the player called start on the video in response to the prepared call.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, activity.findViewById(R.id.fullscreen_stream_loading).getVisibility());
    }

    @Test
    public void playsTheLinkWithCaptionFromTheStartTime() {
        Bundle extras = extras(null);
        // 3000 ms is expected as the video's position once it has been prepared.
        extras.putInt("productStartTime", 3000);
        Activity activity = player(FullscreenPlayerActivity.class, extras).setup().get();
        assertPlays(activity);
        assertEquals(3000, video(activity).getCurrentPosition());
    }

    @Test
    public void exoMediaVariantPlaysTheLink() {
        // FullscreenPlayerActivity_ must pass the same checks as FullscreenPlayerActivity.
        assertPlays(player(FullscreenPlayerActivity_.class, extras(null)).setup().get());
    }

    @Test
    public void productIntroShowsUntilPlaybackStarts() throws Exception {
        // Only create runs, so the intro image can be checked before the activity starts.
        ActivityController<FullscreenPlayerActivity> controller = player(FullscreenPlayerActivity.class, extras("1")).create();
        ImageView intro = controller.get().findViewById(R.id.fullscreen_intro_image);
        waitFor(() -> intro.getVisibility() == View.VISIBLE);
        // The intro's drawable is awaited only after the activity is visible.
        controller.start().resume().visible();
        waitFor(() -> intro.getDrawable() != null);
        prepared(video(controller.get()));
        // Preparing the video hides the intro.
        assertEquals(View.GONE, intro.getVisibility());
    }

    @Test
    public void pausedPositionIsOfferedOnTheNextStart() {
        ActivityController<FullscreenPlayerActivity> first = player(FullscreenPlayerActivity.class, extras("1")).setup();
        prepared(video(first.get()));
        // Seeking to 42000 ms and then tearing the activity down leaves that position to be
        // offered for product "1".
        first.get().seekTo(42000);
        first.pause().stop().destroy();
        Activity second = player(FullscreenPlayerActivity.class, extras("1")).setup().get();
        VideoView video = video(second);
        prepared(video);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(42000, video.getCurrentPosition());
    }

    @Test
    public void withoutStreamLinkNothingPlays() {
        Bundle extras = new Bundle();
        extras.putString("caption", "Channel One");
        Activity activity = player(FullscreenPlayerActivity.class, extras).setup().get();
        // Without a streamLink the player neither sets a URI nor registers a prepared listener,
        // and its loading view stays visible.
        assertNull(shadowOf(video(activity)).getVideoURIString());
        assertNull(shadowOf(video(activity)).getOnPreparedListener());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fullscreen_stream_loading).getVisibility());
    }

    @Test
    public void floatingPlayerShowsItsWindowAndPlaysUntilItsCloseButtonIsTapped() {
        Bundle extras = extras(null);
        extras.putInt("floatingWindowId", 5);
        // The floating activity finishes during create and hands its work to started services.
        assertTrue(player(FloatingPlayerActivity.class, extras).create().get().isFinishing());
        ServiceController<PlayerWindow> service = Robolectric.buildService(PlayerWindow.class).create();
        // Every service intent the app started is delivered in order to the one PlayerWindow
        // instance, standing in for the system's service start.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            service.get().onStartCommand(intent, 0, 1);
        }
        shadowOf(getMainLooper()).idle();
        // Window id 5 is the floatingWindowId passed in the extras.
        WindowView window = service.get().getWindow(5);
        assertTrue(window.isAttachedToWindow());
        assertEquals("Channel One", ((TextView) window.findViewById(R.id.title)).getText().toString());
        VideoView video = window.findViewById(R.id.floating_video_view);
        // The floating view is given a path, not a URI, so getVideoPath is checked here.
        assertEquals(LINK, shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, prepared(video).getCurrentVideoState());
        assertEquals(View.GONE, window.findViewById(R.id.floating_video_loading).getVisibility());
        // The close button is taken as the window's last child.
        Button close = (Button) window.getChildAt(window.getChildCount() - 1);
        assertEquals("Close", close.getText().toString());
        close.performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(window.isAttachedToWindow());
        assertNull(service.get().getWindow(5));
        // Closing the only window removes it from the service and makes the service stop itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
