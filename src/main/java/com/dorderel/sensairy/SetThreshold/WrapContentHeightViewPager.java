package com.dorderel.sensairy.SetThreshold;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dorderel.sensairy.logging.AppLog;

import java.lang.reflect.Field;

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
            // Children stay in the order their pages were added, which is not the page order once
            // a later page was shown first, so the child of currentPage is found by the page
            // position that ViewPager keeps in its layout params. Measuring that child with an
            // UNSPECIFIED height gets its full content height, and the pager is then fixed at that
            // plus 20 px. With no such child, the incoming spec stands.
            Field position = LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            View child = null;
            for (int i = 0; i < getChildCount(); i++) {
                if (position.getInt(getChildAt(i).getLayoutParams()) == currentPage) {
                    child = getChildAt(i);
                }
            }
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
