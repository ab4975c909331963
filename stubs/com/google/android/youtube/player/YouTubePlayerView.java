// Stand-in for com.google.android.youtube.player.YouTubePlayerView (YouTube Android Player API 1.2.2).
// The player runs in the YouTube app, which is not here: initialize() fails with SERVICE_MISSING, as on
// a device without it, unless the system property stubs.youtube.installed is "true" (a test or a start
// option sets it). Then it succeeds with a player that keeps its state and tells its listeners, on the
// main thread, what a real one tells: loadVideo/play start playing, setFullscreen changes full screen.
// Nothing is fetched or shown.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Boolean.getBoolean("stubs.youtube.installed")) {
                listener.onInitializationSuccess(this, new Player(), false);
            } else {
                listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
            }
        });
    }

    private static final class Player implements YouTubePlayer {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private String videoId;
        private boolean fullscreen;
        private OnFullscreenListener fullscreenListener;
        private PlaybackEventListener playbackEventListener;

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            play();
        }

        @Override
        public void play() {
            mainHandler.post(() -> {
                if (videoId != null && playbackEventListener != null) {
                    playbackEventListener.onPlaying();
                }
            });
        }

        @Override
        public void pause() {
            mainHandler.post(() -> {
                if (videoId != null && playbackEventListener != null) {
                    playbackEventListener.onPaused();
                }
            });
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen != fullscreen) {
                this.fullscreen = fullscreen;
                mainHandler.post(() -> {
                    if (fullscreenListener != null) {
                        fullscreenListener.onFullscreen(fullscreen);
                    }
                });
            }
        }

        @Override
        public void setFullscreenControlFlags(int controlFlags) {
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackEventListener = listener;
        }
    }
}
