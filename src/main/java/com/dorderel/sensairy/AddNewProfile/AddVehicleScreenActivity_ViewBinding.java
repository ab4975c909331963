/*
 * Connects the vehicle-type and tire-count RecyclerViews of AddVehicleScreenActivity to its fields
 * using Butter Knife, failing if either view is missing or of another type. unbind nulls both
 * fields, and a second call throws.
 */
package com.dorderel.sensairy.AddNewProfile;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class AddVehicleScreenActivity_ViewBinding implements Unbinder {
  private AddVehicleScreenActivity target;

  public AddVehicleScreenActivity_ViewBinding(AddVehicleScreenActivity target, View source) {
    this.target = target;

    // Both lists are required, so a layout without either id fails here instead of later when the
    // lists are used.
    target.mVehicleSelectionList = Utils.findRequiredViewAsType(source, R.id.recycler_view_vehicle_image, "field 'mVehicleSelectionList'", RecyclerView.class);
    target.mTireCountSelectionList = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mTireCountSelectionList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddVehicleScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVehicleSelectionList = null;
    target.mTireCountSelectionList = null;
  }
}
