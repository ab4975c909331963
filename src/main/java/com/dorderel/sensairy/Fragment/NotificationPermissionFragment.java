/*
 * Presents one page of a permission pager that asks the user to allow notifications, with a switch
 * that reflects whether the system currently allows them. If notifications are already enabled,
 * turning the switch on records the permission and moves straight to the next page. Otherwise it
 * opens the system notification settings for this app and decides in onActivityResult once the
 * user returns. The hosting activity must be a PermissionViewPager, kept from onAttach as both the
 * context for the notification check and the target for page moves.
 */
package com.dorderel.sensairy.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.Activity.PermissionViewPager;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.config.AppState;

import java.util.Objects;

public class NotificationPermissionFragment extends Fragment {
    private final  String tag             = "NotificationPermissionFragment";
    /**
     * Set in onAttach by casting the host context, which therefore must be a PermissionViewPager.
     */
    private PermissionViewPager viewPager;

    /**
     * Tags the settings request so onActivityResult handles only its own result.
     */
    private final int requestCode        = 234;

    @BindView(R.id.notification_permission_switch)
    Switch mNotificationSwitch;
    @BindView(R.id.next_btn_bottom)
    ImageView mNextButton;

    public NotificationPermissionFragment() {
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewPager = (PermissionViewPager) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.notification_permission_layout, container, false);
        ButterKnife.bind(this, view);

        AppLog.debug(tag,"sNotificationPermissionAllowed" + SensairyApplication.notificationsAllowed);
        // The switch starts from the system's actual setting rather than from the stored flag
        // logged above.
        mNotificationSwitch.setChecked(NotificationManagerCompat.from(viewPager).areNotificationsEnabled());
        updateSwitchTint();

        mNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                AppLog.debug(tag, " Notification permission changed to " + isChecked);
                // Turning the switch off does nothing beyond retinting; only the on position takes
                // action.
                if(isChecked){
                    if(NotificationManagerCompat.from(viewPager).areNotificationsEnabled()){
                        SensairyApplication.notificationsAllowed = true;
                        AppState.saveNotificationAllowed(viewPager, true);
                        viewPager.goToNextPage();
                    }else{
                        // The switch stays on while the settings screen is open; onActivityResult
                        // corrects it after the user returns.
                        openNotificationSettings();
                    }
                }
                updateSwitchTint();
            }
        });
        // The next button moves on whatever the switch shows.
        mNextButton.setOnClickListener(this::onNextClicked);
        return view;
    }

    private void onNextClicked(View v) {
        viewPager.goToNextPage();
    }

    private void openNotificationSettings() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);

        // On Android 8.0 and later, the settings screen takes the package through the standard
        // extra.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, viewPager.getPackageName());
        }else{
            // Older settings screens read these extras instead
            intent.putExtra("app_package", viewPager.getPackageName());
            intent.putExtra("app_uid", viewPager.getApplicationInfo().uid);
        }
        // The result comes back to this fragment's onActivityResult under the request code above.
        startActivityForResult(intent, requestCode);
    }

    private void updateSwitchTint() {

        // SRC_IN paints the track entirely in the checked or unchecked track color from resources.
        if(mNotificationSwitch.isChecked()) {
            // requireNonNull makes this fail if the fragment is not attached to a context.
            mNotificationSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_checked), PorterDuff.Mode.SRC_IN);
        }else
            mNotificationSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.track_unchecked), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests still reach super but are otherwise ignored.
        if(this.requestCode == requestCode){
            // The system setting is checked again, because the settings screen's result code is
            // not used.
            if(NotificationManagerCompat.from(viewPager).areNotificationsEnabled()){
                SensairyApplication.notificationsAllowed = true;
                AppState.saveNotificationAllowed(viewPager, true);
                mNotificationSwitch.setChecked(true);
                viewPager.goToNextPage();
            }else{
                // If notifications are still off, the switch goes back off so that it matches the
                // system.
                mNotificationSwitch.setChecked(false);
            }
            updateSwitchTint();
        }
    }
}
