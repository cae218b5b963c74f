package com.devbrackets.android.exomedia.a;

/**
 * Stand-in for ExoMedia's error listener (the ExoMedia library is not served), under the
 * obfuscated name the player calls. The player sets an empty one: errors are handled and no
 * platform error dialog shows.
 */
public interface c_2 {
}
