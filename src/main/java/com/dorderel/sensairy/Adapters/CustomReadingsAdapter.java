/*
 * Fills the cells of one vehicle's tire readings on the watch, taking everything from a
 * HandHoldDeviceData and a vehicle id set at construction or through upDataDataToList. getView
 * treats each cell position as a tire order and finds that tire's paired sensor. It shows either
 * pressure or temperature, depending on mShowPressure, coloured against the tire's thresholds and
 * in the vehicle's chosen units. Unit conversion is done by casting the context to
 * WearReadingScreenActivity, so the adapter must be created with that activity. Positions that are
 * not tire orders produce a hidden cell.
 */
package com.dorderel.sensairy.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorderel.sensairy.Activities.WearReadingScreenActivity;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.ViewModel.HandHoldDeviceData;
import com.dorderel.sensairy.ViewModel.SensorDataModel;
import com.dorderel.sensairy.ViewModel.TireInfoPojo;
import com.dorderel.sensairy.ViewModel.VehicleInfoPojo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomReadingsAdapter extends BaseAdapter {
    private final String TAG = getClass().getName();
    /**
     * Read on every getView call; true shows pressure and false shows temperature, and a change
     * appears only after the cells are redrawn.
     */
    public boolean mShowPressure = true;
    private Context context;
    private HandHoldDeviceData handHoldDeviceData;
    /**
     * Used as a key into both the vehicle map and the tire map, not as a list index.
     */
    private int mVehicleId;
    private LayoutInflater inflter;

    //constructor
    public CustomReadingsAdapter(Context context, HandHoldDeviceData handHoldDeviceData, int vehicleId) {
        this.context = context;
        this.handHoldDeviceData = handHoldDeviceData;
        mVehicleId = vehicleId;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        // Reports zero cells while there is no model, no vehicle map or no entry for this vehicle
        // id.
        if (handHoldDeviceData == null || handHoldDeviceData.getVehicleData() == null || handHoldDeviceData.getVehicleData().get(mVehicleId) == null)
            return 0;

        // One cell for every tire order from 0 through the maximum, so a maximum order of 5 gives
        // 6 cells.
        return (handHoldDeviceData.getVehicleData().get(mVehicleId).getMaxTireCount() + 1);
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int tId, View view, ViewGroup parent) {
        Log.d("test", "getView called");
        // Each call inflates a fresh layout, so colours, text sizes and the INVISIBLE state set
        // for an earlier tire cannot carry over into this cell.
        view = inflter.inflate(R.layout.custom_reading_adapter, null, false);

        TextView lblForecast = view.findViewById(R.id.tyre_1_pressure_value);
        TextView lblpressureUnit = view.findViewById(R.id.tyre_1_pressure_unit);
        TextView lblTireName = view.findViewById(R.id.tyre_1_name);
        LinearLayout mLayout = view.findViewById(R.id.tire_layout);

        VehicleInfoPojo vehicleInfoPojo = handHoldDeviceData.getVehicleData().get(mVehicleId);
        ArrayList<Integer> tyerIds = vehicleInfoPojo.getTireIds();
        List<Integer> tireOrders = vehicleInfoPojo.getTireOrdersList();

        // This vehicle's tires, keyed by tire order; the position tId is used directly as that key
        // below.
        HashMap<Integer, TireInfoPojo> tiresMap = handHoldDeviceData.getTireData().get(mVehicleId);
        // Positions map straight to tire orders. With orders [0, 1, 3] and a maximum of 3,
        // positions 0, 1 and 3 show tires and position 2 is hidden.
        if (tireOrders.contains(tId)) {

            TireInfoPojo tireInfo = tiresMap.get(tId);

            Log.d(TAG, "[wear]: Tire order changes " + tyerIds + " tId " + tId + " name: " + tireInfo.getTireName());

            lblTireName.setText(tireInfo.getTireName());

            int tyrePressureThresholdMin = tireInfo.getPressureThresholdMin();
            int tyrePressureThresholdMax = tireInfo.getPressureThresholdMax();
            int tyreTemperatureThresoldMax = tireInfo.getTempeatureThresholdMax();

            // The units come from the vehicle record: 0 is psi, 1 is bar and 2 is kpa, as in the
            // branches below. Any other value leaves the unit label as the layout inflated it.
            int unitSelected = vehicleInfoPojo.getPressureUnit();
            boolean tempUnit = vehicleInfoPojo.getTempeatureUnit(); // true:celsius and false:fahrenheit

            // Name of the paired sensor, which is also the key into the sensor map; null means no
            // sensor is paired, and the cell is drawn in the unpaired colour.
            String sensorPaired = tireInfo.getSensorPaired();
            if (sensorPaired != null) {

                SensorDataModel sensorInfo = handHoldDeviceData.getSensorData().get(sensorPaired);
                float pressure = sensorInfo.getPressureValue();
                int temperature = sensorInfo.getTempeatureValue();

                Log.d(TAG, "[wear] pressure value of " + sensorPaired + " pressure " + pressure + "temperature " + temperature);

                //pressure value
                lblForecast.setText("" + pressure);
                //last updated time
                String lastUpdatedTime = sensorInfo.getLastUpdatedTime();


                Log.d(TAG, "[wear] pressure value of " + sensorPaired + " pressure " + pressure + "temperature " + temperature +
                        "pr_thres_min: " + tyrePressureThresholdMin + "pr_thres_max: " + tyrePressureThresholdMax + "last updated: " + lastUpdatedTime);

                // A reading counts as received only if the last-updated time exists and is neither
                // "0" nor empty; otherwise "--" is shown.
                if (lastUpdatedTime != null && (lastUpdatedTime.compareTo("0") != 0) && (lastUpdatedTime.compareTo("") != 0)) {

                    if (mShowPressure) {

                        // The range check uses the pressure as read from the sensor, before any
                        // unit conversion. A reading of 25 with limits of 28 and 36 is drawn in
                        // the alert colour; a reading of exactly 28 is normal.
                        lblpressureUnit.setTextSize(9);
                        //Checking if pressure value is outside the threshold range or not
                        if (pressure < tyrePressureThresholdMin || pressure > tyrePressureThresholdMax) {
                            lblForecast.setTextColor(ContextCompat.getColor(context, R.color.alert_reading_color));
                            lblpressureUnit.setTextColor(ContextCompat.getColor(context, R.color.alert_reading_color));

                        } else {
                            lblForecast.setTextColor(ContextCompat.getColor(context, R.color.normal_update_color));
                            lblpressureUnit.setTextColor(ContextCompat.getColor(context, R.color.normal_update_color));
                        }

                        //converting pressure value based on the unit
                        if (unitSelected == 0) {
                            // Unit 0 shows the sensor value unchanged with "psi". Units 1 and 2
                            // pass it to the activity's bar and kpa conversions, and the 0.00
                            // format rounds bar to two decimals, so 2.4137 shows as 2.41.
                            lblForecast.setText("" + pressure);
                            lblpressureUnit.setText("psi");
                            pressure = (float) ((WearReadingScreenActivity) context).getConvertedPressureToBAR(pressure);

                        } else if (unitSelected == 1) {
                            lblForecast.setText("" + new DecimalFormat("0.00").format(((WearReadingScreenActivity) context).getConvertedPressureToBAR(pressure)));
                            lblpressureUnit.setText("bar");

                        } else if (unitSelected == 2) {
                            lblForecast.setText("" + ((WearReadingScreenActivity) context).getConvertedPressureToKPA(pressure));
                            lblpressureUnit.setText("kpa");

                        }

                    } else {

                        //Show temperature value
                        // Checking max temp threshold values
                        lblpressureUnit.setTextSize(22);
                        // Temperature has only an upper limit, checked on the raw value before any
                        // Fahrenheit conversion: above the maximum is alert, and equal to it is
                        // normal.
                        if (temperature > tyreTemperatureThresoldMax) {
                            lblForecast.setTextColor(ContextCompat.getColor(context, R.color.alert_reading_color));
                            lblpressureUnit.setTextColor(ContextCompat.getColor(context, R.color.alert_reading_color));

                        } else {
                            lblForecast.setTextColor(ContextCompat.getColor(context, R.color.normal_update_color));
                            lblpressureUnit.setTextColor(ContextCompat.getColor(context, R.color.normal_update_color));

                        }

                        // tempUnit true keeps the raw value with °C; false asks the activity for
                        // the Fahrenheit value.
                        if (tempUnit) {
                            lblForecast.setText("" + temperature);
                            lblpressureUnit.setText("\u00B0C");
                        } else {
                            lblForecast.setText("" + ((WearReadingScreenActivity) context).getConvertedTempValueInF(temperature));
                            lblpressureUnit.setText("\u00B0F");
                        }
                    }
                } else {
                    // Paired but never updated: pressure mode shows "--" in the alert colour,
                    // while temperature mode shows "--" in the normal colour.
                    if (mShowPressure) {

                        lblForecast.setTextColor(ContextCompat.getColor(context, R.color.alert_reading_color));
                        lblpressureUnit.setTextColor(ContextCompat.getColor(context, R.color.alert_reading_color));
                        lblpressureUnit.setTextSize(9);

                        if (unitSelected == 0) {
                            lblForecast.setText("--");
                            lblpressureUnit.setText("psi");

                        } else if (unitSelected == 1) {
                            lblForecast.setText("--");
                            lblpressureUnit.setText("bar");

                        } else if (unitSelected == 2) {
                            lblForecast.setText("--");
                            lblpressureUnit.setText("kpa");

                        }

                    } else {
                        lblForecast.setTextColor(ContextCompat.getColor(context, R.color.normal_update_color));
                        lblpressureUnit.setTextColor(ContextCompat.getColor(context, R.color.normal_update_color));
                        lblpressureUnit.setTextSize(22);
                        lblForecast.setText("--");
                        if (tempUnit) {
                            lblpressureUnit.setText("\u00B0C");
                        } else {
                            lblpressureUnit.setText("\u00B0F");
                        }
                    }
                }
            } else {
                // No paired sensor: the value ends as "--", with the unit label still following
                // the vehicle's settings, all in the unpaired colour.
                lblForecast.setText("0.0");
                lblpressureUnit.setText("0");

                lblForecast.setText("--");
                if (mShowPressure) {
                    lblpressureUnit.setTextSize(9);
                    if (unitSelected == 0) {
                        lblpressureUnit.setText("psi");

                    } else if (unitSelected == 1) {
                        lblpressureUnit.setText("bar");

                    } else if (unitSelected == 2) {
                        lblpressureUnit.setText("kpa");

                    }
                } else {

                    lblpressureUnit.setTextSize(22);
                    if (tempUnit) {
                        lblpressureUnit.setText("\u00B0C");
                    } else {
                        lblpressureUnit.setText("\u00B0F");
                    }
                }

                lblForecast.setTextColor(ContextCompat.getColor(context, R.color.unpaired_pressure_color));
                lblpressureUnit.setTextColor(ContextCompat.getColor(context, R.color.unpaired_pressure_color));
            }
        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space, so the remaining tires stay
            // in their positions.
            mLayout.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * The tId argument becomes the vehicle id for all later lookups, and every cell is then
     * redrawn.
     */
    public void upDataDataToList(HandHoldDeviceData handHoldDeviceData, int tId) {
        this.handHoldDeviceData = handHoldDeviceData;
        mVehicleId = tId;
        notifyDataSetChanged();
    }
}
