/*
 * Binds a WearReadingsPickupTruck object to the views of an inflated layout and later lets them
 * go. The constructor looks up each view by resource id under a root view, checks its class and
 * stores it in a field of the target. Four fields get one layout each, and seven fields get a list
 * of seven tyre views, all in tyre_1 to tyre_7 order. unbind clears the same eleven fields and
 * forgets the target. It works only after the constructor and only once for each binding object.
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
 * Implements the ButterKnife Unbinder interface, so the holder can keep this object and call
 * unbind when the bound views are no longer used.
 */
public class WearReadingsPickupTruck_ViewBinding implements Unbinder {
  /**
   * The object whose fields are filled. unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private WearReadingsPickupTruck target;

  /**
   * Must run on the main thread, as the annotation states. Every lookup under source is required.
   * If the layout lacks one of these ids, or holds a view of another class under it,
   * findRequiredViewAsType throws IllegalStateException with the quoted field name in its message.
   * Fields assigned before the failing lookup stay set.
   */
  @UiThread
  public WearReadingsPickupTruck_ViewBinding(WearReadingsPickupTruck target, View source) {
    // Kept first so that unbind can later reach the same object to clear its fields.
    this.target = target;

    // The class argument is the expected view type. If the layout's element under this id changes
    // type, for example from FrameLayout to LinearLayout, binding fails at runtime unless this
    // argument changes too.
    target.pickUpFourTruckImage = Utils.findRequiredViewAsType(source, R.id.layout_pickup_truck, "field 'pickUpFourTruckImage'", FrameLayout.class);
    target.mRVImageLayout = Utils.findRequiredViewAsType(source, R.id.layout_rv, "field 'mRVImageLayout'", FrameLayout.class);
    target.mCaravanImageLayout = Utils.findRequiredViewAsType(source, R.id.layout_caravan, "field 'mCaravanImageLayout'", FrameLayout.class);
    target.mSpaceBottomLayout = Utils.findRequiredViewAsType(source, R.id.space_layout, "field 'mSpaceBottomLayout'", RelativeLayout.class);
    // The list keeps argument order, so the index is the tyre number minus one: tyre_1_name is
    // element 0 and tyre_7_name is element 6. listFilteringNull drops nulls, but required lookups
    // never return null, so the list always holds seven views.
    target.mTireNameTextView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7_name, "field 'mTireNameTextView'", TextView.class));
    // Uses the same tyre order as mTireNameTextView, so index 2 here and there both refer to
    // tyre_3.
    target.mPressureValueText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7_pressure_value, "field 'mPressureValueText'", TextView.class));
    // Also seven entries in tyre order. A unit label at index i sits beside the value at the same
    // index in mPressureValueText.
    target.mPressureUnitText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7_pressure_unit, "field 'mPressureUnitText'", TextView.class));
    // Tyre images for the pickup truck layout. The ids end in _pickup_truck, but the numbering
    // matches the other lists, so index 0 is tyre_1_pickup_truck.
    target.mTireImagesPickUpTruck = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_pickup_truck, "field 'mTireImagesPickUpTruck'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_pickup_truck, "field 'mTireImagesPickUpTruck'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_pickup_truck, "field 'mTireImagesPickUpTruck'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4_pickup_truck, "field 'mTireImagesPickUpTruck'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5_pickup_truck, "field 'mTireImagesPickUpTruck'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6_pickup_truck, "field 'mTireImagesPickUpTruck'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7_pickup_truck, "field 'mTireImagesPickUpTruck'", ImageView.class));
    // Same seven tyre slots for the RV layout, using the _rv ids in the same order.
    target.mTireImagesRV = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_rv, "field 'mTireImagesRV'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_rv, "field 'mTireImagesRV'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_rv, "field 'mTireImagesRV'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4_rv, "field 'mTireImagesRV'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5_rv, "field 'mTireImagesRV'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6_rv, "field 'mTireImagesRV'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7_rv, "field 'mTireImagesRV'", ImageView.class));
    // Same seven tyre slots for the caravan layout, using the _caravan ids. The three image lists
    // differ only in which vehicle layout they point into.
    target.mTireImagesCaravan = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_caravan, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_caravan, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_caravan, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4_caravan, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5_caravan, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6_caravan, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7_caravan, "field 'mTireImagesCaravan'", ImageView.class));
    // The container layouts tyre_1 to tyre_7, one per tyre, in the same index order as the lists
    // above.
    target.mDragViewOnTire = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7, "field 'mDragViewOnTire'", LinearLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local so the field can be cleared before the target's views are released.
    WearReadingsPickupTruck target = this.target;
    // A second call finds target already null and fails here with IllegalStateException, instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below, so the object is marked as unbound even if later steps are
    // skipped.
    this.target = null;

    // Nulling each field drops the target's references to the views. After this, the target must
    // not read any of these fields until it is bound again.
    target.pickUpFourTruckImage = null;
    target.mRVImageLayout = null;
    target.mCaravanImageLayout = null;
    target.mSpaceBottomLayout = null;
    target.mTireNameTextView = null;
    target.mPressureValueText = null;
    target.mPressureUnitText = null;
    target.mTireImagesPickUpTruck = null;
    target.mTireImagesRV = null;
    target.mTireImagesCaravan = null;
    target.mDragViewOnTire = null;
  }
}
