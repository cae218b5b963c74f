package com.devbrackets.android.exomedia.listener;

/**
 * Stand-in for ExoMedia's error listener (the ExoMedia library is not served). The player sets an
 * empty one: errors are handled and no platform error dialog shows.
 */
public interface OnErrorListener {
}
