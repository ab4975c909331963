/*
 * Shows live tire readings for one vehicle. It chooses a layout fragment from the tire count, the
 * highest tire order and the vehicle type code, and puts it into fragment_container. Vehicle
 * details come from intent extras in onCreate, or later from the HandHoldDeviceData vehicle map
 * through changeScreen. changeScreen removes the current fragment and runs the same selection
 * again. Public helpers convert psi to bar or kPa and Celsius to Fahrenheit, and round doubles.
 */
package com.dorderel.sensairy.Activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.Enum.VehicleTypes;
import com.dorderel.sensairy.Fragments.ReadingCustomScreenLayout;
import com.dorderel.sensairy.Fragments.WearReadingAuto;
import com.dorderel.sensairy.Fragments.WearReadingCaravan;
import com.dorderel.sensairy.Fragments.WearReadingsBike;
import com.dorderel.sensairy.Fragments.WearReadingsCar;
import com.dorderel.sensairy.Fragments.WearReadingsFourWheeler;
import com.dorderel.sensairy.Fragments.WearReadingsPickupTruck;
import com.dorderel.sensairy.Fragments.WearReadingsScreenGraterTenTyres;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.ViewModel.HandHoldDeviceData;
import com.dorderel.sensairy.ViewModel.VehicleInfoPojo;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class WearReadingScreenActivity extends WearBaseActivity {
    @BindView(R.id.vehicle_name)
    TextView mVehicleNameText;
    @BindView(R.id.back_btn)
    ImageView mBackButton;
    @BindView(R.id.layout_main_tool)
    RelativeLayout topToolLayout;

    private String TAG = getClass().getName();
    /**
     * Each branch of displayFragmentScreen compares this with its tire bound using a strict
     * less-than.
     */
    private int maxTireOrder;
    private HandHoldDeviceData model;
    private Observer<HandHoldDeviceData> mReadingsDataObserver;

    /**
     * mVehicleImage holds the vehicle type code that displayFragmentScreen compares against
     * VehicleTypes values.
     */
    public int mVehicleId, mTotalTireCount, mVehicleImage;
    public String mVehicleName;
    private String mVehicle_pressure_unit, mVehicle_temperature_unit;
    public int mVehicleType;
    public boolean isFromEditScreen;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reading_main_screen);
        // ButterKnife looks views up in the layout that was just inflated, so this call has to
        // come after setContentView. The generated binding throws if any of the three views is
        // missing.
        ButterKnife.bind(this);

        // The fragment choice reads the fields set here, so the intent must be read before
        // displayFragmentScreen runs.
        declareIntentData();
        displayFragmentScreen();
        mVehicleNameText.setText(mVehicleName);


    }

    private void declareIntentData() {
        mVehicleName = getIntent().getStringExtra("VEHICLE_NAME");
        // Each integer extra falls back to -1 when it is absent.
        mTotalTireCount = getIntent().getIntExtra("TOTAL_TIRE", -1);
        mVehicleImage = getIntent().getIntExtra("SELECTED_VEHICLE", -1);
        mVehicleId = getIntent().getIntExtra("VEHICLE_ID", -1);
        mVehicleType = getIntent().getIntExtra("VEHICLE_TYPE", -1);
        maxTireOrder = getIntent().getIntExtra("MAX_TIRE_ORDER", -1);

        Log.d(TAG, "[WEAR]: Vehicle data are  Name " + mVehicleName + " ID " + mVehicleId + " tire count " +
                mTotalTireCount + " vehicle Image " + mVehicleImage + " mVehicleType " + mVehicleType +
                "mVehicle_pressure_unit " + mVehicle_pressure_unit +
                " mVehicle_temperature_unit " + mVehicle_temperature_unit);
    }

    /**
     * Displays fragment screen based on total number of vehicle tires and vehicle type
     */
    private void displayFragmentScreen() {
        Log.e(TAG, " displayFragmentScreen called " + " mTotalTireCount " + mTotalTireCount + " mVehicleImage " + mVehicleImage + " mVehicleType " + mVehicleType);
        Log.e(TAG, "[start_activity] pairing screen " + " mVehicleId " + mVehicleId + " selected_vehicle " + mVehicleImage);
        // The branches are tried in order and the first match wins. Each one needs count <= N,
        // maxTireOrder < N and a type from its own set, and anything unmatched falls through to
        // the custom layout. For example, a truck with 6 tires fails the four-wheeler branch
        // because 6 > 4, is not in the car, pickup or caravan sets, and so lands on
        // WearReadingsScreenGraterTenTyres.
        if (mTotalTireCount <= 2 && (mVehicleImage == VehicleTypes.bike.getValue()) && maxTireOrder < 2) {
            Log.d(TAG, "Display vehicle type bike");
            WearReadingsBike mFragmentWearReadingsBike = new WearReadingsBike();
            mFragmentWearReadingsBike.setDefaults(mVehicle_pressure_unit, mVehicle_temperature_unit);
            FragmentTransaction mfragmentTransaction = getSupportFragmentManager().beginTransaction();
            mfragmentTransaction.replace(R.id.fragment_container, mFragmentWearReadingsBike, "Readings_fragments_bike");
            // Each choice is pushed onto the back stack. commitAllowingStateLoss lets the swap
            // happen even after state is saved, but then the change is lost if the activity is
            // recreated.
            mfragmentTransaction.addToBackStack(null);
            mfragmentTransaction.commitAllowingStateLoss();

        } else if (mTotalTireCount <= 3 && (mVehicleImage == VehicleTypes.auto.getValue()) && maxTireOrder < 3) {
            // This branch handles three-wheel autos with at most 3 tires and a tire order below 3.
            Log.d(TAG, "Display vehicle type auto");
            WearReadingAuto        mFragmentWearReadingAuto = new WearReadingAuto();
            mFragmentWearReadingAuto.setDefaults(mVehicle_pressure_unit, mVehicle_temperature_unit);
            FragmentTransaction mfragmentTransaction = getSupportFragmentManager().beginTransaction();
            mfragmentTransaction.replace(R.id.fragment_container, mFragmentWearReadingAuto, "Readings_fragments_auto");
            mfragmentTransaction.addToBackStack(null);
            mfragmentTransaction.commitAllowingStateLoss();

        } else if ((mTotalTireCount <= 4) && (maxTireOrder < 4) && (mVehicleImage == VehicleTypes.car.getValue() || mVehicleImage == VehicleTypes.van.getValue()
                || mVehicleImage == VehicleTypes.truck.getValue() || mVehicleImage == VehicleTypes.crane.getValue()
                || mVehicleImage == VehicleTypes.tractor.getValue() || mVehicleImage == VehicleTypes.rv.getValue()
                || mVehicleImage == VehicleTypes.SUV.getValue() || mVehicleImage == VehicleTypes.picker.getValue())) {
            // This set includes truck, crane and tractor, which the 5-tire car branch below does
            // not. A 5-tire truck therefore skips that branch.
            Log.d(TAG, "Display vehicle type car, crane, tractor, pickup truck, mini van, semi truck and RV maxOrder ");
            WearReadingsFourWheeler mFragmentWearReadingsFourWheeler = new WearReadingsFourWheeler();
            mFragmentWearReadingsFourWheeler.setDefaults(mVehicle_pressure_unit, mVehicle_temperature_unit);
            FragmentTransaction mfragmentTransaction = getSupportFragmentManager().beginTransaction();
            mfragmentTransaction.replace(R.id.fragment_container, mFragmentWearReadingsFourWheeler, "Readings_fragments_fourwheeler");
            mfragmentTransaction.addToBackStack(null);
            mfragmentTransaction.commitAllowingStateLoss();

        } else if ((mTotalTireCount <= 5) && (maxTireOrder < 5) && (mVehicleImage == VehicleTypes.car.getValue() || mVehicleImage == VehicleTypes.van.getValue()
                || mVehicleImage == VehicleTypes.SUV.getValue() || mVehicleImage == VehicleTypes.picker.getValue() || mVehicleImage == VehicleTypes.rv.getValue())) {
            // This branch is reached only by car, van, SUV, picker or RV vehicles that were
            // rejected by the four-wheeler bound, meaning a count of 5 or an order of 4.
            Log.d(TAG, "Display vehicle type car or SUV ");
            WearReadingsCar mFragmentWearReadingsCar = new WearReadingsCar();
            mFragmentWearReadingsCar.setDefaults(mVehicle_pressure_unit, mVehicle_temperature_unit);
            FragmentTransaction mfragmentTransaction = getSupportFragmentManager().beginTransaction();
            mfragmentTransaction.replace(R.id.fragment_container, mFragmentWearReadingsCar, "Readings_fragments_car");
            mfragmentTransaction.addToBackStack(null);
            mfragmentTransaction.commitAllowingStateLoss();

        }else if (mTotalTireCount <= 7 && (mVehicleImage == VehicleTypes.picker.getValue() || mVehicleImage == VehicleTypes.rv.getValue()
                || mVehicleImage == VehicleTypes.caravan.getValue()) && maxTireOrder < 7 ) {
            // An RV with 6 tires stops here and not in the truck branch further down, because this
            // branch is tested first.
            Log.d(TAG, "Display vehicle type pickup truck " + mTotalTireCount + " mVehicleImage " + mVehicleImage);
            WearReadingsPickupTruck mFragmentWearReadingsPickupTruck = new WearReadingsPickupTruck();
            mFragmentWearReadingsPickupTruck.setDefaults(mVehicle_pressure_unit, mVehicle_temperature_unit);
            FragmentTransaction mfragmentTransaction = getSupportFragmentManager().beginTransaction();
            mfragmentTransaction.replace(R.id.fragment_container, mFragmentWearReadingsPickupTruck, "Readings_fragments_pickuptruck");
            mfragmentTransaction.addToBackStack(null);
            mfragmentTransaction.commitAllowingStateLoss();

        } else if (mTotalTireCount <= 9 && (mVehicleImage == VehicleTypes.caravan.getValue()) && maxTireOrder < 9 ){
            Log.d(TAG, "Display vehicle type caravan ");
            WearReadingCaravan      mFragmentReadingCaravan = new WearReadingCaravan();
            mFragmentReadingCaravan.setDefaults(mVehicle_pressure_unit, mVehicle_temperature_unit);
            // The caravan fragment is the only one that gets the tire count as an argument, under
            // "number_of_tires".
            Bundle filterGetBundle = new Bundle();
            filterGetBundle.putInt("number_of_tires", mTotalTireCount);
            mFragmentReadingCaravan.setArguments(filterGetBundle);
            FragmentTransaction mfragmentTransaction = getSupportFragmentManager().beginTransaction();
            mfragmentTransaction.replace(R.id.fragment_container, mFragmentReadingCaravan, "Reading_fragment_caravan");
            mfragmentTransaction.addToBackStack(null);
            mfragmentTransaction.commitAllowingStateLoss();

        } else if (mTotalTireCount <= 11 && (mVehicleImage == VehicleTypes.truck.getValue() || mVehicleImage == VehicleTypes.rv.getValue()) &&  maxTireOrder < 11 ){
            Log.d(TAG, "Display vehicle type semi truck and rv " + mTotalTireCount +
                    " mVehicleImage " + mVehicleImage);
            WearReadingsScreenGraterTenTyres mFragmentWearReadingsScreenGraterTenTyre = new WearReadingsScreenGraterTenTyres();
            mFragmentWearReadingsScreenGraterTenTyre.setDefaults(mVehicle_pressure_unit, mVehicle_temperature_unit);
            FragmentTransaction mfragmentTransaction = getSupportFragmentManager().beginTransaction();
            mfragmentTransaction.replace(R.id.fragment_container, mFragmentWearReadingsScreenGraterTenTyre, "Readings_fragments_gt_10");
            mfragmentTransaction.addToBackStack(null);
            mfragmentTransaction.commitAllowingStateLoss();

        } else {
            // The fallback for every combination not matched above, including the -1 defaults.
            Log.d(TAG, "Display vehicle type custom");
            ReadingCustomScreenLayout   mReadingCustomScreenLayout = new ReadingCustomScreenLayout();
            mReadingCustomScreenLayout.setDefaults(mVehicle_pressure_unit, mVehicle_temperature_unit);
            FragmentTransaction mfragmentTransaction = getSupportFragmentManager().beginTransaction();
            mfragmentTransaction.replace(R.id.fragment_container, mReadingCustomScreenLayout, "Readings_fragments_custom");
            mfragmentTransaction.addToBackStack(null);
            mfragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * @param pressureInPsi received in psi
     * @return pressure converted from psi to BAR
     */
    public double getConvertedPressureToBAR(float pressureInPsi) {
        // The product is worked out in float, then rounded to 2 places with HALF_UP. For example,
        // 32 psi gives 2.2063… and then 2.21 bar.
        double twoDPressure = round(pressureInPsi * ((float) 0.0689476), 2);
        return twoDPressure;
    }

    /**
     * @param pressureInPsi received in psi
     * @return pressure converted from psi to KPA
     */
    public int getConvertedPressureToKPA(float pressureInPsi) {
        // convert psi to KPA
        double pressureInKPA = Math.round(pressureInPsi * ((float) 6.89476));
        // Math.round already gave a whole number, so multiplying and dividing by 100 gives it back
        // unchanged. The result is kPa to the nearest integer, for example 32 psi gives 220.63…
        // and then 221.
        pressureInKPA = pressureInKPA * 100;
        return (int) (pressureInKPA / 100);
    }

    /**
     * @param temperatureInCelsius received in celsius
     * @return temperature converted from celsius to farenheit in integer
     */
    public int getConvertedTempValueInF(int temperatureInCelsius) {
        // Only the scaled value is rounded before 32 is added. For example, 25 °C gives 45 and
        // then 77, and -3 °C gives -5.4, rounds to -5, and ends as 27.
        return (int) (((Math.round(temperatureInCelsius * ((double) 1.8))) + (double) 32));

    }


    /**
     * @param value value to round
     * @param places number of decimal places
     * @return the rounded value
     */

    @SuppressLint("DefaultLocale")
    public static double round(final double value, final int places) {
        // Negative places are rejected, since the scale passed to setScale must not be negative.
        if (places < 0) throw new IllegalArgumentException();

        // new BigDecimal(double) keeps the exact binary value, so HALF_UP works on that value. For
        // example, 2.675 is stored just below itself and becomes 2.67.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public void changeScreen(int vehicleId) {
        // The visible fragment is removed first, so the old vehicle's layout does not stay shown
        // while the new one is chosen.
        removeExitsFragment();
        Log.d(TAG, "[wear Screen] changeScreen from reading");
        this.mVehicleId = vehicleId;

        // When the map or the entry is null, nothing more happens, but mVehicleId already holds
        // the new id.
        if (HandHoldDeviceData.getInstance().getVehicleData() != null) {
            if (HandHoldDeviceData.getInstance().getVehicleData().get(vehicleId) != null) {
                mVehicleName = ((VehicleInfoPojo) HandHoldDeviceData.getInstance().getVehicleData().get(vehicleId)).getVehicleName();
                mTotalTireCount = ((VehicleInfoPojo) HandHoldDeviceData.getInstance().getVehicleData().get(vehicleId)).getMaxTireCount();
                mVehicleImage = ((VehicleInfoPojo) HandHoldDeviceData.getInstance().getVehicleData().get(vehicleId)).getVehicleType();
                // maxTireOrder is set to the same value as the tire count, so each branch now
                // needs count < N. For example, a 4-tire car fails the four-wheeler branch and
                // gets WearReadingsCar, because 4 < 5.
                maxTireOrder = ((VehicleInfoPojo) HandHoldDeviceData.getInstance().getVehicleData().get(vehicleId)).getMaxTireCount();
                mVehicleType = ((VehicleInfoPojo) HandHoldDeviceData.getInstance().getVehicleData().get(vehicleId)).getVehicleType();
                displayFragmentScreen();
            }
        }
    }

    private void removeExitsFragment() {

       // This finds whatever fragment currently occupies the readings container.
       Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container );

        Log.d(TAG, "[Wear Screen] removeExitsFragment called " + mFragment);
        if (mFragment != null) {
           // Only a visible fragment is removed, so one that is hidden or not yet added stays in
           // place.
           if(mFragment.isVisible()) {
                Log.d(TAG, "[Wear Screen] removeExitsFragment called");
                getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
           }
        }
    }
}
