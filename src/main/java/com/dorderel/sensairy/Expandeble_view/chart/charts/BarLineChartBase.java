package com.dorderel.sensairy.Expandeble_view.chart.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorderel.sensairy.Expandeble_view.chart.data.LineData;
import com.dorderel.sensairy.Expandeble_view.chart.renderer.LineChartRenderer;

/**
 * Base of the line chart: holds the data, fits the left axis to it and hands drawing to the
 * renderer. Subclasses build their renderer in initRenderer, which runs from the constructor
 * after the animator and the view port exist.
 */
public abstract class BarLineChartBase<T extends LineData> extends View {

    /**
     * Value range of the left axis.
     */
    public static class YAxis {
        public float minimum;
        public float maximum;
    }

    protected T data;
    protected LineChartRenderer renderer;
    protected final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    protected final RectF viewPortHandler = new RectF();
    protected final YAxis axisLeft = new YAxis();

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.addUpdateListener(animation -> invalidate());
        initRenderer();
    }

    /**
     * The base class has no renderer of its own; subclasses set one here.
     */
    protected void initRenderer() {
    }

    /**
     * Sets the data, fits the axis and animates the lines in over 600 ms.
     */
    public void setData(T data) {
        this.data = data;
        adjustAxisRange();
        animator.setDuration(600);
        animator.start();
        invalidate();
    }

    /**
     * Fits the axis to the data: the minimum never goes above 0, and the maximum is the largest
     * value rounded up (at least the minimum plus 1).
     */
    protected void adjustAxisRange() {
        if (data == null || data.getEntryCount() == 0) {
            axisLeft.minimum = 0f;
            axisLeft.maximum = 1f;
            return;
        }
        axisLeft.minimum = Math.min(0f, (float) Math.floor(data.getYMin()));
        axisLeft.maximum = Math.max(axisLeft.minimum + 1f, (float) Math.ceil(data.getYMax()));
    }

    public float getAxisMinimum() {
        return axisLeft.minimum;
    }

    public float getAxisMaximum() {
        return axisLeft.maximum;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewPortHandler.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer != null) {
            renderer.drawData(canvas, getWidth(), getHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
