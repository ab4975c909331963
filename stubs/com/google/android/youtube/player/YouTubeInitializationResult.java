// Stand-in for com.google.android.youtube.player.YouTubeInitializationResult (YouTube Android Player
// API 1.2.2): why a player could not start. SERVICE_MISSING (no YouTube app) is recoverable: its error
// dialog offers to get the YouTube app from the store, for a result under the given request code.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Get the YouTube app")
                .setPositiveButton("Get YouTube App", (dialog, which) -> activity.startActivityForResult(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube")),
                        requestCode))
                .create();
    }
}
