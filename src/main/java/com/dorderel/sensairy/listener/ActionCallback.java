package com.dorderel.sensairy.listener;

/**
 * Results of a sync started through LoginPrompt, reported to whatever was passed to its
 * setCallback.
 */
public interface ActionCallback {

    void onSyncCompleted();

    /**
     * errorType tells why the sync failed.
     */
    void onSyncError(int errorType);

    /**
     * The server ended the session during the sync, so the user has to be logged out.
     */
    void onSyncLogout();
}
