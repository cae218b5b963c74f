package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import java.io.IOException;

/**
 * Stand-in for ExoMedia's VideoView (a video renderer library, not served): a plain layout
 * around the platform VideoView, with the members FullscreenPlayerActivity_ calls. It has no
 * controls of its own. FullscreenVideoLayout builds on it, since both players inflate the one
 * layout and find their view under the same id.
 */
public class VideoView extends RelativeLayout {
    protected final android.widget.VideoView video;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new android.widget.VideoView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(video, params);
    }

    /** Shows the controls: there are none here. */
    public void showControls() {
    }

    /** Seeks to the position in ms. */
    public void seekTo(long position) {
        video.seekTo((int) position);
    }

    /** Whether the video plays. */
    public boolean isPlaying() {
        return video.isPlaying();
    }

    /** Starts or resumes the video. */
    public void start() {
        video.start();
    }

    /** Stops the video and lets its player go. */
    public void stopPlayback() {
        video.stopPlayback();
    }

    /** Declares IOException as FullscreenVideoLayout, which builds on this view, does. */
    public void setVideoURI(Uri uri) throws IOException {
        video.setVideoURI(uri);
    }

    public int getCurrentPosition() {
        return video.getCurrentPosition();
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        });
    }

    public void setOnErrorListener(OnErrorListener listener) {
        // The listener is never called, and every error counts as handled; ExoMedia passes the
        // error to its listener.
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
    }
}
