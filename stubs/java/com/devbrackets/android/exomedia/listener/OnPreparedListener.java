package com.devbrackets.android.exomedia.listener;

/**
 * Stand-in for ExoMedia's prepared listener (the ExoMedia library is not served): onPrepared()
 * runs once the video is ready to play.
 */
public interface OnPreparedListener {
    void onPrepared();
}
