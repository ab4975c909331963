/*
 * Draws a vertical wheel of threshold labels bent along a curve, lets the user drag it, and
 * reports the row lying on a fixed selection line. onMeasure fits a parabola x(y) to the view
 * size. onDraw rebuilds one TextView per item on every frame, stacks them tickSpacing apart from
 * the scroll position, enlarges the row on the selection line and its neighbours, then works out
 * which row covers that line. onTouchEvent moves scrollOffset with the finger, snaps it on release
 * and requests redraws. The selection index and the labels array are static, so every instance
 * shares them; the observer receives readings and outer-scroll on/off requests.
 */
package com.dorderel.sensairy.SetThreshold;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.VelocityTrackerCompat;

import com.dorderel.sensairy.R;
import com.dorderel.sensairy.logging.AppLog;

/**
 * A wheel view that displays text items along a curve. The user is able to select one of them.
 */
public class SelecterViewThreshold extends View {
    private ReadingObserver observer;
    public static int startValue = 110;
    /**
     * Number of rows drawn and searched. labels and labelContainers are fixed at 131 slots, so
     * raising this past 131 overruns them.
     */
    public static int itemCount = 131;
    Paint paint = new Paint();
    /**
     * Shared selected row. 500 is the starting value, which onDraw treats as "nothing chosen yet"
     * and shows visibleRadius as the emphasised row instead; 999 is what indexAtY returns when no
     * row covers the line.
     */
    static int selectedIndex = 500;
    private float touchDownX, touchDownY;

    int measuredWidth;
    int measuredHeight;
    int specHeight;
    int specWidth;
    Canvas canvas;
    /**
     * Count of rows stacked above the anchor row. The row with this index is the one whose top
     * sits at mPosY. ACTION_UP rewrites it to 0 or itemCount - 1 when the wheel is pinned at an
     * end, and since it is static that change carries over to later draws of every instance.
     */
    static int visibleRadius = 12;
    LinearLayout container;
    float labelWidthPx;
    float baseY;
    float firstLabelY;
    Context context;
    float pivotX = 0.0F;
    RelativeLayout[] labelContainers = new RelativeLayout[131];
    private VelocityTracker velocityTracker = null;
    private boolean flinging = false;


    public SelecterViewThreshold(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int density = dm.densityDpi;
        // Screen size is cached once here; layout size comes from onMeasure instead.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        layout = findViewById(R.id.relative_layout);

        try {
            // Kept for the key-click sound that onDraw plays whenever the selection moves.
            audioManager = (AudioManager) (context.getSystemService(Context.AUDIO_SERVICE));
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }

    int screenWidth;
    int screenHeight;

    void prepareLayout() {
    }

    RelativeLayout layout;
    private AudioManager audioManager;




    /** Measure width and height of the view.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // super sets the measured dimension; the rest only records sizes for computeCurves. With
        // EXACTLY the spec size is used, with AT_MOST the smaller of default and spec, and with
        // UNSPECIFIED the default from getDefaultSize.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int minimumHeight = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();
        int theNewHeight = getDefaultSize(minimumHeight, heightMeasureSpec);
        final int minimumWidth = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        int theNewWidth = getDefaultSize(minimumWidth, widthMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        specWidth = MeasureSpec.getSize(widthMeasureSpec);

        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        specHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            theNewWidth = specWidth;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            theNewWidth = Math.min(theNewWidth, specWidth);
        }

        if (specHeightMode == MeasureSpec.EXACTLY) {
            theNewHeight = specHeight;
        } else if (specHeightMode == MeasureSpec.AT_MOST) {
            theNewHeight = Math.min(theNewHeight, specHeight);
        }
        measuredHeight = theNewHeight;
        measuredWidth = theNewWidth;


        // Until the first finished gesture sets flinging, every measure pass refits the curve and
        // also resets scrollOffset through computeCurves; after that, the wheel keeps its position
        // on remeasure.
        if (!flinging) {
            container = new LinearLayout(context);
            computeCurves();
        }
        prepareLayout();
    }

    /**
     * Fits the curve x = a * y^2 + b * y + c through the points
     * (DP1, DP2), (DP3, DP4) and (labelWidthPx, baseY).
     */
    private void computeCurves() {
        DP1 = DP1;
        DP2 = DP2;
        // Both terms are multiplied by 0, so the curve's first point is the origin. With DP1 = DP2
        // = 0, c solves to 0 and the curve meets x = 0 at y = 0.
        DP1 = 0 * measuredWidth / 320;
        DP2 = 0 * measuredHeight / 560;
        // Selection-line x: for width 320 this is 160 - 35 (44 * 320 / 400 in int) = 125.
        DP3 = measuredWidth / 2 - 44 * measuredWidth / 400;
        value = DP3;
        // Selection line sits 7 px above the vertical middle; for specHeight 560, DP4 = 273.
        DP4 = specHeight/2 - 7*50/50;
        mPosY = DP4;
        // Starting scroll puts the anchor row's top here. With specHeight 560 and tickSpacing 40,
        // scrollOffset = 245, so the anchor row spans 245..285 and covers DP4 = 273.
        scrollOffset = specHeight/2 - tickSpacing / 2 - 15*50/50;
        AppLog.debug("SelecterView", measuredWidth + "view width " + measuredHeight + " view Hight");
        labelWidthPx = measuredWidth * 40.0F / 320.0F;
        // Third fit point: 50 px above the bottom, x = labelWidthPx (40 for width 320).
        baseY = specHeight - 50*50/50;
        // Writing x = a*y^2 + b*y + c for each point and subtracting pairs eliminates c; the two
        // remaining equations give a directly, then b, then c by substitution.
        float numerator = (DP3 - DP1) * (DP2 - baseY) + (labelWidthPx - DP1) * (DP4 - DP2);
        float denominator = (DP2 - baseY) * (DP4 * DP4 - DP2 * DP2) + (DP4 - DP2) * (baseY * baseY - DP2 * DP2);
        a = numerator / denominator;
        b = (DP3 - DP1 - (DP4 * DP4 - DP2 * DP2) * a) / (DP4 - DP2);
        c = DP1 - a * DP2 * DP2 - b * DP2;
        // numerator1 and denominator1 repeat the formula for a with (anchorX, anchorY) in place of
        // (DP1, DP2).
        float numerator1 = (DP3 - anchorX) * (anchorY - baseY) + (labelWidthPx - anchorX) * (DP4 - anchorY);
        float denominator1 = (anchorY - baseY) * (DP4 * DP4 - anchorY * anchorY) + (DP4 - anchorY) * (baseY * baseY - anchorY * anchorY);
        a2 = numerator1 / denominator1;
        b2 = (DP3 - anchorX - (DP4 * DP4 - DP2 * DP2) * a) / (DP4 - DP2);
        c2 = anchorX - a * anchorY * anchorY - b * anchorY;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    // --------------------------------------------------------------
    float curveValueAt(float y) {
        // Gives the curve's x for a row edge y; onDraw uses it for each label's left edge and adds
        // half the width for the right edge.
        float result = a * y * y + b * y + c;
        return result;
    }

    // --------------------------------------------------------------
    float a, b, c;
    float a2, b2, c2;
    float value; // x of the curve at the current scroll position
    float value2;
    float DP1; // x of the curve's first point
    float DP2; // y of the curve's first point
    float DP3; // x value of parabola at the selection line
    float DP4; // y value of the selection line

    /**
     * Lays out and draws the labels along the curve.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        // Every row position this frame is measured from the persisted scroll position, copied
        // here.
        mPosY = scrollOffset;
        value = a * mPosY * mPosY + b * mPosY + c;
        value2 = a2 * mPosY * mPosY + b2 * mPosY + c2;
        paint.setColor(Color.GREEN);
        paint.setColor(Color.BLUE);
        paint.setColor(Color.GRAY);
        paint.setColor(Color.YELLOW);
        for (int i = 1; i <= visibleRadius; i++) {
            // factorA chooses which row edge feeds the curve for the left x: the row's bottom when
            // the selection is at or before this index, otherwise its top.
            boolean factorA = SelecterViewThreshold.selectedIndex <= visibleRadius - i &&
                    SelecterViewThreshold.selectedIndex != 500;
            int normalIndex = visibleRadius - i;
            // Labels and their containers are created anew on every draw, so no per-label state
            // survives between frames.
            labelContainers[normalIndex] = new RelativeLayout(getContext());
            labels[normalIndex] = new TextView(context);
            labels[normalIndex].setTextAlignment(TEXT_ALIGNMENT_CENTER);
            if (PressureUnit.psi) {
                // psi text is index + 20: row 0 reads 20 and row 130 reads 150.
                labels[normalIndex].setText("" + ((normalIndex + 1) + 19));
            } else if (PressureUnit.bar) {
                // bar text comes straight from barValues at the same index.
                labels[normalIndex].setText("" + barValues[normalIndex]);
            } else if (PressureUnit.kpa) {
                // kPa text multiplies the psi figure by 6.89476, rounds to two decimals, then
                // truncates to an int.
                labels[normalIndex].setText("" + ((int) (Math.round((((normalIndex + 1) + 19) * 6.89476) * 100.0) / 100.0)));
            }
            // Rows above the anchor go upward: with mPosY 245 and tickSpacing 40, i = 1 (index
            // visibleRadius - 1) spans 205..245.
            labels[normalIndex].layout((int) curveValueAt(mPosY + (-i + (factorA ? 1 : 0)) * tickSpacing),
                    (int) mPosY + -i * tickSpacing, (int) curveValueAt(mPosY + -i * tickSpacing) + measuredWidth * 200 / 400, (int) (mPosY + tickSpacing * (-i + 1)));
            labels[normalIndex].setTextColor(Color.WHITE);
        }
        for (int i = visibleRadius; i < itemCount; i++) {
            boolean factorA = SelecterViewThreshold.selectedIndex >= i &&
                    SelecterViewThreshold.selectedIndex != 500;
            int normalIndex = i;
            // dataIndex counts rows from the anchor, so index visibleRadius starts at mPosY and
            // each later row sits one tickSpacing lower.
            int dataIndex = i - visibleRadius;
            labelContainers[normalIndex] = new RelativeLayout(getContext());
            labels[normalIndex] = new TextView(context);
            if (PressureUnit.psi) {
                labels[normalIndex].setText("" + ((normalIndex + 1) + 19));
            } else if (PressureUnit.bar) {
                labels[normalIndex].setText("" + barValues[normalIndex]);
            } else if (PressureUnit.kpa) {
                labels[normalIndex].setText("" + ((int) (Math.round((((normalIndex + 1) + 19) * 6.89476) * 100.0) / 100.0)));
            }
            labels[normalIndex].layout((int) curveValueAt(mPosY + (dataIndex + (factorA ? 0 : 1)) * tickSpacing),
                    (int) mPosY + dataIndex * tickSpacing, (int) curveValueAt(mPosY + dataIndex * tickSpacing) + measuredWidth * 200 / 400, (int) (mPosY + tickSpacing * (dataIndex + 1)));
            labels[normalIndex].setTextColor(Color.WHITE);
        }
        // Before any selection, the anchor row gets the emphasis and is reported to the observer.
        // Size unit 1 is dip; the neighbour checks use > 0, so row 0 is never dimmed here.
        if (SelecterViewThreshold.selectedIndex == 500)
        {
            setReading(visibleRadius);
            labels[visibleRadius].setTextSize(1, 30);
            labels[visibleRadius].setAlpha(1.0f);
            if (visibleRadius - 1 > 0) {
                labels[visibleRadius - 1].setAlpha(0.7f);
                labels[visibleRadius - 1].setTextSize(1, 25);
            }
            if (visibleRadius - 2 > 0) {
                labels[visibleRadius - 2].setAlpha(0.5f);
                labels[visibleRadius - 2].setTextSize(1, 22);
            }
            if (visibleRadius + 1 < itemCount) {
                labels[visibleRadius + 1].setAlpha(0.7f);
                labels[visibleRadius + 1].setTextSize(1, 25);
            }
            if (visibleRadius + 2 < itemCount) {
                labels[visibleRadius + 2].setAlpha(0.5f);
                labels[visibleRadius + 2].setTextSize(1, 22);
            }
        }
        // Emphasis falls off by distance: selected row 30 dip and fully opaque, one away 25 and
        // 0.7, two away 22 and 0.5, everything farther 0.3. The bounds checks keep indexes 0 and
        // itemCount - 1 inside the array.
        if (SelecterViewThreshold.selectedIndex != 999 && SelecterViewThreshold.selectedIndex != 500 && SelecterViewThreshold.selectedIndex < labels.length) {
            setReading(SelecterViewThreshold.selectedIndex);
            labels[SelecterViewThreshold.selectedIndex].setTextSize(1, 30);
            labels[SelecterViewThreshold.selectedIndex].setAlpha(1.0f);

            if (SelecterViewThreshold.selectedIndex > 0) {
                labels[SelecterViewThreshold.selectedIndex - 1].setAlpha(0.7f);
                labels[SelecterViewThreshold.selectedIndex - 1].setTextSize(1, 25);
            }

            if (SelecterViewThreshold.selectedIndex < itemCount - 1) {
                labels[SelecterViewThreshold.selectedIndex + 1].setAlpha(0.7f);
                labels[SelecterViewThreshold.selectedIndex + 1].setTextSize(1, 25);
            }

            if (SelecterViewThreshold.selectedIndex > 1) {
                labels[SelecterViewThreshold.selectedIndex - 2].setAlpha(0.5f);
                labels[SelecterViewThreshold.selectedIndex - 2].setTextSize(1, 22);
            }
            if (SelecterViewThreshold.selectedIndex < itemCount - 2) {
                labels[SelecterViewThreshold.selectedIndex +2].setAlpha(0.5f);
                labels[SelecterViewThreshold.selectedIndex + 2].setTextSize(1, 22);
            }


            for (int i = SelecterViewThreshold.selectedIndex - 3; i >= 0; i--) {
                labels[i].setAlpha(0.3f);
            }
            for (int i = SelecterViewThreshold.selectedIndex + 3; i < itemCount; i++) {
                labels[i].setAlpha(0.3f);
            }
            AppLog.info("bvalue", "selectedtire: " + SelecterViewThreshold.selectedIndex);
        }
        // Each label is wrapped in its fresh container, and that container is drawn onto this
        // view's canvas.
        for (int i = 0; i < itemCount; i++) {
            labels[i].setGravity(Gravity.CENTER);
            labelContainers[i].addView(labels[i]);
            labelContainers[i].draw(canvas);
        }
        firstLabelY = labels[0].getY();
        // The x argument is passed through, but the lookup depends only on the selection line's y.
        int l = indexAtY(DP3, DP4);
        // A new row under the line updates the selection, clicks, and forces another frame so the
        // emphasis follows. When no row covers the line (999), the selection is pinned to 0 after
        // a downward move or to itemCount otherwise; once it already holds that value, this branch
        // stops firing.
        if (l != SelecterViewThreshold.selectedIndex
                && (l != 999 || SelecterViewThreshold.selectedIndex != (move_down ? 0 : itemCount))) {
            if (l != 999) {
                SelecterViewThreshold.selectedIndex = l;
            } else if (l == 999 && move_down == true) {
                SelecterViewThreshold.selectedIndex = 0;
            } else if (l == 999 && move_down == false) {
                SelecterViewThreshold.selectedIndex = itemCount;
            }
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
            invalidate();
        } else if (SelecterViewThreshold.selectedIndex != oldValueForSound) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
        oldValueForSound = SelecterViewThreshold.selectedIndex;
    }

    /**
     * Selection seen on the previous frame, used only to decide whether to click.
     */
    private int oldValueForSound = 999;

    /**
     * Returns the first row whose span (top, top + height] contains y, or 999 if none does. With a
     * row at top 100 and height 40, y = 100 misses and y = 140 hits.
     */
    public int indexAtY(final float x, final float y) {
        int z = 999;
        for (int i = 0; i < itemCount; i++) {
            float labelY = labels[i].getY();
            if (y > labelY &&
                    y <= labelY + labels[i].getHeight()) {
                z = i;
                // Setting i to itemCount ends the loop at the first match.
                i = itemCount;
            }
        }

        return z;
    }

    // ===========================================================
    // TouchEvents
    // ===========================================================
    public static int tickSpacing;
    float anchorX;
    float anchorY;
    // These are the outlets to display the data:
    static TextView[] labels = new TextView[131];
    /**
     * Indexed by row, read only when PressureUnit.bar is set; it needs at least itemCount entries.
     */
    double[] barValues = {1.38, 1.45, 1.52, 1.59, 1.65, 1.72, 1.79, 1.86, 1.93, 2.0, 2.07, 2.14, 2.21, 2.28, 2.34, 2.41, 2.48, 2.55, 2.62, 2.69, 2.76, 2.83, 2.9, 2.96, 3.03, 3.1, 3.17, 3.24, 3.31, 3.38, 3.45, 3.52, 3.59, 3.65, 3.72, 3.79, 3.86, 3.93, 4.0, 4.07, 4.14, 4.21, 4.27, 4.34, 4.41, 4.48,
            4.55, 4.62, 4.69, 4.76, 4.83, 4.9, 4.96, 5.03, 5.1, 5.17, 5.24, 5.31, 5.38, 5.45, 5.52, 5.58, 5.65, 5.72, 5.79, 5.86, 5.93, 6.0, 6.07, 6.14, 6.21, 6.27, 6.34, 6.41, 6.48, 6.55, 6.62, 6.69, 6.76, 6.83, 6.89, 6.96, 7.03, 7.1, 7.17, 7.24, 7.31, 7.38, 7.45, 7.52, 7.58, 7.65, 7.72, 7.79, 7.86, 7.93, 8.0, 8.07, 8.14, 8.2, 8.27, 8.34, 8.41, 8.48, 8.55,
            8.62, 8.69, 8.76, 8.83, 8.89, 8.96, 9.03, 9.1, 9.17, 9.24, 9.31, 9.38, 9.45, 9.51, 9.58, 9.65, 9.72, 9.79, 9.86, 9.93, 10.0, 10.07, 10.14, 10.2, 10.27, 10.34, 0.00};

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Pointer id is taken from the action index so that ACTION_MOVE can find the same finger
        // with findPointerIndex.
        final int index = event.getActionIndex();
        final int action = event.getActionMasked();
        final int pointerId = event.getPointerId(index);
        final int IndexX;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                AppLog.debug("parth", "ACTION_DOWN");
                // Asks the observer to stop the outer scroll so it does not take over the drag;
                // true is returned so the rest of the gesture comes here.
                setEnableScroll(false);
                touchActive = true;
                touchDownY = event.getY();
                touchDownX = event.getX();
                if (velocityTracker == null) {
                    // Retrieve a new VelocityTracker object to watch the velocity of a motion.
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    // Reset the velocity tracker back to its initial state.
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The two steps reduce to scrollOffset = mPosY, the value used by the last draw.
                // With mPosY 200, tickSpacing 40 and scrollOffset 215: check = 5, offset becomes
                // 220, then 200.
                float alignMentCheck = mPosY + tickSpacing / 2 - scrollOffset;
                scrollOffset += alignMentCheck;
                scrollOffset = scrollOffset - (int) (tickSpacing / 2);
                SelecterViewThreshold.selectedIndex = indexAtY(DP3, DP4);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchActive) {
                    velocityTracker.addMovement(event);
                    IndexX = event.findPointerIndex(pointerId);
                    final float eventX = event.getX(IndexX);
                    final float eventY = event.getY(IndexX);
                    final float dx = eventX - touchDownX;
                    float dy = eventY - touchDownY;

                    // Compute the current velocity in pixels/second.
                    velocityTracker.computeCurrentVelocity(1000);
                    AppLog.verbose("", "Y velocity: " +
                            "" + VelocityTrackerCompat.getYVelocity(velocityTracker, pointerId));

                    float velocityY = VelocityTrackerCompat.getYVelocity(velocityTracker, pointerId);
                    // At the last row, an upward drag of more than 12 px is dropped; at row 0, a
                    // downward one is. The wheel then does not move.
                    if (SelecterViewThreshold.selectedIndex == itemCount - 1 ? dy < -12 : SelecterViewThreshold.selectedIndex == 0 && dy > 12) {
                        // already at an end of the list
                        return true;
                    } else {
                        // A blocked move re-enables moving and marks the direction as up. Once row
                        // 0's top has come within tickSpacing - 6 of the selection line, move_down
                        // is set and this event does not scroll.
                        if (!moveAllowed) {
                            move_down = false;
                            moveAllowed = true;
                            AppLog.info("parth", "ontouch flag move_down" + move_down + "dy " + dy);
                        } else if (labels[0].getY() >= DP4 - tickSpacing + 6 && moveAllowed) {
                            move_down = true;
                            moveAllowed = false;
                        }
                        if (moveAllowed) {
                            // Resetting the down point makes dy per-event, so scrollOffset
                            // accumulates small steps rather than the whole drag distance.
                            touchDownX = eventX;
                            touchDownY = eventY;
                            scrollOffset += dy;
                        }
                    }
                    SelecterViewThreshold.selectedIndex = indexAtY(DP3, DP4);
                    invalidate();
                    break;
                }
                // without an active touch a move is handled like ACTION_UP

            case MotionEvent.ACTION_UP:
                AppLog.debug("parth", "ACTION_UP");
                // Gives scrolling back to the outer view and ends the drag before the final
                // selection is read.
                setEnableScroll(true);
                touchActive = false;
                float fl = labels[0].getY();
                int fl1 = 0;
                SelecterViewThreshold.selectedIndex = indexAtY(DP3, DP4);
                AppLog.info("parth 12", "Jvalue:" + SelecterViewThreshold.selectedIndex);

                if (999 != SelecterViewThreshold.selectedIndex) {
                    // snap the scroll offset to the nearest item
                    fl1 = ((int) (scrollOffset) % tickSpacing);
                    // Java's % keeps the sign, so negative offsets are shifted into
                    // 0..tickSpacing-1. With tickSpacing 40: offset -50 gives -10, then 30, which
                    // rounds up to -40; offset 95 gives 15, which rounds down to 80.
                    fl1 = fl1 < 0 ? fl1 + tickSpacing : fl1;
                    if (fl1 >= tickSpacing / 2) {
                        scrollOffset = scrollOffset + tickSpacing - fl1;
                    } else if (fl1 < tickSpacing / 2) {
                        scrollOffset = scrollOffset - fl1;
                        invalidate();
                    } else if (fl1 < tickSpacing * itemCount - 1) {
                        scrollOffset = scrollOffset - fl1;
                    } else scrollOffset = scrollOffset - fl1 - tickSpacing;
                    needScrollFlag = true;
                } else {
                    // No row on the line means the wheel went past an end. Unless the last move
                    // was downward or row 0's top is still near the line, it is pinned to the last
                    // row; otherwise to row 0.
                    if (!move_down && !(labels[0].getY() >= DP4 - tickSpacing / 2)) {
                        fl1 = ((int) (DP4) % tickSpacing);
                        // With visibleRadius set to the end row, that row is drawn with its top at
                        // mPosY. Putting mPosY half a tick above DP4 centres the row on the line:
                        // DP4 273 and tickSpacing 40 give a span of 253..293.
                        scrollOffset = DP4 - tickSpacing / 2;
                        SelecterViewThreshold.selectedIndex = itemCount - 1;
                        visibleRadius = itemCount - 1;
                        needScrollFlag = true;
                        AppLog.info("ACTION_UP", "don side up mPosY" + scrollOffset);
                    } else {
                        fl1 = ((int) (DP4) % tickSpacing);
                        scrollOffset = DP4 - tickSpacing / 2;
                        SelecterViewThreshold.selectedIndex = 0;
                        visibleRadius = 0;
                        needScrollFlag = true;
                    }

                }
                invalidate();

                // From here on, onMeasure no longer refits the curve or resets scrollOffset.
                flinging = true;

                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel updates the selection and releases the touch; no snap is applied.
                setEnableScroll(true);
                touchActive = false;
                SelecterViewThreshold.selectedIndex = indexAtY(DP3, DP4);
                return true;
        }
        return true;
    }


    float mPosY;
    float scrollOffset = 0;

    /**
     * Reports the row index, not the displayed value; nothing happens while no observer is set.
     */
    private void setReading(int reading) {
        if (observer != null) {
            observer.onReading(reading);
            return;
        }
    }

    /**
     * Drag gating flags: moveAllowed lets ACTION_MOVE add dy, move_down records a downward
     * end-stop and decides which end a missing row pins to, and touchActive makes a move without a
     * prior down fall through to the release handling.
     */
    boolean moveAllowed = true;
    boolean move_down = false;
    boolean needScrollFlag = false;
    boolean touchActive = false;

    /**
     * The view only forwards the request, so the outer view's scrolling changes only while an
     * observer is set.
     */
    public void setEnableScroll(boolean scroll_able) {
        if (observer != null) {
            AppLog.debug("parth", "callback_scroll");
            observer.onEnableScroll(scroll_able);
            return;
        }
    }

    /**
     * Holds a single observer; a later call replaces the earlier one.
     */
    public void setObserver(final ReadingObserver o) {
        observer = o;
    }

}
