/*
 * A floating window that plays a stream in a video view. inflateLayout builds the views and shows
 * a loading wheel. Data sent with request code 1 supplies the caption and stream link, sets the
 * window title and starts loading the stream. The prepared listener hides the wheel and starts
 * playback, and the error listener only hides the wheel. createLayoutParams gives a square window,
 * and updateVideoSize fits the video to the window's current size.
 */
package com.welmenex.irib.floating;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.welmenex.irib.R;
import com.welmenex.irib.floating.standout.StandOutWindow;
import com.welmenex.irib.floating.standout.ui.WindowView;
import com.welmenex.irib.ui.widgets.ResizeableVideoView;

public class PlayerWindow extends MultiWindow {

    /**
     * Assigned in inflateLayout and null until then. onReceiveData skips all playback setup while
     * it is null.
     */
    ResizeableVideoView videoView;
    ProgressWheel loadingWheel;
    /**
     * caption and streamLink start empty and are replaced by data sent with request code 1.
     */
    String caption = "";
    String streamLink = "";

    @Override
    public final void inflateLayout(FrameLayout frame) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View parent = inflater.inflate(R.layout.floating_player, frame, true);

        videoView = (ResizeableVideoView) parent.findViewById(R.id.floating_video_view);
        // Puts the video surface above its window, so the video is drawn over the other views.
        videoView.setZOrderOnTop(true);

        loadingWheel = (ProgressWheel) parent.findViewById(R.id.floating_video_loading);
        // The wheel stays visible from inflation until the stream is prepared or fails.
        loadingWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onReceiveData(int id, int requestCode, Bundle data) {
        // Only request code 1 is handled; other codes are ignored.
        switch (requestCode) {
            case 1:
                // Bundle.getString returns null for a missing key, so a missing caption or
                // streamLink becomes null.
                caption = data.getString("caption");
                streamLink = data.getString("streamLink");

                if (videoView != null) {
                    videoView.setVideoPath(streamLink);

                    String title = caption;
                    // The title is set only when a window exists for id and its title view is a
                    // TextView.
                    WindowView window = getWindow(id);
                    if (window != null) {
                        View v = window.findViewById(R.id.title);
                        if (v instanceof TextView) {
                            ((TextView) v).setText(title);
                        }
                    }

                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            loadingWheel.setVisibility(View.GONE);
                            // Returning false tells the player the error was not handled here,
                            // which leaves the view's default error handling in place.
                            return false;
                        }
                    });

                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Sound goes to the music stream at full volume before playback
                            // starts.
                            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mp.setVolume(1.0f, 1.0f);
                            loadingWheel.setVisibility(View.GONE);
                            // Playback starts only after preparation, so start is never called on
                            // a player that isn't ready.
                            videoView.start();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public final StandOutWindow.StandOutLayoutParams createLayoutParams(int id) {
        // Height reuses the width from the same dimension resource, so the window is square.
        int w = getResources().getDimensionPixelSize(R.dimen.centered_layout_width);
        int h = w;
        return new StandOutWindow.StandOutLayoutParams(id,
                w,
                h,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE
        );
    }

    @Override
    public final int getThemeId() {
        return android.R.style.Theme_Black;
    }

    @Override
    public final void updateVideoSize(int id) {
        // Any exception, for example when no window exists for id, is printed, and the video keeps
        // its current size.
        try {
            int w = getWindow(id).getWidth();
            int h = getWindow(id).getHeight();
            videoView.resize(w, h);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
