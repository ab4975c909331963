/*
 * Shows and edits a tyre's low and high pressure thresholds and draws its pressure history chart
 * from the fragment's arguments. onCreateView binds the views, reads the thresholds and wires the
 * editor buttons, then calls refresh to fill the label and chart. Saving validates both numbers,
 * stores them in the fields and arguments, reports them to the listener if one is set, and
 * refreshes. The static chart helpers also serve the temperature page.
 */
package com.dorderel.sensairy.ReadingDisplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorderel.sensairy.Expandeble_view.chart.charts.LineChart;
import com.dorderel.sensairy.Expandeble_view.chart.data.LineData;
import com.dorderel.sensairy.Expandeble_view.chart.entry.ChartEntry;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.listener.ReadingActionListener;

import java.util.ArrayList;

/**
 * Pressure page of the sensor detail screen: the tyre's low and high pressure thresholds (psi) and
 * its pressure history chart, from the arguments that ReadingPagerAdapter sets. The threshold
 * editor saves through the ReadingActionListener.
 */
public class PressureReadingView extends Fragment {

    private ReadingActionListener readingActionListener;
    private int lowThreshold;
    private int highThreshold;
    private TextView thresholdText;
    private LineChart chart;
    private View thresholdEditor;
    private EditText lowThresholdEdit;
    private EditText highThresholdEdit;
    private TextView thresholdError;

    public void setReadingActionListener(ReadingActionListener readingActionListener) {
        this.readingActionListener = readingActionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reading_pressure, container, false);
        Bundle args = requireArguments();
        lowThreshold = args.getInt("LOW_PRESSURE_THRESHOLD");
        highThreshold = args.getInt("HIGH_PRESSURE_THRESHOLD");
        thresholdText = view.findViewById(R.id.threshold_text);
        chart = view.findViewById(R.id.reading_chart);
        thresholdEditor = view.findViewById(R.id.threshold_editor);
        lowThresholdEdit = view.findViewById(R.id.low_threshold_edit);
        highThresholdEdit = view.findViewById(R.id.high_threshold_edit);
        thresholdError = view.findViewById(R.id.threshold_error);
        TextView saveButton = view.findViewById(R.id.btn_save);
        TextView cancelButton = view.findViewById(R.id.btn_cancel);
        saveButton.setText(getString(R.string.confirm));
        cancelButton.setText(getString(R.string.cancel));
        saveButton.setOnClickListener(v -> saveThresholds());
        cancelButton.setOnClickListener(v -> thresholdEditor.setVisibility(View.GONE));
        refresh();
        return view;
    }

    /**
     * Shows the thresholds and draws the history again.
     */
    public void refresh() {
        // A call made before onCreateView has bound the views returns here instead of failing on
        // null views.
        if (thresholdText == null) {
            return;
        }
        thresholdText.setText(getString(R.string.pressure_thresholds, lowThreshold, highThreshold));
        Bundle args = requireArguments();
        showHistory(chart, (String[][]) args.getSerializable("CHART_DATA"));
    }

    /**
     * Opens the threshold editor when the pressure tab is the one selected.
     */
    public void showThresholdEditor(boolean showPressure) {
        // Only true opens this editor; it is filled from the current fields, not the arguments,
        // and any earlier error message is hidden.
        if (showPressure && thresholdEditor != null) {
            lowThresholdEdit.setText(String.valueOf(lowThreshold));
            highThresholdEdit.setText(String.valueOf(highThreshold));
            thresholdError.setVisibility(View.GONE);
            thresholdEditor.setVisibility(View.VISIBLE);
        }
    }

    private void saveThresholds() {
        int low;
        int high;
        // Empty, non-numeric or out-of-int-range text makes parseInt throw, which shows the
        // enter-thresholds message and leaves the fields and the open editor unchanged.
        try {
            low = Integer.parseInt(lowThresholdEdit.getText().toString().trim());
            high = Integer.parseInt(highThresholdEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            thresholdError.setText(getString(R.string.enter_thresholds));
            thresholdError.setVisibility(View.VISIBLE);
            return;
        }
        // Low must be positive and strictly below high: 28 and 44 pass, while 0 and 44 or 44 and
        // 44 fail with the invalid-thresholds message.
        if (low <= 0 || low >= high) {
            thresholdError.setText(getString(R.string.invalid_thresholds));
            thresholdError.setVisibility(View.VISIBLE);
            return;
        }
        lowThreshold = low;
        highThreshold = high;
        thresholdEditor.setVisibility(View.GONE);
        // Writing the new values back into the arguments keeps them for a recreated fragment,
        // whose onCreateView reads these keys; this Bundle is the page's own copy from the
        // adapter.
        Bundle args = requireArguments();
        args.putInt("LOW_PRESSURE_THRESHOLD", low);
        args.putInt("HIGH_PRESSURE_THRESHOLD", high);
        if (readingActionListener != null) {
            // The vehicle id is stored as a long and narrowed to int for the listener.
            readingActionListener.updatePressureThresholds(low, high, args.getInt("TIRE_POSITION"),
                    args.getInt("WHEEL_INDEX"), (int) args.getLong("VEHICLE_ID"));
        }
        refresh();
    }

    /**
     * Row 0 of the history (one column per day) is the chart's line; rows 1 and 2, when present,
     * are its two further lines. Days without a number are left out.
     */
    static void showHistory(LineChart chart, String[][] history) {
        // Row 0 becomes the LineData; rows 1 and 2 go to the chart's two extra entry lists, each
        // empty when its row is absent.
        ArrayList<ChartEntry> first = historyRow(history, 0);
        chart.setEntries(historyRow(history, 1));
        chart.setSecondEntries(historyRow(history, 2));
        chart.setData(new LineData(first));
    }

    private static ArrayList<ChartEntry> historyRow(String[][] history, int row) {
        ArrayList<ChartEntry> entries = new ArrayList<>();
        // A null history, a row index past its end or a null row yields an empty list.
        if (history != null && row < history.length && history[row] != null) {
            for (int day = 0; day < history[row].length; day++) {
                try {
                    // The x value stays the column index, so skipped days leave gaps: {"30", "",
                    // "31.5"} gives points (0, 30) and (2, 31.5). Empty text throws
                    // NumberFormatException and a null cell NullPointerException, and both are
                    // caught.
                    entries.add(new ChartEntry(day, Float.parseFloat(history[row][day])));
                } catch (NumberFormatException | NullPointerException e) {
                    // no reading that day
                }
            }
        }
        return entries;
    }
}
