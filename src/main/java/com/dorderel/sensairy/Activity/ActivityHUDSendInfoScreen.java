/*
 * Shows the send-pairing-info step on the shared add-device layout with its own toolbar title and
 * back arrow. Next starts HUDGEtOperation with the vehicle id and receiver-exists flag from the
 * launching intent, then finishes this screen. Back only finishes. While resumed, a broadcast
 * receiver registered with the filter from ReceiverFilters watches Bluetooth state changes and
 * location provider changes. A Bluetooth STATE_ON broadcast sets AppState.bluetoothEnabled to
 * true. Both buttons dim while pressed.
 */
package com.dorderel.sensairy.Activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorderel.sensairy.Common.BaseActivity;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.ReceiverFilters;

import java.util.Objects;

public class ActivityHUDSendInfoScreen extends BaseActivity {

    Toolbar toolbar;
    TextView screenNameText, headingText, description1Text, description2Text;
    ImageView backButton;
    Button nextButton;
    private String className = getClass().getName();
    int vehicleId;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_device);

        toolbar = findViewById(R.id.tool_bar);
        screenNameText = toolbar.findViewById(R.id.screen_name);
        backButton = toolbar.findViewById(R.id.back_btn);
        screenNameText.setText(getResources().getString(R.string.send_pairing_info));
        backButton.setImageResource(R.drawable.back_arrow_new);
        headingText = findViewById(R.id.text_heading);
        description1Text = findViewById(R.id.text_description_1);
        description2Text = findViewById(R.id.text_description_2);
        nextButton = findViewById(R.id.next_btn);
        //get receiver vehicle id
        vehicleId = getIntent().getIntExtra("VEHICLE_ID_RECEIVER", -1);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The launching intent's extras are read again here at click time, defaulting to
                // -1 and false when absent.
                Intent operationIntent = new Intent(ActivityHUDSendInfoScreen.this, HUDGEtOperation.class);
                operationIntent.putExtra("SetToolbarText", 0);
                operationIntent.putExtra("VEHICLE_ID_RECEIVER", getIntent().getIntExtra("VEHICLE_ID_RECEIVER", -1));
                // Only the vehicle id and this flag are forwarded; unlike the receive flow,
                // IS_FROM_SETUP_SCREEN is not passed on.
                operationIntent.putExtra("RECEIVER_EXITS_ALREADY",
                        getIntent().getBooleanExtra("RECEIVER_EXITS_ALREADY", false));
                operationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(operationIntent);
                // Finishing drops this step, so back from HUDGEtOperation does not land here.
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setupTouchFeedback();
    }

    /**
     * The attached listener returns false, so the click handlers set in onCreate still receive the
     * taps.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setupTouchFeedback() {
        backButton.setOnTouchListener(new PressAlphaTouchListener());
        nextButton.setOnTouchListener(new PressAlphaTouchListener());

    }

    /**
     * Dims a view to half opacity on press and restores full opacity on release or cancel.
     */
    public class PressAlphaTouchListener implements View.OnTouchListener {


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    v.setAlpha(0.5f);
                    break;
                }
                // No break here: ACTION_UP falls through into ACTION_CANCEL, so both restore alpha
                // 1.0.
                case MotionEvent.ACTION_UP: {
                }
                case MotionEvent.ACTION_CANCEL: {
                    v.setAlpha(1.0f);
                }
            }
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on each resume, with the filter built by ReceiverFilters.
        registerReceiver(bluetoothReceiver, ReceiverFilters.createFilter());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the Bluetooth and location broadcasts once the screen is no longer visible.
        unregisterReceiver(bluetoothReceiver);
    }

    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            String action = intent.getAction();
            // requireNonNull throws NullPointerException for a broadcast that has no action.
            if (Objects.requireNonNull(action).equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // ERROR is the fallback when the state extra is missing; it matches no case below,
                // so nothing changes.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // Only STATE_ON touches shared state; the off and transitional states
                        // leave AppState.bluetoothEnabled as it was.
                        AppState.bluetoothEnabled = true;
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                }

            } else if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            }
        }
    };

}
