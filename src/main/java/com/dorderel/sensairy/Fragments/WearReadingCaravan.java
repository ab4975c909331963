/*
 * A fragment that shows pressure or temperature for up to nine tyre slots of the vehicle selected
 * by the host activity's mVehicleId, where slot 8 is the spare. onAttach keeps the host activity,
 * and onCreateView binds the nine-slot layout, gives every slot a tap handler that switches
 * between pressure and temperature, registers as an Observer of the HandHoldDeviceData singleton
 * and draws once. Each notification is posted to the UI thread and redraws through
 * updateReadingsUI. The fragment hands off to another screen when the vehicle is no longer a
 * caravan with at least 7 tyres, and closes the activity when the vehicle is gone.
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

public class WearReadingCaravan extends Fragment implements Observer {
    private final String TAG = this.getClass().getName();
    /**
     * The ninth id is reading_layout_spare, the same view bound to mSpareTireLayout, so index 8 of
     * every slot list is the spare tyre.
     */
    @BindViews({R.id.tyre_1, R.id.tyre_2, R.id.tyre_3, R.id.tyre_4, R.id.tyre_5, R.id.tyre_6, R.id.tyre_7, R.id.tyre_8, R.id.reading_layout_spare})
    List<LinearLayout> mDragViewOnTire;
    View view;
    /**
     * Sets how many slots the loops visit; it must not exceed the nine views bound into each list.
     */
    private int mTotalTireCount = 9;
    @BindViews({R.id.tyre_1_pressure_value, R.id.tyre_2_pressure_value, R.id.tyre_3_pressure_value, R.id.tyre_4_pressure_value, R.id.tyre_5_pressure_value, R.id.tyre_6_pressure_value, R.id.tyre_7_pressure_value, R.id.tyre_8_pressure_value, R.id.tyre_9_pressure_value})
    List<TextView> mPressureValueText;

    @BindViews({R.id.tyre_1_name, R.id.tyre_2_name, R.id.tyre_3_name, R.id.tyre_4_name, R.id.tyre_5_name, R.id.tyre_6_name, R.id.tyre_7_name, R.id.tyre_8_name, R.id.tyre_9_name})
    List<TextView> mTireNameTextView;
    @BindViews({R.id.tyre_1_pressure_unit, R.id.tyre_2_pressure_unit, R.id.tyre_3_pressure_unit, R.id.tyre_4_pressure_unit, R.id.tyre_5_pressure_unit, R.id.tyre_6_pressure_unit, R.id.tyre_7_pressure_unit, R.id.tyre_8_pressure_unit, R.id.tyre_9_pressure_unit})

    List<TextView> mPressureUnitText;
    @BindViews({R.id.tyre_1_caravan, R.id.tyre_2_caravan, R.id.tyre_3_caravan, R.id.tyre_4_caravan, R.id.tyre_5_caravan, R.id.tyre_6_caravan, R.id.tyre_7_caravan, R.id.tyre_8_caravan, R.id.tyre_9_caravan})
    List<ImageView> mTireImagesCaravan;
    private HandHoldDeviceData model;
    private WearReadingScreenActivity mWearReadingScreenActivity;
    /**
     * True shows pressure and false shows temperature; any tap on a slot flips it for every slot
     * at once.
     */
    private boolean mShowPressure = true;
    @BindView(R.id.space_layout)
    RelativeLayout mSpaceBottomLayout;

    @BindView(R.id.reading_layout_spare)
    LinearLayout mSpareTireLayout;

    @Override
    public void onAttach(@NonNull Context context) {
        Log.d(TAG, "[WEAR]: onAttach called caravan");
        super.onAttach(context);
        // The host must be a WearReadingScreenActivity, otherwise this cast throws a
        // ClassCastException; later code reads mVehicleId and the unit converters from it.
        mWearReadingScreenActivity = (WearReadingScreenActivity) context;

    }


    public WearReadingCaravan() {
        // Required empty public constructor
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.layout_reading_screen_9, container, false);
        // Binding has to come before the loop, because the view lists stay null until ButterKnife
        // fills them.
        ButterKnife.bind(this, view);
        for (int i = 0; i < mTotalTireCount; i++) {
            mDragViewOnTire.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "[wear] change temp/pressure mShowPressure " + mShowPressure);
                    mShowPressure = !mShowPressure; // toggle between pressure and temperature
                    // update UI
                    updateReadingsUI(HandHoldDeviceData.getInstance());
                }
            });
        }
        // Kept in a field so that onDestroyView and the screen hand-off can remove this observer
        // again.
        model = HandHoldDeviceData.getInstance();
        // The observer is registered on the singleton. It is removed when the vehicle stops
        // qualifying for this screen or when the view is destroyed.
        model.addObserver(this);

        // Draws the first state right away, so the slots show data before any notification
        // arrives.
        updateReadingsUI(HandHoldDeviceData.getInstance());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // model is only set in onCreateView, so the check skips deleteObserver when the view was
        // never created.
        if (model != null) {
            model.deleteObserver(this);
        }
    }

    public void setDefaults(String playUrgency, String driveMode) {

    }

    @Override
    public void update(Observable o, Object arg) {
        // refresh UI with ( model.vehicleData, model.tireData, model.sensorData )
        mWearReadingScreenActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateReadingsUI(HandHoldDeviceData.getInstance());
            }
        });
    }

    private void updateReadingsUI(HandHoldDeviceData hhd /*data*/) {
        // Without vehicle data nothing is drawn and the views keep their last state.
        if (hhd == null || hhd.getVehicleData() == null) {
            return;
        }
        // data initialsed

        if (hhd.getVehicleData() != null && hhd.getVehicleData().get(mWearReadingScreenActivity.mVehicleId) != null) {
            int vehicleType = hhd.getVehicleData().get(mWearReadingScreenActivity.mVehicleId).getVehicleType();
            int maxTireCount = hhd.getVehicleData().get(mWearReadingScreenActivity.mVehicleId).getMaxTireCount();
            hhd.getVehicleData().get(mWearReadingScreenActivity.mVehicleId).getTireCount();
            Log.d(TAG, " maxTireCount caravan " + maxTireCount + " cravan type " + (vehicleType != VehicleTypes.caravan.getValue()));
            // Only a caravan with maxTireCount of 7 or more stays here, so a caravan with 8 tyres
            // stays while one with 6 tyres triggers changeScreen.
            if (vehicleType != VehicleTypes.caravan.getValue() || maxTireCount < 7) {
                // change the screen... this vehicle is not caravan any more
                mWearReadingScreenActivity.changeScreen(mWearReadingScreenActivity.mVehicleId);
                // Removing the observer stops this fragment from redrawing or switching screens
                // again after the hand-off.
                model.deleteObserver(this);
                return;
            }
        }

        // if the vehicle is deleted
        if (hhd.getVehicleData() != null
                && !hhd.getVehicleData().containsKey(mWearReadingScreenActivity.mVehicleId)) {
            // go back to the vehicle list
            mWearReadingScreenActivity.finish();
            return;
        }

        if (mTotalTireCount == 8) {
            mTireImagesCaravan.get(8).setVisibility(View.INVISIBLE);
            mSpareTireLayout.setVisibility(View.GONE);
        }
        // find out data of current Vehicle
        VehicleInfoPojo vip = hhd.getVehicleData().get(mWearReadingScreenActivity.mVehicleId);
        // data of all tires in current vehicle
        vip.getTireIds();
        // tire details as per order
        List<Integer> tireOrderIds = vip.getTireOrdersList();
        // Maps tyre order to TireInfoPojo for this vehicle; the loop below looks entries up by
        // slot index, so slot i shows the tyre whose order is i.
        HashMap<Integer, TireInfoPojo> tip = hhd.getTireData().get(mWearReadingScreenActivity.mVehicleId);

        // using hashmap to find update the tire data in UI
        int maxTireCount = vip.getMaxTireCount();

        // The bottom spacer is hidden only when maxTireCount is exactly 8 and shown for any other
        // count.
        if (maxTireCount == 8) {
            mSpaceBottomLayout.setVisibility(View.GONE);
        } else {
            mSpaceBottomLayout.setVisibility(View.VISIBLE);
        }

        // A slot whose index is in tireOrderIds is drawn as a configured tyre, and every other
        // slot is drawn as inactive or hidden.
        for (int i = 0; i < mTotalTireCount; i++) {
            if (tireOrderIds.contains(i)) {
                // Needs an entry in tip for each order in tireOrderIds; a missing one gives null
                // and the next line throws.
                TireInfoPojo tires = tip.get(i);
                int tId = tires.getTireOrder();
                mDragViewOnTire.get(i).setVisibility(View.VISIBLE);
                mTireNameTextView.get(i).setText(tires.getTireName());
                int prMin = tires.getPressureThresholdMin();
                int prMax = tires.getPressureThresholdMax();
                int temMax = tires.getTempeatureThresholdMax();
                int unit = vip.getPressureUnit();
                boolean temperatureUnit = vip.getTempeatureUnit();
                String sensorId = tires.getSensorPaired();

                Log.d(TAG, " tId " + i + " tireOrder " + tId + " name " + tires.getTireName() + " tirePosition " + i + " sensorId " + sensorId);

                mTireImagesCaravan.get(i).setVisibility(View.VISIBLE);

                // A configured slot has three states: no sensor paired shows a grey "--", a paired
                // sensor without a valid update shows a red "--", and otherwise the live reading
                // is shown.
                if (sensorId != null) {
                    // find out the sensor in sensor data
                    SensorDataModel sensor = hhd.getSensorData().get(sensorId);
                    float pr = sensor.getPressureValue();
                    int temp = sensor.getTempeatureValue();
                    String lastUpdated = sensor.getLastUpdatedTime();
                    Log.d(TAG, "[wear] pressure value of " + sensorId + " pressure " + pr + "temperature " + temp + "pr_thres_min: " + prMin + "pr_thres_max: " + prMax + "last updated: " + lastUpdated);
                    // A lastUpdated of null, "0" or an empty string means the sensor has not
                    // reported yet and is handled as having no reading.
                    if (lastUpdated != null && lastUpdated.compareTo("0") != 0 && lastUpdated.compareTo("") != 0) {
                        Log.d(TAG, "[wear] pressure value of " + sensorId + " pressure " + pr + "temperature " + temp);

                        mPressureValueText.get(i).setText("" + pr);
                        // The thresholds are compared with the stored pressure before any unit
                        // conversion, so they must share its unit; with prMin 30, prMax 40 and pr
                        // 42 the slot turns red and alert-coloured.
                        if (pr < prMin || pr > prMax) {
                            mPressureValueText.get(i).setText("" + pr);
                            mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            // Slot 8 is the spare and uses the spare drawables instead of the tyre
                            // ones.
                            if (i == 8) {
                                mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.spare_tire_red);
                            } else {
                                mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.tyre_red);
                            }
                        } else {
                            // making it green as bydefault it is green
                            if (i == 8) {
                                mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.spare_tire_green);
                            } else {
                                mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.tyre_green);
                            }
                            mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                            mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));

                        }
                        // In pressure mode unit 0 shows the stored value as psi, unit 1 converts
                        // to bar through the activity and formats with two decimals (2.4137
                        // becomes "2.41"), and unit 2 converts to kpa. For any other unit the text
                        // keeps the value set above and the unit label keeps its old text.
                        if (mShowPressure) {
                            // Text size is set on every draw, 8 for pressure and 25 for
                            // temperature, because the view keeps whatever size the last mode gave
                            // it.
                            mPressureUnitText.get(i).setTextSize(8);
                            if (unit == 0) {
                                mPressureValueText.get(i).setText("" + pr);
                                mPressureUnitText.get(i).setText("psi");
                                mWearReadingScreenActivity.getConvertedPressureToBAR(pr);
                            } else if (unit == 1) {
                                DecimalFormat df = new DecimalFormat("0.00");
                                mPressureValueText.get(i).setText("" + df.format(mWearReadingScreenActivity.getConvertedPressureToBAR(pr)));
                                mPressureUnitText.get(i).setText("bar");
                            } else if (unit == 2) {
                                mPressureValueText.get(i).setText("" + mWearReadingScreenActivity.getConvertedPressureToKPA(pr));
                                mPressureUnitText.get(i).setText("kpa");
                            }

                        } else {
                            Log.d(TAG, " [wear] update tempeature tezt color " + i + " temperature " + temp + " temperatureThresholdMax " + temMax);

                            // Temperature mode recolours the text against temMax, overriding the
                            // pressure colour set above, while the tyre image keeps its pressure
                            // colour; temp 75 with temMax 70 shows the alert colour.
                            if (temp > temMax) {
                                mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                                mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            } else {
                                mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                                mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                            }
                            mPressureUnitText.get(i).setTextSize(25);
                            // A true temperatureUnit shows the stored value in °C; false converts
                            // it to °F through the activity.
                            if (temperatureUnit) {
                                mPressureValueText.get(i).setText("" + temp);
                                mPressureUnitText.get(i).setText("°C");
                            } else {
                                mPressureValueText.get(i).setText("" + mWearReadingScreenActivity.getConvertedTempValueInF(temp));
                                mPressureUnitText.get(i).setText("°F");
                            }
                        }
                    } else {
                        // With no valid update the tyre image is always red; the text is
                        // alert-coloured only in pressure mode and keeps the normal colour in
                        // temperature mode.
                        if (i == 8) {
                            mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.spare_tire_red);
                        } else {
                            mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.tyre_red);
                        }
                        if (mShowPressure) {
                            mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.alert_reading_color));
                            mPressureUnitText.get(i).setTextSize(8);
                            if (unit == 0) {
                                mPressureValueText.get(i).setText("--");
                                mPressureUnitText.get(i).setText("psi");
                            } else if (unit == 1) {
                                mPressureValueText.get(i).setText("--");
                                mPressureUnitText.get(i).setText("bar");
                            } else if (unit == 2) {
                                mPressureValueText.get(i).setText("--");
                                mPressureUnitText.get(i).setText("kpa");
                            }
                        } else {
                            mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                            mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.normal_update_color));
                            mPressureUnitText.get(i).setTextSize(25);
                            mPressureValueText.get(i).setText("--");
                            if (temperatureUnit) {
                                mPressureUnitText.get(i).setText("°C");
                            } else {
                                mPressureUnitText.get(i).setText("°F");
                            }

                        }
                    }
                } else {
                    // Unpaired slot: "0.0" is replaced by "--" for units 0 to 2 and in temperature
                    // mode, so it stays visible only in pressure mode with a unit outside 0 to 2.
                    mPressureValueText.get(i).setText("0.0");
                    // gray out the tyre, change the pressure/temperatuer unit to default
                    if (unit == 0) {
                        mPressureValueText.get(i).setText("--");
                        mPressureUnitText.get(i).setText("psi");
                    } else if (unit == 1) {
                        mPressureValueText.get(i).setText("--");
                        mPressureUnitText.get(i).setText("bar");
                    } else if (unit == 2) {
                        mPressureValueText.get(i).setText("--");
                        mPressureUnitText.get(i).setText("kpa");
                    }
                    if (i == 8) {
                        mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.spare_tire_deactive);
                    } else {
                        mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                    }
                    // The unpaired colour is applied to both texts in either mode, unlike the
                    // stale case above.
                    mPressureValueText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.unpaired_pressure_color));
                    mPressureUnitText.get(i).setTextColor(ContextCompat.getColor(mWearReadingScreenActivity, R.color.unpaired_pressure_color));

                    // as per user tap
                    if (mShowPressure) {
                        mPressureUnitText.get(i).setTextSize(8);
                        if (unit == 0) {
                            mPressureValueText.get(i).setText("--");
                            mPressureUnitText.get(i).setText("psi");
                        } else if (unit == 1) {
                            mPressureValueText.get(i).setText("--");
                            mPressureUnitText.get(i).setText("bar");
                        } else if (unit == 2) {
                            mPressureValueText.get(i).setText("--");
                            mPressureUnitText.get(i).setText("kpa");
                        }
                    } else {
                        mPressureUnitText.get(i).setTextSize(25);
                        mPressureValueText.get(i).setText("--");
                        if (temperatureUnit) {
                            mPressureUnitText.get(i).setText("°C");
                        } else {
                            mPressureUnitText.get(i).setText("°F");
                        }

                    }

                }
            } else {
                // A slot outside the tyre order list always gets the inactive drawable; its
                // visibility then depends on where it sits relative to maxTireCount.
                if (i == 8) {
                    mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.spare_tire_deactive);
                } else {
                    mTireImagesCaravan.get(i).setBackgroundResource(R.drawable.tyre_deactive);
                }
                int maxOrder = vip.getMaxTireCount();
                Log.d(TAG, " hide cravan postions are " + i + " maxOrder " + maxOrder);

                // Slots past maxTireCount collapse their container; with maxOrder 7, slot 8 loses
                // both its container and its image, while with maxOrder 8 no slot index exceeds
                // it.
                if (i > maxOrder) {
                    mDragViewOnTire.get(i).setVisibility(View.GONE);
                    if ((maxOrder == 7 || maxOrder == 5) && (i == 8 || i == 6)) {
                        mTireImagesCaravan.get(i).setVisibility(View.GONE);
                    } else if (maxOrder <= 4) {
                        if (i >= 6) {
                            mTireImagesCaravan.get(i).setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (i == 7) {
                            mTireImagesCaravan.get(i).setVisibility(View.INVISIBLE);
                        } else {
                            mTireImagesCaravan.get(i).setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    Log.d(TAG, " hide cravan postions are gone " + i + " maxOrder " + maxOrder);
                    // INVISIBLE keeps the slot's space in the layout so the other tyres do not
                    // move, and the image stays visible as an inactive tyre.
                    mDragViewOnTire.get(i).setVisibility(View.INVISIBLE);
                    mTireImagesCaravan.get(i).setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
