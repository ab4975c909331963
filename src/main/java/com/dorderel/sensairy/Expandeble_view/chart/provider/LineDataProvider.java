package com.dorderel.sensairy.Expandeble_view.chart.provider;

import com.dorderel.sensairy.Expandeble_view.chart.data.LineData;
import com.dorderel.sensairy.Expandeble_view.chart.entry.ChartEntry;

import java.util.ArrayList;

/**
 * What LineChartRenderer reads from its chart: the data, the two extra entry lists, and the
 * value range of the left axis.
 */
public interface LineDataProvider {

    LineData getLineData();

    ArrayList<ChartEntry> getEntries();

    ArrayList<ChartEntry> getSecondEntries();

    float getAxisMinimum();

    float getAxisMaximum();
}
