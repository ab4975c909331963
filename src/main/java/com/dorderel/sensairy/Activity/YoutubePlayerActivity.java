/*
 * Plays a YouTube video whose id arrives as the "video_id" intent extra, in a YouTubePlayerView
 * under a toolbar titled with the userguides string and holding a back button. onCreate resolves
 * the id, and an id saved in the instance state under "KEY_VIDEO_ID" wins over the extra. Then
 * initPlayer starts initialization. On success the player is stored, listeners keep the fullScreen
 * and playing flags current, and the video is resumed or loaded. onSaveInstanceState stores the id
 * and leaves fullscreen, so a recreated activity picks up the same video.
 */
package com.dorderel.sensairy.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.dorderel.sensairy.R;

public class YoutubePlayerActivity extends YouTubeBaseActivity {


    /**
     * Written only by the fullscreen listener that is set once the player has initialized.
     */
    public boolean fullScreen;
    /**
     * True after onPlaying or onBuffering, false after onPaused or onStopped.
     */
    public boolean playing;
    /**
     * Null until initialization succeeds, which is why onSaveInstanceState checks it.
     */
    public YouTubePlayer player;
    YouTubePlayerView playerView;
    TextView titleText;
    ImageView backButton;
    LinearLayout toolBar;
    String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.youtube_player_view);
        playerView = findViewById(R.id.youtubePlayerView);

        toolBar = findViewById(R.id.tool_bar);
        titleText = toolBar.findViewById(R.id.screen_name);
        backButton = toolBar.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this::onBackClicked);
        titleText.setText(this.getResources().getString(R.string.userguides));
        videoId = getIntent().getStringExtra("video_id");
        // After recreation the saved id replaces the intent extra, so the same video is used again
        // even if the two differ.
        if (savedInstanceState != null && savedInstanceState.containsKey("KEY_VIDEO_ID")) {
            videoId = savedInstanceState.getString("KEY_VIDEO_ID");
        }

        initPlayer();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    public void initPlayer() {
        // Initialization is asynchronous, and the result comes back through
        // onInitializationSuccess or onInitializationFailure.
        playerView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                player = youTubePlayer ;
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                player.setFullscreenControlFlags(1);
                player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                    @Override
                    public void onFullscreen(boolean isfullscreen) {
                        fullScreen = isfullscreen;
                        Log.e(null, "Now fullScreen");
                    }
                });

                // With no id nothing is cued. When wasRestored is true the player already holds
                // the earlier video, so play() resumes it instead of loading it again from the
                // start.
                if (videoId != null) {
                    if (wasRestored) player.play();
                    else player.loadVideo(videoId);
                }
                player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                    @Override
                    public void onPlaying() {
                        Log.e(" tag ", " called while playing ");
                        playing = true;

                    }

                    @Override
                    public void onPaused() {
                        playing = false;
                    }

                    @Override
                    public void onStopped() {
                        playing = false;
                    }

                    @Override
                    public void onBuffering(boolean isBuffering) {
                        playing = true;
                    }

                    @Override
                    public void onSeekTo(int newPositionMillis) {

                    }
                });

            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider youTubePlayer, YouTubeInitializationResult youTubeInitializationResult) {
                // For a user-recoverable error the library's own error dialog is shown with
                // request code 1. Any other failure gets a long toast.
                if (youTubeInitializationResult.isUserRecoverableError()) {
                    youTubeInitializationResult.getErrorDialog(YoutubePlayerActivity.this, 1).show();
                } else Toast.makeText(YoutubePlayerActivity.this, "Unable to load", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("KEY_VIDEO_ID", videoId);

        // The player may still be null here if initialization has not finished or has failed.
        if (player != null) {
            player.setFullscreen(false);
        }

    }
}
