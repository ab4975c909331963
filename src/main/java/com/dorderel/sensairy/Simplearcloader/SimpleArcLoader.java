package com.dorderel.sensairy.Simplearcloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spinning arc loader. The ring is split into one arc per configured colour, and the whole ring
 * turns a few degrees on every frame while the view is attached.
 */
public class SimpleArcLoader extends View {

    /**
     * How the arcs are laid out. COMPLETE_ARC closes the ring, with only a small gap between the
     * coloured arcs.
     */
    public enum ArcStyle {
        COMPLETE_ARC
    }

    private static final int ROTATION_STEP = 6;
    private static final int GAP_DEGREES = 4;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int[] colors = {Color.BLACK, Color.DKGRAY};
    private ArcStyle arcStyle = ArcStyle.COMPLETE_ARC;
    private int startAngle;

    public SimpleArcLoader(Context context) {
        this(context, null);
    }

    public SimpleArcLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /**
     * Takes the style and colours of the given configuration; a null or empty colour list keeps
     * the current colours.
     */
    public void setConfig(ArcLoaderConfig config) {
        arcStyle = config.getArcStyle();
        if (config.getColors() != null && config.getColors().length > 0) {
            colors = config.getColors();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth();
        arcBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        if (arcStyle == ArcStyle.COMPLETE_ARC) {
            float sweep = 360f / colors.length;
            for (int i = 0; i < colors.length; i++) {
                arcPaint.setColor(colors[i]);
                canvas.drawArc(arcBounds, startAngle + i * sweep, sweep - GAP_DEGREES, false, arcPaint);
            }
        }
        // Keeps turning for as long as the view is shown.
        if (isAttachedToWindow() && getVisibility() == VISIBLE) {
            startAngle = (startAngle + ROTATION_STEP) % 360;
            postInvalidateOnAnimation();
        }
    }
}
