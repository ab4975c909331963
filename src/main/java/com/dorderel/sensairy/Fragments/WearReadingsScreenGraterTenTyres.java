/*
 * Shows live tire readings on the wear reading screen for one vehicle that has at least nine tires
 * and is a picker, RV or truck, using up to eleven tire slots from one layout. The fragment
 * observes the shared HandHoldDeviceData singleton and redraws everything in updateReadingsUI on
 * first creation, on each tap and on each notification (posted to the UI thread). Each redraw
 * joins the vehicle record, the per-slot tire records and the per-sensor readings, then colours,
 * labels and shows or hides each slot. Vehicles outside that range are handed to the activity's
 * changeScreen, and a vehicle id missing from the data finishes the activity. setRVVehicleTyreView
 * holds a separate RV layout routine keyed on the maximum tire count, with index 10 used as the
 * spare slot.
 */
package com.dorderel.sensairy.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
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

/**
 * Also an Observer, so it must be registered in onCreateView and removed in onDestroyView or on
 * hand-off, or notifications keep redrawing views this fragment no longer owns.
 */
public class WearReadingsScreenGraterTenTyres extends Fragment implements Observer{
    /**
     * All six view lists are indexed the same way: entry i in each list belongs to tire slot i,
     * from 0 to 10. Index 10 (mTotalTireCount - 1) is treated as the spare tire throughout.
     */
    @BindViews({R.id.tyre_1,R.id.tyre_2,R.id.tyre_3,R.id.tyre_4,
            R.id.tyre_5,R.id.tyre_6,R.id.tyre_7,R.id.tyre_8,R.id.tyre_9,R.id.tyre_10,R.id.tyre_11})
    List<LinearLayout> mDragViewOnTire;

    @BindViews({R.id.tyre_1_name,R.id.tyre_2_name,R.id.tyre_3_name,R.id.tyre_4_name,
            R.id.tyre_5_name,R.id.tyre_6_name,R.id.tyre_7_name,R.id.tyre_8_name,R.id.tyre_9_name,R.id.tyre_10_name,R.id.tyre_11_name})
    List<TextView> mTireNameTextView;

    /**
     * Tire images drawn over the truck picture. Only these are recoloured when the vehicle type is
     * truck.
     */
    @BindViews({R.id.tyre_1_semi_truck,R.id.tyre_2_semi_truck,R.id.tyre_3_semi_truck,R.id.tyre_4_semi_truck,
            R.id.tyre_5_semi_truck,R.id.tyre_6_semi_truck,R.id.tyre_7_semi_truck,R.id.tyre_8_semi_truck,R.id.tyre_9_semi_truck
            ,R.id.tyre_10_semi_truck,R.id.tyre_11_semi_truck})
    List<ImageView> mTireImagesSemiTruck;

    /**
     * Tire images drawn over the RV picture. These are recoloured for every non-truck type,
     * pickers included.
     */
    @BindViews({R.id.tyre_1_rv,R.id.tyre_2_rv,R.id.tyre_3_rv,R.id.tyre_4_rv,R.id.tyre_5_rv,
            R.id.tyre_6_rv,R.id.tyre_7_rv,R.id.tyre_8_rv,R.id.tyre_9_rv,R.id.tyre_10_rv,R.id.tyre_11_rv,})
    List<ImageView> mTireImagesRV;

    /**
     * Shows either the pressure or the temperature value, depending on mShowPressure.
     */
    @BindViews({R.id.tyre_1_pressure_value,R.id.tyre_2_pressure_value,R.id.tyre_3_pressure_value,R.id.tyre_4_pressure_value,
            R.id.tyre_5_pressure_value,R.id.tyre_6_pressure_value,R.id.tyre_7_pressure_value,R.id.tyre_8_pressure_value,R.id.tyre_9_pressure_value
            ,R.id.tyre_10_pressure_value,R.id.tyre_11_pressure_value})
    List<TextView> mPressureValueText;

    /**
     * Shows the unit for the value next to it. Its text size changes between the two modes (8 for
     * pressure, 25 for temperature).
     */
    @BindViews({R.id.tyre_1_pressure_unit,R.id.tyre_2_pressure_unit,R.id.tyre_3_pressure_unit
            ,R.id.tyre_4_pressure_unit,R.id.tyre_5_pressure_unit,R.id.tyre_6_pressure_unit,
            R.id.tyre_7_pressure_unit,R.id.tyre_8_pressure_unit,R.id.tyre_9_pressure_unit,R.id.tyre_10_pressure_unit,R.id.tyre_11_pressure_unit})
    List<TextView> mPressureUnitText;

    /**
     * Exactly one of this and mVehicleImageRV is visible after each redraw, chosen by vehicle
     * type.
     */
    @BindView(R.id.layout_semi_truck)
    FrameLayout mVehicleImageTruck;

    @BindView(R.id.layout_rv)
    FrameLayout mVehicleImageRV;

    /**
     * Hidden only when the vehicle's max tire count is exactly 10, and shown for every other
     * count.
     */
    @BindView(R.id.space_layout)
    RelativeLayout mSpaceBottomLayout;

    private final String TAG = getClass().getName();
    /**
     * Set in onAttach and used for the vehicle id, screen hand-off, unit conversion and colour
     * lookup. Every redraw depends on it, so the fragment must be attached first.
     */
    private WearReadingScreenActivity mWearReadingScreenActivity;
    /**
     * Kept so the same singleton instance can be unregistered in onDestroyView and on hand-off.
     */
    private HandHoldDeviceData model;
    /**
     * Holds the vehicle type again, from the same getter as vehicleType. The drawable branches
     * test this field to pick truck or RV images.
     */
    int mVehicleImage;
    private int mTotalTireCount = 11;
    View view;
    /**
     * One flag for the whole fragment, so a tap on any slot switches all slots between pressure
     * and temperature together.
     */
    private boolean mShowPressure = true;
    /**
     * A field, not a local. When the vehicle record is missing, the redraw goes on with the type
     * stored by the previous call.
     */
    int vehicleType;

    @Override
    public void onAttach(@NonNull Context context) {
        Log.d(TAG, "[WEAR]: onAttach called caravan");
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is hosted by any other activity. Its
        // vehicle id and converters are needed by every redraw.
        mWearReadingScreenActivity = (WearReadingScreenActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates the layout holding the eleven tire slots that the bound view lists point to.
        view = inflater.inflate(R.layout.layout_reading_screen_11, container, false);
        // Must run before any bound list or view is touched, including the first updateReadingsUI
        // call below.
        ButterKnife.bind(this, view);
        model = HandHoldDeviceData.getInstance();
        // Registers on the shared singleton. In this class the observer is removed when the view
        // is destroyed or the vehicle is handed over to another screen in updateReadingsUI.
        model.addObserver(this);


        // Every slot, shown or hidden, gets the same toggle listener.
        for (int i = 0; i < mTotalTireCount; i++) {

            // Tapping a tire toggles between pressure and temperature readings
            mDragViewOnTire.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "[wear] change temp/pressure mShowPressure " + mShowPressure);
                    // The flag is flipped before the redraw so the new mode is drawn at once,
                    // without waiting for a data notification.
                    mShowPressure = !mShowPressure;
                    updateReadingsUI(HandHoldDeviceData.getInstance());
                }
            });
        }
        // First draw from whatever data the singleton already holds, so readings appear before any
        // notification arrives.
        updateReadingsUI(HandHoldDeviceData.getInstance());

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removed before the views go away, so a later notification does not redraw a destroyed
        // view hierarchy.
        model.deleteObserver(this);
        super.onDestroyView();
    }


    @Override
    public void update(Observable observable, Object o) {
        Log.d(TAG, "[Wear Issue] update");


        // View updates must run on the main thread, so the redraw is posted through the activity
        // whatever thread sends the notification.
        mWearReadingScreenActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both arguments are ignored, and the full state is re-read from the singleton on
                // each notification.
                updateReadingsUI(HandHoldDeviceData.getInstance());
            }
        });

    }

    public void setDefaults(String temperature, String pressure) {

    }


    /**
     * Rebuilds every slot from scratch in three lookups: the vehicle record by the activity's
     * vehicle id, that vehicle's tire map keyed by slot index, and each tire's paired sensor
     * reading from the sensor map. Slot state comes from the data alone and not from earlier
     * draws, except for mShowPressure and the vehicleType field.
     */
    private void updateReadingsUI(HandHoldDeviceData model) {
        // Without vehicle data there is nothing to draw, and the views keep what the last redraw
        // left.
        if (model == null || model.getVehicleData() == null) return;
        // Reads type and tire count only when this vehicle id has a non-null entry.
        if ((model.getVehicleData() != null && model.getVehicleData().get(mWearReadingScreenActivity.mVehicleId) != null)) {
            vehicleType = model.getVehicleData().get(mWearReadingScreenActivity.mVehicleId).getVehicleType();
            int maxTireCount = model.getVehicleData().get(mWearReadingScreenActivity.mVehicleId).getMaxTireCount();
            mVehicleImage = model.getVehicleData().get(mWearReadingScreenActivity.mVehicleId).getVehicleType();


            // Vehicles that do not fit this layout are handed over to another screen
            if ((maxTireCount < 9) || (!((vehicleType == VehicleTypes.picker.getValue()) || (vehicleType == VehicleTypes.rv.getValue()) || (vehicleType == VehicleTypes.truck.getValue())))) {
                // For example, a truck with maxTireCount 8 is handed over, as is any type other
                // than picker, RV or truck. A truck with 10 stays here.
                mWearReadingScreenActivity.changeScreen(mWearReadingScreenActivity.mVehicleId);
                // Stops observing so later notifications do not redraw this screen or trigger the
                // hand-off again.
                this.model.deleteObserver(this);
                return;
            }
        }else if (model.getVehicleData() != null && !model.getVehicleData().containsKey(mWearReadingScreenActivity.mVehicleId)){
            // The vehicle id is no longer in the data map, so the whole screen is closed.
            mWearReadingScreenActivity.finish();
            return;
        }

        Log.d(TAG, "[wear] max tire count maxTireCount " + vehicleType);

        // Truck shows the semi-truck picture. Picker and RV share the RV picture.
        if (vehicleType == VehicleTypes.truck.getValue()) {
            mVehicleImageTruck.setVisibility(View.VISIBLE);
            mVehicleImageRV.setVisibility(View.GONE);
            }
        else{
            mVehicleImageTruck.setVisibility(View.GONE);
            mVehicleImageRV.setVisibility(View.VISIBLE);


        }
        // Not null-checked. The checks above end the call when this vehicle's entry is absent.
        VehicleInfoPojo vehicleInfoPojo = model.getVehicleData().get(mWearReadingScreenActivity.mVehicleId);
        List<Integer> sensorsList = vehicleInfoPojo.getTireIds();
        List<Integer> tireOrders = vehicleInfoPojo.getTireOrdersList();
        // Tire records for this vehicle, keyed by slot index (0 to 10).
        HashMap<Integer, TireInfoPojo> allTiresList = model.getTireData().get(mWearReadingScreenActivity.mVehicleId);

        Log.d(TAG, "[wear]: Tire order changes tireOrderActive " + tireOrders);


        if (vehicleInfoPojo.getMaxTireCount() == 10) {
            mSpaceBottomLayout.setVisibility(View.GONE);
        } else {
            mSpaceBottomLayout.setVisibility(View.VISIBLE);
        }

        // Each of the eleven slots is visited on every redraw, so a slot keeps no colour or text
        // from an earlier draw that this pass does not set again.
        for (int i = 0; i < mTotalTireCount; i++) {

            // tireOrders holds slot indices in use. A slot in the list is drawn from its tire
            // record, and any other slot goes to the hidden/inactive branch at the end.
            if (tireOrders.contains(i)) {

                // The slot index is also the map key, so the tire record is looked up directly by
                // i.
                TireInfoPojo tireInfoPojo = allTiresList.get(i);
                Log.d(TAG, "[wear]: Tire order changes " + sensorsList + " tId " + i + " name: " + tireInfoPojo.getTireName());
                int tirePosition = tireInfoPojo.getTireOrder();
                mDragViewOnTire.get(i).setVisibility(View.VISIBLE);
                mTireImagesSemiTruck.get(i).setVisibility(View.VISIBLE);
                mTireImagesRV.get(i).setVisibility(View.VISIBLE);
                mTireNameTextView.get(i).setText(tireInfoPojo.getTireName());
                int tirePressureMin = tireInfoPojo.getPressureThresholdMin();
                int tirePressureMax = tireInfoPojo.getPressureThresholdMax();
                int tireTemperatureMax = tireInfoPojo.getTempeatureThresholdMax();
                int pressureUnit = vehicleInfoPojo.getPressureUnit();
                boolean tempratureUnit = vehicleInfoPojo.getTempeatureUnit();
                String sensorId = tireInfoPojo.getSensorPaired();
                Log.d(TAG, " tId " + i + " tireOrder " + tirePosition + " name " + tireInfoPojo.getTireName() + " tirePosition " + i + " sensorId " + sensorId);

                // A null sensor id means no sensor is paired, and the slot is drawn as inactive in
                // the else branch.
                if (sensorId != null) {
                    // Sensor readings are looked up by the paired sensor id.
                    SensorDataModel sensorModel = model.getSensorData().get(sensorId);
                    float pressureValue = sensorModel.getPressureValue();
                    int tempValue = sensorModel.getTempeatureValue();
                    Log.d(TAG, "[wear] pressure value of " + sensorId + " pressure " + pressureValue + "temperature " + tempValue);
                    // Raw float text is written first. The mode-specific branches below overwrite
                    // it when there is a valid timestamp.
                    mPressureValueText.get(i).setText(pressureValue + "");
                    int tireCount = vehicleInfoPojo.getMaxTireCount();
                    String lastUpdated = sensorModel.getLastUpdatedTime();

                    Log.d(TAG, "[wear] pressure value of " + sensorId + " pressure " + pressureValue + "temperature " + tempValue +
                            "pr_thres_min: " + tirePressureMin + "pr_thres_max: " + tirePressureMax + "last updated: " + lastUpdated);


                    // A null, "0" or empty last-updated time means the sensor has not reported.
                    // The slot is then drawn red with "--" instead of a value.
                    if (lastUpdated != null && (lastUpdated.compareTo("0") != 0) && (lastUpdated.compareTo("") != 0)) {

                        // The float reading is compared with int thresholds. For example, with min
                        // 90 and max 110, a reading of 85.0 or 112.5 is red and 100.0 is green.
                        // Both bounds count as in range.
                        if ((pressureValue < tirePressureMin) || (pressureValue > tirePressureMax)) {

                            // The spare slot at index 10 uses the spare drawable set, and every
                            // other slot uses the regular tire drawable.
                            if (mVehicleImage == VehicleTypes.truck.getValue()) {
                                if (i == (mTotalTireCount - 1)) {
                                    mTireImagesSemiTruck.get(i).setBackgroundResource(R.drawable.spare_tire_red);
                                } else {
                                    mTireImagesSemiTruck.get(i).setBackgroundResource(R.drawable.tyre_red);
                                }

                            } else {
                                if (i == (mTotalTireCount - 1)) {
                                    mTireImagesRV.get(i).setBackgroundResource(R.drawable.spare_tire_red);
                                } else {
                                    mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_red);
                                }

                            }
                            // Out-of-range pressure also paints the value and unit in the alert
                            // colour. In temperature mode these colours are replaced below.
                            mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity,
                                    R.color.alert_reading_color));
                            mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity,
                                    R.color.alert_reading_color));
                        } else {
                            if (mVehicleImage == VehicleTypes.truck.getValue()) {
                                if (i == (mTotalTireCount - 1)) {
                                    mTireImagesSemiTruck.get(i).setBackgroundResource(R.drawable.spare_tire_green);
                                } else {
                                    mTireImagesSemiTruck.get(i).setBackgroundResource(R.drawable.tyre_green);
                                }

                            } else {
                                if (i == (mTotalTireCount - 1)) {
                                    mTireImagesRV.get(i).setBackgroundResource(R.drawable.spare_tire_green);
                                } else {
                                    mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_green);
                                }

                            }
                            mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity,
                                    R.color.normal_update_color));
                            mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity,
                                    R.color.normal_update_color));
                        }


                        // Pressure mode uses a small unit label. Temperature mode sets it to 25,
                        // so the size must be set on every redraw.
                        if (mShowPressure) {
                            mPressureUnitText.get(i).setTextSize(8);

                            // Unit codes: 0 shows raw psi, 1 shows bar, and 2 shows kPa. With any
                            // other code the value and unit text keep what earlier steps left.
                            if (pressureUnit == 0) {
                                mPressureValueText.get(i).setText("" + pressureValue);
                                mPressureUnitText.get(i).setText("psi");
                                mWearReadingScreenActivity.getConvertedPressureToBAR(pressureValue);
                            } else if (pressureUnit == 1) {
                                // The bar value is shown with exactly two decimals. For example, a
                                // converted 2.1 is shown as "2.10" and 2.456 as "2.46".
                                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                                mPressureValueText.get(i).setText("" + decimalFormat.format(mWearReadingScreenActivity.getConvertedPressureToBAR(pressureValue)));
                                mPressureUnitText.get(i).setText("bar");
                            } else if (pressureUnit == 2) {
                                // The kPa value is the converter's result as-is, with no
                                // formatting applied.
                                mPressureValueText.get(i).setText("" + mWearReadingScreenActivity.getConvertedPressureToKPA(pressureValue));
                                mPressureUnitText.get(i).setText("kpa");
                            }

                        } else {
                            // In temperature mode the text colour depends only on the upper
                            // temperature threshold. The tire image keeps the colour chosen from
                            // the pressure check above.
                            Log.d(TAG, " [wear] update tempeature tezt color " + i + " temperature " + tempValue + " temperatureThresholdMax " + tireTemperatureMax);
                            // A reading equal to the maximum stays normal. For example, with max
                            // 70, 70 is normal and 71 is alert.
                            if (tempValue > tireTemperatureMax) {

                                mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity,
                                        R.color.alert_reading_color));
                                mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity,
                                        R.color.alert_reading_color));
                            } else {
                                mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity,
                                        R.color.normal_update_color));
                                mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity,
                                        R.color.normal_update_color));
                            }
                            mPressureUnitText.get(i).setTextSize(25);
                            // true means Celsius with the raw value. Otherwise the value is passed
                            // through the activity's Fahrenheit converter.
                            if (tempratureUnit) {
                                mPressureValueText.get(i).setText("" + tempValue);
                                mPressureUnitText.get(i).setText("°C");
                            } else {
                                mPressureValueText.get(i).setText("" + mWearReadingScreenActivity.getConvertedTempValueInF(tempValue));
                                mPressureUnitText.get(i).setText("°F");
                            }

                        }
                    } else {
                        // Paired but never reported: the tire image is always red here, whatever
                        // the thresholds.
                        if (mVehicleImage == VehicleTypes.truck.getValue()) {
                            if (i == (mTotalTireCount - 1)) {
                                mTireImagesSemiTruck.get(i).setBackgroundResource(R.drawable.spare_tire_red);
                            } else {
                                mTireImagesSemiTruck.get(i).setBackgroundResource(R.drawable.tyre_red);
                            }

                        } else {
                            if (i == (mTotalTireCount - 1)) {
                                mTireImagesRV.get(i).setBackgroundResource(R.drawable.spare_tire_red);
                            } else {
                                mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_red);
                            }
                        }

                        // In pressure mode a missing report uses the alert colour. In temperature
                        // mode it uses the normal colour.
                        if (mShowPressure) {
                            mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity,
                                    R.color.alert_reading_color));
                            mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity,
                                    R.color.alert_reading_color));
                            mPressureUnitText.get(i).setTextSize(8);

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
                        } else {
                            mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity,
                                    R.color.normal_update_color));
                            mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity,
                                    R.color.normal_update_color));
                            mPressureUnitText.get(i).setTextSize(25);

                            mPressureValueText.get(i).setText("--");
                            if (tempratureUnit) {
                                mPressureUnitText.get(i).setText("°C");
                            } else {
                                mPressureUnitText.get(i).setText("°F");

                            }
                        }
                    }
                } else {
                    // No paired sensor: the slot keeps its name and visibility but shows "--" with
                    // the unit label for the current pressure unit code.
                    mPressureValueText.get(i).setText("0.0");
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
                    int tireCount = vehicleInfoPojo.getMaxTireCount();
                    // Unpaired slots use the deactive drawables, with the same spare rule at index
                    // 10.
                    if (mVehicleImage == VehicleTypes.truck.getValue()) {
                        if (i == (mTotalTireCount - 1)) {
                            mTireImagesSemiTruck.get(i).setBackgroundResource(R.drawable.spare_tire_deactive);
                        } else {
                            mTireImagesSemiTruck.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                        }

                    } else {
                        if (i == (mTotalTireCount - 1)) {
                            mTireImagesRV.get(i).setBackgroundResource(R.drawable.spare_tire_deactive);
                        } else {
                            mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                        }
                    }

                    // The unpaired colour is applied in both modes, unlike the paired-but-silent
                    // case.
                    mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity,
                            R.color.unpaired_pressure_color));
                    mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity,
                            R.color.unpaired_pressure_color));

                    // Unit label size and text still follow the current mode, so a tap changes the
                    // labels of unpaired slots as well.
                    if (mShowPressure) {
                        mPressureUnitText.get(i).setTextSize(8);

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

                    } else {
                        mPressureUnitText.get(i).setTextSize(25);

                        mPressureValueText.get(i).setText("--");
                        if (tempratureUnit) {
                            mPressureUnitText.get(i).setText("°C");
                        } else {
                            mPressureUnitText.get(i).setText("°F");
                        }
                    }

                }
            } else {
                // This slot is not in the vehicle's tire order list, so its image is drawn
                // inactive and its tap area is hidden.
                Log.d(TAG, "update Rv UI " + i);
                // Shadows nothing outside this branch. It is the value compared with the slot
                // index below.
                int tireCount = vehicleInfoPojo.getMaxTireCount();
                if (mVehicleImage == VehicleTypes.truck.getValue()) {
                    if (i == (mTotalTireCount - 1)) {
                        mTireImagesSemiTruck.get(i).setBackgroundResource(R.drawable.spare_tire_deactive);
                    } else {
                        mTireImagesSemiTruck.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                    }

                } else {
                    if (i == (mTotalTireCount - 1)) {
                        mTireImagesRV.get(i).setBackgroundResource(R.drawable.spare_tire_deactive);
                    } else {
                        mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                    }
                }

                // After the hand-off check tireCount is at least 9. For example, with tireCount 9
                // only i = 10 is greater: its tap area is removed and its image made invisible.
                // With tireCount 10 or 11 this branch is never taken.
                if (i > tireCount) {

                    if (mVehicleImage == VehicleTypes.rv.getValue()) {
                        mDragViewOnTire.get(i).setVisibility(View.GONE);
                        // The spare image is hidden only when fewer than ten tires are configured.
                        // For any other slot beyond the count it stays visible as a placeholder.
                        if((tireCount < 10) && (i == 10) )
                        {
                            mTireImagesRV.get(i).setVisibility(View.INVISIBLE);


                        }else{
                            mTireImagesRV.get(i).setVisibility(View.VISIBLE);

                        }
                    } else {
                        mDragViewOnTire.get(i).setVisibility(View.GONE);
                        if((tireCount < 10) && (i == 10)){
                            mTireImagesSemiTruck.get(i).setVisibility(View.INVISIBLE);
                        }else{
                            mTireImagesSemiTruck.get(i).setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // Slots within the tire count but not in the order list keep their space in
                    // the layout (INVISIBLE, not GONE), and only the semi-truck image is made
                    // visible.
                    mDragViewOnTire.get(i).setVisibility(View.INVISIBLE);
                    mDragViewOnTire.get(i).setVisibility(View.INVISIBLE);
                    mTireImagesSemiTruck.get(i).setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Lays out RV tire images by maximum tire count in three passes per slot index. First, ordered
     * tires with a paired sensor are coloured by the pressure thresholds. Second, every ordered
     * tire is set again with the deactive drawables. Third, every index is handled whether or not
     * it is ordered. Because later calls replace earlier ones, the last pass that touches a view
     * decides its final visibility and drawable.
     */
    private void setRVVehicleTyreView(HandHoldDeviceData model) {

        VehicleInfoPojo vehicleInfoPojo = model.getVehicleData().get(mWearReadingScreenActivity.mVehicleId);
        List<Integer> sensorsList = vehicleInfoPojo.getTireIds();
        List<Integer> tireOrders = vehicleInfoPojo.getTireOrdersList();
        HashMap<Integer, TireInfoPojo> allTiresList = model.getTireData().get(mWearReadingScreenActivity.mVehicleId);
        int maxTireCount = vehicleInfoPojo.getMaxTireCount();

        // The index i is both the slot in the view lists and the key into the tire map, as in
        // updateReadingsUI.
        for (int i = 0; i < mTotalTireCount; i++) {

            if (tireOrders.contains(i)) {
                TireInfoPojo tireInfoPojo = allTiresList.get(i);

                int tirePosition =  tireInfoPojo.getTireOrder();
                int tirePressureMin = tireInfoPojo.getPressureThresholdMin();
                int tirePressureMax = tireInfoPojo.getPressureThresholdMax();
                int tirePressureMinus1 = tireInfoPojo.getPressureThresholdMin();
                int pressureUnit = vehicleInfoPojo.getPressureUnit();
                boolean tempratureUnit = vehicleInfoPojo.getTempeatureUnit();
                String sensorId = tireInfoPojo.getSensorPaired();

                // Same null test as sensorId, read again from the record.
                if (tireInfoPojo.getSensorPaired() != null) {
                    SensorDataModel sensorModel = model.getSensorData().get(sensorId);
                    float pressureValue = sensorModel.getPressureValue();
                    int tempValue = sensorModel.getTempeatureValue();

                    Log.d(TAG, " paired tire UI update " + i + " " + maxTireCount + " sensorId " + sensorId);

                    // Buckets by tire count. Since each branch is an else-if, "<= 4" matches
                    // exactly 4 and "<= 6" matches exactly 6, and those two counts move the last
                    // tire into the spare slot.
                    if(maxTireCount <= 3){
                        // Uses <=, so with maxTireCount 3 the indices 0 to 3 (four images) are
                        // shown.
                        if (i <= maxTireCount) {
                            mTireImagesRV.get(i).setVisibility(View.VISIBLE);
                        } else {
                            mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                        }

                        if ((pressureValue < tirePressureMin) || (pressureValue > tirePressureMax)) {

                            mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_red);
                        } else {

                            mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_green);
                        }

                    }  else if(maxTireCount <= 4){

                            // For maxTireCount 4: indices 0 to 3 are normal tires, index 4 is
                            // hidden and drawn in spare slot 10, indices 5 to 9 are hidden, and
                            // index 10 itself is skipped so the spare image set for index 4 is not
                            // hidden again.
                            if (i <= maxTireCount) {
                                // the last tire is shown in the spare slot
                                if(i == maxTireCount)
                                {
                                    mTireImagesRV.get(10).setVisibility(View.VISIBLE);
                                    mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                                    if ((pressureValue < tirePressureMin) || (pressureValue > tirePressureMax)) {

                                        mTireImagesRV.get(10).setBackgroundResource(R.drawable.spare_tire_red);
                                    } else {

                                        mTireImagesRV.get(10).setBackgroundResource(R.drawable.spare_tire_green);
                                    }
                                }else{
                                    mTireImagesRV.get(i).setVisibility(View.VISIBLE);
                                    if ((pressureValue < tirePressureMin) || (pressureValue > tirePressureMax)) {

                                        mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_red);
                                    } else {

                                        mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_green);
                                    }

                                }

                            } else if (i != 10) {
                                // Index 10 is excluded because it may already hold the relocated
                                // spare for this vehicle.
                                mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                            }

                    }else if(maxTireCount <= 5){

                            // maxTireCount 5 has no spare relocation. Indices 0 to 5 are shown in
                            // place and the rest are hidden.
                            if (i <= maxTireCount) {
                                mTireImagesRV.get(i).setVisibility(View.VISIBLE);
                                if ((pressureValue < tirePressureMin) || (pressureValue > tirePressureMax)) {

                                    mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_red);
                                } else {

                                    mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_green);
                                }
                            } else {
                                mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                            }

                   }else if(maxTireCount <=6 ){

                            // maxTireCount 6 follows the same spare relocation as 4: index 6 moves
                            // to slot 10.
                            if (i <= maxTireCount) {
                                Log.d(TAG, " chekc vehicle with spare spare "+i+" "+maxTireCount);

                                if(i == maxTireCount)
                                {

                                    mTireImagesRV.get(10).setVisibility(View.VISIBLE);
                                    mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                                    if ((pressureValue < tirePressureMin) || (pressureValue > tirePressureMax)) {

                                        mTireImagesRV.get(10).setBackgroundResource(R.drawable.spare_tire_red);
                                    } else {

                                        mTireImagesRV.get(10).setBackgroundResource(R.drawable.spare_tire_green);
                                    }
                                }else{
                                    mTireImagesRV.get(i).setVisibility(View.VISIBLE);
                                    if ((pressureValue < tirePressureMin) || (pressureValue > tirePressureMax)) {

                                        mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_red);
                                    } else {

                                        mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_green);
                                    }

                                }

                            } else if (i != 10) {
                                mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                            }
                   }else if(maxTireCount <=9){

                            // Counts 7 to 9 show indices up to the count in place, with no spare
                            // handling.
                            if (i <= (maxTireCount)) {
                                mTireImagesRV.get(i).setVisibility(View.VISIBLE);
                                if ((pressureValue < tirePressureMin) || (pressureValue > tirePressureMax)) {

                                    mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_red);
                                } else {

                                    mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_green);
                                }
                            } else {
                                mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                            }
                   }else{
                        // Counts above 9: only index 10 can carry the spare drawable, because it
                        // is the last slot in the lists.
                        if (i <= (maxTireCount )) {
                            mTireImagesRV.get(i).setVisibility(View.VISIBLE);

                        } else {
                            mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                        }

                        if ((pressureValue < tirePressureMin) || (pressureValue > tirePressureMax) ) {

                            if(i == 10){mTireImagesRV.get(i).setBackgroundResource(R.drawable.spare_tire_red);}
                            else{ mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_red);}
                        } else {

                            if(i == 10){mTireImagesRV.get(i).setBackgroundResource(R.drawable.spare_tire_green);}
                            else{ mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_green);}
                        }
                    }

                }

                // Runs for every ordered tire, paired or not, right after the paired block, so it
                // sets the deactive drawables on the same views with the same visibility buckets.
                if(maxTireCount <= 3){
                    if (i <= maxTireCount) {
                        mTireImagesRV.get(i).setVisibility(View.VISIBLE);
                    } else {
                        mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                    }
                    mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_deactive);

                }  else if(maxTireCount <= 4){

                    if (i <= maxTireCount) {
                        if(i == maxTireCount)
                        {
                            mTireImagesRV.get(10).setVisibility(View.VISIBLE);
                            mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                            mTireImagesRV.get(10).setBackgroundResource(R.drawable.spare_tire_deactive);
                        }else{
                            mTireImagesRV.get(i).setVisibility(View.VISIBLE);
                            mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                        }

                    } else if (i != 10) {
                        mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                    }

                }else if(maxTireCount <= 5){

                    if (i <= maxTireCount) {
                        mTireImagesRV.get(i).setVisibility(View.VISIBLE);
                        mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                    } else {
                        mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                    }

                }else if(maxTireCount <=6 ){

                    if (i <= maxTireCount) {
                        Log.d(TAG, " chekc vehicle with spare spare "+i+" "+maxTireCount);

                        if(i == maxTireCount)
                        {
                            mTireImagesRV.get(10).setVisibility(View.VISIBLE);
                            mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                            mTireImagesRV.get(10).setBackgroundResource(R.drawable.spare_tire_deactive);
                        }else{
                            mTireImagesRV.get(i).setVisibility(View.VISIBLE);
                            mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                        }

                    } else if (i != 10) {
                        mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                    }
                }else if(maxTireCount <=9){

                    if (i <= (maxTireCount)) {
                        mTireImagesRV.get(i).setVisibility(View.VISIBLE);
                        mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                    } else {
                        mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                    }
                }else{
                    if (i <= (maxTireCount )) {
                        mTireImagesRV.get(i).setVisibility(View.VISIBLE);

                    } else {
                        mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                    }

                    if(i == 10){mTireImagesRV.get(i).setBackgroundResource(R.drawable.spare_tire_deactive);}
                    else{ mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_deactive);}
                }

            }
            // Third pass, run for every index 0 to 10 whether the slot is in the order list or
            // not.
            Log.d(TAG, " chekc vehicle with spare for unwanted tire "+i+" "+maxTireCount);

            // For counts up to 3 this pass changes visibility only and leaves the drawable set by
            // the earlier passes.
            if(maxTireCount <= 3){
                if (i <= maxTireCount) {
                    mTireImagesRV.get(i).setVisibility(View.VISIBLE);

                } else {
                    mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                }

            }  else if(maxTireCount <= 4){

                    // Same spare rule for exactly 4 tires: the tire at index 4 is drawn deactive
                    // in slot 10, and index 10 is not hidden.
                    if (i <= maxTireCount) {
                        if(i == maxTireCount)
                        {
                            mTireImagesRV.get(10).setVisibility(View.VISIBLE);
                            mTireImagesRV.get(i).setVisibility(View.INVISIBLE);

                            mTireImagesRV.get(10).setBackgroundResource(R.drawable.spare_tire_deactive);
                        }else{
                            mTireImagesRV.get(i).setVisibility(View.VISIBLE);

                            mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_deactive);

                        }



                    } else if (i != 10) {
                        mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                    }

            }else if(maxTireCount <= 5){

                // For exactly 5 tires, indices 0 to 5 get the deactive drawable and are shown.
                if (i <= maxTireCount) {
                    mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                    mTireImagesRV.get(i).setVisibility(View.VISIBLE);

                } else {
                    mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                }

            }else if(maxTireCount <=6 ){

                // Same spare rule for exactly 6 tires as in the earlier passes.
                if (i <= maxTireCount) {

                    if(i == maxTireCount)
                    {

                        mTireImagesRV.get(10).setVisibility(View.VISIBLE);
                        mTireImagesRV.get(i).setVisibility(View.INVISIBLE);

                        mTireImagesRV.get(10).setBackgroundResource(R.drawable.spare_tire_deactive);
                    }else{
                        mTireImagesRV.get(i).setVisibility(View.VISIBLE);

                        mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_deactive);

                    }

                } else if (i != 10) {
                    mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                }
            }else if(maxTireCount <=9){

                // For counts 7 to 9 this pass shows only the index equal to the count. For
                // example, with 8 tires index 8 is visible and every other index is made
                // invisible.
                if (i== maxTireCount) {
                    mTireImagesRV.get(i).setVisibility(View.VISIBLE);
                } else {
                    mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                }
            }else if(maxTireCount <=10){
                    // Exactly 10 tires: indices 0 to 10 are all shown, and index 10 gets the spare
                    // deactive drawable.
                    if (i <= (maxTireCount )) {
                        mTireImagesRV.get(i).setVisibility(View.VISIBLE);

                    } else {
                        mTireImagesRV.get(i).setVisibility(View.INVISIBLE);
                    }

                        if(i == 10){mTireImagesRV.get(i).setBackgroundResource(R.drawable.spare_tire_deactive);}
                        else{ mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_deactive);}

            }else{
                // Counts above 10 show every slot, with index 10 drawn as the spare.
                Log.d(TAG, " display all tire view ");
                mTireImagesRV.get(i).setVisibility(View.VISIBLE);

                if(i == 10){mTireImagesRV.get(i).setBackgroundResource(R.drawable.spare_tire_deactive);}
                else{ mTireImagesRV.get(i).setBackgroundResource(R.drawable.tyre_deactive);}


            }


        }
    }



}
