package com.dorderel.sensairy.Expandeble_view.chart.entry;

/**
 * One point of a line: x is the position along the chart (for example the day index), y the
 * value drawn against the left axis.
 */
public class ChartEntry {

    private final float x;
    private final float y;

    public ChartEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
