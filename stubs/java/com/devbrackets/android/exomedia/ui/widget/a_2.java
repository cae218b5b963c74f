package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.devbrackets.android.exomedia.a.c_2;
import com.devbrackets.android.exomedia.a.d;

import java.io.IOException;

/**
 * Stand-in for ExoMedia's VideoView (a video renderer library, not served): a plain layout
 * around the platform VideoView, with the members FullscreenPlayerActivity_ calls under the
 * obfuscated names it calls. It has no controls of its own. FullscreenVideoLayout builds on it,
 * since both players inflate the one layout and find their view under the same id.
 */
public class a_2 extends RelativeLayout {
    protected final VideoView video;

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(video, params);
    }

    /** Shows the controls: there are none here. */
    public void a() {
    }

    /** Seeks to the position in ms. */
    public void a(long position) {
        video.seekTo((int) position);
    }

    /** Whether the video plays. */
    public boolean b() {
        return video.isPlaying();
    }

    /** Starts or resumes the video. */
    public void c() {
        video.start();
    }

    /** Stops the video and lets its player go. */
    public void d() {
        video.stopPlayback();
    }

    /** Declares IOException as FullscreenVideoLayout, which builds on this view, does. */
    public void setVideoURI(Uri uri) throws IOException {
        video.setVideoURI(uri);
    }

    public int getCurrentPosition() {
        return video.getCurrentPosition();
    }

    public void setOnPreparedListener(final d listener) {
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.a();
            }
        });
    }

    public void setOnErrorListener(c_2 listener) {
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
    }
}
