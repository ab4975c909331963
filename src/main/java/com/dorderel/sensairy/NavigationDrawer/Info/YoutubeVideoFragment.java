/*
 * Hosts a YouTube player in a child fragment and loads a single video into it. onViewCreated puts
 * a new player fragment into youtube_player_container through the child fragment manager and then
 * initializes it asynchronously. On success, the player is kept, a playback listener keeps
 * isPlaying up to date, and the argument's video is loaded unless the player restored its own
 * state. The host can call stopPlayback at any time; before initialization succeeds, it only
 * clears the flag.
 */
package com.dorderel.sensairy.NavigationDrawer.Info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.dorderel.sensairy.R;

/**
 * Plays the user guide video whose id is in the "KEY_VIDEO_ID" argument, inside the tablet user
 * guide. isPlaying follows the player's playback events.
 */
public class YoutubeVideoFragment extends Fragment {

    /**
     * Stays false until the player reports playing; buffering and seeking leave it unchanged.
     */
    public boolean isPlaying;
    private YouTubePlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_youtube_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        YouTubePlayerSupportFragment playerFragment = YouTubePlayerSupportFragment.newInstance();
        // replace removes any player fragment already in the container, so the view holds one
        // player.
        getChildFragmentManager().beginTransaction().replace(R.id.youtube_player_container, playerFragment).commit();
        playerFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                player = youTubePlayer;
                player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                    @Override
                    public void onPlaying() {
                        isPlaying = true;
                    }

                    @Override
                    public void onPaused() {
                        isPlaying = false;
                    }

                    @Override
                    public void onStopped() {
                        isPlaying = false;
                    }

                    @Override
                    public void onBuffering(boolean isBuffering) {
                    }

                    @Override
                    public void onSeekTo(int newPositionMillis) {
                    }
                });
                // requireArguments throws if the fragment was created without arguments.
                String videoId = requireArguments().getString("KEY_VIDEO_ID");
                // When the player restored its own state, it resumes that video, and loading it
                // again would start it over.
                if (!wasRestored && videoId != null) {
                    player.loadVideo(videoId);
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                // On failure, player stays null, so stopPlayback later only clears isPlaying.
                Toast.makeText(getContext(), "Unable to load", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void stopPlayback() {
        if (player != null) {
            player.pause();
        }
        isPlaying = false;
    }
}
