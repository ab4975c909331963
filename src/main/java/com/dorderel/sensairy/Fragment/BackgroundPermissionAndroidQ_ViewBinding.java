/*
 * Binds the three views of BackgroundPermissionAndroidQ from its inflated layout and clears them
 * again. The constructor looks up each view by id and fails when one is missing or of the wrong
 * type. unbind nulls the fields so the fragment keeps no references to old views.
 */
package com.dorderel.sensairy.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class BackgroundPermissionAndroidQ_ViewBinding implements Unbinder {
  private BackgroundPermissionAndroidQ target;

  public BackgroundPermissionAndroidQ_ViewBinding(BackgroundPermissionAndroidQ target,
      View source) {
    this.target = target;

    target.mNextButton = Utils.findRequiredViewAsType(source, R.id.next_btn_bottom, "field 'mNextButton'", ImageView.class);
    target.mBackgroundPermissionSwitch = Utils.findRequiredViewAsType(source, R.id.background_scan_switch, "field 'mBackgroundPermissionSwitch'", Button.class);
    target.mSettingsContent = Utils.findRequiredViewAsType(source, R.id.setting_text, "field 'mSettingsContent'", TextView.class);
  }

  @Override
  public void unbind() {
    BackgroundPermissionAndroidQ target = this.target;
    // Target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextButton = null;
    target.mBackgroundPermissionSwitch = null;
    target.mSettingsContent = null;
  }
}
