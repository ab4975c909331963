/*
 * Binds SensorMappingActivity's views. The sensor list is looked up as optional, so the field
 * becomes null when settings_sensor_list is absent, while back_btn is required and binding fails
 * without it. unbind clears both fields and throws if called again.
 */
package com.dorderel.sensairy.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class SensorMappingActivity_ViewBinding implements Unbinder {
  private SensorMappingActivity target;

  public SensorMappingActivity_ViewBinding(SensorMappingActivity target, View source) {
    this.target = target;

    target.mSettingsSensorList = Utils.findOptionalViewAsType(source, R.id.settings_sensor_list, "field 'mSettingsSensorList'", ListView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    SensorMappingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingsSensorList = null;
    target.backBtn = null;
  }
}
