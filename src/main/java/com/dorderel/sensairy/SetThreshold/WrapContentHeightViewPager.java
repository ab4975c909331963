package com.dorderel.sensairy.SetThreshold;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dorderel.sensairy.logging.AppLog;

/**
 * A ViewPager that takes the height of its current page and ignores touch input.
 */
public class WrapContentHeightViewPager extends ViewPager {
    String logTag = "CustomPageviewer";
    private int currentPage = 0;

    private ScrollMode scrollMode = ScrollMode.all;

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // currentPage is used as a child index. Measuring that child with an UNSPECIFIED
            // height gets its full content height, and the pager is then fixed at that plus 20 px.
            // With no such child, the incoming spec stands.
            View child = getChildAt(currentPage);
            if (child != null) {
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(h + 20, MeasureSpec.EXACTLY);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        requestLayout();
    }

    /**
     * Both touch methods return false, so swipes never change pages; only code does.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        AppLog.info(logTag," onTouchEvent called "+ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
