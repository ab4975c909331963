/*
 * Binds one row per tire id, in list order, looking up the name, pressure and thresholds by that
 * id. The stored pressure in psi is converted to the display unit for the text. The color is
 * decided on the raw psi value against the string thresholds, which are parsed on every bind.
 * updateData replaces everything, and updatePressures replaces only the readings. Each update
 * rebinds all rows.
 */
package com.dorderel.sensairy.FloatingNotification;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderel.sensairy.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * One page per tire of the floating widget: the tire name and its pressure in the vehicle's unit
 * (0 psi, 1 bar, 2 kPa). Pressures and thresholds come in psi; a pressure outside its tire's
 * thresholds is shown in red. The day theme uses dark text, the night theme light text.
 */
public class FloatingNotificationAdapter extends RecyclerView.Adapter<FloatingNotificationAdapter.ViewHolder> {

    /**
     * The bar factor is the kPa factor divided by 100.
     */
    private static final double PSI_TO_BAR = 0.0689476;
    private static final double PSI_TO_KPA = 6.89476;

    private final Context context;
    private List<Integer> tireIds;
    private Map<Integer, String> tireNames;
    /**
     * Keyed by tire id; a tire with no entry shows "--".
     */
    private Map<Integer, Float> pressures;
    /**
     * Kept as strings in psi and parsed only when a row is bound; see isOutside for unreadable
     * values.
     */
    private Map<Integer, String> thresholdMin;
    private Map<Integer, String> thresholdMax;
    /**
     * 1 means bar, 2 means kPa, and any other value falls back to psi in both unitLabel and
     * formatPressure.
     */
    private int pressureUnit;
    private boolean dayTheme = true;

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tireName;
        final TextView pressureValue;
        final TextView pressureUnit;

        ViewHolder(View itemView) {
            super(itemView);
            tireName = itemView.findViewById(R.id.float_tire_name);
            pressureValue = itemView.findViewById(R.id.float_pressure_value);
            pressureUnit = itemView.findViewById(R.id.float_pressure_unit);
        }
    }

    public FloatingNotificationAdapter(Context context, List<Integer> tireIds, Map<Integer, String> tireNames,
                                       Map<Integer, Float> pressures, Map<Integer, String> thresholdMin,
                                       Map<Integer, String> thresholdMax, int pressureUnit) {
        this.context = context;
        updateData(tireIds, tireNames, pressures, thresholdMin, thresholdMax, pressureUnit);
    }

    public void updateData(List<Integer> tireIds, Map<Integer, String> tireNames, Map<Integer, Float> pressures,
                           Map<Integer, String> thresholdMin, Map<Integer, String> thresholdMax, int pressureUnit) {
        // The list and maps are stored as given, so the caller's later changes to them appear on
        // the next bind.
        this.tireIds = tireIds;
        this.tireNames = tireNames;
        this.pressures = pressures;
        this.thresholdMin = thresholdMin;
        this.thresholdMax = thresholdMax;
        this.pressureUnit = pressureUnit;
        notifyDataSetChanged();
    }

    /**
     * Tire ids, names, thresholds and unit stay as they were; only the readings change.
     */
    public void updatePressures(Map<Integer, Float> pressures) {
        this.pressures = pressures;
        notifyDataSetChanged();
    }

    public void setDayTheme(boolean dayTheme) {
        this.dayTheme = dayTheme;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.floating_notification_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // tireIds is non-null here, since getItemCount reports 0 rows when it is null.
        int tireId = tireIds.get(position);
        int textColor = dayTheme ? Color.BLACK : Color.WHITE;
        holder.tireName.setText(tireNames != null ? tireNames.get(tireId) : null);
        holder.tireName.setTextColor(textColor);
        holder.pressureUnit.setText(unitLabel());
        holder.pressureUnit.setTextColor(textColor);

        Float pressure = pressures != null ? pressures.get(tireId) : null;
        if (pressure == null) {
            // No reading stored for this tire yet.
            holder.pressureValue.setText("--");
            // Every branch sets the color, because a recycled holder may still carry red from
            // another tire.
            holder.pressureValue.setTextColor(textColor);
            return;
        }
        holder.pressureValue.setText(formatPressure(pressure));
        // The comparison uses psi before conversion, so the unit chosen never changes which rows
        // turn red.
        if (isOutside(pressure, thresholdMin != null ? thresholdMin.get(tireId) : null,
                thresholdMax != null ? thresholdMax.get(tireId) : null)) {
            holder.pressureValue.setTextColor(ContextCompat.getColor(context, R.color.widget_pressure_color_red));
        } else {
            holder.pressureValue.setTextColor(textColor);
        }
    }

    @Override
    public int getItemCount() {
        return tireIds != null ? tireIds.size() : 0;
    }

    private String unitLabel() {
        if (pressureUnit == 1) {
            return "bar";
        } else if (pressureUnit == 2) {
            return "kpa";
        }
        return "psi";
    }

    private String formatPressure(float psi) {
        if (pressureUnit == 1) {
            // Example: 32 psi gives 32 * 0.0689476 = 2.2063, shown as "2.21".
            return new DecimalFormat("0.00").format(psi * PSI_TO_BAR);
        } else if (pressureUnit == 2) {
            // Example: 32 psi gives 220.63 kPa, rounded to "221"; psi itself is rounded to a whole
            // number, so 32.4 shows "32".
            return String.valueOf(Math.round(psi * PSI_TO_KPA));
        }
        return String.valueOf(Math.round(psi));
    }

    /**
     * A threshold that is missing or not a number is not checked.
     */
    private static boolean isOutside(float pressure, String min, String max) {
        try {
            // Example: min "30" with 28.5 psi returns true before the maximum is looked at.
            if (min != null && pressure < Float.parseFloat(min)) {
                return true;
            }
        } catch (NumberFormatException e) {
            // An unreadable minimum is not checked; the maximum still is.
        }
        try {
            if (max != null && pressure > Float.parseFloat(max)) {
                return true;
            }
        } catch (NumberFormatException e) {
            // An unreadable maximum counts as inside, since the minimum check has already passed.
            return false;
        }
        return false;
    }
}
