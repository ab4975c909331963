/*
 * Shows live tyre readings for a two-slot vehicle on the wear reading screen and keeps them
 * current. When its view is created it binds the slot views, registers as an observer of the
 * HandHoldDeviceData singleton and draws once. Each later notification reaches update, which
 * reposts the redraw onto the UI thread, and onDestroyView unregisters. A redraw goes from the
 * host activity's vehicle id to the vehicle entry, its slot order and tyre entries, then to the
 * paired sensor's reading, which sets each slot's text, colours and tyre image.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class WearReadingsBike extends Fragment implements Observer {

    private String TAG = "WearReadingsBike";
    /**
     * Set in onAttach by casting the context, so attaching to any other activity throws
     * ClassCastException; it supplies the vehicle id, the unit converters and the context for
     * colour lookups.
     */
    private WearReadingScreenActivity mWearReadingScreenActivity;
    View view;
    private HandHoldDeviceData model;

    /**
     * Each list holds one view per slot in id order, so index 0 is slot 1 and index 1 is slot 2
     * across all six lists.
     */
    @BindViews({R.id.tyre_1_pressure_value, R.id.tyre_2_pressure_value})
    List<TextView> mPressureValueText;
    @BindViews({R.id.tyre_1_pressure_unit, R.id.tyre_2_pressure_unit})
    List<TextView> mPressureUnitText;
    @BindViews({R.id.tyre_1_temp, R.id.tyre_2_temp})
    List<TextView> mTemperatureText;
    @BindViews({R.id.tyre_1_name, R.id.tyre_2_name})
    List<TextView> mTyreNameText;
    @BindViews({R.id.tyre_1_bike, R.id.tyre_2_bike})
    List<ImageView> mTireImages;
    @BindViews({R.id.tyre_1, R.id.tyre_2})
    List<LinearLayout> mDragViewOnTire;


    /**
     * Upper bound of the redraw loop; it has to match the two entries in each bound list, or
     * get(i) would run past the end.
     */
    private int mTotalTireCount = 2;


    @Override
    public void onAttach(@NonNull Context context) {
        Log.d(TAG, "[WEAR]: onAttach called bike");

        super.onAttach(context);
        mWearReadingScreenActivity = (WearReadingScreenActivity) context;
    }

    public WearReadingsBike() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "[WEAR]: onCreateView called bike");
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.layout_reading_screen_2, container, false);

        // Retaining the instance keeps fields across configuration changes, but the view is still
        // recreated, so binding and registration are redone on every onCreateView.
        setRetainInstance(true);
        ButterKnife.bind(this, view);
        model = HandHoldDeviceData.getInstance();
        // Registering before the first draw means a change arriving after this point still
        // triggers a redraw, while the direct call fills the views at once instead of waiting for
        // the next notification.
        model.addObserver(this);
        updateReadingsUI(HandHoldDeviceData.getInstance());

        return view;

    }

    @Override
    public void onDestroyView() {
        // Removing the observer here stops update from posting redraws that would write into views
        // of a destroyed layout.
        model.deleteObserver(this);
        super.onDestroyView();
    }


    /**
     * Redraws every slot from the model. It returns early in three cases: before the vehicle map
     * exists it draws nothing, when the vehicle is no longer a bike it switches screens, and when
     * the vehicle is missing from the vehicle map it finishes the activity.
     */
    private void updateReadingsUI(HandHoldDeviceData model) {

        if (model == null) {
            return;
        }
        Log.d(TAG, "[wear Screen] changeScreen from reading to  " + mWearReadingScreenActivity.mVehicleImage);
        // The type check runs only when the vehicle entry exists. If the vehicle has become
        // another type, the activity is asked to change screen for the same id, and this fragment
        // stops listening so it does no more redraws.
        if ((model.getVehicleData() != null) &&
                (model.getVehicleData()).get(mWearReadingScreenActivity.mVehicleId) != null) {
            int vtype = (model.getVehicleData()).get(mWearReadingScreenActivity.mVehicleId).getVehicleType();
            int vCount = (model.getVehicleData()).get(mWearReadingScreenActivity.mVehicleId).getMaxTireCount();
            //if vehicle type is no longer bike - then change fragment
            if (vtype != VehicleTypes.bike.getValue()) {

                mWearReadingScreenActivity.changeScreen(mWearReadingScreenActivity.mVehicleId);
                this.model.deleteObserver(this);
                return;
            }
        }
        if (model.getVehicleData() == null) {
            return;
        }
        // A present vehicle map without this vehicle id is treated as the vehicle being gone, so
        // the whole screen is closed instead of drawn empty.
        if (model.getVehicleData()!=null&&model.getVehicleData().containsKey(mWearReadingScreenActivity.mVehicleId) == false) {
            mWearReadingScreenActivity.finish();

            return;
        }


        // The vehicle entry is known to exist here. The slot order list holds slot indices, and
        // the tyre map for this vehicle is read with the slot index i as its key.
        VehicleInfoPojo v = (model.getVehicleData()).get(mWearReadingScreenActivity.mVehicleId);
        ArrayList<Integer> actual_tIds = v.getTireIds();
        List<Integer> tireOrder = v.getTireOrdersList();
        HashMap<Integer, TireInfoPojo> tIds = (model.getTireData()).get(mWearReadingScreenActivity.mVehicleId);
        // A slot is drawn only when its index is in the order list; with an order of [0], slot 0
        // is filled and slot 1 is hidden with the inactive tyre image.
        for (int i = 0; i < mTotalTireCount; i++) {
            if (tireOrder.contains(i)) {
                TireInfoPojo tire = tIds.get(i);
                Log.d(TAG, "[wear]: Tire order changes " + actual_tIds + " tId " + i + " name: " + tire.getTireName());
                mDragViewOnTire.get(i).setVisibility(View.VISIBLE);
                mTyreNameText.get(i).setText(tire.getTireName());
                int pr_thres_min = tire.getPressureThresholdMin();
                int pr_thres_max = tire.getPressureThresholdMax();
                int temp_thres_max = tire.getTempeatureThresholdMax();
                int pr_unit = v.getPressureUnit();//0-psi, 1-bar, 2-kPa
                boolean temp_unit = v.getTempeatureUnit();//true-C, false-F

                String spId = tire.getSensorPaired();
                // A null sensor id means the slot has no paired sensor, and the slot takes the
                // unpaired branch at the end of this block.
                if (spId != null) {
                    SensorDataModel sensor_data = (model.getSensorData()).get(spId);
                    float pValue = sensor_data.getPressureValue();
                    int tempValue = sensor_data.getTempeatureValue();
                    String lastUpdated = sensor_data.getLastUpdatedTime();
                    Log.d(TAG, "[wear] pressure value of " + spId + " pressure " + pValue + "temperature " + tempValue + "pr_thres_min: "
                            + pr_thres_min + "pr_thres_max: " + pr_thres_max + "last updated: " + lastUpdated);
                    // Raw values are written first; the branches below replace them with formatted
                    // or placeholder text for the chosen units.
                    mPressureValueText.get(i).setText("" + pValue);
                    mTemperatureText.get(i).setText("" + tempValue);


                    // A reading counts as live only when its last-updated time is present and
                    // neither "0" nor empty; otherwise the slot shows dashes and an alert tyre.
                    if (lastUpdated != null && lastUpdated.compareTo("0") != 0 && lastUpdated.compareTo("") != 0) {
                        //Pressure value update
                        if (pValue < pr_thres_min || pValue > pr_thres_max) {
                            mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            mTireImages.get(i).setBackgroundResource(R.drawable.tyre_red);
                        } else {
                            mTireImages.get(i).setBackgroundResource(R.drawable.tyre_green);

                            mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                            mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                        }

                        //Temperature value update
                        if (tempValue > temp_thres_max) {
                            mTemperatureText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            mTemperatureText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));

                        } else {
                            mTemperatureText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                            mTemperatureText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                        }

                        // Code 0 shows the raw reading unchanged, while codes 1 and 2 pass it
                        // through the activity's converters; any other code leaves the raw value
                        // written above and the unit text as it was.
                        if (pr_unit == 0) {
                            mPressureValueText.get(i).setText("" + pValue);
                            mPressureUnitText.get(i).setText("psi");

                            mWearReadingScreenActivity.getConvertedPressureToBAR(pValue);

                        } else if (pr_unit == 1) {
                            // Two fixed decimals: a converted 2.4 shows as 2.40 and 2.456 as 2.46.
                            DecimalFormat df = new DecimalFormat("0.00");
                            mPressureValueText.get(i).setText("" + df.format(mWearReadingScreenActivity.getConvertedPressureToBAR(pValue)));
                            mPressureUnitText.get(i).setText("bar");
                        } else if (pr_unit == 2) {

                            mPressureValueText.get(i).setText("" + mWearReadingScreenActivity.getConvertedPressureToKPA(pValue));
                            mPressureUnitText.get(i).setText("kpa");
                        }

                        // Celsius shows the raw reading; Fahrenheit goes through the activity's
                        // converter before the degree sign and letter are appended.
                        if (temp_unit) {
                            mTemperatureText.get(i).setText(tempValue + "\u00B0C");
                        } else {
                            mTemperatureText.get(i).setText(mWearReadingScreenActivity.getConvertedTempValueInF(tempValue) + "\u00B0F");
                        }
                    } else {
                        // Reading not live: pressure is marked as an alert while temperature keeps
                        // the normal colour, and both show dashes with the unit still visible.
                        mTireImages.get(i).setBackgroundResource(R.drawable.tyre_red);
                        mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                        mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                        mTemperatureText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                        if (pr_unit == 0) {
                            mPressureValueText.get(i).setText("--");
                            mPressureUnitText.get(i).setText("psi");
                        } else if (pr_unit == 1) {
                            mPressureValueText.get(i).setText("--");
                            mPressureUnitText.get(i).setText("bar");
                        } else if (pr_unit == 2) {
                            mPressureValueText.get(i).setText("--");
                            mPressureUnitText.get(i).setText("kpa");
                        }
                        if (temp_unit) {
                            mTemperatureText.get(i).setText("--" + "\u00B0C");
                        } else {
                            mTemperatureText.get(i).setText("--" + "\u00B0F");
                        }
                    }

                } else {
                    // Unpaired slot: these placeholders are overwritten by dashes when the
                    // pressure unit is 0, 1 or 2, and the temperature always ends as dashes; for
                    // any other pressure code "0.0" stays on screen.
                    mPressureValueText.get(i).setText("0.0");
                    mTemperatureText.get(i).setText("0");
                    if (pr_unit == 0) {
                        mPressureValueText.get(i).setText("--");
                        mPressureUnitText.get(i).setText("psi");
                    } else if (pr_unit == 1) {
                        mPressureValueText.get(i).setText("--");
                        mPressureUnitText.get(i).setText("bar");
                    } else if (pr_unit == 2) {
                        mPressureValueText.get(i).setText("--");
                        mPressureUnitText.get(i).setText("kpa");
                    }
                    if (temp_unit) {
                        mTemperatureText.get(i).setText("--" + "\u00B0C");
                    } else {
                        mTemperatureText.get(i).setText("--" + "\u00B0F");
                    }
                    mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.unpaired_pressure_color));
                    mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.unpaired_pressure_color));
                    mTemperatureText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.unpaired_pressure_color));
                    mTireImages.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                }
            } else {
                // INVISIBLE rather than GONE keeps the slot's space, so the remaining slot stays
                // where the layout puts it.
                mDragViewOnTire.get(i).setVisibility(View.INVISIBLE);
                mTireImages.get(i).setBackgroundResource(R.drawable.tyre_deactive);
            }


        }

    }

    @Override
    public void update(Observable o, Object arg) {
        //Update value of text view
        Log.d(TAG, " update called ");
        // Notifications can arrive on any thread, so the redraw is posted to the activity's UI
        // thread; it rereads the singleton rather than using the observable or argument passed in.
        mWearReadingScreenActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateReadingsUI(HandHoldDeviceData.getInstance());
            }
        });


    }


    public void setDefaults(String vId, String mVehicleNameTxt) {


    }


}
