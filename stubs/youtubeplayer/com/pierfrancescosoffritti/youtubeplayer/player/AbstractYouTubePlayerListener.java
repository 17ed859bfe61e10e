/*
 * Stand-in for android-youtube-player's AbstractYouTubePlayerListener (old package
 * com.pierfrancescosoffritti.youtubeplayer.player), which the registry does not serve.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

public abstract class AbstractYouTubePlayerListener {

    /** The player can take videos. */
    public void onReady() {
    }
}
