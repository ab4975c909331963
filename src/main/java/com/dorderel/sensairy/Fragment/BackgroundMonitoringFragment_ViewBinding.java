/*
 * Copies the next button and the background scan switch from a source view into the fragment's
 * fields. Each lookup throws, naming the field, if its id is missing or the view has another type.
 * unbind nulls both fields and throws if called a second time.
 */
package com.dorderel.sensairy.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class BackgroundMonitoringFragment_ViewBinding implements Unbinder {
  private BackgroundMonitoringFragment target;

  public BackgroundMonitoringFragment_ViewBinding(BackgroundMonitoringFragment target,
      View source) {
    this.target = target;

    target.mNextButton = Utils.findRequiredViewAsType(source, R.id.next_btn_bottom, "field 'mNextButton'", ImageView.class);
    target.mBackgroundPermissionSwitch = Utils.findRequiredViewAsType(source, R.id.background_scan_switch, "field 'mBackgroundPermissionSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    BackgroundMonitoringFragment target = this.target;
    // A target already cleared means unbind has run before.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextButton = null;
      target.mBackgroundPermissionSwitch = null;
  }
}
