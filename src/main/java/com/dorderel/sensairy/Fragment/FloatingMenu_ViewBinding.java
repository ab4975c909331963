/*
 * Looks up the views of a FloatingMenu by id inside a source view and stores each one in the
 * matching field of that menu, then sets every one of those fields back to null on unbind. The
 * constructor does all lookups at once, so the menu can use its fields as soon as the binding
 * object exists. An instance serves one binding: unbind works once, and the stored target
 * reference is what marks the binding as still live.
 */
package com.dorderel.sensairy.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dorderel.sensairy.R;

public class FloatingMenu_ViewBinding implements Unbinder {
  /**
   * Holds the bound menu until unbind; null afterwards signals that the bindings were already
   * cleared.
   */
  private FloatingMenu target;

  public FloatingMenu_ViewBinding(FloatingMenu target, View source) {
    this.target = target;

    // Each lookup must find a view of the given class under the id, and the quoted text names the
    // field in the error the helper raises when it cannot. Ids and field names do not always
    // match: here the sensor mapping screen comes from sensor_setting.
    target.mSensorMappingScreen = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.sensor_setting, "field 'mSensorMappingScreen'", LinearLayout.class);
    target.interchange_tyres = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.interchange_tyres, "field 'interchange_tyres'", LinearLayout.class);
    target.interchangeTyresIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.interchange_tyres_icon, "field 'interchangeTyresIcon'", Button.class);
    target.add_tyres = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.add_tyres, "field 'add_tyres'", LinearLayout.class);
    target.delete_tyres = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.delete_tyres, "field 'delete_tyres'", LinearLayout.class);
    target.connect_device = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.connect_device, "field 'connect_device'", LinearLayout.class);
    target.change_pressure = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.change_pressure, "field 'change_pressure'", LinearLayout.class);
    target.change_temp = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.change_temp, "field 'change_temp'", LinearLayout.class);
    target.identify_sensors = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.identify_sensors, "field 'identify_sensors'", LinearLayout.class);
    target.mSetAltitudeScreen = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.set_altitude, "field 'mSetAltitudeScreen'", LinearLayout.class);
    target.root_layout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'root_layout'", RelativeLayout.class);
    // The open button is found under fab_main, not fab_open, so renaming either the id or the
    // field means keeping the other in step.
    target.fab_open = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fab_main, "field 'fab_open'", Button.class);
    target.fab_close = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fab_close, "field 'fab_close'", Button.class);
    target.connectHUDIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fab_connect_hud_icon, "field 'connectHUDIcon'", Button.class);
    target.hudConnectState = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.hud_text, "field 'hudConnectState'", TextView.class);
    target.sensorSettingsIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.sensor_setting_icon, "field 'sensorSettingsIcon'", Button.class);
    target.identifySensorsIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.identify_sensors_icon, "field 'identifySensorsIcon'", Button.class);
    target.addTireIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.add_tire, "field 'addTireIcon'", Button.class);
  }

  @Override
  public void unbind() {
    FloatingMenu target = this.target;
    // A second call fails here instead of again nulling the fields of a menu that may have been
    // bound since.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // menu after unbind.
    this.target = null;

    // Each field the constructor set is cleared here, so the menu stops referring to views of a
    // torn-down layout. A field added to the constructor needs a matching line in this list.
    target.mSensorMappingScreen = null;
    target.interchange_tyres = null;
    target.interchangeTyresIcon = null;
    target.add_tyres = null;
    target.delete_tyres = null;
    target.connect_device = null;
    target.change_pressure = null;
    target.change_temp = null;
    target.identify_sensors = null;
    target.mSetAltitudeScreen = null;
    target.root_layout = null;
    target.fab_open = null;
    target.fab_close = null;
    target.connectHUDIcon = null;
    target.hudConnectState = null;
    target.sensorSettingsIcon = null;
    target.identifySensorsIcon = null;
    target.addTireIcon = null;
  }
}
