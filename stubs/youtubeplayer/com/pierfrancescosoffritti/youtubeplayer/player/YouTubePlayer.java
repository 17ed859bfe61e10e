/*
 * Stand-in for android-youtube-player's YouTubePlayer (old package com.pierfrancescosoffritti.youtubeplayer.player),
 * which the registry does not serve. Only the members the app calls.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayer {

    void addListener(AbstractYouTubePlayerListener listener);

    void loadVideo(String videoId, float startSeconds);
}
