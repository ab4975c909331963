package com.dorderel.sensairy.Fragment;

/**
 * Holder of NavigationListener, the callback of the navigation drawer's menu and of the screens
 * it opens.
 */
public class NavigationMenu {

    /**
     * Implemented by the drawer's activity. Besides closing the drawer and logging out, the screens
     * opened from the drawer report that they closed, and the global unit and altitude settings
     * report their changes.
     */
    public interface NavigationListener {
        void onCloseButtonPressed();

        void onFaqClosed();

        void onAboutUsClosed();

        void onSettingsClosed();

        void onNotificationClosed();

        void onLogoutRequested(String vinNo, String Pin);

        void onPressureUnitChanged();

        void onTemperatureUnitChanged();

        void onAltitudeChanged();
    }
}
