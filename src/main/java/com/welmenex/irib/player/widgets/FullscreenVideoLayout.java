/*
 * Extends the ExoMedia view and works on its inner video field. setActivity attaches a platform
 * MediaController to it, and the listener setters pass straight through to that video.
 */
package com.welmenex.irib.player.widgets;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

/**
 * The full-screen player's view: the video (a platform VideoView, held by the ExoMedia view it
 * builds on, so that both players can share the one layout) with the platform's playback
 * controls, which a tap on the video shows and hides.
 */
public class FullscreenVideoLayout extends VideoView {
    private MediaController controls;

    public FullscreenVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The controls open in the activity's window. */
    public void setActivity(Activity activity) {
        // Call this before showControls or hideControls; until then controls is null.
        controls = new MediaController(activity);
        video.setMediaController(controls);
    }

    /** Taps on the layout go to the listener. */
    public void setGestureListener(View.OnClickListener listener) {
        // The listener is set on this layout itself, so it receives taps anywhere on it.
        setOnClickListener(listener);
    }

    public void showControls() {
        controls.show();
    }

    public void hideControls() {
        controls.hide();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // The listeners use the platform MediaPlayer callbacks, which the inner video invokes.
        video.setOnPreparedListener(listener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        video.setOnErrorListener(listener);
    }
}
