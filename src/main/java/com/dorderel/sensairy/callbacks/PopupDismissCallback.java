package com.dorderel.sensairy.callbacks;

/**
 * Events a popup reports when it goes away; the reading screen takes no action on them.
 */
public interface PopupDismissCallback {

    void onBooleanEventIgnored(boolean value);

    void onStringEventIgnored(String value);
}
