package com.dorderel.sensairy.overlay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Checks and requests the "draw over other apps" permission that the alarm screen and the
 * floating widget need. The answer goes to the listener: granted, cancelled (the negative
 * button) or dismissed (the dialog or the settings screen left without a grant).
 */
public class OverlayPermissionHelper {

    public interface OverlayPermissionListener {
        void onCancelled();

        void onGranted();

        void onDismissed();
    }

    /** Same code as the notification settings screen uses for the overlay settings screen. */
    private static final int OVERLAY_REQUEST_CODE = 789;

    private final Context context;
    private final OverlayPermissionListener listener;
    private boolean permissionGranted;
    private AlertDialog dialog;

    public OverlayPermissionHelper(Context context, OverlayPermissionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Reads the current permission state; isPermissionGranted reports what was read here.
     */
    public void initialize() {
        permissionGranted = Settings.canDrawOverlays(context);
    }

    public boolean isPermissionGranted() {
        return permissionGranted;
    }

    /**
     * Asks the user to allow the overlay. The positive button opens the system overlay settings for
     * this app; the result comes back through onActivityResult. An already granted permission
     * answers onGranted without a dialog.
     */
    public void showPermissionDialog(final Activity activity, String title, String message, String positive, String negative) {
        initialize();
        if (permissionGranted) {
            listener.onGranted();
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, (d, which) -> {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, OVERLAY_REQUEST_CODE);
                })
                .setNegativeButton(negative, (d, which) -> listener.onCancelled())
                .setOnCancelListener(d -> listener.onDismissed())
                .create();
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Handles the return from the overlay settings screen; other request codes are ignored.
     */
    public void onActivityResult(int requestCode) {
        if (requestCode != OVERLAY_REQUEST_CODE) {
            return;
        }
        initialize();
        if (permissionGranted) {
            listener.onGranted();
        } else {
            listener.onDismissed();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
