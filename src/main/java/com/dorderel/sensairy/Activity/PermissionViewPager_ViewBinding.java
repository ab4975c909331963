/*
 * Binds PermissionViewPager's mViewPager to the permission_viewpager view under the given root,
 * failing when it is missing or is not a ViewPager. unbind clears the field and throws if called
 * twice.
 */
package com.dorderel.sensairy.Activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class PermissionViewPager_ViewBinding implements Unbinder {
  private PermissionViewPager target;

  public PermissionViewPager_ViewBinding(PermissionViewPager target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.permission_viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PermissionViewPager target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
