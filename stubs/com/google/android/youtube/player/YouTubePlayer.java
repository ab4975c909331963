// Stand-in for com.google.android.youtube.player.YouTubePlayer (YouTube Android Player API 1.2.2); the
// player itself is YouTubePlayerView's.
package com.google.android.youtube.player;

/**
 * Declares only some of the real player's calls (no cueVideo, seekToMillis or release, for
 * example); YouTubePlayerView's Player answers them.
 */
public interface YouTubePlayer {

    void loadVideo(String videoId);

    void play();

    void pause();

    void setFullscreen(boolean fullscreen);

    void setFullscreenControlFlags(int controlFlags);

    void setPlayerStyle(PlayerStyle style);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    enum PlayerStyle {
        DEFAULT, MINIMAL, CHROMELESS
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }
}
