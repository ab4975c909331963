package com.dorderel.sensairy.Progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pressure gauge drawn as an arc of 270 degrees, open at the bottom. The arc is filled from its
 * start up to progress / max of its length, and small marks show the low and high thresholds.
 * <p>
 * The shade picks the colour: 0 is a reading (red when the value lies outside the thresholds),
 * 1 is identify mode (blue, with a sweep that runs round the arc while the sensor is searched
 * for) and 2 is the static background track behind a reading.
 */
public class CircleProgress extends View {

    private static final float START_ANGLE = 135f;
    private static final float TOTAL_SWEEP = 270f;

    private static final int COLOR_READING = Color.parseColor("#2ECC71");
    private static final int COLOR_ALERT = Color.parseColor("#E74C3C");
    private static final int COLOR_IDENTIFY = Color.parseColor("#009EF2");
    private static final int COLOR_BACKGROUND = Color.parseColor("#33FFFFFF");
    private static final int COLOR_MARK = Color.WHITE;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private int shade;
    private int progress;
    private int max = 100;
    private float lowThreshold = Float.NaN;
    private float highThreshold = Float.NaN;
    private int arcAlpha = 255;
    private ValueAnimator identifyAnimator;
    private float identifySweep;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(6 * density);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setColor(COLOR_MARK);
    }

    /**
     * 0 reading, 1 identify, 2 background track. Any other value draws like a reading.
     */
    public void setShade(int shade) {
        this.shade = shade;
        invalidate();
    }

    /**
     * Opacity of the arc, 0 to 255; unpaired tyres are drawn at 85.
     */
    public void setOpacity(int alpha) {
        this.arcAlpha = Math.max(0, Math.min(255, alpha));
        invalidate();
    }

    /**
     * Shows a value. The arc is filled to progress / max. label and position are not drawn.
     * minValue and maxValue are the tyre's thresholds as text; one that does not parse as a
     * number gets no mark and is not used for the alert colour.
     */
    public void setProgress(int progress, int max, String label, int position, String minValue, String maxValue) {
        stopIdentify();
        applyValues(progress, max, minValue, maxValue);
        invalidate();
    }

    /**
     * Same values as setProgress, but the arc keeps sweeping round from empty to the given
     * fill until setProgress is called or the view is detached.
     */
    public void setIdentifyProgress(int progress, int max, String label, int position, String minValue, String maxValue) {
        applyValues(progress, max, minValue, maxValue);
        if (identifyAnimator == null) {
            identifyAnimator = ValueAnimator.ofFloat(0f, 1f);
            identifyAnimator.setDuration(1200);
            identifyAnimator.setRepeatCount(ValueAnimator.INFINITE);
            identifyAnimator.addUpdateListener(animation -> {
                identifySweep = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        if (!identifyAnimator.isStarted()) {
            identifyAnimator.start();
        }
        invalidate();
    }

    private void applyValues(int progress, int max, String minValue, String maxValue) {
        this.progress = progress;
        this.max = max;
        lowThreshold = parse(minValue);
        highThreshold = parse(maxValue);
    }

    private static float parse(String value) {
        if (value == null) {
            return Float.NaN;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }

    private void stopIdentify() {
        if (identifyAnimator != null) {
            identifyAnimator.cancel();
        }
        identifySweep = 0f;
    }

    /**
     * Fill fraction of the arc, 0 to 1; 0 when max is not positive.
     */
    private float fraction(float value) {
        if (max <= 0) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, value / max));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth();
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }

        int color;
        if (shade == 1) {
            color = COLOR_IDENTIFY;
        } else if (shade == 2) {
            color = COLOR_BACKGROUND;
        } else if ((!Float.isNaN(lowThreshold) && progress < lowThreshold)
                || (!Float.isNaN(highThreshold) && progress > highThreshold)) {
            color = COLOR_ALERT;
        } else {
            color = COLOR_READING;
        }
        arcPaint.setColor(color);
        arcPaint.setAlpha(Color.alpha(color) * arcAlpha / 255);

        float sweep = TOTAL_SWEEP * fraction(progress);
        if (identifyAnimator != null && identifyAnimator.isRunning()) {
            sweep *= identifySweep;
        }
        if (sweep > 0f) {
            canvas.drawArc(bounds, START_ANGLE, sweep, false, arcPaint);
        }

        // Threshold marks are drawn on readings only.
        if (shade == 0) {
            markPaint.setAlpha(arcAlpha);
            drawMark(canvas, lowThreshold);
            drawMark(canvas, highThreshold);
        }
    }

    private void drawMark(Canvas canvas, float value) {
        if (Float.isNaN(value)) {
            return;
        }
        double angle = Math.toRadians(START_ANGLE + TOTAL_SWEEP * fraction(value));
        float radius = bounds.width() / 2f;
        float half = arcPaint.getStrokeWidth();
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        canvas.drawLine(cx + (radius - half) * cos, cy + (radius - half) * sin,
                cx + (radius + half) * cos, cy + (radius + half) * sin, markPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopIdentify();
        super.onDetachedFromWindow();
    }
}
