/*
 * Binds mVehicleImage and mVehicleNameText of VehicleSelectionRecycleViewAdapter.ViewHolder to
 * views found by id in an item view, failing if either is missing or has the wrong type. unbind
 * nulls both fields and can run only once.
 */
package com.dorderel.sensairy.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class VehicleSelectionRecycleViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VehicleSelectionRecycleViewAdapter.ViewHolder target;

  public VehicleSelectionRecycleViewAdapter$ViewHolder_ViewBinding(VehicleSelectionRecycleViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mVehicleImage = Utils.findRequiredViewAsType(source, R.id.vehicle_image, "field 'mVehicleImage'", ImageView.class);
    target.mVehicleNameText = Utils.findRequiredViewAsType(source, R.id.vehicle_name_text, "field 'mVehicleNameText'", TextView.class);
  }

  @Override
  public void unbind() {
    VehicleSelectionRecycleViewAdapter.ViewHolder target = this.target;
    // After the first unbind the target is null, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVehicleImage = null;
    target.mVehicleNameText = null;
  }
}
