/*
 * Shows the receive-pairing-info step on the shared add-device layout, hiding the first
 * description and showing the second under a receive-pairing heading. Next starts HUDPUtOperation
 * with the vehicle id and two flags copied from the launching intent, then finishes this screen.
 * Back only finishes. Both buttons dim while pressed through the nested touch listener.
 */
package com.dorderel.sensairy.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorderel.sensairy.Common.BaseActivity;
import com.dorderel.sensairy.R;

public class ActivityHUDReceiveInfoScreen extends BaseActivity {

    Toolbar toolbar;
    TextView screenNameText, headingText, description1Text, description2Text;
    ImageView backButton;
    Button nextButton;
    int receiverVehicleId;
    String className = getClass().getName();

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_device);
        //set toolbar contents
        toolbar = findViewById(R.id.tool_bar);
        screenNameText = toolbar.findViewById(R.id.screen_name);
        backButton = toolbar.findViewById(R.id.back_btn);
        screenNameText.setText(getResources().getString(R.string.receive_pairing_info));
        backButton.setImageResource(R.drawable.back_arrow_new);
        headingText = findViewById(R.id.text_heading);
        description1Text = findViewById(R.id.text_description_1);
        description2Text = findViewById(R.id.text_description_2);
        description1Text.setVisibility(View.GONE);
        description2Text.setVisibility(View.VISIBLE);
        //set button
        nextButton = findViewById(R.id.next_btn);
        headingText.setText(getResources().getString(R.string.receive_pairing_data));
        //get receiver vehicle id
        receiverVehicleId = getIntent().getIntExtra("VEHICLE_ID_RECEIVER", -1);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent putOperationIntent = new Intent(ActivityHUDReceiveInfoScreen.this, HUDPUtOperation.class);
                putOperationIntent.putExtra("SetToolbarText", 0);
                // Forwards the same vehicle id, -1 when absent, along with two boolean flags that
                // each default to false.
                putOperationIntent.putExtra("VEHICLE_ID_RECEIVER", getIntent().getIntExtra("VEHICLE_ID_RECEIVER", -1));
                putOperationIntent.putExtra("RECEIVER_EXITS_ALREADY",
                        getIntent().getBooleanExtra("RECEIVER_EXITS_ALREADY", false));
                putOperationIntent.putExtra("IS_FROM_SETUP_SCREEN",
                        getIntent().getBooleanExtra("IS_FROM_SETUP_SCREEN", false));
                // setFlags replaces every flag on the intent with this single one.
                putOperationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(putOperationIntent);
                // Finishing removes this step from the back stack, so back from the next screen
                // does not return here.
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        backButton.setOnTouchListener(new PressAlphaTouchListener());
        nextButton.setOnTouchListener(new PressAlphaTouchListener());

    }

    /**
     * Dims a view to half opacity while a finger is down and restores full opacity on release or
     * cancel.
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
            // Returning false leaves the event unconsumed, so the view's click listener still
            // fires after the dimming.
            return false;
        }
    }
}
