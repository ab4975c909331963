/*
 * Shows and edits a tyre's single temperature threshold and draws its temperature history, all
 * read from the fragment's arguments. onCreateView binds the views and wires the editor, then
 * refresh fills the label and draws the chart through PressureReadingView.showHistory. refresh and
 * showThresholdEditor do nothing before the views are bound. Saving parses and checks the number,
 * stores it in the field and the arguments, reports it to the listener if one is set, and
 * refreshes.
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
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.listener.ReadingActionListener;

/**
 * Temperature page of the sensor detail screen: the tyre's high temperature threshold (Celsius)
 * and its temperature history chart, from the arguments that ReadingPagerAdapter sets. The
 * threshold editor saves through the ReadingActionListener.
 */
public class TemperatureReadingView extends Fragment {

    private ReadingActionListener readingActionListener;
    private int temperatureThreshold;
    private TextView thresholdText;
    private LineChart chart;
    private View thresholdEditor;
    private EditText thresholdEdit;
    private TextView thresholdError;

    public void setReadingActionListener(ReadingActionListener readingActionListener) {
        this.readingActionListener = readingActionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reading_temperature, container, false);
        temperatureThreshold = requireArguments().getInt("TEMPERATURE_THRESHOLD");
        thresholdText = view.findViewById(R.id.threshold_text);
        chart = view.findViewById(R.id.reading_chart);
        thresholdEditor = view.findViewById(R.id.threshold_editor);
        thresholdEdit = view.findViewById(R.id.high_threshold_edit);
        thresholdError = view.findViewById(R.id.threshold_error);
        TextView saveButton = view.findViewById(R.id.btn_save);
        TextView cancelButton = view.findViewById(R.id.btn_cancel);
        saveButton.setText(getString(R.string.confirm));
        cancelButton.setText(getString(R.string.cancel));
        saveButton.setOnClickListener(v -> saveThreshold());
        cancelButton.setOnClickListener(v -> thresholdEditor.setVisibility(View.GONE));
        refresh();
        return view;
    }

    /**
     * Shows the threshold and draws the history again.
     */
    public void refresh() {
        if (thresholdText == null) {
            return;
        }
        thresholdText.setText(getString(R.string.temperature_threshold, temperatureThreshold));
        // The temperature CHART_DATA rows feed the same three chart lines as on the pressure page,
        // with row 0 as the main line; a missing or empty array gives empty lines.
        PressureReadingView.showHistory(chart, (String[][]) requireArguments().getSerializable("CHART_DATA"));
    }

    /**
     * Opens the threshold editor when the temperature tab is the one selected, that is when
     * showPressure is false.
     */
    public void showThresholdEditor(boolean showPressure) {
        // The flag is inverted here: false opens this editor and true opens the pressure page's,
        // so if both pages get the same flag only one editor opens.
        if (!showPressure && thresholdEditor != null) {
            thresholdEdit.setText(String.valueOf(temperatureThreshold));
            thresholdError.setVisibility(View.GONE);
            thresholdEditor.setVisibility(View.VISIBLE);
        }
    }

    private void saveThreshold() {
        int threshold;
        // Empty, non-numeric or too-large text makes parseInt throw; the enter-thresholds message
        // shows and nothing is saved.
        try {
            threshold = Integer.parseInt(thresholdEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            thresholdError.setText(getString(R.string.enter_thresholds));
            thresholdError.setVisibility(View.VISIBLE);
            return;
        }
        // Only a positive value is required, with no upper bound: 0 or -5 fail, 85 passes.
        if (threshold <= 0) {
            thresholdError.setText(getString(R.string.invalid_thresholds));
            thresholdError.setVisibility(View.VISIBLE);
            return;
        }
        temperatureThreshold = threshold;
        thresholdEditor.setVisibility(View.GONE);
        // Stored back into the page's own arguments so a recreated fragment reads the new
        // threshold in onCreateView.
        Bundle args = requireArguments();
        args.putInt("TEMPERATURE_THRESHOLD", threshold);
        if (readingActionListener != null) {
            // The long vehicle id is narrowed to int for the listener call.
            readingActionListener.updateTemperatureThreshold(threshold, args.getInt("TIRE_POSITION"),
                    args.getInt("WHEEL_INDEX"), (int) args.getLong("VEHICLE_ID"));
        }
        refresh();
    }
}
