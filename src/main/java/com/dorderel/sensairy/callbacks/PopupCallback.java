package com.dorderel.sensairy.callbacks;

/**
 * What the reading fragments ask of the reading screen that hosts them: the Bluetooth and location
 * popups, the delete and interchange coach marks, and hiding its toolbar while the edit tyre
 * screen is open.
 */
public interface PopupCallback {

    /**
     * Shows the popup asking to turn location on.
     */
    void onLocationPopupConfirmed();

    /**
     * Shows the popup asking to turn Bluetooth on.
     */
    void onBluetoothPopupConfirmed();

    void showCoachmark();

    void dismissCoachmark();

    void onEditTyreOpened();
}
