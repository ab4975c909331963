/*
 * Renders live pressure and temperature for up to four tires of one vehicle on a wearable reading
 * screen. The fragment observes the shared HandHoldDeviceData singleton and repaints on each
 * notification, marshalled onto the UI thread through the hosting WearReadingScreenActivity. The
 * activity supplies the selected vehicle id, the unit conversions and the screen switch. Each
 * render first checks that the vehicle still belongs on this layout, then walks tire positions 0
 * to 3. It fills the index-aligned view lists for each position from the tire map, the paired
 * sensor's readings and the vehicle's unit settings. Tapping any tire flips a shared flag that
 * swaps the main value between pressure and temperature for every tire.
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

public class WearReadingsFourWheeler extends Fragment implements Observer {
    /**
     * Log tag built from the runtime class name, so a subclass would log under its own name.
     */
    private String TAG = this.getClass().getName();
    @BindViews({R.id.tyre_1, R.id.tyre_2, R.id.tyre_3, R.id.tyre_4})
    List<LinearLayout> mDragViewOnTire;
    /**
     * Unit label next to the main value; it shows a pressure unit or a degree sign depending on
     * mShowPressure.
     */
    @BindViews({R.id.tyre_1_pressure_unit, R.id.tyre_2_pressure_unit, R.id.tyre_3_pressure_unit, R.id.tyre_4_pressure_unit})
    List<TextView> mPressureUnitText;
    @BindViews({R.id.tyre_1_pressure_value, R.id.tyre_2_pressure_value, R.id.tyre_3_pressure_value, R.id.tyre_4_pressure_value})
    List<TextView> mPressureValueText;
    @BindViews({R.id.tyre_1_temp_unit, R.id.tyre_2_temp_unit, R.id.tyre_3_temp_unit, R.id.tyre_4_temp_unit})
    List<TextView> mTemperatureUnitText;
    /**
     * Secondary temperature fields; the main value fields above also show temperature when the
     * toggle is off.
     */
    @BindViews({R.id.tyre_1_temp_value, R.id.tyre_2_temp_value, R.id.tyre_3_temp_value, R.id.tyre_4_temp_value})
    List<TextView> mTemperatureValueText;
    /**
     * One frame per vehicle family; updateReadingsUI shows exactly one of the six for the listed
     * types.
     */
    @BindView(R.id.layout_car)
    FrameLayout carImage;
    @BindView(R.id.layout_minivan)
    FrameLayout miniVanImage;
    @BindView(R.id.layout_pickup_truck)
    FrameLayout pickupTruckImage;
    @BindView(R.id.layout_rv)
    FrameLayout rvImage;
    @BindView(R.id.layout_tractor)
    FrameLayout tractorImage;
    @BindView(R.id.layout_crane)
    FrameLayout craneImage;

    /**
     * Root view inflated in onCreateView and returned to the fragment manager.
     */
    View view;
    /**
     * Tire images for each vehicle layout; only the list matching the vehicle type gets its
     * background recoloured per reading.
     */
    @BindViews({R.id.tyre_1_car, R.id.tyre_2_car, R.id.tyre_3_car, R.id.tyre_4_car})
    List<ImageView> mTireImagesCar;
    @BindViews({R.id.tyre_1_pickup_truck, R.id.tyre_2_pickup_truck, R.id.tyre_3_pickup_truck, R.id.tyre_4_pickup_truck})
    List<ImageView> mTireImagesPickupTruck;
    @BindViews({R.id.tyre_1_minivan, R.id.tyre_2_minivan, R.id.tyre_3_minivan, R.id.tyre_4_minivan})
    List<ImageView> mTireImagesMiniVan;
    @BindViews({R.id.tyre_1_rv, R.id.tyre_2_rv, R.id.tyre_3_rv, R.id.tyre_4_rv})
    List<ImageView> mTireImagesRV;
    @BindViews({R.id.tyre_1_tractor, R.id.tyre_2_tractor, R.id.tyre_3_tractor, R.id.tyre_4_tractor})
    List<ImageView> mTireImagesTractor;
    @BindViews({R.id.tyre_1_crane, R.id.tyre_2_crane, R.id.tyre_3_crane, R.id.tyre_4_crane})
    List<ImageView> mTireImagesCrane;

    @BindViews({R.id.tyre_1_name, R.id.tyre_2_name, R.id.tyre_3_name, R.id.tyre_4_name})
    List<TextView> mTireNameTextView;
    /**
     * Shared data singleton; held so the same instance can be unregistered in onDestroyView and
     * before a screen switch.
     */
    private HandHoldDeviceData model;
    /**
     * Host activity captured in onAttach; used for the vehicle id, colours, unit conversions, the
     * UI thread and navigation.
     */
    private WearReadingScreenActivity mWearReadingScreenActivity;
    /**
     * Upper bound for the per-tire loops; it must not exceed the four entries in each bound view
     * list or get(i) would throw.
     */
    private int mTotalTireCount = 4;
    /**
     * Display mode shared by all tires: true puts pressure in the main value field, false puts
     * temperature there.
     */
    private boolean mShowPressure = true;
    int mVehicleType, mVehicleImage;


    /**
     * Android re-creates fragments by reflection, so a public no-argument constructor has to
     * exist.
     */
    public WearReadingsFourWheeler() {

    }

    /**
     * Runs before onCreateView, so mWearReadingScreenActivity is set before any render; a host of
     * another type fails with ClassCastException here.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        Log.d(TAG, "[WEAR]: onAttach called bike");
        super.onAttach(context);
        mWearReadingScreenActivity = (WearReadingScreenActivity) context;
    }


    public void setDefaults(String key, String value) {
    }

    /**
     * Builds the view, binds fields, subscribes to data changes, wires the tap toggle and draws
     * the first frame.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.layout_reading_screen_4, container, false);
        // Fills every @BindView/@BindViews field; any access to the lists before this line would
        // hit null.
        ButterKnife.bind(this, view);

        // Registering here pairs with deleteObserver in onDestroyView, so notifications arrive
        // only while views exist.
        model = HandHoldDeviceData.getInstance();
        model.addObserver(this);

        for (int i = 0; i < mTotalTireCount; i++) {

            // Each of the four tire containers gets the same handler, so a tap on any tire flips
            // the mode for all of them.
            mDragViewOnTire.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "[wear] change temp/pressure mShowPressure " + mShowPressure);
                    // Flip first, then re-render, so the UI reflects the new mode immediately
                    // instead of waiting for the next data notification.
                    mShowPressure = !mShowPressure;
                    updateReadingsUI(HandHoldDeviceData.getInstance());
                }
            });

        }
        // Draws the current data once, so the screen is filled before the first observer
        // notification arrives.
        updateReadingsUI(HandHoldDeviceData.getInstance());
        return view;
    }

    /**
     * Unsubscribing before the views are released stops later notifications from writing to
     * detached views.
     */
    @Override
    public void onDestroyView() {
        model.deleteObserver(this);
        super.onDestroyView();
    }

    /**
     * Both parameters are ignored; every notification re-reads the whole singleton and redraws all
     * tires.
     */
    @Override
    public void update(Observable o, final Object arg) {
        // Notifications can come from a non-UI thread, and view changes must run on the UI thread,
        // so the redraw is posted through the activity.
        mWearReadingScreenActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateReadingsUI(HandHoldDeviceData.getInstance());
            }
        });
    }

    /**
     * Full redraw for the activity's selected vehicle. It may hand off to another screen or close
     * the activity, and otherwise paints each of positions 0 to 3 from tire config, sensor reading
     * and unit settings.
     */
    private void updateReadingsUI(HandHoldDeviceData arg) {

        // A null snapshot leaves the current views untouched.
        if(arg == null){
            return;
        }
        /**
         *  if the selected vehicle is not a four-wheeler type, or its max tire count
         *  is more than 3, switch to another screen
         */
        if (arg.getVehicleData() != null && arg.getVehicleData().get(mWearReadingScreenActivity.mVehicleId) != null) {
            // Both fields receive the vehicle type; mVehicleImage is not read later in this class,
            // which uses the activity's field of the same name instead.
            mVehicleType = arg.getVehicleData().get(mWearReadingScreenActivity.mVehicleId).getVehicleType();
            mVehicleImage = arg.getVehicleData().get(mWearReadingScreenActivity.mVehicleId).getVehicleType();
            int numberOfTires = arg.getVehicleData().get(mWearReadingScreenActivity.mVehicleId).getMaxTireCount();

            // check1 becomes true when the type is outside the seven listed types; check2 becomes
            // true when it is a listed type with more than three tires.
            boolean check1 = true;
            boolean check2 = false;

            if (!(mVehicleType == VehicleTypes.car.getValue() ||
                    mVehicleType == VehicleTypes.picker.getValue() ||
                    mVehicleType == VehicleTypes.van.getValue() ||
                    mVehicleType == VehicleTypes.rv.getValue() ||
                    mVehicleType == VehicleTypes.SUV.getValue() ||
                    mVehicleType == VehicleTypes.tractor.getValue() ||
                    mVehicleType == VehicleTypes.crane.getValue())) {
                check1 = true;
            } else {
                check1 = false;
            }
            // Example: a car with getMaxTireCount() 4 gives check1 false and check2 true, so the
            // screen is switched; a listed type with 3 tires gives both false and rendering
            // continues here.
            if (numberOfTires > 3 &&
                    (mVehicleType == VehicleTypes.car.getValue() ||
                            mVehicleType == VehicleTypes.picker.getValue() ||
                            mVehicleType == VehicleTypes.van.getValue() ||
                            mVehicleType == VehicleTypes.rv.getValue() ||
                            mVehicleType == VehicleTypes.SUV.getValue() ||
                            mVehicleType == VehicleTypes.tractor.getValue() ||
                            mVehicleType == VehicleTypes.crane.getValue())) {
                check2 = true;
            }
            Log.d(TAG, "[Wear Issue] maxTireCount " + numberOfTires + " mVehicleType " + mVehicleType + " checl1 " + check1 + " checl2 " + check2);
            if (check1 || check2) {
                Log.d(TAG, "[Wear Issue]maxTireCount changes will call " + numberOfTires);
                // The observer is removed before changeScreen so this fragment does not keep
                // redrawing during or after the hand-off; the return skips the rest of the render.
                model.deleteObserver(this);
                mWearReadingScreenActivity.changeScreen(mWearReadingScreenActivity.mVehicleId);
                return;
            }
        }

        // Without vehicle data there is nothing to draw, and the previous frame stays on screen.
        if (arg.getVehicleData() == null) {
            return;
        }
        // The selected vehicle id is no longer in the data, so the reading screen is closed rather
        // than left showing stale values.
        if (!arg.getVehicleData().containsKey(mWearReadingScreenActivity.mVehicleId)) {
            model.deleteObserver(this);
            mWearReadingScreenActivity.finish();
            return;

        }

        // From here the vehicle is known to exist; its tire order list decides which positions are
        // live.
        VehicleInfoPojo vehicleInfoPojo = arg.getVehicleData().get(mWearReadingScreenActivity.mVehicleId);
        vehicleInfoPojo.getTireIds();
        // Tire map for this vehicle, keyed by tire position; the loop below looks up entries with
        // the same index it uses for the view lists.
        HashMap<Integer, TireInfoPojo> tires = arg.getTireData().get(mWearReadingScreenActivity.mVehicleId);
        List<Integer> tireOrdersList = vehicleInfoPojo.getTireOrdersList();
        int vehicleType = vehicleInfoPojo.getVehicleType();
        // Per-tire working values, reassigned on each loop pass before use.
        float pressureValue;
        int tempValue;
        int tempThresMax;
        int tempPressureUnit;
        boolean tempUnit;
        int pressureThresMin, pressureThresMax;
        // Positions run 0 to 3; each is either a configured tire, painted from data, or an unused
        // slot, hidden or greyed.
        for (int tirePosition = 0; tirePosition < mTotalTireCount; tirePosition++) {
            // A position counts as configured only if it appears in the vehicle's tire order list,
            // and it must then have an entry in the tires map.
            if (tireOrdersList.contains(tirePosition)) {
                TireInfoPojo tireInfoPojo = tires.get(tirePosition);
                int tireOrder = tireInfoPojo.getTireOrder();
                mDragViewOnTire.get(tirePosition).setVisibility(View.VISIBLE);
                mTireNameTextView.get(tirePosition).setText(tireInfoPojo.getTireName());
                pressureThresMin = tireInfoPojo.getPressureThresholdMin();
                pressureThresMax = tireInfoPojo.getPressureThresholdMax();
                tempThresMax = tireInfoPojo.getTempeatureThresholdMax();
                // Unit settings are vehicle-wide: pressure 0, 1 and 2 render as psi, bar and kpa
                // below; a true temperature flag means Celsius, false means Fahrenheit.
                tempPressureUnit = vehicleInfoPojo.getPressureUnit();
                tempUnit = vehicleInfoPojo.getTempeatureUnit();

                // Sensor id paired with this tire; null means no sensor, which takes the greyed
                // unpaired branch further down.
                String sensorPaired = tireInfoPojo.getSensorPaired();

                // Car and SUV share the car layout. This block reruns for each configured tire
                // with the same result, and a type outside the six branches leaves the frame
                // visibility unchanged.
                if (vehicleType == VehicleTypes.car.getValue() || vehicleType == VehicleTypes.SUV.getValue()) {
                    carImage.setVisibility(View.VISIBLE);
                    pickupTruckImage.setVisibility(View.GONE);
                    miniVanImage.setVisibility(View.GONE);
                    rvImage.setVisibility(View.GONE);
                    tractorImage.setVisibility(View.GONE);
                    craneImage.setVisibility(View.GONE);
                } else if (vehicleType == VehicleTypes.picker.getValue()) {
                    carImage.setVisibility(View.GONE);
                    pickupTruckImage.setVisibility(View.VISIBLE);
                    miniVanImage.setVisibility(View.GONE);
                    rvImage.setVisibility(View.GONE);
                    tractorImage.setVisibility(View.GONE);
                    craneImage.setVisibility(View.GONE);
                } else if (vehicleType == VehicleTypes.van.getValue()) {
                    carImage.setVisibility(View.GONE);
                    pickupTruckImage.setVisibility(View.GONE);
                    miniVanImage.setVisibility(View.VISIBLE);
                    rvImage.setVisibility(View.GONE);
                    tractorImage.setVisibility(View.GONE);
                    craneImage.setVisibility(View.GONE);
                } else if (vehicleType == VehicleTypes.rv.getValue()) {
                    carImage.setVisibility(View.GONE);
                    pickupTruckImage.setVisibility(View.GONE);
                    miniVanImage.setVisibility(View.GONE);
                    rvImage.setVisibility(View.VISIBLE);
                    tractorImage.setVisibility(View.GONE);
                    craneImage.setVisibility(View.GONE);
                } else if (vehicleType == VehicleTypes.tractor.getValue()) {
                    carImage.setVisibility(View.GONE);
                    pickupTruckImage.setVisibility(View.GONE);
                    miniVanImage.setVisibility(View.GONE);
                    rvImage.setVisibility(View.GONE);
                    tractorImage.setVisibility(View.VISIBLE);
                    craneImage.setVisibility(View.GONE);
                } else if (vehicleType == VehicleTypes.crane.getValue()) {
                    carImage.setVisibility(View.GONE);
                    pickupTruckImage.setVisibility(View.GONE);
                    miniVanImage.setVisibility(View.GONE);
                    rvImage.setVisibility(View.GONE);
                    tractorImage.setVisibility(View.GONE);
                    craneImage.setVisibility(View.VISIBLE);
                }

                Log.d(TAG, " tId " + tirePosition + " tireOrder " + tireOrder + " name " + tireInfoPojo.getTireName() + " tirePosition " + tirePosition
                        + " sensorId " + sensorPaired);
                if (sensorPaired != null) {

                    // check for the pressure and update ui appropriately
                    SensorDataModel sensorCrude = arg.getSensorData().get(sensorPaired);
                    // The paired id is looked up in the sensor map, and the reading is read from
                    // the returned model.
                    pressureValue = sensorCrude.getPressureValue();
                    tempValue = sensorCrude.getTempeatureValue();
                    String lastUpdatedTime = sensorCrude.getLastUpdatedTime();
                    Log.d(TAG, "[wear] pressure value of " + sensorPaired + " pressure " + pressureValue + "temperature " + tempValue +
                            "pr_thres_min: " + pressureThresMin + "pr_thres_max: " + pressureThresMax + "last updated: " + lastUpdatedTime);

                    // A reading counts as live only when its timestamp is non-null and is neither
                    // "0" nor empty; otherwise the tire is drawn in the red no-reading state.
                    if (lastUpdatedTime != null && lastUpdatedTime.compareTo("0") != 0 && lastUpdatedTime.compareTo("") != 0) {
                        // Raw values are written first; the display block further down overwrites
                        // the main field in the chosen unit.
                        mPressureValueText.get(tirePosition).setText(pressureValue + "");
                        mTemperatureValueText.get(tirePosition).setText(tempValue + "");

                        // Thresholds are compared against the raw pressure before unit conversion.
                        // Example: min 30, max 40, reading 28.5 gives red text and the red tire
                        // image; 35.0 gives the normal colour and green.
                        if (pressureValue < pressureThresMin || pressureValue > pressureThresMax) {
                            mPressureValueText.get(tirePosition).setText(pressureValue + "");
                            mPressureValueText.get(tirePosition)
                                    .setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            mPressureUnitText.get(tirePosition)
                                    .setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));

                            // Only the image list for the current vehicle type is recoloured,
                            // matching the frame made visible above.
                            if (vehicleType == VehicleTypes.car.getValue() || vehicleType == VehicleTypes.SUV.getValue()) {
                                mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                            } else if (vehicleType == VehicleTypes.picker.getValue()) {
                                mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                            } else if (vehicleType == VehicleTypes.van.getValue()) {
                                mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                            } else if (vehicleType == VehicleTypes.rv.getValue()) {
                                mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                            } else if (vehicleType == VehicleTypes.tractor.getValue()) {
                                mTireImagesTractor.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                            } else if (vehicleType == VehicleTypes.crane.getValue()) {
                                mTireImagesCrane.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                            }

                        } else {
                            // In-range pressure: normal text colour and a green tire image for the
                            // active layout.
                            mPressureValueText.get(tirePosition)
                                    .setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                            mPressureUnitText.get(tirePosition)
                                    .setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));

                            if (vehicleType == VehicleTypes.car.getValue() || vehicleType == VehicleTypes.SUV.getValue()) {
                                mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_green);
                            } else if (vehicleType == VehicleTypes.picker.getValue()) {
                                mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_green);
                            } else if (vehicleType == VehicleTypes.van.getValue()) {
                                mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_green);
                            } else if (vehicleType == VehicleTypes.rv.getValue()) {
                                mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.tyre_green);

                            } else if (vehicleType == VehicleTypes.tractor.getValue()) {
                                mTireImagesTractor.get(tirePosition).setBackgroundResource(R.drawable.tyre_green);
                            } else if (vehicleType == VehicleTypes.crane.getValue()) {
                                mTireImagesCrane.get(tirePosition).setBackgroundResource(R.drawable.tyre_green);
                            }
                        }

                        // Pressure mode uses a small unit label (8sp); temperature mode below
                        // enlarges it to 25sp for the degree sign.
                        if (mShowPressure) {
                            mPressureUnitText.get(tirePosition).setTextSize(8);
                            // psi shows the raw value unconverted, so the sensor value is treated
                            // as psi.
                            if (tempPressureUnit == 0) {

                                mPressureValueText.get(tirePosition).setText(pressureValue + "");
                                mPressureUnitText.get(tirePosition).setText("psi");
                                mWearReadingScreenActivity.getConvertedPressureToBAR(pressureValue);
                            } else if (tempPressureUnit == 1) {
                                // Bar is formatted to two decimals. Example: a converted 2.3456
                                // renders as "2.35".
                                DecimalFormat df = new DecimalFormat("0.00");
                                mPressureValueText.get(tirePosition).setText(df.format(mWearReadingScreenActivity.getConvertedPressureToBAR(pressureValue)) + "");
                                mPressureUnitText.get(tirePosition).setText("bar");
                            } else if (tempPressureUnit == 2) {
                                // kPa shows the converter's result without extra formatting.
                                mPressureValueText.get(tirePosition).setText(mWearReadingScreenActivity.getConvertedPressureToKPA(pressureValue) + "");
                                mPressureUnitText.get(tirePosition).setText("kpa");
                            }
                        } else {

                            // Temperature mode recolours the main field from the temperature
                            // threshold alone, replacing the colour the pressure check set above;
                            // the raw value is compared before any Fahrenheit conversion.
                            if (tempValue > tempThresMax) {
                                mPressureValueText.get(tirePosition)
                                        .setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                                mPressureUnitText.get(tirePosition)
                                        .setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            } else {
                                mPressureValueText.get(tirePosition)
                                        .setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                                mPressureUnitText.get(tirePosition)
                                        .setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                            }

                            mPressureUnitText.get(tirePosition).setTextSize(25);
                            // Celsius shows the raw sensor temperature; Fahrenheit goes through
                            // the activity's converter.
                            if (tempUnit) {
                                mPressureValueText.get(tirePosition).setText(tempValue + "");
                                mPressureUnitText.get(tirePosition).setText("\u00b0C");
                            } else {
                                mPressureValueText.get(tirePosition).setText(mWearReadingScreenActivity.getConvertedTempValueInF(tempValue) + "");
                                mPressureUnitText.get(tirePosition).setText("\u00b0F");
                            }
                        }
                    } else {
                        // Paired sensor with no usable timestamp: the tire image turns red and the
                        // value shows "--".
                        if (vehicleType == VehicleTypes.car.getValue() || vehicleType == VehicleTypes.SUV.getValue()) {
                            mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                        } else if (vehicleType == VehicleTypes.picker.getValue()) {
                            mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                        } else if (vehicleType == VehicleTypes.van.getValue()) {
                            mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                        } else if (vehicleType == VehicleTypes.rv.getValue()) {
                            mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                        } else if (vehicleType == VehicleTypes.tractor.getValue()) {
                            mTireImagesTractor.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                        } else if (vehicleType == VehicleTypes.crane.getValue()) {
                            mTireImagesCrane.get(tirePosition).setBackgroundResource(R.drawable.tyre_red);
                        }
                        // In pressure mode the missing reading is painted with the alert colour;
                        // in temperature mode below it keeps the normal colour.
                        if (mShowPressure) {

                            mPressureValueText.get(tirePosition)
                                    .setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            mPressureUnitText.get(tirePosition)
                                    .setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            mPressureUnitText.get(tirePosition).setTextSize(8);
                            if (tempPressureUnit == 0) {

                                mPressureValueText.get(tirePosition).setText("--");
                                mPressureUnitText.get(tirePosition).setText("psi");
                            } else if (tempPressureUnit == 1) {
                                mPressureValueText.get(tirePosition).setText("--");
                                mPressureUnitText.get(tirePosition).setText("bar");
                            } else if (tempPressureUnit == 2) {
                                mPressureValueText.get(tirePosition).setText("--");
                                mPressureUnitText.get(tirePosition).setText("kpa");
                            }
                        } else {
                            // Temperature mode without a reading shows "--" with a degree unit
                            // chosen from the vehicle's Celsius flag.
                            mPressureValueText.get(tirePosition)
                                    .setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                            mPressureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                            mPressureUnitText.get(tirePosition).setTextSize(25);
                            mPressureValueText.get(tirePosition).setText("--");
                            if (tempUnit) {
                                mPressureUnitText.get(tirePosition).setText("\u00b0C");
                            } else {
                                mPressureUnitText.get(tirePosition).setText("\u00b0F");
                            }
                        }

                    }

                } else {

                    // No sensor paired: both value fields end up as "--", every label takes the
                    // unpaired colour, and the tire image uses the deactivated drawable.
                    mPressureValueText.get(tirePosition).setText("0.0");
                    mTemperatureValueText.get(tirePosition).setText("0");

                    if (tempPressureUnit == 0) {
                        mPressureValueText.get(tirePosition).setText("--");
                        mPressureUnitText.get(tirePosition).setText("psi");
                    } else if (tempPressureUnit == 1) {
                        mPressureValueText.get(tirePosition).setText("--");
                        mPressureUnitText.get(tirePosition).setText("bar");
                    } else if (tempPressureUnit == 2) {
                        mPressureValueText.get(tirePosition).setText("--");
                        mPressureUnitText.get(tirePosition).setText("kpa");
                    }


                    // The secondary temperature fields are also blanked, and their unit follows
                    // the vehicle's Celsius flag.
                    if (tempUnit) {
                        mTemperatureValueText.get(tirePosition).setText("--");
                        mTemperatureUnitText.get(tirePosition).setText("\u00b0C");
                    } else {
                        mTemperatureValueText.get(tirePosition).setText("--");
                        mTemperatureUnitText.get(tirePosition).setText("\u00b0F");
                    }

                    if (vehicleType == VehicleTypes.car.getValue() || vehicleType == VehicleTypes.SUV.getValue()) {
                        mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    } else if (vehicleType == VehicleTypes.picker.getValue()) {
                        mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    } else if (vehicleType == VehicleTypes.van.getValue()) {
                        mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    } else if (vehicleType == VehicleTypes.rv.getValue()) {
                        mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    } else if (vehicleType == VehicleTypes.tractor.getValue()) {
                        mTireImagesTractor.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    } else if (vehicleType == VehicleTypes.crane.getValue()) {
                        mTireImagesCrane.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    }

                    // All four text fields take the unpaired colour, which replaces any alert or
                    // normal colour left from an earlier render.
                    mPressureValueText.get(tirePosition)
                            .setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.unpaired_pressure_color));
                    mPressureUnitText.get(tirePosition)
                            .setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.unpaired_pressure_color));
                    mTemperatureValueText.get(tirePosition)
                            .setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.unpaired_pressure_color));
                    mTemperatureUnitText.get(tirePosition).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.unpaired_pressure_color));


                    // The main field still follows the pressure/temperature toggle, so unit label
                    // and size match the other tires.
                    if (mShowPressure) {
                        mPressureUnitText.get(tirePosition).setTextSize(8);
                        if (tempPressureUnit == 0) {

                            mPressureValueText.get(tirePosition).setText("--");
                            mPressureUnitText.get(tirePosition).setText("psi");
                        } else if (tempPressureUnit == 1) {
                            mPressureValueText.get(tirePosition).setText("--");
                            mPressureUnitText.get(tirePosition).setText("bar");
                        } else if (tempPressureUnit == 2) {
                            mPressureValueText.get(tirePosition).setText("--");
                            mPressureUnitText.get(tirePosition).setText("kpa");
                        }
                    } else {
                        mPressureUnitText.get(tirePosition).setTextSize(25);
                        mPressureValueText.get(tirePosition).setText("--");
                        if (tempUnit) {
                            mPressureUnitText.get(tirePosition).setText("\u00b0C");
                        } else {
                            mPressureUnitText.get(tirePosition).setText("\u00b0F");
                        }
                    }

                }

            } else {
                // tire position is not there as per vehicle type

                int maxOrder = vehicleInfoPojo.getMaxTireCount();
                // Positions absent from the tire order list are compared against the vehicle's
                // maximum tire count to choose how they are hidden.
                Log.d(TAG, "Hide tire position at " + tirePosition + " maxOrder " + maxOrder);
                // Example: with getMaxTireCount() 2, position 3 exceeds it and its container
                // becomes INVISIBLE, which keeps its space so the other tires do not shift.
                if (tirePosition > maxOrder) {
                    if (tirePosition == 4) {
                        Log.d(TAG, "Hide tire position at gone " + tirePosition + " maxOrder " + maxOrder);
                        mDragViewOnTire.get(tirePosition).setVisibility(View.GONE);
                    } else {
                        mDragViewOnTire.get(tirePosition).setVisibility(View.INVISIBLE);
                    }

                    // This condition mixes the local vehicle type with the activity's
                    // mVehicleImage field, so both values take part in deciding whether the images
                    // are hidden.
                    if (vehicleType == VehicleTypes.car.getValue() ||
                            mWearReadingScreenActivity.mVehicleImage == VehicleTypes.SUV.getValue() ||
                            vehicleType == VehicleTypes.van.getValue() ||
                            mWearReadingScreenActivity.mVehicleImage == VehicleTypes.rv.getValue() ||
                            mWearReadingScreenActivity.mVehicleImage == VehicleTypes.tractor.getValue() ||
                            mWearReadingScreenActivity.mVehicleImage == VehicleTypes.crane.getValue()) {
                        if (tirePosition == 4) {
                            mTireImagesCar.get(tirePosition).setVisibility(View.INVISIBLE);
                            mTireImagesMiniVan.get(tirePosition).setVisibility(View.INVISIBLE);
                            mTireImagesPickupTruck.get(tirePosition).setVisibility(View.INVISIBLE);
                            mTireImagesRV.get(tirePosition).setVisibility(View.INVISIBLE);
                            mTireImagesTractor.get(tirePosition).setVisibility(View.INVISIBLE);
                            mTireImagesCrane.get(tirePosition).setVisibility(View.INVISIBLE);
                        }
                    }

                } else {
                    // A position within the tire count but missing from the order list: the label
                    // container is hidden while all six image variants stay visible, so the
                    // outline still shows the slot.
                    mDragViewOnTire.get(tirePosition).setVisibility(View.INVISIBLE);
                    mTireImagesPickupTruck.get(tirePosition).setVisibility(View.VISIBLE);
                    mTireImagesCar.get(tirePosition).setVisibility(View.VISIBLE);
                    mTireImagesMiniVan.get(tirePosition).setVisibility(View.VISIBLE);
                    mTireImagesRV.get(tirePosition).setVisibility(View.VISIBLE);
                    mTireImagesTractor.get(tirePosition).setVisibility(View.VISIBLE);
                    mTireImagesCrane.get(tirePosition).setVisibility(View.VISIBLE);
                }

                // An unused slot is greyed with the deactivated drawable in the image list for
                // this vehicle type; a position index of 4 would pick the spare-tire drawable
                // instead.
                if (vehicleType == VehicleTypes.picker.getValue()) {
                    if (tirePosition == 4) {
                        mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                    } else {
                        mTireImagesPickupTruck.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    }
                } else if (vehicleType == VehicleTypes.van.getValue()) {
                    if (tirePosition == 4) {
                        mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                    } else {
                        mTireImagesMiniVan.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    }
                } else if (vehicleType == VehicleTypes.rv.getValue()) {
                    if (tirePosition == 4) {
                        mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                    } else {
                        mTireImagesRV.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    }
                } else if (vehicleType == VehicleTypes.tractor.getValue()) {
                    if (tirePosition == 4) {
                        mTireImagesTractor.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                    } else {
                        mTireImagesTractor.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    }
                } else if (vehicleType == VehicleTypes.crane.getValue()) {
                    if (tirePosition == 4) {
                        mTireImagesCrane.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                    } else {
                        mTireImagesCrane.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    }
                } else {
                    // Any type not matched above, car and SUV included, greys the car layout's
                    // image.
                    if (tirePosition == 4) {
                        mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.spare_tire_deactive);
                    } else {
                        mTireImagesCar.get(tirePosition).setBackgroundResource(R.drawable.tyre_deactive);
                    }
                }

            }

        }
    }


}
