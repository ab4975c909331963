/*
 * Connects LoginMainActivity's pager and tab fields to views found in a source view. The
 * constructor throws if either id is missing or has the wrong type. unbind nulls both fields and
 * may run only once, since a second call throws.
 */
package com.dorderel.sensairy.Activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.dorderel.sensairy.R;

public class LoginMainActivity_ViewBinding implements Unbinder {
    private LoginMainActivity target;

    public LoginMainActivity_ViewBinding(LoginMainActivity target, View source) {
        this.target = target;

        target.mViewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        LoginMainActivity target = this.target;
        if (null == target) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mTabLayout = null;
    }
}
