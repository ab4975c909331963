/*
 * Finds the tyre-readings views inside a root view and stores them in fields of a WearReadingsCar
 * instance, then clears those fields again when asked. The constructor does every lookup at once
 * on the UI thread, and it fails if any listed id is missing or has the wrong view type, so the
 * layout must contain every id named here. Each tyre row contributes views to several lists whose
 * positions follow the id numbering. unbind then releases the views so the target stops holding
 * them, and it may run only once per binding.
 */
package com.dorderel.sensairy.Fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class WearReadingsCar_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the target. unbind sets it to null, which is how a second call
   * is detected.
   */
  private WearReadingsCar target;

  /**
   * Must run on the UI thread because it reads the view hierarchy under source. Each lookup throws
   * an IllegalStateException when the id is absent or the view cannot be cast, and the quoted
   * field name in its message identifies the failing field. Assignments run in order, so a failure
   * part way through leaves the earlier fields already set on the target.
   */
  @UiThread
  public WearReadingsCar_ViewBinding(WearReadingsCar target, View source) {
    this.target = target;

    // Each vehicle body is one FrameLayout container found by its layout_ id, separate from the
    // per-tyre lists below.
    target.carImage = Utils.findRequiredViewAsType(source, R.id.layout_car, "field 'carImage'", FrameLayout.class);
    target.pickupTruckImage = Utils.findRequiredViewAsType(source, R.id.layout_pickup_truck, "field 'pickupTruckImage'", FrameLayout.class);
    target.miniVanImage = Utils.findRequiredViewAsType(source, R.id.layout_minivan, "field 'miniVanImage'", FrameLayout.class);
    target.mVehicleImageRV = Utils.findRequiredViewAsType(source, R.id.layout_rv, "field 'mVehicleImageRV'", FrameLayout.class);
    // Required lookups never yield null, so the null filter drops nothing and each list holds
    // exactly five entries. Index 0 holds the tyre_1 view and index 4 holds the tyre_5 view, and
    // code that walks these lists side by side relies on that shared order.
    target.mTireNameTextView = Utils.listFilteringNull(
      Utils.findRequiredViewAsType(source, R.id.tyre_1_name, "field 'mTireNameTextView'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_2_name, "field 'mTireNameTextView'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_3_name, "field 'mTireNameTextView'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_4_name, "field 'mTireNameTextView'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_5_name, "field 'mTireNameTextView'", TextView.class));
    // Position i lines up with position i of the name list. For example, index 2 holds
    // tyre_3_pressure_value, next to tyre_3_name at the same index.
    target.mPressureValueText = Utils.listFilteringNull(
      Utils.findRequiredViewAsType(source, R.id.tyre_1_pressure_value, "field 'mPressureValueText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_2_pressure_value, "field 'mPressureValueText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_3_pressure_value, "field 'mPressureValueText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_4_pressure_value, "field 'mPressureValueText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_5_pressure_value, "field 'mPressureValueText'", TextView.class));
    target.mPressureUnitText = Utils.listFilteringNull(
      Utils.findRequiredViewAsType(source, R.id.tyre_1_pressure_unit, "field 'mPressureUnitText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_2_pressure_unit, "field 'mPressureUnitText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_3_pressure_unit, "field 'mPressureUnitText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_4_pressure_unit, "field 'mPressureUnitText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_5_pressure_unit, "field 'mPressureUnitText'", TextView.class));
    // Temperature value and unit are separate TextViews per tyre, just as pressure value and unit
    // are, so each reading needs two lists kept in the same order.
    target.mTemperatureValueText = Utils.listFilteringNull(
      Utils.findRequiredViewAsType(source, R.id.tyre_1_temp_value, "field 'mTemperatureValueText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_2_temp_value, "field 'mTemperatureValueText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_3_temp_value, "field 'mTemperatureValueText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_4_temp_value, "field 'mTemperatureValueText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_5_temp_value, "field 'mTemperatureValueText'", TextView.class));
    target.mTemperatureUnitText = Utils.listFilteringNull(
      Utils.findRequiredViewAsType(source, R.id.tyre_1_temp_unit, "field 'mTemperatureUnitText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_2_temp_unit, "field 'mTemperatureUnitText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_3_temp_unit, "field 'mTemperatureUnitText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_4_temp_unit, "field 'mTemperatureUnitText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_5_temp_unit, "field 'mTemperatureUnitText'", TextView.class));
    // Tyre images exist once per vehicle shape, so the same tyre number is looked up separately
    // for the car, pickup truck, minivan and RV layouts. Every one of those ids must be present in
    // the inflated layout.
    target.mTireImagesCar = Utils.listFilteringNull(
      Utils.findRequiredViewAsType(source, R.id.tyre_1_car, "field 'mTireImagesCar'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_2_car, "field 'mTireImagesCar'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_3_car, "field 'mTireImagesCar'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_4_car, "field 'mTireImagesCar'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_5_car, "field 'mTireImagesCar'", ImageView.class));
    target.mTireImagesPickupTruck = Utils.listFilteringNull(
      Utils.findRequiredViewAsType(source, R.id.tyre_1_pickup_truck, "field 'mTireImagesPickupTruck'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_2_pickup_truck, "field 'mTireImagesPickupTruck'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_3_pickup_truck, "field 'mTireImagesPickupTruck'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_4_pickup_truck, "field 'mTireImagesPickupTruck'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_5_pickup_truck, "field 'mTireImagesPickupTruck'", ImageView.class));
    target.mTireImagesMiniVan = Utils.listFilteringNull(
      Utils.findRequiredViewAsType(source, R.id.tyre_1_minivan, "field 'mTireImagesMiniVan'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_2_minivan, "field 'mTireImagesMiniVan'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_3_minivan, "field 'mTireImagesMiniVan'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_4_minivan, "field 'mTireImagesMiniVan'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_5_minivan, "field 'mTireImagesMiniVan'", ImageView.class));
    // The plain tyre_N ids resolve to LinearLayouts rather than ImageViews, so the requested class
    // differs here. Asking for the wrong class would fail the cast check and abort binding.
    target.mDragViewOnTire = Utils.listFilteringNull(
      Utils.findRequiredViewAsType(source, R.id.tyre_1, "field 'mDragViewOnTire'", LinearLayout.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_2, "field 'mDragViewOnTire'", LinearLayout.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_3, "field 'mDragViewOnTire'", LinearLayout.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_4, "field 'mDragViewOnTire'", LinearLayout.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_5, "field 'mDragViewOnTire'", LinearLayout.class));
    // Placed last, but the order of these assignments only decides which missing id is reported
    // first.
    target.mTireImagesRV = Utils.listFilteringNull(
      Utils.findRequiredViewAsType(source, R.id.tyre_1_rv, "field 'mTireImagesRV'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_2_rv, "field 'mTireImagesRV'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_3_rv, "field 'mTireImagesRV'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_4_rv, "field 'mTireImagesRV'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_5_rv, "field 'mTireImagesRV'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    WearReadingsCar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset to null, so the target no longer keeps the view
    // tree alive. Code in the target that reads these fields after unbinding will see null.
    target.carImage = null;
    target.pickupTruckImage = null;
    target.miniVanImage = null;
    target.mVehicleImageRV = null;
    target.mTireNameTextView = null;
    target.mPressureValueText = null;
    target.mPressureUnitText = null;
    target.mTemperatureValueText = null;
    target.mTemperatureUnitText = null;
    target.mTireImagesCar = null;
    target.mTireImagesPickupTruck = null;
    target.mTireImagesMiniVan = null;
    target.mDragViewOnTire = null;
    target.mTireImagesRV = null;
  }
}
