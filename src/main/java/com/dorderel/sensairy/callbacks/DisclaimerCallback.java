package com.dorderel.sensairy.callbacks;

/**
 * Told by DisclaimerHelper whether the accepted temperature disclaimer reached the server.
 */
public interface DisclaimerCallback {

    void saveDisclaimerStatus(boolean isApproved);
}
