/*
 * Draws a five-slot tire screen for the vehicle selected in the host WearReadingScreenActivity,
 * using data from the shared HandHoldDeviceData singleton, which this fragment observes as a
 * java.util.Observer. onCreateView binds the views, registers the observer and draws once; each
 * later notification is posted to the UI thread and redraws every slot through updateReadingsUI.
 * The activity supplies the vehicle id, the unit conversions and the color context. When the
 * vehicle does not fit this layout, the fragment asks the activity to switch screens and stops
 * observing; when the vehicle is gone, the activity is finished. A single mShowPressure flag,
 * flipped by tapping any tire, decides whether the slots show pressure or temperature.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class WearReadingsCar extends Fragment implements Observer {

    /**
     * Tappable container for each tire slot, indexed by tire position 0 to 4. Every bound list
     * below uses the same position index in updateReadingsUI, so the order of ids in each
     * annotation must match across all lists.
     */
    @BindViews({R.id.tyre_1, R.id.tyre_2, R.id.tyre_3, R.id.tyre_4, R.id.tyre_5})
    List<LinearLayout> mDragViewOnTire;

    /**
     * Big value text per slot. In temperature mode, updateReadingsUI writes the temperature into
     * these same views instead of into mTemperatureValueText.
     */
    @BindViews({R.id.tyre_1_pressure_value, R.id.tyre_2_pressure_value, R.id.tyre_3_pressure_value, R.id.tyre_4_pressure_value, R.id.tyre_5_pressure_value})
    List<TextView> mPressureValueText;
    /**
     * Unit label per slot, shared by both modes. Its text size is set to 9 for pressure units and
     * 25 for the degree sign on every redraw.
     */
    @BindViews({R.id.tyre_1_pressure_unit, R.id.tyre_2_pressure_unit, R.id.tyre_3_pressure_unit, R.id.tyre_4_pressure_unit, R.id.tyre_5_pressure_unit})
    List<TextView> mPressureUnitText;
    @BindViews({R.id.tyre_1_name, R.id.tyre_2_name, R.id.tyre_3_name, R.id.tyre_4_name, R.id.tyre_5_name})
    List<TextView> mTireNameTextView;

    /**
     * Only one of the four vehicle frames is made visible per redraw: picker shows the pickup
     * frame, van the minivan frame, rv the RV frame, and any other type (car, SUV) the car frame.
     */
    @BindView(R.id.layout_car)
    FrameLayout carImage;

    @BindView(R.id.layout_pickup_truck)
    FrameLayout pickupTruckImage;

    @BindView(R.id.layout_minivan)
    FrameLayout miniVanImage;

    @BindView(R.id.layout_rv)
    FrameLayout mVehicleImageRV;

    /**
     * Tire images for each vehicle frame. Index 4 (mTotalTireCount - 1) always gets the
     * spare_tire_* drawables and the other indexes get the tyre_* drawables.
     */
    @BindViews({R.id.tyre_1_car, R.id.tyre_2_car, R.id.tyre_3_car, R.id.tyre_4_car, R.id.tyre_5_car})
    List<ImageView> mTireImagesCar;
    @BindViews({R.id.tyre_1_pickup_truck, R.id.tyre_2_pickup_truck, R.id.tyre_3_pickup_truck, R.id.tyre_4_pickup_truck, R.id.tyre_5_pickup_truck})
    List<ImageView> mTireImagesPickupTruck;
    @BindViews({R.id.tyre_1_minivan, R.id.tyre_2_minivan, R.id.tyre_3_minivan, R.id.tyre_4_minivan, R.id.tyre_5_minivan})
    List<ImageView> mTireImagesMiniVan;

    @BindViews({R.id.tyre_1_rv, R.id.tyre_2_rv, R.id.tyre_3_rv, R.id.tyre_4_rv, R.id.tyre_5_rv})
    List<ImageView> mTireImagesRV;

    /**
     * Written only with the raw sensor temperature or with the "--°C"/"--°F" placeholders. The
     * temperature shown in temperature mode goes into mPressureValueText.
     */
    @BindViews({R.id.tyre_1_temp_value, R.id.tyre_2_temp_value, R.id.tyre_3_temp_value, R.id.tyre_4_temp_value, R.id.tyre_5_temp_value})
    List<TextView> mTemperatureValueText;

    @BindViews({R.id.tyre_1_temp_unit, R.id.tyre_2_temp_unit, R.id.tyre_3_temp_unit, R.id.tyre_4_temp_unit, R.id.tyre_5_temp_unit})
    List<TextView> mTemperatureUnitText;

    /**
     * Number of slots in every bound list and the loop bound in updateReadingsUI. The last index,
     * 4, is treated as the spare tire throughout.
     */
    private final int mTotalTireCount = 5;
    /**
     * Set in onAttach and used for the vehicle id, unit conversions, colors, runOnUiThread,
     * changeScreen and finish. updateReadingsUI assumes it is already set.
     */
    private WearReadingScreenActivity mWearReadingScreenActivity;
    private String TAG = this.getClass().getName();

    View view;
    /**
     * Kept so the same singleton instance that was registered in onCreateView can be deregistered
     * in onDestroyView or when handing off to another screen.
     */
    private HandHoldDeviceData model;

    /**
     * One flag for all five slots: true draws pressure, false draws temperature. It starts true
     * each time the fragment is created and survives redraws triggered by data updates.
     */
    private boolean mShowPressure = true;


    @Override
    public void onAttach(@NonNull Context context) {
        Log.d(TAG, "[WEAR]: onAttach called bike");
        super.onAttach(context);
        // The cast requires this fragment to be hosted by WearReadingScreenActivity; any other
        // host fails here with a ClassCastException before any view exists.
        mWearReadingScreenActivity = (WearReadingScreenActivity) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.layout_reading_screen_5, container, false);

        // Binding must happen before the listener loop and the first updateReadingsUI call,
        // because both index the bound lists.
        ButterKnife.bind(this, view);

        model = HandHoldDeviceData.getInstance();
        // Registered before the first draw, so a change arriving during setup still triggers a
        // redraw. Every exit path must pair this with deleteObserver; see onDestroyView and the
        // hand-off in updateReadingsUI.
        model.addObserver(this);
        Log.d(TAG, "[Wear Issue ] initialize addObserver");
        // Tapping any of the five containers flips the shared flag, so all slots switch between
        // pressure and temperature together, not one tire at a time.
        for (int i = 0; i < mTotalTireCount; i++) {
            // Tapping a tire toggles between pressure and temperature display
            mDragViewOnTire.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vie) {
                    Log.d(TAG, "[wear] change temp/pressure mShowPressure " + mShowPressure);
                    // The flag is flipped first and then the whole screen is redrawn from the
                    // current singleton data. No sensor values are cached in the fragment.
                    mShowPressure = !mShowPressure;
                    updateReadingsUI(HandHoldDeviceData.getInstance());
                }
            });
        }

        // Draws immediately so the screen shows current data without waiting for the next
        // notification from the model.
        updateReadingsUI(HandHoldDeviceData.getInstance());

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removing the observer here stops notifications from trying to redraw views that
        // ButterKnife bound to the destroyed view.
        model.deleteObserver(this);
        super.onDestroyView();
    }


    @Override
    public void update(Observable observable, Object data) {
        Log.d(TAG, "[Wear Issue ] update addObserver");
        mWearReadingScreenActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateReadingsUI(HandHoldDeviceData.getInstance());
            }
        });
    }


    public void setDefaults(String unit, String thresholdValue_) {


    }

    /**
     * Rebuilds every slot from scratch on each call; this full redraw is the only rendering path.
     * The per-tire state comes from three sources in order: the vehicle entry, the tire entry for
     * that position, and the sensor entry for the tire's paired sensor id.
     */
    private void updateReadingsUI(HandHoldDeviceData model) {

        if (model == null) {
            return;
        }

        // This layout only handles vehicles with a maximum tire count of exactly 4 and type car,
        // picker, van, rv or SUV. For example, a vehicle with a maximum tire count of 6, or a bike
        // type, is handed back to the activity.
        if (model.getVehicleData() != null && model.getVehicleData().get(mWearReadingScreenActivity.mVehicleId) != null) {
            int vehicleType = model.getVehicleData().get(mWearReadingScreenActivity.mVehicleId).getVehicleType();
            if (model.getVehicleData().get(mWearReadingScreenActivity.mVehicleId).getMaxTireCount() != 4 || !(
                    vehicleType == VehicleTypes.car.getValue()
                            || vehicleType == VehicleTypes.picker.getValue()
                            || vehicleType == VehicleTypes.van.getValue()
                            || vehicleType == VehicleTypes.rv.getValue()
                            || vehicleType == VehicleTypes.SUV.getValue())) {
                // The hand-off also deregisters this fragment, so later model changes no longer
                // redraw this screen while the activity shows another one.
                mWearReadingScreenActivity.changeScreen(mWearReadingScreenActivity.mVehicleId);
                this.model.deleteObserver(this);
                return;
            }
        }

        // Without vehicle data there is nothing to draw, and the existing views keep whatever they
        // last showed.
        if (model.getVehicleData() == null) {
            return;
        }

        // Reached with the map present but no entry for the selected id, which means the vehicle
        // was removed, so the host activity is closed.
        if ((model.getVehicleData() != null) && !model.getVehicleData().containsKey(mWearReadingScreenActivity.mVehicleId)) {
            /*Vehicle no longer exists, close the screen*/
            mWearReadingScreenActivity.finish();
            return;
        }

        VehicleInfoPojo vehicleInfoPojo = model.getVehicleData().get(mWearReadingScreenActivity.mVehicleId);

        int vehicleType = vehicleInfoPojo.getVehicleType();
        // Tire entries are keyed first by vehicle id and then by tire position. The loop below
        // expects an entry here for every position listed in the vehicle's tire orders list.
        HashMap<Integer, TireInfoPojo> tireInfoPojoHashMap = model.getTireData().get(mWearReadingScreenActivity.mVehicleId);
        List<Integer> tireOrdersList = vehicleInfoPojo.getTireOrdersList();
        Log.d(TAG, "[wear]: Five tyres  " + tireOrdersList + " mVehicleId " + mWearReadingScreenActivity.mVehicleId);
        // Each slot falls into one of four states. Not in the orders list: hidden or greyed.
        // Paired with no sensor id: unpaired, shown as deactive. Paired but never reported: red
        // with "--". Reported: blue, then red or green by pressure.
        for (int tirePosition = 0; tirePosition < mTotalTireCount; tirePosition++) {
            // The orders list holds the tire positions in use. A position that is not listed takes
            // the hide-or-grey branch at the end of the loop.
            if (tireOrdersList.contains(tirePosition)) {
                TireInfoPojo tireInfoPojo = tireInfoPojoHashMap.get(tirePosition);
                int tireOrder = tireInfoPojo.getTireOrder();
                Log.d(TAG, "[wear]: Five tyres tirePosition " + tirePosition + "TireName: " + tireInfoPojo.getTireName());
                mDragViewOnTire.get(tirePosition).setVisibility(View.VISIBLE);
                mTireNameTextView.get(tirePosition).setText(tireInfoPojo.getTireName());


                int pr_thres_min, pr_thres_max, temp_thres;
                pr_thres_min = tireInfoPojo.getPressureThresholdMin();
                pr_thres_max = tireInfoPojo.getPressureThresholdMax();
                temp_thres = tireInfoPojo.getTempeatureThresholdMax();
                int pressureUnit = vehicleInfoPojo.getPressureUnit();
                boolean temperatureUnit = vehicleInfoPojo.getTempeatureUnit();
                String sensorId = tireInfoPojo.getSensorPaired();

                // The vehicle frame choice does not depend on the tire, so every active slot sets
                // the same visibility again. This only matters in that at least one active tire
                // must exist for a frame to be chosen.
                if (vehicleType == VehicleTypes.picker.getValue()) {
                    pickupTruckImage.setVisibility(View.VISIBLE);
                    carImage.setVisibility(View.GONE);
                    miniVanImage.setVisibility(View.GONE);
                    mVehicleImageRV.setVisibility(View.GONE);

                } else if (vehicleType == VehicleTypes.van.getValue()) {

                    carImage.setVisibility(View.GONE);
                    pickupTruckImage.setVisibility(View.GONE);
                    miniVanImage.setVisibility(View.VISIBLE);
                    mVehicleImageRV.setVisibility(View.GONE);

                } else if (vehicleType == VehicleTypes.rv.getValue()) {

                    carImage.setVisibility(View.GONE);
                    pickupTruckImage.setVisibility(View.GONE);
                    miniVanImage.setVisibility(View.GONE);
                    mVehicleImageRV.setVisibility(View.VISIBLE);

                } else {

                    carImage.setVisibility(View.VISIBLE);
                    pickupTruckImage.setVisibility(View.GONE);
                    miniVanImage.setVisibility(View.GONE);
                    mVehicleImageRV.setVisibility(View.GONE);
                }
                Log.d(TAG, " tirePosition " + tirePosition + " tireOrder " + tireOrder + " name " + tireInfoPojo.getTireName() + " tirePosition " + tirePosition + " sensorId " + sensorId);

                // A null sensor id means no sensor is paired with this tire, which leads to the
                // deactive branch further down.
                if (sensorId != null) {
                    // The sensor map is keyed by sensor id and is expected to hold an entry for
                    // every paired id.
                    SensorDataModel sensorDataModel = model.getSensorData().get(sensorId);
                    float pressureVal = sensorDataModel.getPressureValue();
                    int tempVal = sensorDataModel.getTempeatureValue();
                    String lastUpdatedTime = sensorDataModel.getLastUpdatedTime();
                    Log.d(TAG, "[wear] pressure value of " + sensorId + " pressure " + pressureVal
                            + "temperature " + tempVal + "pr_thres_min: " + pr_thres_min + "pr_thres_max: " + pr_thres_max + "last updated: " + lastUpdatedTime);
                    // A report counts as real only when the timestamp is non-null, not "0" and not
                    // empty. Any of those three values means the sensor has not reported yet, and
                    // the tire is drawn red with "--".
                    if (lastUpdatedTime != null && lastUpdatedTime.compareTo("0") != 0 && lastUpdatedTime.compareTo("") != 0) {

                        // Raw values are written first. In pressure mode, the unit branch below
                        // then overwrites the pressure text with the converted value.
                        mPressureValueText.get(tirePosition).setText("" + pressureVal);
                        mTemperatureValueText.get(tirePosition).setText("" + tempVal);

                        /*Sensor has reported: show blue tire*/
                        if (vehicleType == VehicleTypes.picker.getValue()) {
                            // The blue background set in this block is replaced in the same pass
                            // by red or green below, because the pressure check that follows
                            // always takes one of its two branches.
                            if (tirePosition == mTotalTireCount - 1) {
                                mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_blue);
                            } else {
                                mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_blue);
                            }

                        } else if (vehicleType == VehicleTypes.van.getValue()) {
                            if (tirePosition == mTotalTireCount - 1) {
                                mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_blue);
                            } else {
                                mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_blue);
                            }

                        } else if (vehicleType == VehicleTypes.rv.getValue()) {

                            if (tirePosition == mTotalTireCount - 1) {
                                mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_blue);
                            } else {
                                mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.tyre_blue);
                            }

                        } else {
                            if (tirePosition == mTotalTireCount - 1) {
                                mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_blue);
                            } else {
                                mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_blue);
                            }
                        }

                        // Both bounds are exclusive. For example, with min 30 and max 40, a
                        // reading of 40.0 stays green and 40.5 turns the text, unit and tire red.
                        // The tire color stays pressure-based even when temperature is displayed.
                        if ((pressureVal < pr_thres_min) || (pressureVal > pr_thres_max)) {
                            /*Set red text and Tire*/
                            mPressureValueText.get(tirePosition).setText("" + pressureVal);
                            mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));

                            if (vehicleType == VehicleTypes.picker.getValue()) {
                                /*If Vehicle is of PickerType*/
                                if (tirePosition == mTotalTireCount - 1) {
                                    mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);
                                } else {
                                    mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                                }

                            } else if (vehicleType == VehicleTypes.van.getValue()) /*If Vehicle is Van Type*/ {
                                if (tirePosition == mTotalTireCount - 1) {
                                    mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);
                                } else {
                                    mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                                }

                            } else if (vehicleType == VehicleTypes.rv.getValue()) {

                                if (tirePosition == mTotalTireCount - 1) {
                                    mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);
                                } else {
                                    mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                                }

                            } else /*If Vehicle is Car Type*/ {
                                if (tirePosition == mTotalTireCount - 1) {
                                    mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);
                                } else {
                                    mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                                }
                            }

                        } else {
                            if (vehicleType == VehicleTypes.picker.getValue()) {

                                if (tirePosition == mTotalTireCount - 1) {
                                    mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_green);
                                } else {
                                    mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_green);
                                }

                            } else if (vehicleType == VehicleTypes.van.getValue()) {
                                if (tirePosition == mTotalTireCount - 1) {
                                    mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_green);
                                } else {
                                    mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_green);
                                }

                            } else if (vehicleType == VehicleTypes.rv.getValue()) {

                                if (tirePosition == mTotalTireCount - 1) {
                                    mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_green);
                                } else {
                                    mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.tyre_green);
                                }

                            } else {
                                if (tirePosition == mTotalTireCount - 1) {
                                    mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_green);
                                } else {
                                    mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_green);
                                }
                            }

                            // The green case resets the text colors, because the views are reused
                            // across redraws and could still hold the alert color from an earlier
                            // out-of-range reading.
                            mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                            mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                        }

                        // Pressure unit codes: 0 shows the raw value with "psi", 1 converts to
                        // bar, 2 converts to kPa. Any other code leaves the value and unit texts
                        // as set earlier.
                        if (mShowPressure) {
                            mPressureUnitText.get(tirePosition).setTextSize(9.0f);
                            if (pressureUnit == 0) {
                                mPressureValueText.get(tirePosition).setText("" + pressureVal);
                                mPressureUnitText.get(tirePosition).setText("psi");
                                mWearReadingScreenActivity.getConvertedPressureToBAR(pressureVal);

                            } else if (pressureUnit == 1) {
                                // Bar is the only unit rounded to two decimals. For example, a
                                // converted 2.2 is shown as "2.20".
                                DecimalFormat f = new DecimalFormat("0.00");
                                mPressureValueText.get(tirePosition).setText("" + f.format(mWearReadingScreenActivity.getConvertedPressureToBAR(pressureVal)));
                                mPressureUnitText.get(tirePosition).setText("bar");

                            } else if (pressureUnit == 2) {
                                mPressureValueText.get(tirePosition).setText("" + mWearReadingScreenActivity.getConvertedPressureToKPA(pressureVal));
                                mPressureUnitText.get(tirePosition).setText("kpa");
                            }
                        } else {

                            Log.d(TAG, " [wear] update tempeature tezt color " + tirePosition + " temperature " + tempVal + " temperatureThresholdMax " + temp_thres);

                            // In temperature mode the text color depends only on the temperature
                            // threshold, overriding the pressure-based color set above. A reading
                            // equal to the threshold stays normal; only a reading strictly above
                            // it turns red.
                            if (tempVal > temp_thres) {
                                mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                                mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));

                            } else {
                                mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                                mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));

                            }

                            mPressureUnitText.get(tirePosition).setTextSize(25.0f);
                            // temperatureUnit true shows the sensor value unchanged with "°C";
                            // false converts it through the activity and labels it "°F".
                            if (temperatureUnit) {
                                mPressureValueText.get(tirePosition).setText("" + tempVal);
                                mPressureUnitText.get(tirePosition).setText("°C");
                            } else {
                                mPressureValueText.get(tirePosition).setText("" + mWearReadingScreenActivity.getConvertedTempValueInF(tempVal));
                                mPressureUnitText.get(tirePosition).setText("°F");

                            }
                        }
                    } else {
                        // Paired tire whose sensor has not reported yet: the tire image is always
                        // red, whichever mode is shown.
                        if (vehicleType == VehicleTypes.picker.getValue()) {
                            if (tirePosition == mTotalTireCount - 1) {
                                mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);
                            } else {
                                mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                            }

                        } /*If Vehicle is Van Type*/ else if (vehicleType == VehicleTypes.van.getValue()) {
                            if (tirePosition == mTotalTireCount - 1) {
                                mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);
                            } else {
                                mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                            }

                        } else if (vehicleType == VehicleTypes.rv.getValue()) {

                            if (tirePosition == mTotalTireCount - 1) {
                                mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);
                            } else {
                                mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                            }

                        } else /*If Vehicle is Car Type*/ {
                            if (tirePosition == mTotalTireCount - 1) {
                                mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);
                            } else {
                                mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                            }

                        }


                        // In pressure mode the "--" placeholder is drawn in the alert color. In
                        // temperature mode the placeholder uses the normal color instead.
                        if (mShowPressure) {
                            mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));

                            mPressureUnitText.get(tirePosition).setTextSize(9.0f);
                            if (pressureUnit == 0) {
                                mPressureValueText.get(tirePosition).setText("--");
                                mPressureUnitText.get(tirePosition).setText("psi");
                            } else if (pressureUnit == 1) {
                                mPressureValueText.get(tirePosition).setText("--");
                                mPressureUnitText.get(tirePosition).setText("bar");

                            } else if (pressureUnit == 2) {
                                mPressureValueText.get(tirePosition).setText("--");
                                mPressureUnitText.get(tirePosition).setText("kpa");
                            }
                        } else {
                            mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                            mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));


                            mPressureUnitText.get(tirePosition).setTextSize(25.0f);
                            mPressureValueText.get(tirePosition).setText("--");
                            if (temperatureUnit) {
                                mPressureUnitText.get(tirePosition).setText("°C");
                            } else {
                                mPressureUnitText.get(tirePosition).setText("°F");

                            }

                        }
                    }
                } else {
                    // Unpaired tire. The "0.0" and "0" written first are replaced by "--"
                    // placeholders, as long as the pressure unit code is 0, 1 or 2.
                    mPressureValueText.get(tirePosition).setText("0.0");
                    mTemperatureValueText.get(tirePosition).setText("0");
                    if (pressureUnit == 0) {
                        mPressureValueText.get(tirePosition).setText("--");
                        mPressureUnitText.get(tirePosition).setText("psi");
                    } else if (pressureUnit == 1) {
                        mPressureValueText.get(tirePosition).setText("--");
                        mPressureUnitText.get(tirePosition).setText("bar");

                    } else if (pressureUnit == 2) {
                        mPressureValueText.get(tirePosition).setText("--");
                        mPressureUnitText.get(tirePosition).setText("kpa");
                    }

                    // The temperature views get a placeholder that already includes the degree
                    // sign, plus a separate unit label. These are the only writes to
                    // mTemperatureUnitText.
                    if (temperatureUnit) {
                        mTemperatureValueText.get(tirePosition).setText("--°C");
                        mTemperatureUnitText.get(tirePosition).setText("°C");
                    } else {
                        mTemperatureValueText.get(tirePosition).setText("--°F");
                        mTemperatureUnitText.get(tirePosition).setText("°F");
                    }
                    if (vehicleType == VehicleTypes.picker.getValue()) {
                        if (tirePosition == mTotalTireCount - 1) {
                            mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                        } else {
                            mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                        }

                    } else if (vehicleType == VehicleTypes.van.getValue()) {
                        if (tirePosition == mTotalTireCount - 1) {
                            mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                        } else {
                            mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                        }

                    } else if (vehicleType == VehicleTypes.rv.getValue()) {
                        if (tirePosition == mTotalTireCount - 1) {
                            mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                        } else {
                            mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                        }

                    } else {
                        if (tirePosition == mTotalTireCount - 1) {
                            mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                        } else {
                            mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                        }
                    }

                    // All four text views of an unpaired slot use the unpaired color, which sets
                    // them apart from the red and green states of paired tires.
                    mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.unpaired_pressure_color));
                    mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.unpaired_pressure_color));
                    mTemperatureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.unpaired_pressure_color));
                    mTemperatureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.unpaired_pressure_color));


                    // The shared display texts are redrawn for the current mode, so an unpaired
                    // slot still flips between the pressure and temperature layouts when a tire is
                    // tapped.
                    if (mShowPressure) {
                        mPressureUnitText.get(tirePosition).setTextSize(9.0f);
                        if (pressureUnit == 0) {
                            mPressureValueText.get(tirePosition).setText("--");
                            mPressureUnitText.get(tirePosition).setText("psi");
                        } else if (pressureUnit == 1) {
                            mPressureValueText.get(tirePosition).setText("--");
                            mPressureUnitText.get(tirePosition).setText("bar");

                        } else if (pressureUnit == 2) {
                            mPressureValueText.get(tirePosition).setText("--");
                            mPressureUnitText.get(tirePosition).setText("kpa");
                        }
                    } else {
                        mPressureUnitText.get(tirePosition).setTextSize(25.0f);
                        mPressureValueText.get(tirePosition).setText("--");

                        if (temperatureUnit) {
                            mPressureUnitText.get(tirePosition).setText("°C");
                        } else {
                            mPressureUnitText.get(tirePosition).setText("°F");
                        }
                    }
                }

            } else {
                // The positions compared here are zero-based, while maxOrder is the vehicle's
                // maximum tire count.
                int maxOrder = vehicleInfoPojo.getMaxTireCount();
                Log.d(TAG, "Hide tire position at " + tirePosition + " maxOrder " + maxOrder);

                // Above the maximum count, the slot is hidden. The spare index 4 uses GONE, which
                // frees its layout space; lower indexes use INVISIBLE, which keeps their space.
                if (tirePosition > maxOrder) {
                    if (tirePosition == (mTotalTireCount - 1)) {
                        Log.d(TAG, "Hide tire position at gone " + tirePosition + " maxOrder " + maxOrder);
                        mDragViewOnTire.get(tirePosition).setVisibility(View.GONE);
                    } else {
                        mDragViewOnTire.get(tirePosition).setVisibility(View.INVISIBLE);
                    }

                    // The first test checks vehicleType, but the SUV, van and rv tests check the
                    // activity's mVehicleImage field. When the test passes, only the spare slot's
                    // images are hidden, in all four frames.
                    if ((vehicleType == VehicleTypes.car.getValue()
                            || mWearReadingScreenActivity.mVehicleImage == VehicleTypes.SUV.getValue()
                            || mWearReadingScreenActivity.mVehicleImage == VehicleTypes.van.getValue()
                            || mWearReadingScreenActivity.mVehicleImage == VehicleTypes.rv.getValue())
                            && tirePosition == (mTotalTireCount - 1)) {

                        mTireImagesCar.get(tirePosition).setVisibility(View.INVISIBLE);
                        mTireImagesMiniVan.get(tirePosition).setVisibility(View.INVISIBLE);
                        mTireImagesPickupTruck.get(tirePosition).setVisibility(View.INVISIBLE);
                        mTireImagesRV.get(tirePosition).setVisibility(View.INVISIBLE);

                    }
                } else {
                    // Within the maximum count, an unused slot hides its container but keeps the
                    // tire images of the car, pickup and minivan frames visible. The RV image is
                    // hidden.
                    mDragViewOnTire.get(tirePosition).setVisibility(View.INVISIBLE);
                    mTireImagesPickupTruck.get(tirePosition).setVisibility(View.VISIBLE);
                    mTireImagesCar.get(tirePosition).setVisibility(View.VISIBLE);
                    mTireImagesMiniVan.get(tirePosition).setVisibility(View.VISIBLE);
                    mTireImagesRV.get(tirePosition).setVisibility(View.INVISIBLE);
                }


                // Unused slots always get the deactive drawable for the current vehicle frame,
                // whichever visibility branch ran above.
                if (vehicleType == VehicleTypes.picker.getValue()) {
                    if (tirePosition == mTotalTireCount - 1) {
                        mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                    } else {
                        mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    }

                } else if (vehicleType == VehicleTypes.van.getValue()) {
                    if (tirePosition == mTotalTireCount - 1) {
                        mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                    } else {
                        mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    }

                } else if (vehicleType == VehicleTypes.rv.getValue()) {
                    if (tirePosition == mTotalTireCount - 1) {
                        mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                    } else {
                        mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    }

                } else {
                    if (tirePosition == mTotalTireCount - 1) {
                        mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                    } else {
                        mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    }
                }
            }
        }
    }

}
