/*
 * Lists the sensors stored for the vehicle whose id arrives in the VEHICLE_ID extra. onCreate
 * queries the database through querySensors, turns each cursor row into a SensorSetting and hands
 * the list to a SensorSettingsAdapter on the ListView. The back button dims while pressed and, on
 * click, performs the normal back navigation.
 */
package com.dorderel.sensairy.Activity;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.Adapters.SensorSettingsAdapter;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.model.sensor.SensorSetting;

import java.util.ArrayList;
import java.util.List;

public class SensorMappingActivity extends AppCompatActivity {

    @BindView(R.id.settings_sensor_list)
    ListView mSettingsSensorList;

    @BindView(R.id.back_btn)
    ImageView backBtn;

    private SensorSettingsAdapter adapter;
    private int vehicleId;

    private String className = getClass().getName();
    private VehicleDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sensor_settings_layout);

        // A missing extra gives -1, which is passed to the sensor query as is.
        vehicleId = getIntent().getIntExtra("VEHICLE_ID",-1);
        database = VehicleDatabase.getInstance(this);
        // Binding comes after setContentView so the views exist; mSettingsSensorList is bound as
        // optional and stays null if the layout lacks it.
        ButterKnife.bind(this);

        backBtn.setOnTouchListener(new BackButtonTouchListener());
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        List<SensorSetting> sensorSettings = loadSensors(vehicleId);
        showSensors(sensorSettings);
    }


    private void showSensors(List<SensorSetting> list) {
        adapter = new SensorSettingsAdapter(this, list);
        mSettingsSensorList.setAdapter(adapter);
    }

    private List<SensorSetting> loadSensors(int vechileId) {
        List<SensorSetting> sensorSettings =querySensors(vechileId);
        Log.d(className, "Sensor settings list data's are " + sensorSettings);
        return sensorSettings;
    }

    /**
     * Returns an empty list for a null or empty cursor. Tire fields are read by column name, while
     * the sensor id is taken from column 0, so the query has to return the sensor id as its first
     * column. A non-null cursor is closed once its rows are read.
     */
    private List<SensorSetting> querySensors(int vechileId){

        Cursor cursor = database.getSensorCursor(vechileId);
        List<SensorSetting> sensorSettings = new ArrayList<>();
        if(cursor!=null && cursor.getCount()>0) {
            while (cursor.moveToNext()) {
                SensorSetting s = new SensorSetting();
                s.setTireId(cursor.getInt(cursor.getColumnIndex("tireid")));// TireId
                s.setTireOrder(cursor.getInt(cursor.getColumnIndex("tireorder")));
                s.setTireName(cursor.getString(cursor.getColumnIndex("tirename"))); //tireName
                s.setSensorId(cursor.getString(0));
                sensorSettings.add(s);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return sensorSettings;
    }

    /**
     * Sets alpha to 0.5 on ACTION_DOWN and back to 1 on ACTION_CANCEL and on ACTION_UP, which
     * falls through into the cancel case. Returning false leaves the event unconsumed, so the
     * view's own click handling still runs and the click listener calls onBackPressed.
     */
    public class BackButtonTouchListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:

                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1);

                default:
                    break;
            }
            return false;
        }
    }
}
