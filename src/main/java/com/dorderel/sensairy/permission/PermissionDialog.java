package com.dorderel.sensairy.permission;

/**
 * Holder of PermissionListener, the callback of the dialog that explains a permission the user
 * turned down.
 */
public class PermissionDialog {

    /**
     * requestCode names the permission request the dialog was shown for.
     */
    public interface PermissionListener {
        /**
         * The user declined again.
         */
        void onRationaleDenied(int requestCode);

        /**
         * The user chose to grant the permission in the system settings.
         */
        void onSettingsRequested(int requestCode);
    }
}
