/*
 * Renders up to three polylines for a chart. drawData keeps one bitmap matching the requested size
 * and clears it each frame. It then calls drawLine once per entry list, and each call maps entries
 * into the viewPort rectangle using the provider's axis bounds. The Path and Paint are shared and
 * reset or recolored for each line. releaseBitmap frees the bitmap, which is rebuilt on the next
 * draw.
 */
package com.dorderel.sensairy.Expandeble_view.chart.renderer;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.dorderel.sensairy.Expandeble_view.chart.data.LineData;
import com.dorderel.sensairy.Expandeble_view.chart.entry.ChartEntry;
import com.dorderel.sensairy.Expandeble_view.chart.provider.LineDataProvider;

import java.util.List;

/**
 * Draws the chart's lines into a cached bitmap the size of the chart, then copies that bitmap
 * to the screen. The data line is drawn first, then the provider's entries and second entries.
 * The animator's fraction reveals the lines from left to right.
 */
public class LineChartRenderer {

    /**
     * Colors by draw order: index 0 for the LineData line, 1 for the provider's entries, 2 for its
     * second entries.
     */
    private static final int[] LINE_COLORS = {Color.parseColor("#FF731A"), Color.WHITE, Color.GRAY};

    private final LineDataProvider provider;
    private final ValueAnimator animator;
    private final RectF viewPort;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every line; drawLine resets it first so points of one line never join the next.
     */
    private final Path path = new Path();
    private Bitmap drawBitmap;
    private Canvas bitmapCanvas;

    public LineChartRenderer(LineDataProvider provider, ValueAnimator animator, RectF viewPort) {
        this.provider = provider;
        this.animator = animator;
        this.viewPort = viewPort;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
    }

    public void drawData(Canvas canvas, int width, int height) {
        // Bitmap.createBitmap rejects a zero or negative size, so nothing is drawn until the view
        // has been measured.
        if (width <= 0 || height <= 0) {
            return;
        }
        // The bitmap is rebuilt only when the size changes, and the old one is recycled first.
        if (drawBitmap == null || drawBitmap.getWidth() != width || drawBitmap.getHeight() != height) {
            releaseBitmap();
            drawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(drawBitmap);
        }
        // The bitmap is reused between frames, so without this erase the previous frame's lines
        // would stay under the new ones.
        drawBitmap.eraseColor(Color.TRANSPARENT);
        LineData data = provider.getLineData();
        if (data != null) {
            drawLine(data.getEntries(), LINE_COLORS[0]);
        }
        drawLine(provider.getEntries(), LINE_COLORS[1]);
        drawLine(provider.getSecondEntries(), LINE_COLORS[2]);
        canvas.drawBitmap(drawBitmap, 0, 0, null);
    }

    private void drawLine(List<ChartEntry> entries, int color) {
        if (entries == null || entries.size() < 2) {
            return;
        }
        float xMin = entries.get(0).getX();
        float xMax = entries.get(entries.size() - 1).getX();
        // X is scaled between the first and last entry's x, not the smallest and largest. A zero
        // span becomes 1 to avoid dividing by zero, which puts every point at viewPort.left.
        float xRange = xMax - xMin == 0 ? 1 : xMax - xMin;
        float yMin = provider.getAxisMinimum();
        // All lines share the provider's axis bounds rather than their own min and max, so they
        // are drawn on one vertical scale.
        float yRange = provider.getAxisMaximum() - yMin == 0 ? 1 : provider.getAxisMaximum() - yMin;
        float phase = animator.isRunning() ? animator.getAnimatedFraction() : 1f;
        // Example: 10 entries at fraction 0.35 give ceil(3.5) = 4 points. The minimum of 2 keeps a
        // first segment visible at the start of the animation.
        int count = Math.max(2, (int) Math.ceil(entries.size() * phase));

        path.reset();
        for (int i = 0; i < count && i < entries.size(); i++) {
            ChartEntry entry = entries.get(i);
            float x = viewPort.left + (entry.getX() - xMin) / xRange * viewPort.width();
            // Screen y grows downward, so the axis minimum sits at viewPort.bottom. Example:
            // bounds 0 to 100, y = 25, bottom 220, height 200 gives 220 - 0.25 * 200 = 170.
            float y = viewPort.bottom - (entry.getY() - yMin) / yRange * viewPort.height();
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        linePaint.setColor(color);
        bitmapCanvas.drawPath(path, linePaint);
    }

    /**
     * Frees the cached bitmap; the next draw makes a new one.
     */
    public void releaseBitmap() {
        if (drawBitmap != null) {
            // Both fields are nulled so the next drawData takes the rebuild branch.
            drawBitmap.recycle();
            drawBitmap = null;
            bitmapCanvas = null;
        }
    }
}
