/*
 * Fragment that draws up to seven tire slots of a pickup truck, RV or caravan and redraws them
 * whenever the shared HandHoldDeviceData singleton notifies its observers. onAttach keeps the host
 * WearReadingScreenActivity, and the activity must be set before any redraw, because every redraw
 * reads its mVehicleId and calls its conversion and navigation methods. onCreateView binds the
 * views, registers this fragment as an observer, makes every slot a tap target that flips between
 * pressure and temperature, and draws once. update() posts the same redraw to the UI thread.
 * updateReadingsUI finds the vehicle record, hands over to another screen when this layout does
 * not fit, finishes the activity when the vehicle has been removed, and otherwise colours each
 * slot from its paired sensor. The observer is removed in onDestroyView or when the screen is
 * handed over.
 */
package com.dorderel.sensairy.Fragments;

import android.annotation.SuppressLint;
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
 * Implements java.util.Observer so the singleton can push changes. Every seven-element view list
 * below is indexed by tire position 0 to 6, and position 6 is drawn as the spare tire.
 */
public class WearReadingsPickupTruck extends Fragment implements Observer {

    /**
     * Root of the inflated layout, assigned in onCreateView.
     */
    View view;
    /**
     * Host activity, set by the cast in onAttach. It supplies mVehicleId, changeScreen, the unit
     * conversions and runOnUiThread. Attaching to any other activity type throws
     * ClassCastException.
     */
    private WearReadingScreenActivity mWearReadingScreenActivity;
    /**
     * ButterKnife fills each list in the order the ids are written, so tyre_1 is index 0. This
     * order has to match the tire positions used in updateReadingsUI. These layouts are the tap
     * targets that toggle the reading mode.
     */
    @BindViews({R.id.tyre_1, R.id.tyre_2, R.id.tyre_3, R.id.tyre_4, R.id.tyre_5, R.id.tyre_6, R.id.tyre_7})
    List<LinearLayout> mDragViewOnTire;
    /**
     * Per-slot tire name, taken from the tire's TireInfoPojo.
     */
    @BindViews({R.id.tyre_1_name, R.id.tyre_2_name, R.id.tyre_3_name, R.id.tyre_4_name, R.id.tyre_5_name, R.id.tyre_6_name, R.id.tyre_7_name})
    List<TextView> mTireNameTextView;
    /**
     * Per-slot value text. It holds pressure or temperature depending on mShowPressure, or "--"
     * when no reading exists.
     */
    @BindViews({R.id.tyre_1_pressure_value, R.id.tyre_2_pressure_value, R.id.tyre_3_pressure_value, R.id.tyre_4_pressure_value, R.id.tyre_5_pressure_value, R.id.tyre_6_pressure_value, R.id.tyre_7_pressure_value})
    List<TextView> mPressureValueText;
    /**
     * Per-slot unit text. Its size is set to 8 in pressure mode and 25 in temperature mode.
     */
    @BindViews({R.id.tyre_1_pressure_unit, R.id.tyre_2_pressure_unit, R.id.tyre_3_pressure_unit, R.id.tyre_4_pressure_unit, R.id.tyre_5_pressure_unit, R.id.tyre_6_pressure_unit, R.id.tyre_7_pressure_unit})
    List<TextView> mPressureUnitText;
    /**
     * Tire images of the pickup drawing. Only the image set that matches the vehicle type gets
     * coloured and shown.
     */
    @BindViews({R.id.tyre_1_pickup_truck, R.id.tyre_2_pickup_truck, R.id.tyre_3_pickup_truck, R.id.tyre_4_pickup_truck, R.id.tyre_5_pickup_truck, R.id.tyre_6_pickup_truck, R.id.tyre_7_pickup_truck})
    List<ImageView> mTireImagesPickUpTruck;
    /**
     * Tire images of the RV drawing, coloured only when the vehicle type is rv.
     */
    @BindViews({R.id.tyre_1_rv, R.id.tyre_2_rv, R.id.tyre_3_rv, R.id.tyre_4_rv, R.id.tyre_5_rv, R.id.tyre_6_rv, R.id.tyre_7_rv})
    List<ImageView> mTireImagesRV;
    /**
     * Tire images of the caravan drawing. They are used for caravan and for any type that is
     * neither picker nor rv.
     */
    @BindViews({R.id.tyre_1_caravan, R.id.tyre_2_caravan, R.id.tyre_3_caravan, R.id.tyre_4_caravan, R.id.tyre_5_caravan, R.id.tyre_6_caravan, R.id.tyre_7_caravan})
    List<ImageView> mTireImagesCaravan;
    /**
     * Frame of the pickup drawing. For each render exactly one of the three frames is made VISIBLE
     * and the other two GONE.
     */
    @BindView(R.id.layout_pickup_truck)
    FrameLayout pickUpFourTruckImage;
    /**
     * Frame of the RV drawing.
     */
    @BindView(R.id.layout_rv)
    FrameLayout mRVImageLayout;
    /**
     * Frame of the caravan drawing.
     */
    @BindView(R.id.layout_caravan)
    FrameLayout mCaravanImageLayout;

    private final String TAG = getClass().getName();
    /**
     * Loop bound for every render. It must not exceed the seven views bound in each list, or get()
     * throws IndexOutOfBoundsException.
     */
    private int mTotalTireCount = 7;
    /**
     * The singleton is kept here so onDestroyView and updateReadingsUI can unregister this same
     * observer.
     */
    private HandHoldDeviceData model;
    /**
     * Display mode shared by all slots: true shows pressure, false shows temperature. A tap on any
     * slot flips it.
     */
    private boolean mShowPressure = true;
    /**
     * Bottom spacer. It is hidden when the vehicle's max tire count is 6 and shown otherwise.
     */
    @BindView(R.id.space_layout)
    RelativeLayout mSpaceBottomLayout;
    /**
     * Vehicle type from the latest record, used to pick which drawing to show. It keeps its
     * previous value, 0 at first, when the record is missing, but in that case the render returns
     * before using it.
     */
    int mVehicleImage;

    /**
     * A public no-argument constructor is required so the fragment framework can recreate the
     * fragment.
     */
    public WearReadingsPickupTruck() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        Log.d(TAG, "[WEAR]: onAttach called caravan");
        super.onAttach(context);
        // The activity is kept before any view exists, because onCreateView already renders
        // through it.
        mWearReadingScreenActivity = (WearReadingScreenActivity) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the seven-slot layout. Binding on the next line must follow so the annotated
        // lists are filled before they are used.
        view = inflater.inflate(R.layout.layout_reading_screen_7, container, false);
        ButterKnife.bind(this, view);

        // Registration is paired with deleteObserver in onDestroyView and in the hand-over branch
        // of updateReadingsUI.
        model = HandHoldDeviceData.getInstance();
        model.addObserver(this);

        // Every slot gets the same listener. All taps flip the one shared flag, so tapping any
        // tire switches all seven slots between pressure and temperature, and the redraw happens
        // at once instead of waiting for new data.
        for (int i = 0; i < mTotalTireCount; i++) {
            mDragViewOnTire.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "[wear] change temp/pressure mShowPressure " + mShowPressure);
                    mShowPressure = !mShowPressure;
                    updateReadingsUI(HandHoldDeviceData.getInstance());

                }
            });
        }

        // Draws once right away so the screen shows the current state before the next notification
        // arrives.
        updateReadingsUI(HandHoldDeviceData.getInstance());
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views go away, so later notifications no longer try to write to
        // destroyed views.
        model.deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void update(Observable observable, Object o) {
        Log.d(TAG, "[Wear Issue] update");
        mWearReadingScreenActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateReadingsUI(HandHoldDeviceData.getInstance());
            }
        });
    }


    @SuppressLint("SetTextI18n")
    private void updateReadingsUI(HandHoldDeviceData hData) {
        // Nothing is drawn when there is no data holder.
        if(hData==null){
            return;
        }
        // This fit check runs only when the vehicle's record exists. A missing record is handled
        // further down.
        if (hData.getVehicleData() != null && hData.getVehicleData().get(mWearReadingScreenActivity.mVehicleId) != null) {
            int vehicleTypeCase = hData.getVehicleData().get(mWearReadingScreenActivity.mVehicleId).getVehicleType();
            mVehicleImage =hData.getVehicleData().get(mWearReadingScreenActivity.mVehicleId).getVehicleType();
            int vMaxTCount = hData.getVehicleData().get(mWearReadingScreenActivity.mVehicleId).getMaxTireCount();
            boolean bTypes = false;
            // bTypes is true only for the picker, rv and caravan types this layout can draw.
            bTypes = vehicleTypeCase==VehicleTypes.picker.getValue() || vehicleTypeCase==VehicleTypes.rv.getValue() 
                    ||vehicleTypeCase==VehicleTypes.caravan.getValue();
            Log.e(TAG, " vehicleTypeCase screen change " + bTypes + " maxTireCount " + vMaxTCount);

            // Switch to another screen when this layout does not fit the vehicle
            if(!bTypes || (vMaxTCount>6 || vMaxTCount<5)){
                if(vehicleTypeCase!=VehicleTypes.caravan.getValue()) {
                    mWearReadingScreenActivity.changeScreen(mWearReadingScreenActivity.mVehicleId);
                    // After handing over, this fragment unregisters so it stops redrawing views
                    // that no longer belong to the active screen.
                    model.deleteObserver(this);
                    return;
                }else if(vehicleTypeCase== VehicleTypes.caravan.getValue() && vMaxTCount>6){
                    mWearReadingScreenActivity.changeScreen(mWearReadingScreenActivity.mVehicleId);
                    model.deleteObserver(this);
                    return;
                }
            }
        }
        // No vehicle data yet, so the views are left as they are.
        if (hData.getVehicleData() == null) {
            return;
        }
        // The current vehicle id is no longer in the map, so the reading screen is closed.
        if (hData.getVehicleData() != null && !hData.getVehicleData().containsKey(mWearReadingScreenActivity.mVehicleId)) {
            mWearReadingScreenActivity.finish();
            return;
        }


        // Shows one drawing. Any type other than picker or rv, caravan included, falls to the
        // caravan frame.
        if (mVehicleImage==VehicleTypes.picker.getValue()) {
            pickUpFourTruckImage.setVisibility(View.VISIBLE);
            mRVImageLayout.setVisibility(View.GONE);
            mCaravanImageLayout.setVisibility(View.GONE);
        } else if (mVehicleImage==VehicleTypes.rv.getValue()) {
            pickUpFourTruckImage.setVisibility(View.GONE);
            mCaravanImageLayout.setVisibility(View.GONE);
            mRVImageLayout.setVisibility(View.VISIBLE);
        } else{
            pickUpFourTruckImage.setVisibility(View.GONE);
            mRVImageLayout.setVisibility(View.GONE);
            mCaravanImageLayout.setVisibility(View.VISIBLE);
        }


        VehicleInfoPojo vehicleInfoPojo = hData.getVehicleData().get(mWearReadingScreenActivity.mVehicleId);


        List<Integer> mTireIDList = vehicleInfoPojo.getTireIds();
        List<Integer> mTireOrdersList = vehicleInfoPojo.getTireOrdersList();
        // Map from tire position to tire info for this vehicle. Each position listed in
        // mTireOrdersList is looked up here in the loop, so a missing map or entry ends in a
        // NullPointerException.
        HashMap<Integer, TireInfoPojo> tireWheelPozToPairedMap = hData.getTireData().get(mWearReadingScreenActivity.mVehicleId);
        Log.d(TAG, "[wear]: Tire order changes tireOrderActive " + mTireOrdersList);

        // Example: a vehicle with 6 tires hides the spacer. One with 5 shows it.
        if(vehicleInfoPojo.getMaxTireCount()== 6){
            mSpaceBottomLayout.setVisibility(View.GONE);
        }else{

            mSpaceBottomLayout.setVisibility(View.VISIBLE);
        }

        // Visits all seven slots. A position counts as active only when it appears in the
        // vehicle's tire order list, and contains() compares the boxed position value.
        for (int tirePosition = 0; tirePosition < mTotalTireCount; tirePosition++) {
            if (mTireOrdersList.contains(tirePosition)) {
                TireInfoPojo tInfoPojo = tireWheelPozToPairedMap.get(tirePosition);
                int tireOrder = tInfoPojo.getTireOrder();
                mDragViewOnTire.get(tirePosition).setVisibility(View.VISIBLE);
                mTireNameTextView.get(tirePosition).setText(tInfoPojo.getTireName());
                int pressureThresholdMin = tInfoPojo.getPressureThresholdMin();
                int pressureThresholdMax = tInfoPojo.getPressureThresholdMax();
                int vTempThres = tInfoPojo.getTempeatureThresholdMax();
                int pressureUnit = vehicleInfoPojo.getPressureUnit();
                boolean tempeatureUnit = vehicleInfoPojo.getTempeatureUnit();

                // A null sensor id means no sensor is paired to this tire, so the unpaired branch
                // further down draws it greyed out.
                String deviceId = tInfoPojo.getSensorPaired();

                // Makes the slot visible in the chosen drawing again, because an earlier render
                // may have hidden it while the slot was unused.
                if (mVehicleImage==VehicleTypes.rv.getValue()) {
                    mTireImagesRV.get(tirePosition).setVisibility(View.VISIBLE);
                } else if (mVehicleImage==VehicleTypes.picker.getValue()) {
                    mTireImagesPickUpTruck.get(tirePosition).setVisibility(View.VISIBLE);
                } else if (mVehicleImage==VehicleTypes.caravan.getValue()) {
                    mTireImagesCaravan.get(tirePosition).setVisibility(View.VISIBLE);
                }

                int vehicleType = vehicleInfoPojo.getVehicleType();

                Log.d(TAG, " tId " + tirePosition + " tireOrder " + tireOrder + " name " + tInfoPojo.getTireName() + " tirePosition " + tirePosition + " sensorId " + deviceId);

                if (deviceId != null) {
                    // Sensor readings are keyed by the paired device id taken from the tire info.
                    SensorDataModel sensorInfoPojo = hData.getSensorData().get(deviceId);
                    float pressure = sensorInfoPojo.getPressureValue();
                    int temperature = sensorInfoPojo.getTempeatureValue();
                    Log.d(TAG, "[wear] pressure value of " + deviceId + " pressure " + pressure + "temperature " + temperature);
                    // The raw pressure is written first. The unit-specific blocks below replace it
                    // when the reading is fresh.
                    mPressureValueText.get(tirePosition).setText(pressure + "");
                    String lastUpdatedTime = sensorInfoPojo.getLastUpdatedTime();
                    Log.d(TAG, "[wear] pressure value of " + deviceId + " pressure " + pressure + "temperature " + temperature + "pr_thres_min: " +pressureThresholdMin+ "pr_thres_max: "+pressureThresholdMax +  "last updated: " + lastUpdatedTime);

                    // A timestamp that is null, "0" or empty means the sensor has not reported
                    // yet, so the else branch shows "--" in alert colour instead of a value.
                    if (lastUpdatedTime != null && lastUpdatedTime.compareTo("0") != 0 && lastUpdatedTime.compareTo("") != 0) {
                        int tireMaxCount =vehicleInfoPojo.getMaxTireCount();
                        //This block checks if the Pressure values are between the pressure Threshold min and max.
                        // If its between min and max it will show normal state, else it will show the alert state
                        if(pressure< pressureThresholdMin || pressure > pressureThresholdMax){
                            mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            // The image set is chosen by the record's vehicle type. The last else
                            // covers caravan and any other type.
                            if (vehicleType==VehicleTypes.picker.getValue()) {
                                // Position 6 uses the spare-tire drawing. Every other position
                                // uses the normal tire drawing.
                                if (tirePosition==6) {
                                    //for Spare tire red.
                                    mTireImagesPickUpTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);
                                }else{
                                    mTireImagesPickUpTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                                }
                            }else  if (vehicleType==VehicleTypes.rv.getValue()) {
                                if (tirePosition==6) {
                                    mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);
                                }else {
                                    mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                                }
                            } else{
                                if (tirePosition==6) {
                                    mTireImagesCaravan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);
                                } else{
                                    mTireImagesCaravan.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                                }
                            }


                        }else{
                            mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                            mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                            // Same per-drawing choice as the alert branch above, but with green
                            // drawings.
                            if (vehicleType==VehicleTypes.picker.getValue()) {
                                if (tirePosition==6) {
                                    //for Spare tire green.
                                    mTireImagesPickUpTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_green);
                                }else{
                                    mTireImagesPickUpTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_green);
                                }
                            }else if (vehicleType==VehicleTypes.rv.getValue()) {
                                if (tirePosition==6) {
                                    mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_green);
                                }else {
                                    mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.tyre_green);
                                }
                            } else{
                                if (tirePosition==6) {
                                    mTireImagesCaravan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_green);
                                } else{
                                    mTireImagesCaravan.get(tirePosition).setBackgroundResource(R.drawable.tyre_green);
                                }
                            }

                        }

                        //Pressure Individual UI Elements Updating


                        if (mShowPressure) {

                            // Pressure mode shows a small unit text. For unit 0 the raw value is
                            // shown as psi. For unit 1 it is converted to bar and shown with
                            // DecimalFormat "0.00", so 2.4137 becomes "2.41". For unit 2 it is
                            // converted to kPa. For any other unit the raw value from above and
                            // the previous unit text stay.
                            mPressureUnitText.get(tirePosition).setTextSize(8);
                            if (pressureUnit == 0) {
                                ///For PSI

                                mPressureValueText.get(tirePosition).setText("" + pressure);
                                mPressureUnitText.get(tirePosition).setText("psi");
                                mWearReadingScreenActivity.getConvertedPressureToBAR(pressure);
                            } else if (pressureUnit == 1) {
                                //Pressure value to BAR.
                                DecimalFormat df = new DecimalFormat("0.00");
                                mPressureValueText.get(tirePosition).setText("" + df.format(mWearReadingScreenActivity.getConvertedPressureToBAR(pressure)));
                                mPressureUnitText.get(tirePosition).setText("bar");
                            } else if (pressureUnit == 2) {
                                //Pressure value to KPA
                                mPressureValueText.get(tirePosition).setText("" + mWearReadingScreenActivity.getConvertedPressureToKPA(pressure));
                                mPressureUnitText.get(tirePosition).setText("kpa");
                            }
                        } else {
                            //Temperature value

                            // Setting color for Temperature reading alert and normal conditions.
                            if(temperature>vTempThres){
                                mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                                mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            }else{
                                mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                                mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                            }

                            // A larger unit text is used for the degree sign.
                            mPressureUnitText.get(tirePosition).setTextSize(25);
                            // A true temperature unit shows the Celsius value as stored. False
                            // shows it converted to Fahrenheit by the activity.
                            if (tempeatureUnit) {
                                mPressureValueText.get(tirePosition).setText("" + temperature);
                                mPressureUnitText.get(tirePosition).setText("\u00B0" + "C");
                            } else {
                                mPressureValueText.get(tirePosition).setText("" + mWearReadingScreenActivity.getConvertedTempValueInF((temperature)));
                                mPressureUnitText.get(tirePosition).setText("\u00B0" + "F");
                            }

                        }


                    } else {
                        // Paired but not yet reported. The image is red in both modes. The text is
                        // alert-coloured "--" in pressure mode and normal-coloured "--" in
                        // temperature mode.
                        int tireMaxCount =vehicleInfoPojo.getMaxTireCount();
                        if (vehicleType==VehicleTypes.picker.getValue()) {
                            if (tirePosition==6) {
                                //for Spare tire red.
                                mTireImagesPickUpTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);

                            }else{
                                mTireImagesPickUpTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                            }
                        }else if (vehicleType==VehicleTypes.rv.getValue()) {
                            if (tirePosition==6) {
                                mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);

                            }else {
                                mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                            }
                        } else{
                            if (tirePosition==6) {
                                mTireImagesCaravan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_red);

                            } else{
                                mTireImagesCaravan.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                            }
                        }

                        // Only the unit label differs between the three pressure units, because no
                        // value is shown yet.
                        if (mShowPressure) {
                            mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));

                            mPressureUnitText.get(tirePosition).setTextSize(8);
                            if (pressureUnit == 0) {
                                ///For PSI
                                mPressureValueText.get(tirePosition).setText("--");
                                mPressureUnitText.get(tirePosition).setText("psi");
                            } else if (pressureUnit == 1) {
                                //Pressure value to BAR.
                                mPressureValueText.get(tirePosition).setText("--");
                                mPressureUnitText.get(tirePosition).setText("bar");
                            } else if (pressureUnit == 2) {
                                //Pressure value to KPA
                                mPressureValueText.get(tirePosition).setText("--");
                                mPressureUnitText.get(tirePosition).setText("kpa");
                            }
                        } else {
                            //Temperature value
                            mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                            mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));

                            mPressureUnitText.get(tirePosition).setTextSize(25);
                            mPressureValueText.get(tirePosition).setText("--");
                            if (tempeatureUnit) {
                                mPressureUnitText.get(tirePosition).setText("\u00B0" + "C");
                            } else {
                                mPressureUnitText.get(tirePosition).setText("\u00B0" + "F");
                            }

                        }

                    }


                } else {
                    //ImageViews visibilty and setting the state to inactive
                    if (vehicleType==VehicleTypes.picker.getValue()) {
                        if (tirePosition==6) {
                            //for Spare tire
                            mTireImagesPickUpTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                        }else {
                            mTireImagesPickUpTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                        }

                    }else if (vehicleType==VehicleTypes.rv.getValue()) {
                        if (tirePosition==6) {
                            //for Spare tire
                            mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                        }else {
                            mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                        }

                    } else {
                        if (tirePosition==6) {
                            //for Spare tire
                            mTireImagesCaravan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);

                        }else{
                            mTireImagesCaravan.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                        }

                    }



                    mPressureValueText.get(tirePosition).setText("0.0");


                    // Setting values to textViews
                    if (pressureUnit == 0) {
                        //psi value
                        mPressureValueText.get(tirePosition).setText("--");
                        mPressureUnitText.get(tirePosition).setText("psi");
                    } else if (pressureUnit == 1) {
                        //bar value
                        mPressureValueText.get(tirePosition).setText("--");
                        mPressureUnitText.get(tirePosition).setText("bar");
                    } else if (pressureUnit == 2) {
                        //kpa value
                        mPressureValueText.get(tirePosition).setText("--");
                        mPressureUnitText.get(tirePosition).setText("kpa");
                    }

                    int tireMaxCount =vehicleInfoPojo.getMaxTireCount();

                    if (vehicleType==VehicleTypes.picker.getValue()) {
                        if (tirePosition==6) {
                            //for Spare tire
                            mTireImagesPickUpTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                        }else{
                            mTireImagesPickUpTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                        }
                    }

                    //Color of inactive state pressure and pressure unit textView
                    mPressureValueText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.unpaired_pressure_color));
                    mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.unpaired_pressure_color));

                    //Setting values for Pressure or Temperature
                    if (mShowPressure) {
                        mPressureUnitText.get(tirePosition).setTextSize(8);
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
                        mPressureUnitText.get(tirePosition).setTextSize(25);
                        mPressureValueText.get(tirePosition).setText("--");
                        // The label follows the temperature unit even though no value is shown.
                        if (!tempeatureUnit) {
                            mPressureUnitText.get(tirePosition).setText("\u00B0" + "F");
                        } else {
                            mPressureUnitText.get(tirePosition).setText("\u00B0" + "C");
                        }
                    }

                }
            } else{
                // Position not used by this vehicle. It gets the greyed-out drawing, and its
                // visibility is then set from the vehicle's max tire count.
                if (mVehicleImage==VehicleTypes.picker.getValue()) {
                    if (tirePosition==6) {
                        //for Spare tire
                        mTireImagesPickUpTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);

                    }else{
                        mTireImagesPickUpTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    }
                }else if (mVehicleImage==VehicleTypes.rv.getValue()) {
                    if (tirePosition==6) {
                        mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);

                    }else {
                        mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    }
                } else {
                    if (tirePosition==6) {
                        mTireImagesCaravan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);

                    } else{
                        mTireImagesCaravan.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    }
                }

                int maxOrder = vehicleInfoPojo.getMaxTireCount();
                Log.d(TAG, "update Rv UI " + tirePosition + " maxOrder " + maxOrder+" mVehicleImage "+mVehicleImage);

                // Example: with maxOrder 5, position 6 is above the count, so for rv or picker the
                // tap target and image become INVISIBLE. INVISIBLE keeps their layout space, so
                // the other slots do not move.
                if(tirePosition>maxOrder){
                    if(mVehicleImage==VehicleTypes.rv.getValue()){
                        if(maxOrder==5 && tirePosition>=6){
                            mDragViewOnTire.get(tirePosition).setVisibility(View.INVISIBLE);
                            mTireImagesRV.get(tirePosition).setVisibility(View.INVISIBLE);
                        }
                    }else if(mVehicleImage==VehicleTypes.picker.getValue()){
                        if(maxOrder==5 && tirePosition>=6){
                            mDragViewOnTire.get(tirePosition).setVisibility(View.INVISIBLE);
                            mTireImagesPickUpTruck.get(tirePosition).setVisibility(View.INVISIBLE);
                        }
                    }else{
                        mDragViewOnTire.get(tirePosition).setVisibility(View.GONE);
                        if(maxOrder<10 && tirePosition==10){
                            mTireImagesPickUpTruck.get(tirePosition).setVisibility(View.INVISIBLE);
                            mTireImagesRV.get(tirePosition).setVisibility(View.INVISIBLE);
                        }else{
                            mTireImagesPickUpTruck.get(tirePosition).setVisibility(View.VISIBLE);
                            mTireImagesRV.get(tirePosition).setVisibility(View.VISIBLE);
                        }

                    }
                }else{
                    // The position is within the tire count but has no tire assigned. Its tap
                    // target and images are hidden here, and hideSpareTirePosition then decides
                    // the image of the current drawing.
                    mDragViewOnTire.get(tirePosition).setVisibility(View.INVISIBLE);
                    mTireImagesPickUpTruck.get(tirePosition).setVisibility(View.INVISIBLE);
                    mTireImagesRV.get(tirePosition).setVisibility(View.INVISIBLE);
                }
                // Runs last for every unused slot, so its visibility setting wins over the ones
                // just made. Example: with maxOrder 6, unused position 2 gets INVISIBLE above,
                // then becomes VISIBLE here as a grey tire, while its tap target and text stay
                // hidden.
                hideSpareTirePosition(maxOrder,tirePosition);

            }

        }

    }

    /**
     * Sets the visibility of one slot's image in the current drawing only. With maxOrder 5 the
     * spare at position 6 is hidden. Any other pair shows the image, for example maxOrder 6 at
     * position 6, or maxOrder 5 at position 3. It relies on mVehicleImage having been set by
     * updateReadingsUI.
     */
    public void hideSpareTirePosition(int maxOrder,int tirePosition ){
        if(maxOrder==5 && tirePosition==6){
            if(mVehicleImage==VehicleTypes.rv.getValue()){
                mTireImagesRV.get(tirePosition).setVisibility(View.INVISIBLE);
            }else if(mVehicleImage==VehicleTypes.picker.getValue()){
                mTireImagesPickUpTruck.get(tirePosition).setVisibility(View.INVISIBLE);
            }else if(mVehicleImage==VehicleTypes.caravan.getValue()){
                mTireImagesCaravan.get(tirePosition).setVisibility(View.INVISIBLE);
            }
        }else{
            if(mVehicleImage==VehicleTypes.rv.getValue()){
                mTireImagesRV.get(tirePosition).setVisibility(View.VISIBLE);
            }else if(mVehicleImage==VehicleTypes.picker.getValue()){
                mTireImagesPickUpTruck.get(tirePosition).setVisibility(View.VISIBLE);
            }else if(mVehicleImage==VehicleTypes.caravan.getValue()){
                mTireImagesCaravan.get(tirePosition).setVisibility(View.VISIBLE);
            }
        }
    }


    public void setDefaults(String vehicleId, String parentName){

    }


}
