/*
 * Draws a centred row of dots. The number of dots follows a RecyclerView adapter's item count, and
 * the highlighted dot follows the list child nearest the list's horizontal centre.
 * attachToRecyclerView installs a scroll listener and an adapter data observer on the list. The
 * observer recomputes the count and asks for a new layout when it changes, and each scroll event
 * moves the highlight to the centred item. Dot size and spacing are fixed at construction from the
 * display density, and colour setters redraw at once.
 */
package com.dorderel.sensairy.PageIndicatorView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of dots under a horizontally paging RecyclerView, one dot per item, with the current page
 * in the selected colour. Once attached it follows the list's scrolling and item count by itself.
 */
public class ScrollingPagerIndicator extends View {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotSpacing;
    private int dotColor = Color.GRAY;
    private int selectedDotColor = Color.WHITE;
    private int dotCount;
    private int currentPosition;
    /**
     * The list being followed, kept so that a later attach can remove both listeners from it.
     */
    private RecyclerView recyclerView;

    /**
     * Only full changes, inserts and removals are handled; range changes and moves leave the item
     * count as it was.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateDotCount();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateDotCount();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateDotCount();
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
            // The highlight moves while the list is scrolling, not only when it settles.
            int position = findCenteredPosition(list);
            if (position != RecyclerView.NO_POSITION) {
                setCurrentPosition(position);
            }
        }
    };

    public ScrollingPagerIndicator(Context context) {
        this(context, null);
    }

    public ScrollingPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At density 2, the radius is 6 px and dot centres are 20 px apart.
        dotRadius = 3 * density;
        dotSpacing = 10 * density;
    }

    /**
     * Follows the given list: its adapter's item count gives the number of dots, and the item
     * nearest the list's horizontal centre is the current one. A list attached earlier is let go.
     */
    public void attachToRecyclerView(RecyclerView list) {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            if (recyclerView.getAdapter() != null) {
                // The observer is taken off whatever adapter the old list holds at this moment.
                recyclerView.getAdapter().unregisterAdapterDataObserver(dataObserver);
            }
        }
        recyclerView = list;
        list.addOnScrollListener(scrollListener);
        if (list.getAdapter() != null) {
            list.getAdapter().registerAdapterDataObserver(dataObserver);
        }
        // Reads the new adapter's count at once, because the observer only reports later changes.
        updateDotCount();
    }

    public void setCurrentPosition(int position) {
        // onScrolled fires many times during a scroll, so an unchanged position skips the redraw.
        if (currentPosition != position) {
            currentPosition = position;
            invalidate();
        }
    }

    public void setDotColor(int color) {
        dotColor = color;
        invalidate();
    }

    public void setSelectedDotColor(int color) {
        selectedDotColor = color;
        invalidate();
    }

    private void updateDotCount() {
        int count = recyclerView != null && recyclerView.getAdapter() != null
                ? recyclerView.getAdapter().getItemCount() : 0;
        if (count != dotCount) {
            dotCount = count;
            // Keeps the highlight on an existing dot after removals: 5 dots at position 4
            // shrinking to 3 moves it to 2, and an empty adapter gives 0.
            if (currentPosition >= count) {
                currentPosition = Math.max(0, count - 1);
            }
            // The width depends on the count, so the view is measured again; the invalidate below
            // redraws in every case.
            requestLayout();
        }
        invalidate();
    }

    private static int findCenteredPosition(RecyclerView list) {
        // Child centres are compared in the list's own coordinates: width 1080 gives centre 540,
        // and a child spanning 500..1100 is 260 away.
        float center = list.getWidth() / 2f;
        int position = RecyclerView.NO_POSITION;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                // This can still be NO_POSITION for a child that is being removed; the scroll
                // listener ignores that value.
                position = list.getChildAdapterPosition(child);
            }
        }
        return position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five dots at a 20 px spacing need 100 px plus padding; the height is one diameter plus
        // half a spacing, 12 + 10 = 22 px at density 2.
        int width = (int) (dotCount * dotSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * dotRadius + dotSpacing / 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowWidth = dotCount * dotSpacing;
        // Centres the row and adds half a spacing so each dot sits in the middle of its slot: a
        // width of 300 with 5 dots at 20 puts the first centre at 100 + 10 = 110.
        float startX = (getWidth() - rowWidth) / 2f + dotSpacing / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < dotCount; i++) {
            dotPaint.setColor(i == currentPosition ? selectedDotColor : dotColor);
            canvas.drawCircle(startX + i * dotSpacing, y, dotRadius, dotPaint);
        }
    }
}
