/*
 * Turns a pager position into a new page fragment. Position 1 gives the sign-up page and every
 * other position gives the sign-in page. The page count is whatever number the caller passed in.
 */
package com.dorderel.sensairy.Activity;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dorderel.sensairy.Fragment.SignInFragmentViewPager;
import com.dorderel.sensairy.Fragment.SignUpFragmentViewPager;

/**
 * The sign-in (tab 0) and sign-up (tab 1) pages of LoginMainActivity; one page per tab.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private final int tabCount;

    public TabPagerAdapter(FragmentManager fragmentManager, int tabCount, Context context) {
        super(fragmentManager);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1 yields a fresh sign-in page, including positions past the
        // second tab. FragmentStatePagerAdapter asks for a page here only when it holds no
        // fragment for that position.
        if (position == 1) {
            return new SignUpFragmentViewPager();
        }
        return new SignInFragmentViewPager();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
