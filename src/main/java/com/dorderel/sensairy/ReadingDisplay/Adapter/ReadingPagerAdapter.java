/*
 * Builds the two pages of a sensor detail pager from one set of constructor values. The
 * constructor fills two argument bundles once. It writes the shared sensor, tyre, vehicle and unit
 * values into both, and the page-specific thresholds and chart arrays into one each. getItem later
 * gives each new page fragment a fresh copy of the matching bundle, which that page reads in its
 * own onCreateView.
 */
package com.dorderel.sensairy.ReadingDisplay.Adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dorderel.sensairy.ReadingDisplay.PressureReadingView;
import com.dorderel.sensairy.ReadingDisplay.TemperatureReadingView;

/**
 * The two pages of the sensor detail screen: page 0 a PressureReadingView with the pressure
 * thresholds and chart, page 1 a TemperatureReadingView with the temperature threshold and chart.
 * Both pages get the sensor, tire and vehicle they belong to and the units as arguments.
 */
public class ReadingPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Filled once in the constructor and only read afterwards; getItem hands out copies, so a page
     * writing into its arguments does not change these.
     */
    private final Bundle pressureArgs = new Bundle();
    private final Bundle temperatureArgs = new Bundle();

    public ReadingPagerAdapter(FragmentManager fragmentManager, int lowPressureThreshold, int highPressureThreshold,
                               int temperatureThreshold, int tirePosition, String sensorId,
                               String[][] pressureChartData, String[][] pressureChartLabels,
                               String[][] temperatureChartData, String[][] temperatureChartLabels,
                               int wheelIndex, long vehicleId, int pressureUnit, boolean temperatureUnit) {
        super(fragmentManager);
        for (Bundle args : new Bundle[]{pressureArgs, temperatureArgs}) {
            args.putInt("TIRE_POSITION", tirePosition);
            args.putString("SENSOR_ID", sensorId);
            args.putInt("WHEEL_INDEX", wheelIndex);
            args.putLong("VEHICLE_ID", vehicleId);
            args.putInt("PRESSURE_UNIT", pressureUnit);
            args.putBoolean("TEMPERATURE_UNIT", temperatureUnit);
        }
        pressureArgs.putInt("LOW_PRESSURE_THRESHOLD", lowPressureThreshold);
        pressureArgs.putInt("HIGH_PRESSURE_THRESHOLD", highPressureThreshold);
        // Both bundles use the CHART_DATA and CHART_LABELS keys; each page reads CHART_DATA from
        // its own arguments, so the keys do not collide.
        pressureArgs.putSerializable("CHART_DATA", pressureChartData);
        pressureArgs.putSerializable("CHART_LABELS", pressureChartLabels);
        temperatureArgs.putInt("TEMPERATURE_THRESHOLD", temperatureThreshold);
        temperatureArgs.putSerializable("CHART_DATA", temperatureChartData);
        temperatureArgs.putSerializable("CHART_LABELS", temperatureChartLabels);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment page;
        // Any position other than 0 gives the temperature page; with getCount returning 2, that is
        // position 1.
        if (position == 0) {
            page = new PressureReadingView();
            page.setArguments(new Bundle(pressureArgs));
        } else {
            page = new TemperatureReadingView();
            page.setArguments(new Bundle(temperatureArgs));
        }
        return page;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
