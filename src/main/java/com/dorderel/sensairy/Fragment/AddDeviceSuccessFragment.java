/*
 * Shows the outcome of a pairing exchange with a HUD, either sending or receiving sensor details,
 * and lets the user act on it. onCreateView reads flags from the fragment arguments (success,
 * mismatch, tire-count mismatch, active or deleted sensor, external-sensor support, get or put)
 * and uses them to pick the title, the error or success panel and the bottom button set.
 * onNextClicked checks the same flags in the same order, so each label shown matches the action
 * taken. Success paths start a SensorUnpairTask and finish the host activity. Mismatch paths hide
 * this fragment and either finish or call the host's overwrite methods. Failure paths finish or
 * call the host's retry callback, so the host activity must implement RetryCallback and, for
 * mismatches, be a HUDPUtOperation.
 */
package com.dorderel.sensairy.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorderel.sensairy.Activity.HUDPUtOperation;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Common.SensorUnpairTask;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.logging.AppLog;

import java.util.Objects;

public class AddDeviceSuccessFragment extends Fragment {
    @BindView(R.id.device_id_text)
    TextView receiverId;
    @BindView(R.id.next_btn_hud)
    Button nextButton;
    @BindView(R.id.layout_error)
    RelativeLayout layout_error;
    @BindView(R.id.layout_success)
    RelativeLayout layout_success;
    @BindView(R.id.image_error)
    ImageView imageError;
    @BindView(R.id.operationstate_text)
    TextView operationStateText;
    @BindView(R.id.error_description)
    TextView errorDescription;
    @BindView(R.id.text_description)
    TextView textDescription;
    @BindView(R.id.success_head_text)
    TextView mHeadSuccessText;
    @BindView(R.id.success_next_button)
    Button mSuccessNextButton;
    @BindView(R.id.normal_buttons_layout)
    LinearLayout mBottomFailureLayout;
    @BindView(R.id.success_buttons_layout)
    RelativeLayout mBotttomSuccessLayout;
    @BindView(R.id.success_image)
    ImageView mSuccessImage;
    @BindView(R.id.underlineview)
    View mUnderLineView;
    @BindView(R.id.id_content_text)
    TextView idContentText;

    /**
     * Set by casting the host activity in onCreateView, so a host that does not implement
     * RetryCallback fails there with a ClassCastException.
     */
    private RetryCallback retryCallback;
    private boolean isFromSetupScreen;
    private VehicleDatabase vehicleStore;
    private int vehicleId;

    private boolean isGet;
    private boolean isSuccess;
    private boolean isMismatch;
    private boolean receiverAlreadyExists;
    private boolean sensorActiveExists;
    private boolean sensorDeletedExists;
    private boolean isTireCountMismatch;
    private boolean isDemoMode;

    /**
     * The default of true holds only when there are no arguments; a bundle without this key gives
     * false through getBoolean.
     */
    private boolean isHudSupportExternalSensor = true;

    public AddDeviceSuccessFragment() {
        // Required empty public constructor

    }

    /**
     * The host implements this; onNextClicked calls onRetry after hiding this fragment when a
     * failed exchange is retried.
     */
    public interface RetryCallback {
        void onRetry();

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The fully qualified class name, used as the log tag by every log call here.
     */
    String tag = getClass().getName();

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null unless the arguments carry RECEIVER_ID; null skips both the stored-receiver
        // comparison and the id text.
        String receiverIdentifier = null;
        View rootView = inflater.inflate(R.layout.add_device_success, null);
        ButterKnife.bind(this, rootView);
        retryCallback = (RetryCallback) getActivity();
        Toolbar toolbar = rootView.findViewById(R.id.tool_bar);
        vehicleStore = VehicleDatabase.getInstance(getActivity());
        if (getArguments() != null) {
            receiverIdentifier = getArguments().getString("RECEIVER_ID");
            isGet = getArguments().getBoolean("IS_GET");
            isSuccess = getArguments().getBoolean("IS_SUCCESS");
            isMismatch = getArguments().getBoolean("IS_MISMATCH");
            isTireCountMismatch = getArguments().getBoolean("IS_TIRE_COUNT_MISMATCH");
            isFromSetupScreen = getArguments().getBoolean("IS_FROM_SETUP_SCREEN");
            isHudSupportExternalSensor = getArguments().getBoolean("IS_HUD_SUPPORT_EXTERNAL_SENSOR");
        }


        // compareTo returning 0 means an exact, case-sensitive string match with the receiver id
        // stored for the vehicle.
        if (receiverIdentifier != null && vehicleStore.getReceiverId(vehicleId) != null
                && vehicleStore.getReceiverId(vehicleId).compareTo(receiverIdentifier) == 0) {
            receiverAlreadyExists = true;
        } else {
            receiverAlreadyExists = false;
        }

        isDemoMode = getArguments().getBoolean("IS_DEMO_MODE");
        // The argument value replaces the check above
        receiverAlreadyExists = getArguments().getBoolean("RECEIVER_EXITS_ALREADY");
        sensorActiveExists = getArguments().getBoolean("SENSOR_EXITS_ACTIVE_STATE");
        sensorDeletedExists = getArguments().getBoolean("SENSOR_EXITS_DELETED_STATE");

        // Read by openVehicleList and updateVehicleStatus when the user moves on.
        vehicleId = getArguments().getInt("VEHICLE_ID");

        TextView screenTitle = toolbar.findViewById(R.id.screen_name);

        receiverId = rootView.findViewById(R.id.device_id_text);
        if (receiverIdentifier != null) {
            if (!isDemoMode) {
                // Colons are stripped and the ends trimmed, so "AA:BB:CC" is shown as "AABBCC";
                // both branches display the same text.
                receiverId.setText(receiverIdentifier.replace(":", "")
                        .trim());

            } else {
                receiverId.setText(receiverIdentifier.replace(":", "")
                        .trim());

            }

        }

        Button cancelButton = rootView.findViewById(R.id.btn_cancel);

        nextButton = rootView.findViewById(R.id.next_btn_hud);

        // The toolbar title tells a get (send) exchange from a put (receive) one.
        if (isGet) {

            screenTitle.setText(getResources().getString(R.string.send_pairing_info));

        } else {

            screenTitle.setText(getResources().getString(R.string.receive_pairing_info));

        }

        Log.d(tag, " Fix issue while doing " + isSuccess + " " + isHudSupportExternalSensor);
        // The success button bar also appears when the HUD lacks external-sensor support and there
        // is no mismatch. Example: isSuccess false, isHudSupportExternalSensor false, isMismatch
        // false picks the success bar with the confirm icon, so its button opens the vehicle list.
        if (isSuccess) {
            mBotttomSuccessLayout.setVisibility(View.VISIBLE);
            mBottomFailureLayout.setVisibility(View.GONE);
        } else if (!isHudSupportExternalSensor && !(isMismatch)) {
            mSuccessNextButton.setBackgroundResource(R.drawable.hud_confirm_icon);
            mBotttomSuccessLayout.setVisibility(View.VISIBLE);
            mBottomFailureLayout.setVisibility(View.GONE);
        } else {
            mBotttomSuccessLayout.setVisibility(View.GONE);
            mBottomFailureLayout.setVisibility(View.VISIBLE);
        }

        // Cancel simply finishes the host activity without any pairing action.
        cancelButton.setOnClickListener((View v) -> onBackClicked(v));

        cancelButton.setOnTouchListener(new TouchFadeListener());
        nextButton.setOnClickListener(v -> onNextClicked(v));

        // Only the button in the success bar opens the vehicle list; the failure bar's next button
        // goes through onNextClicked.
        mSuccessNextButton.setOnClickListener((View v) -> openVehicleList(v));
        // The upper panel is chosen separately from the bottom bar above: the error panel for any
        // failure, the success panel otherwise.
        if (!isSuccess) {
            if (isMismatch) {
                AppLog.debug(tag, "Display UI operation state mismatch ");

                layout_error.setVisibility(View.VISIBLE);
                layout_success.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                imageError.setImageResource(R.drawable.hud_get_information_mismatch);
                operationStateText.setText(getResources().getString(R.string.information_missmatch));
                // Tire count mismatch is checked first, so it wins over the active and deleted
                // sensor cases. onNextClicked follows the same order.
                if (isTireCountMismatch) {
                    errorDescription.setText(getResources().getString(R.string.mismatch_hud));
                    nextButton.setText(getResources().getString(R.string.yes_override));
                } else if (sensorActiveExists) {
                    cancelButton.setVisibility(View.GONE);
                    nextButton.setText(getString(R.string.cancel));
                    errorDescription.setText(getResources().getString(R.string.active_hud_error));
                } else if (sensorDeletedExists) {
                    cancelButton.setVisibility(View.GONE);
                    nextButton.setText(getString(R.string.cancel));
                    errorDescription.setText(getResources().getString(R.string.delete_hud_error));

                } else {
                    // No specific flag is set: the receiver is already on the HUD, and the
                    // override button leads to overwriteReceiver.
                    errorDescription.setText(getResources().getString(R.string.hud_already_exits));
                    nextButton.setText(getResources().getString(R.string.yes_override));
                }

            } else {
                AppLog.debug(tag, "Display UI operation state failed ");
                layout_error.setVisibility(View.VISIBLE);
                layout_success.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                // A plain failure shows a get or put image and offers try again, except in the
                // unsupported case below.
                if (isGet) {
                    imageError.setImageResource(R.drawable.hud_get_connection_error);
                    // Both action buttons are hidden here, so the success bar chosen earlier is
                    // the only way to leave the screen.
                    if (!(isHudSupportExternalSensor)) {
                        cancelButton.setVisibility(View.GONE);
                        operationStateText.setText(getResources().getString(R.string.cant_perfome));
                        nextButton.setVisibility(View.GONE);
                        nextButton.setText(getString(R.string.cancel));

                        errorDescription.setText(getResources().getString(R.string.oprtation_failed));
                    } else {
                        operationStateText.setText(getResources().getString(R.string.went_wrong));
                        errorDescription.setText(getResources().getString(R.string.get_failed_des));
                        nextButton.setText(getResources().getString(R.string.try_again));
                    }
                } else {
                    imageError.setImageResource(R.drawable.hud_put_connection_error);
                    errorDescription.setText("Unable to receive sensor details from HUD. Please \n" +
                            " ensure proper connectivity and try again.");
                    operationStateText.setText(getResources().getString(R.string.went_wrong));
                    nextButton.setText(getResources().getString(R.string.try_again));
                }
            }
        } else {
            AppLog.debug(tag, "Display UI operation state success " + receiverAlreadyExists + "" +
                    "isOperationSuccess " + isSuccess + " isGetOperation " + isGet);
            // Only a success with an already existing receiver gets these texts and images; other
            // successes keep what the layout defines.
            if (isSuccess && receiverAlreadyExists) {
                receiverId.setVisibility(View.GONE);
                nextButton.setText(getResources().getString(R.string.ok_got_it));
                idContentText.setVisibility(View.GONE);
                mUnderLineView.setVisibility(View.GONE);
                mSuccessNextButton.setBackgroundResource(R.drawable.hud_confirm_icon);
                if (isGet) {
                    mHeadSuccessText.setText(getResources().getString(R.string.send_success));
                    // The resource string is a format pattern, and the tyre label from
                    // SensairyApplication fills its placeholder.
                    textDescription.setText(String.format(getResources().getString(R.string.monitor_from_hud), SensairyApplication.tyreLabelLower));
                    nextButton.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.drawable.image_device_connected).into(mSuccessImage);
                } else {
                    mHeadSuccessText.setText(getResources().getString(R.string.receive_success));
                    textDescription.setText(String.format(getResources().getString(R.string.monitor_from_mobile), SensairyApplication.tyreLabelLower));
                    nextButton.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.drawable.hud_receive_success).into(mSuccessImage);

                }

            }

        }

        // Cancel got its fade listener earlier; this adds it to the two next buttons.
        setupTouchListeners();
        return rootView;

    }

    /**
     * requireNonNull throws if the fragment is no longer attached to an activity.
     */
    private void onBackClicked(View v) {
        Objects.requireNonNull(getActivity()).finish();


    }

    private void onNextClicked(View v) {

        AppLog.debug(tag, " Button pressed state " + isSuccess + " isFromSetupScreen " + isFromSetupScreen);
        // Branch order is success, then mismatch, then failure, the same order onCreateView used
        // to label the button.
        if (isSuccess) {
            AppLog.info(tag, " NEXT button pressed");
            // The unpair task starts before the refresh broadcast and the result are sent.
            updateVehicleStatus();
            // Only receivers registered for this exact action string see the refresh.
            Intent intent = new Intent("REFRESH_UI_AFTER_HUD_DONE");
            Objects.requireNonNull(getActivity()).sendBroadcast(intent);
            Intent got_result = new Intent();
            got_result.putExtra("DISPLAY_READING_SCREEN", true);
            // Result code 125 with DISPLAY_READING_SCREEN reaches whatever started this activity
            // for a result.
            getActivity().setResult(125, got_result);
            Objects.requireNonNull(getActivity()).finish();

        } else if (isMismatch) {
            // Every mismatch case hides this fragment first, including the cases that then finish
            // the activity.
            hideFragment();

            // The cast requires the host to be a HUDPUtOperation; any other activity throws
            // ClassCastException here.
            if (isTireCountMismatch) {
                AppLog.debug(tag, "overwrite function will call");
                ((HUDPUtOperation) Objects.requireNonNull(getActivity())).startOverwrite();
            }

            // The active and deleted checks are skipped after startOverwrite, so the activity
            // stays open while the overwrite runs.
            if (!isTireCountMismatch && sensorActiveExists) {
                // An active sensor conflict offers no override, so the only action is closing the
                // screen.
                AppLog.debug(tag, "Cancel button pressed");
                Objects.requireNonNull(getActivity()).finish();

            } else if (!isTireCountMismatch && sensorDeletedExists) {
                AppLog.debug(tag, "Cancel button pressed");
                Objects.requireNonNull(getActivity()).finish();

            } else if(!isTireCountMismatch) {
                ((HUDPUtOperation) Objects.requireNonNull(getActivity())).overwriteReceiver();
            }

        } else {
            // Failure path: the host either closes or retries, depending on external-sensor
            // support.
            AppLog.info(tag, " TYR AGAIN button pressed");
            // Without external-sensor support a retry cannot help, so the activity closes instead.
            if (!isHudSupportExternalSensor) {
                AppLog.debug(tag, "Cancel button pressed for HUD and external version conflict");
                Objects.requireNonNull(getActivity()).finish();
            } else {
                hideFragment();
                // The fragment is hidden before onRetry, so the host runs the retry with this
                // result screen already out of view.
                retryCallback.onRetry();
            }
        }
    }

    /**
     * Reached from the success bar, including the unsupported-sensor case where the exchange did
     * not succeed.
     */
    private void openVehicleList(View v) {

        AppLog.info(tag, " NEXT button pressed " + isFromSetupScreen);

        Intent i = new Intent(getActivity(), ListVehicleScreenActivity.class);
        // NEW_TASK with CLEAR_TASK leaves the vehicle list as the only activity in a fresh task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("Notify_V_ID", vehicleId);
        startActivity(i);
        // Runs after startActivity but before finish, while getActivity still returns the host for
        // the task.
        updateVehicleStatus();
        Objects.requireNonNull(getActivity()).finish();

    }

    /**
     * Called at the end of onCreateView, after the buttons are bound.
     */
    public void setupTouchListeners() {
        nextButton.setOnTouchListener(new TouchFadeListener());
        mSuccessNextButton.setOnTouchListener(new TouchFadeListener());
    }


    // Dims the touched view while it is pressed
    public class TouchFadeListener implements View.OnTouchListener {

        /**
         * Returning false leaves the event unconsumed, so the click listeners on the same views
         * still fire.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.5f);
                    break;
                // A cancelled gesture also restores full opacity; otherwise a button pressed and
                // then dragged off would stay at half alpha.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    view.setAlpha(1.0f);
                    break;
            }

            return false;

        }
    }

    private void updateVehicleStatus() {

        // Both success paths call this; it passes the host activity and vehicleId to a new
        // SensorUnpairTask and calls start on it.
        new SensorUnpairTask(getActivity(), vehicleId).start();

    }

    private void hideFragment() {
        // Looks up whatever fragment occupies root_layout, which need not be this instance, and
        // hides that one with a fade.
        Fragment myFragment = getFragmentManager().findFragmentById(R.id.root_layout);
        androidx.fragment.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(
                android.R.animator.fade_in, // enter
                android.R.animator.fade_out // exit
        );
        Log.d(tag, "hideFragment called " + myFragment + " " + myFragment.isHidden());
        // An already hidden fragment is not hidden again, but the transaction is still committed,
        // empty in that case.
        if (!myFragment.isHidden()) {
            ft.hide(myFragment);
        }
        ft.commit();
    }
}
