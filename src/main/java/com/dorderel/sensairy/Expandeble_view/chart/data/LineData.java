package com.dorderel.sensairy.Expandeble_view.chart.data;

import com.dorderel.sensairy.Expandeble_view.chart.entry.ChartEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a line chart, with the value range the axis is fitted to.
 */
public class LineData {

    private final List<ChartEntry> entries;

    public LineData(List<ChartEntry> entries) {
        this.entries = entries != null ? entries : new ArrayList<ChartEntry>();
    }

    public List<ChartEntry> getEntries() {
        return entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    /**
     * Smallest y value, or 0 when there are no entries.
     */
    public float getYMin() {
        if (entries.isEmpty()) {
            return 0f;
        }
        float min = Float.MAX_VALUE;
        for (ChartEntry entry : entries) {
            min = Math.min(min, entry.getY());
        }
        return min;
    }

    /**
     * Largest y value, or 0 when there are no entries.
     */
    public float getYMax() {
        if (entries.isEmpty()) {
            return 0f;
        }
        float max = -Float.MAX_VALUE;
        for (ChartEntry entry : entries) {
            max = Math.max(max, entry.getY());
        }
        return max;
    }
}
