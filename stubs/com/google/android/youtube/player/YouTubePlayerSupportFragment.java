// Stand-in for com.google.android.youtube.player.YouTubePlayerSupportFragment (YouTube Android Player
// API 1.2.2, its support-fragment class as jetified for AndroidX): a fragment whose view is a
// YouTubePlayerView, for hosts that are not a YouTubeBaseActivity. initialize() may come before the
// view exists; the player starts as soon as both are there, and answers as YouTubePlayerView does.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayerView playerView;
    private String developerKey;
    private YouTubePlayer.OnInitializedListener listener;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.developerKey = developerKey;
        this.listener = listener;
        startPlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = new YouTubePlayerView(requireContext());
        startPlayer();
        return playerView;
    }

    private void startPlayer() {
        if (playerView == null || listener == null) {
            return;
        }
        final YouTubePlayer.OnInitializedListener initializedListener = listener;
        listener = null;
        playerView.initialize(developerKey, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                initializedListener.onInitializationSuccess(YouTubePlayerSupportFragment.this, player, wasRestored);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                initializedListener.onInitializationFailure(YouTubePlayerSupportFragment.this, result);
            }
        });
    }
}
