/*
 * Shows a sensor id passed in the fragment arguments and offers a back button. onCreateView
 * inflates the layout and binds sensorId and backButton through ButterKnife. It then writes the
 * Sensor_ID argument into the text view and sends back-button clicks to the host activity's back
 * handling.
 */
package com.dorderel.sensairy.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.R;

public class SensorSettingsFragments extends Fragment{

    String logTag;
    @BindView(R.id.sensor_id_text)
    TextView sensorId;
    @BindView(R.id.back_btn)
    Button backButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sensor_settings_fragements, null);
        ButterKnife.bind(this, v);
        // Arguments must be set before the view is created, with the id stored under the key
        // Sensor_ID; if that key is missing, getString returns null and the text view shows
        // nothing.
        Bundle bundle = getArguments();
        String id = bundle.getString("Sensor_ID");
        Log.d(logTag ," senor id for settings "+id);
        sensorId.setText(id);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        return v;
    }
    /**
     * Delegates to the activity's back press, so the host decides what going back does.
     */
    private void goBack() {
        getActivity().onBackPressed();
    }
}
