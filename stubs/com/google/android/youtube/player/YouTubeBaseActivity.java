// Stand-in for com.google.android.youtube.player.YouTubeBaseActivity (YouTube Android Player API 1.2.2,
// not on Maven): the Activity a YouTubePlayerView lives in.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
