package com.dorderel.sensairy.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.Activity.PermissionViewPager;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.config.PrefKeys;

/**
 * This is the fragment to display the success prompt
 * <p>
 * <p>
 * This fragment interacts with the {@link PermissionViewPager} to move on to the next page.
 */
public class VehicleSuccessFragment extends Fragment {
    private final String tag = "VehicleSuccessFragment";

    @BindView(R.id.next_btn_bottom)
    ImageView mNextButton;

    @BindView(R.id.callus_text)
    TextView mCallCustomerCare;

    @BindView(R.id.mail_us)
    TextView mMailUs;

    @BindView(R.id.installation_center)
    TextView mInstallationCenter;

    private PermissionViewPager permissionPager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a PermissionViewPager. Any other host makes this cast throw
        // ClassCastException when the fragment attaches.
        permissionPager = (PermissionViewPager) context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.layout_vehicle_creation_success, container, false);
        // This must run before the listeners below are set, because the view fields stay null
        // until ButterKnife fills them from the inflated layout.
        ButterKnife.bind(this, v);

        // These touch listeners only dim the text while it is pressed. They return false, so the
        // click listeners set below still receive the tap.
        mCallCustomerCare.setOnTouchListener(new PressAlphaListener());
        mInstallationCenter.setOnTouchListener(new PressAlphaListener());
        mMailUs.setOnTouchListener(new PressAlphaListener());

        mNextButton.setOnClickListener(view -> onNextClicked(view));
        mCallCustomerCare.setOnClickListener(view -> onCallCustomerCareClicked(view));
        mInstallationCenter.setOnClickListener(view -> onInstallationCenterClicked(view));
        mMailUs.setOnClickListener(view -> onMailUsClicked(view));

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }


    /**
     * Called when the the next button is clicked in the fragment
     *
     * @param view: Current view
     */
    private void onNextClicked(View view) {
        permissionPager.goToNextPage();
    }

    /**
     * Called when the call us is clicked
     *
     * @param view: current view
     */
    private void onCallCustomerCareClicked(View view) {
        Log.d(tag, " Call to customer care");
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
        // call permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + "1800-555-000-000"));
        startActivity(callIntent);
    }

    /**
     * Called when the installation center is clicked
     *
     * @param view: current view
     */
    private void onInstallationCenterClicked(View view) {
        Log.d(tag, "installation centers");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vehicles.example/#/dealership"));
        startActivity(intent);
    }

    /**
     * Called when the mail us button is clicked
     *
     * @param view: current clicked view
     */
    private void onMailUsClicked(View view) {
        AppLog.debug(tag, " Mail to Us");
        // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + PrefKeys.supportEmail));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, PrefKeys.feedbackSubject);
        startActivity(Intent.createChooser(emailIntent, "Email Feedback"));
    }

    /**
     * Touch listener that
     * changes the alpha of the touched view
     */
    public class PressAlphaListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(.2f);
                    break;
                case MotionEvent.ACTION_UP:
                // CANCEL restores full alpha too, so a press interrupted by a scroll or gesture
                // does not leave the view dimmed.
                case MotionEvent.ACTION_CANCEL:
                    view.setAlpha(1f);
                    break;
            }
            // The event is never consumed, so the view's normal click handling still runs.
            return false;
        }
    }
}
