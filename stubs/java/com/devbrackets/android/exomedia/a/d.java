package com.devbrackets.android.exomedia.a;

/**
 * Stand-in for ExoMedia's prepared listener (the ExoMedia library is not served), under the
 * obfuscated name the player calls: a() runs once the video is ready to play.
 */
public interface d {
    void a();
}
