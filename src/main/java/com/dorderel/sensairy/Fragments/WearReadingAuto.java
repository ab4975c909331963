/*
 * Shows live readings for a vehicle of type auto, with up to three tire slots, each holding a
 * name, pressure, unit, temperature and a colored tire image. The fragment subscribes to the
 * shared HandHoldDeviceData observable in onCreateView and draws once straight away. After that it
 * redraws on each update by posting updateReadingsUI to the host activity's UI thread. Each redraw
 * first checks that the vehicle selected by mVehicleId is still an auto, calling changeScreen if
 * not, and finishes the activity if the vehicle is gone. onAttach must run first because every
 * path reads the host activity.
 */
package com.dorderel.sensairy.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.dorderel.sensairy.Activities.WearReadingScreenActivity;
import com.dorderel.sensairy.Enum.VehicleTypes;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.ViewModel.HandHoldDeviceData;
import com.dorderel.sensairy.ViewModel.SensorDataModel;
import com.dorderel.sensairy.ViewModel.TireInfoPojo;
import com.dorderel.sensairy.ViewModel.VehicleInfoPojo;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class WearReadingAuto extends Fragment implements Observer {

    private String TAG = "WearReadingsBike";
    View view;
    /**
     * Slot count for the drawing loop; it must not exceed the three views bound in each list
     * below, or the index lookups in updateReadingsUI go out of range.
     */
    private int mTotalTireCount = 3;
    private HandHoldDeviceData model;
    private WearReadingScreenActivity mWearReadingScreenActivity;
    /**
     * Each list holds the views of tyre_1 to tyre_3 in that order, so list index i is tire slot i
     * in every lookup in updateReadingsUI.
     */
    @BindViews({R.id.tyre_1_name, R.id.tyre_2_name,R.id.tyre_3_name})
    List<TextView> mTyreNameText;
    @BindViews({R.id.tyre_1_pressure_unit, R.id.tyre_2_pressure_unit,R.id.tyre_3_pressure_unit})
    List<TextView> mPressureUnitText;
    @BindViews({R.id.tyre_1_pressure_value, R.id.tyre_2_pressure_value,R.id.tyre_3_pressure_value})
    List<TextView> mPressureValueText;
    @BindViews({R.id.tyre_1_temp, R.id.tyre_2_temp, R.id.tyre_3_temp})
    List<TextView> mTemperatureText;
    @BindViews({R.id.tyre_1_auto, R.id.tyre_2_auto, R.id.tyre_3_auto})
    List<ImageView> mTireImages;
    @BindViews({R.id.tyre_1, R.id.tyre_2, R.id.tyre_3})
    List<LinearLayout> mDragViewOnTire;


    public WearReadingAuto() {
    }


    @Override
    public void onAttach(@NonNull Context context) {
        Log.d(TAG, "[WEAR]: onAttach called auto");
        super.onAttach(context);
        // The host must be WearReadingScreenActivity or the cast throws; it supplies mVehicleId,
        // the unit converters, changeScreen and the UI thread used by update.
        mWearReadingScreenActivity = (WearReadingScreenActivity) context;
    }

    public void setDefaults(String param1, String param2) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.layout_reading_screen_3, container, false);
        // Binding has to come before updateReadingsUI, which writes straight into the bound view
        // lists.
        ButterKnife.bind(this, view);
        model = HandHoldDeviceData.getInstance();
        // Registers before the first draw. The observer is removed when the view is destroyed or
        // the vehicle is no longer an auto.
        model.addObserver(this);
        // Drawing once here fills the screen with current data instead of waiting for the next
        // notification.
        updateReadingsUI(HandHoldDeviceData.getInstance());

        return view;
    }

    @Override
    public void onDestroyView() {
        // Deregistering stops notifications from reaching views that are being destroyed;
        // onCreateView registers again for a new view.
        model.deleteObserver(this);
        super.onDestroyView();
    }

    /**
     * Redraws every slot from the given snapshot. It returns without drawing when data or its
     * vehicle map is null. It hands off through changeScreen when the type is no longer auto, and
     * finishes the activity when the vehicle id has left the map.
     */
    private void updateReadingsUI(HandHoldDeviceData data) {
        if (data == null) {
            return;
        }
        // Map.get returns null for a missing vehicle, so the type check runs only for a present
        // vehicle and a missing one falls through to the finish below.
        if (data.getVehicleData() != null && data.getVehicleData().get(mWearReadingScreenActivity.mVehicleId) != null) {
            int vehicleType = data.getVehicleData().get(mWearReadingScreenActivity.mVehicleId).getVehicleType();
            int totalTireCount = data.getVehicleData().get(mWearReadingScreenActivity.mVehicleId).getMaxTireCount();
            if (vehicleType != VehicleTypes.auto.getValue()) {
                // Once the type has changed, another screen takes over and this fragment stops
                // listening, so later updates do not ask for the switch again.
                mWearReadingScreenActivity.changeScreen(mWearReadingScreenActivity.mVehicleId);
                model.deleteObserver(this);
                return;
            }
        }

        if (data.getVehicleData() == null) {
            return;
        }
        if (data.getVehicleData() != null && !data.getVehicleData().containsKey(mWearReadingScreenActivity.mVehicleId)) {
            mWearReadingScreenActivity.finish();
            return;
        }

        // Past these checks the vehicle exists; the tire data map is read for the same vehicle id
        // and then looked up by slot index.
        VehicleInfoPojo vinfo = data.getVehicleData().get(mWearReadingScreenActivity.mVehicleId);
        vinfo.getTireIds();
        List<Integer> mTireOrders = vinfo.getTireOrdersList();
        HashMap<Integer, TireInfoPojo> tireDataOfVehicle = data.getTireData().get(mWearReadingScreenActivity.mVehicleId);
        for (int i = 0; i < mTotalTireCount; i++) {
            // A slot is shown only when its index appears in the tire order list: orders [0, 2]
            // show slots one and three, and hide slot two with the deactivated image.
            if (mTireOrders.contains(i)) {
                TireInfoPojo tireInfoPojo = tireDataOfVehicle.get(i);
                int mToTireId = tireInfoPojo.getTireOrder();

                mDragViewOnTire.get(i).setVisibility(View.VISIBLE);

                mTyreNameText.get(i).setText(tireInfoPojo.getTireName());
                // Thresholds are cut to whole numbers before comparing, so a minimum of 30.8
                // becomes 30 and a reading of 30.5 counts as in range.
                int pressureThresholdMin = (int) tireInfoPojo.getPressureThresholdMin();
                int pressureThresholdMax = (int) tireInfoPojo.getPressureThresholdMax();
                int thresoldTempMax = (int) tireInfoPojo.getTempeatureThresholdMax();
                int pressureUnit = vinfo.getPressureUnit();
                boolean tempeatureUnit = vinfo.getTempeatureUnit();
                String sensorId = tireInfoPojo.getSensorPaired();
                Log.d(TAG, " tId " + i + " tireOrder " + mToTireId + " name " + tireInfoPojo.getTireName() + " i " + i + " sensorId " + sensorId);

                // A null sensor id means no sensor is paired to this tire, which the final else
                // branch draws with dashes and the unpaired color.
                if (sensorId != null) {
                    // A paired sensor id is expected to have an entry in the sensor map.
                    SensorDataModel sensorDataModel = data.getSensorData().get(sensorId);
                    float pressure = sensorDataModel.getPressureValue();
                    int temp = sensorDataModel.getTempeatureValue();
                    String lastupdatedTime = sensorDataModel.getLastUpdatedTime();
                    // A null, "0" or empty last-update time is treated as no report yet: the tire
                    // turns red and the values show dashes in the chosen units instead of numbers.
                    if (lastupdatedTime == null || lastupdatedTime.compareTo("0") == 0 || lastupdatedTime.compareTo("") == 0) {
                        mTireImages.get(i).setBackgroundResource(R.drawable.tyre_red);
                        mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                        mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                        mTemperatureText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                        // Unit codes map 0 to psi, 1 to bar and 2 to kpa; any other code leaves
                        // the pressure and unit text as they were.
                        if (pressureUnit == 0) {
                            mPressureValueText.get(i).setText("--");
                            mPressureUnitText.get(i).setText("psi");
                        } else if (pressureUnit == 1) {
                            mPressureValueText.get(i).setText("--");
                            mPressureUnitText.get(i).setText("bar");
                        } else if (pressureUnit == 2) {
                            mPressureValueText.get(i).setText("--");
                            mPressureUnitText.get(i).setText("kpa");
                        }
                        // True selects Celsius and false Fahrenheit, in this branch and in the two
                        // below.
                        if (tempeatureUnit) {
                            mTemperatureText.get(i).setText("--\u00B0C");
                        } else {
                            mTemperatureText.get(i).setText("--\u00B0F");
                        }

                    } else {
                        Log.d(TAG, "[wear] pressure value of " + sensorId + " pressure " + pressure + "temperature " + temp);
                        // Raw values go in first; the unit branches below then overwrite the
                        // pressure and temperature text with the displayed units.
                        mPressureValueText.get(i).setText(pressure + "");
                        mTemperatureText.get(i).setText(temp + "");
                        // Color is judged on the raw sensor pressure before any unit conversion:
                        // with min 30 and max 35, a reading of 32.0 gives a green tire, while 29.5
                        // or 36.0 give a red tire and alert text.
                        if ((pressure <pressureThresholdMin) || (pressure > pressureThresholdMax)) {
                            mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            mTireImages.get(i).setBackgroundResource(R.drawable.tyre_red);
                        } else {
                            mTireImages.get(i).setBackgroundResource(R.drawable.tyre_green);
                            mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                            mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                        }
                        // Only the upper temperature limit is checked, so a low temperature keeps
                        // the normal color.
                        if (temp > thresoldTempMax) {
                            mTemperatureText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            mTemperatureText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                        } else {
                            mTemperatureText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                            mTemperatureText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                        }

                        if (pressureUnit == 0) {
                            mPressureValueText.get(i).setText(pressure + "");
                            mPressureUnitText.get(i).setText("psi");
                            mWearReadingScreenActivity.getConvertedPressureToBAR(pressure);
                        } else if (pressureUnit == 1) {
                            // Bar is shown with two decimals, so a converted value of 2.2408
                            // appears as 2.24.
                            DecimalFormat df = new DecimalFormat("0.00");
                            mPressureValueText.get(i).setText("" + df.format(mWearReadingScreenActivity.getConvertedPressureToBAR(pressure)));
                            mPressureUnitText.get(i).setText("bar");
                        } else if (pressureUnit == 2) {
                            mPressureValueText.get(i).setText("" + mWearReadingScreenActivity.getConvertedPressureToKPA(pressure));
                            mPressureUnitText.get(i).setText("kpa");
                        }

                        if (tempeatureUnit) {
                            mTemperatureText.get(i).setText(temp + "\u00B0C");
                        } else {
                            // Celsius shows the raw sensor value, while Fahrenheit shows the
                            // activity's conversion of that same value.
                            mTemperatureText.get(i).setText(mWearReadingScreenActivity.getConvertedTempValueInF(temp) + "\u00B0F");
                        }
                    }
                } else {
                    // An unpaired tire gets dashes in the selected units, the unpaired color on
                    // all three texts and the deactivated tire image.
                    mPressureValueText.get(i).setText("0.0");
                    mTemperatureText.get(i).setText("0");
                    if (pressureUnit == 0) {
                        mPressureValueText.get(i).setText("--");
                        mPressureUnitText.get(i).setText("psi");
                    } else if (pressureUnit == 1) {
                        mPressureValueText.get(i).setText("--");
                        mPressureUnitText.get(i).setText("bar");
                    } else if (pressureUnit == 2) {
                        mPressureValueText.get(i).setText("--");
                        mPressureUnitText.get(i).setText("kpa");
                    }
                    if (tempeatureUnit) {
                        mTemperatureText.get(i).setText("--\u00B0C");
                    } else {
                        mTemperatureText.get(i).setText("--\u00B0F");
                    }
                    mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.unpaired_pressure_color));
                    mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.unpaired_pressure_color));
                    mTemperatureText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.unpaired_pressure_color));
                    mTireImages.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                }
            }else{
                // INVISIBLE rather than GONE keeps the hidden slot's space, so the other slots do
                // not shift in the layout.
                mDragViewOnTire.get(i).setVisibility(View.INVISIBLE);
                mTireImages.get(i).setBackgroundResource(R.drawable.tyre_deactive);
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        Log.d(TAG, " update called ");
        // Observable calls this on whichever thread notified, so the redraw is posted to the UI
        // thread before touching views, and it reads the singleton rather than the notification
        // argument.
        mWearReadingScreenActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HandHoldDeviceData data = HandHoldDeviceData.getInstance();
                updateReadingsUI(data);
            }
        });
    }
}
