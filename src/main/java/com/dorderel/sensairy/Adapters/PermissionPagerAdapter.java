package com.dorderel.sensairy.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dorderel.sensairy.Activity.PermissionViewPager;
import com.dorderel.sensairy.Fragment.BackgroundPermissionAndroidQ;
import com.dorderel.sensairy.Fragment.BluetoothPermissionFragment;
import com.dorderel.sensairy.Fragment.DataPrivacyPermissionFragment;
import com.dorderel.sensairy.Fragment.NotificationPermissionFragment;
import com.dorderel.sensairy.Fragment.VehicleSuccessFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of PermissionViewPager, chosen once from how the pager was opened:
 * <ul>
 * <li>after creating a vehicle: success, location, Bluetooth, notifications, data privacy (the
 * location page must stay at index 1, where BackgroundPermissionAndroidQ looks for itself);</li>
 * <li>from the settings screen: the location page and/or the notification page, as asked for by
 * IS_SHOW_LOCATION_PERMISSION_SCREEN / IS_SHOW_NOTIFICATION_PERMISSION_SCREEN;</li>
 * <li>otherwise (missing permissions, or pairing without location permission): the location page,
 * followed by the notification page except at pairing time.</li>
 * </ul>
 * vehicleCount (rows found for the pager's vehicle) and the overlay permission state are taken
 * as the pager passes them; no page depends on them.
 */
public class PermissionPagerAdapter extends FragmentStatePagerAdapter {

    private static final int PAGE_SUCCESS = 0;
    private static final int PAGE_LOCATION = 1;
    private static final int PAGE_BLUETOOTH = 2;
    private static final int PAGE_NOTIFICATION = 3;
    private static final int PAGE_PRIVACY = 4;

    private final List<Integer> pages = new ArrayList<>();

    public PermissionPagerAdapter(FragmentManager fragmentManager, boolean isFromVehicleCreation, boolean isPairingTime,
                                  PermissionViewPager pager, int vehicleCount, boolean hasOverlayPermission) {
        super(fragmentManager);
        if (isFromVehicleCreation) {
            pages.add(PAGE_SUCCESS);
            pages.add(PAGE_LOCATION);
            pages.add(PAGE_BLUETOOTH);
            pages.add(PAGE_NOTIFICATION);
            pages.add(PAGE_PRIVACY);
        } else if (pager.isFromSettingsScreen) {
            if (pager.isShowLocationPermissionScreen) {
                pages.add(PAGE_LOCATION);
            }
            if (pager.isShowNotificationPermissionScreen) {
                pages.add(PAGE_NOTIFICATION);
            }
        } else {
            pages.add(PAGE_LOCATION);
            if (!isPairingTime) {
                pages.add(PAGE_NOTIFICATION);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (pages.get(position)) {
            case PAGE_SUCCESS:
                return new VehicleSuccessFragment();
            case PAGE_BLUETOOTH:
                return new BluetoothPermissionFragment();
            case PAGE_NOTIFICATION:
                return new NotificationPermissionFragment();
            case PAGE_PRIVACY:
                return new DataPrivacyPermissionFragment();
            default:
                return new BackgroundPermissionAndroidQ();
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
