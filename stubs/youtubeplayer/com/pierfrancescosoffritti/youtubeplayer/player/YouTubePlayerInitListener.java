/*
 * Stand-in for android-youtube-player's initialisation callback (old package
 * com.pierfrancescosoffritti.youtubeplayer.player), which the registry does not serve.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerInitListener {

    void onInitSuccess(YouTubePlayer player);
}
