/*
 * Stand-in for android-youtube-player's YouTubePlayerView (old package com.pierfrancescosoffritti.youtubeplayer.player),
 * which the registry does not serve. Playing a video is the renderer's work, which this plain view has none of:
 * it is its own player, ready at once, and names the video it was asked to load in its content description.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        listener.onInitSuccess(this);
    }

    @Override
    public void addListener(AbstractYouTubePlayerListener listener) {
        listener.onReady();
    }

    @Override
    public void loadVideo(String videoId, float startSeconds) {
        setContentDescription("YouTube video " + videoId);
    }
}
