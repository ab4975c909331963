/*
 * Line chart view that swaps in a LineChartRenderer on top of the shared bar/line chart base and
 * exposes its data and two entry lists through the line data provider interface. Callers pass the
 * lists with setEntries and setSecondEntries, and the getters hand back those same references. The
 * renderer's bitmap is released when the view leaves its window.
 */
package com.dorderel.sensairy.Expandeble_view.chart.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.dorderel.sensairy.Expandeble_view.chart.data.LineData;
import com.dorderel.sensairy.Expandeble_view.chart.entry.ChartEntry;
import com.dorderel.sensairy.Expandeble_view.chart.renderer.LineChartRenderer;

import java.util.ArrayList;

public class LineChart extends BarLineChartBase<LineData> implements com.dorderel.sensairy.Expandeble_view.chart.provider.LineDataProvider {
    ArrayList<ChartEntry> entries;
    ArrayList<ChartEntry> secondEntries;
    @Override
    protected void initRenderer() {
        // The base renderer is built first and then replaced, so drawing goes through
        // LineChartRenderer with this view as its provider.
        super.initRenderer();
        renderer = new LineChartRenderer(this, animator, viewPortHandler);
    }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void adjustAxisRange() {
        super.adjustAxisRange();
        // Runs after the base range calculation so it overrides it: a computed 0..40 range becomes
        // 1..40, while a chart with no entries keeps 0.
        if(axisLeft.minimum == 0.0f && data.getEntryCount() > 0){ // keep the axis minimum above zero when there is data
            axisLeft.minimum = 1.0f;
        }
    }
    @Override
    public LineData getLineData(){ return data; }
    @Override
    public ArrayList<ChartEntry> getEntries(){ return entries; }
    @Override
    public ArrayList<ChartEntry> getSecondEntries(){ return secondEntries; }

    @Override
    protected void onDetachedFromWindow() {
        // releases the bitmap in the renderer
        if(renderer != null && renderer instanceof LineChartRenderer
                ){
            ((LineChartRenderer) renderer).releaseBitmap();
        }
        super.onDetachedFromWindow();
    }
    public void setEntries(ArrayList<ChartEntry> entries){
        this.entries = entries;
    }
    public void setSecondEntries(ArrayList<ChartEntry> secondEntries){
        this.secondEntries = secondEntries;
    }
}
