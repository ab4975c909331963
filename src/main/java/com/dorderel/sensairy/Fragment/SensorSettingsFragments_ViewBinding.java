/*
 * Binds SensorSettingsFragments' two views from its layout and releases them again. The
 * constructor throws if either id is missing or the view has the wrong type. unbind() nulls both
 * fields and may be called only once; a second call throws.
 */
package com.dorderel.sensairy.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class SensorSettingsFragments_ViewBinding implements Unbinder {
  private SensorSettingsFragments target;

  public SensorSettingsFragments_ViewBinding(SensorSettingsFragments target, View source) {
    this.target = target;

    target.sensorId = Utils.findRequiredViewAsType(source, R.id.sensor_id_text, "field 'sensorId'", TextView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backButton'", Button.class);
  }

  @Override
  public void unbind() {
    SensorSettingsFragments target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sensorId = null;
    target.backButton = null;
  }
}
