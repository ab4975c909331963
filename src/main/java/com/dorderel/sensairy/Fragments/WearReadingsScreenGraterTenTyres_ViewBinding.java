/*
 * Binds a WearReadingsScreenGraterTenTyres object to the views of an inflated layout and later
 * lets them go. The constructor finds each view by resource id under a root view, checks its class
 * and writes it into a field of the target. Three fields get one layout each, and six fields get a
 * list of eleven tyre views, all in tyre_1 to tyre_11 order. unbind clears those nine fields and
 * forgets the target. It is valid only after the constructor and only once for each binding
 * object.
 */
package com.dorderel.sensairy.Fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

/**
 * Implements ButterKnife's Unbinder, so the holder keeps this object and calls unbind when the
 * bound views are no longer needed.
 */
public class WearReadingsScreenGraterTenTyres_ViewBinding implements Unbinder {
  /**
   * The object being filled. unbind sets this to null, and that null marks the binding as
   * released.
   */
  private WearReadingsScreenGraterTenTyres target;

  /**
   * Must be called on the main thread, as annotated. Every lookup is required, so a layout without
   * one of the ids, or with a view of a different class under it, makes findRequiredViewAsType
   * throw IllegalStateException naming the quoted field. Any fields assigned before that lookup
   * remain set.
   */
  @UiThread
  public WearReadingsScreenGraterTenTyres_ViewBinding(WearReadingsScreenGraterTenTyres target, View source) {
    // Saved first so that unbind can later reach the same target.
    this.target = target;

    // Single-view fields. Each class argument must match the element type in the layout, or the
    // cast check throws when binding.
    target.mVehicleImageTruck = Utils.findRequiredViewAsType(source, R.id.layout_semi_truck, "field 'mVehicleImageTruck'", FrameLayout.class);
    // The ids layout_rv and space_layout also appear in the pickup truck binding. Each binding
    // resolves them only within its own source view.
    target.mVehicleImageRV = Utils.findRequiredViewAsType(source, R.id.layout_rv, "field 'mVehicleImageRV'", FrameLayout.class);
    target.mSpaceBottomLayout = Utils.findRequiredViewAsType(source, R.id.space_layout, "field 'mSpaceBottomLayout'", RelativeLayout.class);
    // The list keeps argument order, so the index equals the tyre number minus one: tyre_1_name is
    // element 0 and tyre_11_name is element 10. Required lookups never yield null, so
    // listFilteringNull removes nothing and the list always has eleven entries.
    target.mTireNameTextView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_8_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_9_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_10_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_11_name, "field 'mTireNameTextView'", TextView.class));
    // Eleven value labels in the same tyre order, so an index picks the same tyre here as in
    // mTireNameTextView.
    target.mPressureValueText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_8_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_9_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_10_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_11_pressure_value, "field 'mPressureValueText'", TextView.class));
    // Eleven unit labels, also in tyre order. Entry i belongs to the value at entry i of
    // mPressureValueText.
    target.mPressureUnitText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_8_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_9_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_10_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_11_pressure_unit, "field 'mPressureUnitText'", TextView.class));
    // Tyre images inside the semi truck layout, ids ending in _semi_truck, indexed the same way.
    // For example, tyre_8_semi_truck is element 7.
    target.mTireImagesSemiTruck = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_semi_truck, "field 'mTireImagesSemiTruck'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_semi_truck, "field 'mTireImagesSemiTruck'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_semi_truck, "field 'mTireImagesSemiTruck'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4_semi_truck, "field 'mTireImagesSemiTruck'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5_semi_truck, "field 'mTireImagesSemiTruck'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6_semi_truck, "field 'mTireImagesSemiTruck'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7_semi_truck, "field 'mTireImagesSemiTruck'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_8_semi_truck, "field 'mTireImagesSemiTruck'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_9_semi_truck, "field 'mTireImagesSemiTruck'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_10_semi_truck, "field 'mTireImagesSemiTruck'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_11_semi_truck, "field 'mTireImagesSemiTruck'", ImageView.class));
    // The matching eleven tyre images for the RV layout. Each index lines up with the same index
    // in mTireImagesSemiTruck.
    target.mTireImagesRV = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_rv, "field 'mTireImagesRV'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_rv, "field 'mTireImagesRV'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_rv, "field 'mTireImagesRV'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4_rv, "field 'mTireImagesRV'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5_rv, "field 'mTireImagesRV'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6_rv, "field 'mTireImagesRV'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7_rv, "field 'mTireImagesRV'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_8_rv, "field 'mTireImagesRV'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_9_rv, "field 'mTireImagesRV'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_10_rv, "field 'mTireImagesRV'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_11_rv, "field 'mTireImagesRV'", ImageView.class));
    // Container layouts tyre_1 to tyre_11, one per tyre, in the index order shared by the lists
    // above.
    target.mDragViewOnTire = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_8, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_9, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_10, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_11, "field 'mDragViewOnTire'", LinearLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the target's views can still be released
    // below.
    WearReadingsScreenGraterTenTyres target = this.target;
    // Guards against a repeated call: once target is null, a second unbind throws rather than
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marks the binding as released before touching the target's fields.
    this.target = null;

    // Setting each bound field to null drops the target's hold on the views. The target must not
    // use them afterwards unless a new binding fills them again.
    target.mVehicleImageTruck = null;
    target.mVehicleImageRV = null;
    target.mSpaceBottomLayout = null;
    target.mTireNameTextView = null;
    target.mPressureValueText = null;
    target.mPressureUnitText = null;
    target.mTireImagesSemiTruck = null;
    target.mTireImagesRV = null;
    target.mDragViewOnTire = null;
  }
}
