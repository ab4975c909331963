/*
 * Binds the views of a tire reading screen into fields of a ReadingsCarFragments object and later
 * releases them. The constructor looks up each view by resource id in the given root view and
 * assigns it straight into the target's fields. Per-tire views are gathered into five-element
 * lists whose order follows the numbered ids. Calling unbind clears the same fields and forgets
 * the target. The expected sequence is one construction after the layout exists, then a single
 * unbind; a second unbind throws.
 */
package com.dorderel.sensairy.ReadingDisplay.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.Progress.CircleProgress;
import com.dorderel.sensairy.R;

/**
 * Implements Butterknife's Unbinder so the owner can hold this object and release every binding
 * with one call, without knowing the field list.
 */
public class ReadingsCarFragments_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards is the marker that bindings are
   * already cleared.
   */
  private ReadingsCarFragments target;

  /**
   * Source must be the root of a view hierarchy containing every required id below. Lookups run in
   * order, so the first absent or wrongly typed required view stops the constructor with an
   * exception and leaves earlier fields already assigned. Example: if button_delete is missing,
   * floatingButton is set while mDeleteButton and every later field remain unchanged.
   */
  public ReadingsCarFragments_ViewBinding(ReadingsCarFragments target, View source) {
    this.target = target;

    // Each required lookup fails with an exception whose message includes the quoted description,
    // so the reported field name tells which binding broke. The class argument is the type the
    // found view is cast to.
    target.floatingButton = Utils.findRequiredViewAsType(source, R.id.fab_main, "field 'floatingButton'", Button.class);
    target.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.button_delete, "field 'mDeleteButton'", Button.class);
    target.mDashBoardBottomButton = Utils.findRequiredViewAsType(source, R.id.dashboard_bottom, "field 'mDashBoardBottomButton'", Button.class);
    target.mSettingBottomButton = Utils.findRequiredViewAsType(source, R.id.settings_btn, "field 'mSettingBottomButton'", Button.class);
    target.mBottomToolbar = Utils.findRequiredViewAsType(source, R.id.bottom_toolbar, "field 'mBottomToolbar'", Toolbar.class);
    target.mBleEnableButton = Utils.findRequiredViewAsType(source, R.id.permission_bluetooth, "field 'mBleEnableButton'", Button.class);
    target.mGPSEnableButton = Utils.findRequiredViewAsType(source, R.id.permission_location, "field 'mGPSEnableButton'", Button.class);
    target.bluetoothIcon4Tire = Utils.findRequiredViewAsType(source, R.id.bluetooth_4_tyre, "field 'bluetoothIcon4Tire'", LinearLayout.class);
    target.locationIcon4Tire = Utils.findRequiredViewAsType(source, R.id.location_4_tyre, "field 'locationIcon4Tire'", LinearLayout.class);
    target.mGPSEnableLayout = Utils.findRequiredViewAsType(source, R.id.location, "field 'mGPSEnableLayout'", LinearLayout.class);
    target.mBleEnableLayout = Utils.findRequiredViewAsType(source, R.id.bluetooth, "field 'mBleEnableLayout'", LinearLayout.class);
    // The three vehicle frames are bound side by side, each as a FrameLayout, so all three fields
    // are set after binding.
    target.carImage = Utils.findRequiredViewAsType(source, R.id.car_image, "field 'carImage'", FrameLayout.class);
    target.pickupTruckImage = Utils.findRequiredViewAsType(source, R.id.pickup_truck_image, "field 'pickupTruckImage'", FrameLayout.class);
    target.miniVanImage = Utils.findRequiredViewAsType(source, R.id.mini_van_image, "field 'miniVanImage'", FrameLayout.class);
    target.readingLayout = Utils.findRequiredViewAsType(source, R.id.reading_dial_layout, "field 'readingLayout'", RelativeLayout.class);
    // This is the only optional lookup: if scrollview is absent from the layout, scrollView is
    // left null, and callers must check it before use.
    target.scrollView = Utils.findOptionalViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    target.mlayoutEdge = Utils.findRequiredViewAsType(source, R.id.popup_relative, "field 'mlayoutEdge'", RelativeLayout.class);
    target.oemImageViews = Utils.findRequiredViewAsType(source, R.id.oem_image_view, "field 'oemImageViews'", ImageView.class);
    target.mLocationStatetext = Utils.findRequiredViewAsType(source, R.id.location_permission, "field 'mLocationStatetext'", TextView.class);
    // Per-tire views are bundled into lists whose index follows the id suffix, so index 0 holds
    // tyre_name_1 and index 4 holds tyre_name_5. Every entry comes from a required lookup, so the
    // null filtering never drops one and the list has five items whenever the constructor
    // completes.
    target.mTireNameTextView = Utils.listFilteringNull(new TextView[]{
      Utils.findRequiredViewAsType(source, R.id.tyre_name_1, "field 'mTireNameTextView'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_name_2, "field 'mTireNameTextView'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_name_3, "field 'mTireNameTextView'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_name_4, "field 'mTireNameTextView'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_name_5, "field 'mTireNameTextView'", TextView.class)
    });
    // The same position across the per-tire lists refers to the same tire slot. For example,
    // mCircleProgresses.get(2) and mPressureValueText.get(2) both come from ids ending in 3, so
    // code that indexes one list by slot can index the others with the same number.
    target.mCircleProgresses = Utils.listFilteringNull(new CircleProgress[]{
      Utils.findRequiredViewAsType(source, R.id.circle_progress_1, "field 'mCircleProgresses'", CircleProgress.class),
      Utils.findRequiredViewAsType(source, R.id.circle_progress_2, "field 'mCircleProgresses'", CircleProgress.class),
      Utils.findRequiredViewAsType(source, R.id.circle_progress_3, "field 'mCircleProgresses'", CircleProgress.class),
      Utils.findRequiredViewAsType(source, R.id.circle_progress_4, "field 'mCircleProgresses'", CircleProgress.class),
      Utils.findRequiredViewAsType(source, R.id.circle_progress_5, "field 'mCircleProgresses'", CircleProgress.class)
    });
    // A second set of five CircleProgress views under distinct circle_static ids is kept apart
    // from mCircleProgresses, giving each slot two CircleProgress views bound in parallel lists.
    target.mCircleProgressesStaticBackground = Utils.listFilteringNull(new CircleProgress[]{
      Utils.findRequiredViewAsType(source, R.id.circle_static_1, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
      Utils.findRequiredViewAsType(source, R.id.circle_static_2, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
      Utils.findRequiredViewAsType(source, R.id.circle_static_3, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
      Utils.findRequiredViewAsType(source, R.id.circle_static_4, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
      Utils.findRequiredViewAsType(source, R.id.circle_static_5, "field 'mCircleProgressesStaticBackground'", CircleProgress.class)
    });
    target.mLastUpdatedTime = Utils.listFilteringNull(new TextView[]{
      Utils.findRequiredViewAsType(source, R.id.time_tyre_1, "field 'mLastUpdatedTime'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.time_tyre_2, "field 'mLastUpdatedTime'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.time_tyre_3, "field 'mLastUpdatedTime'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.time_tyre_4, "field 'mLastUpdatedTime'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.time_tyre_5, "field 'mLastUpdatedTime'", TextView.class)
    });
    // Values and units are separate lists, with pressure values here and their units under the
    // pressure_unit_tyre ids. A value and its unit share an index but are different TextViews.
    target.mPressureValueText = Utils.listFilteringNull(new TextView[]{
      Utils.findRequiredViewAsType(source, R.id.pressure_val_1, "field 'mPressureValueText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.pressure_val_2, "field 'mPressureValueText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.pressure_val_3, "field 'mPressureValueText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.pressure_val_4, "field 'mPressureValueText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.pressure_val_5, "field 'mPressureValueText'", TextView.class)
    });
    target.mTemperatureValueText = Utils.listFilteringNull(new TextView[]{
      Utils.findRequiredViewAsType(source, R.id.temperature_value_1, "field 'mTemperatureValueText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.temperature_value_2, "field 'mTemperatureValueText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.temperature_value_3, "field 'mTemperatureValueText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.temperature_value_4, "field 'mTemperatureValueText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.temperature_value_5, "field 'mTemperatureValueText'", TextView.class)
    });
    target.mPressureUnitText = Utils.listFilteringNull(new TextView[]{
      Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_1, "field 'mPressureUnitText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_2, "field 'mPressureUnitText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_3, "field 'mPressureUnitText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_4, "field 'mPressureUnitText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_5, "field 'mPressureUnitText'", TextView.class)
    });
    target.mTemperatureUnitText = Utils.listFilteringNull(new TextView[]{
      Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_1, "field 'mTemperatureUnitText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_2, "field 'mTemperatureUnitText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_3, "field 'mTemperatureUnitText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_4, "field 'mTemperatureUnitText'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_5, "field 'mTemperatureUnitText'", TextView.class)
    });
    // For the car tire images, the fifth entry comes from tyre_spare_image instead of a numbered
    // id, so index 4 in this list is the spare.
    target.mTireImagesCar = Utils.listFilteringNull(new ImageView[]{
      Utils.findRequiredViewAsType(source, R.id.tyre_1_image, "field 'mTireImagesCar'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_2_image, "field 'mTireImagesCar'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_3_image, "field 'mTireImagesCar'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_4_image, "field 'mTireImagesCar'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_spare_image, "field 'mTireImagesCar'", ImageView.class)
    });
    // Pickup truck tire images follow the same pattern: four numbered ids, plus tyre_spare at
    // index 4. This list, the car list and the minivan list are all filled on every bind, each
    // from its own set of ids.
    target.mTireImagesPickupTruck = Utils.listFilteringNull(new ImageView[]{
      Utils.findRequiredViewAsType(source, R.id.tyre_1_pickuptruck, "field 'mTireImagesPickupTruck'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_2_pickuptruck, "field 'mTireImagesPickupTruck'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_3_pickuptruck, "field 'mTireImagesPickupTruck'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_4_pickuptruck, "field 'mTireImagesPickupTruck'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_spare, "field 'mTireImagesPickupTruck'", ImageView.class)
    });
    // In the minivan ids the number comes before the word (tyre1_minivan), and the spare again
    // lands at index 4.
    target.mTireImagesMiniVan = Utils.listFilteringNull(new ImageView[]{
      Utils.findRequiredViewAsType(source, R.id.tyre1_minivan, "field 'mTireImagesMiniVan'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre2_minivan, "field 'mTireImagesMiniVan'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre3_minivan, "field 'mTireImagesMiniVan'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre4_minivan, "field 'mTireImagesMiniVan'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_spare_minivan, "field 'mTireImagesMiniVan'", ImageView.class)
    });
    // Warning and interchange icons are further per-slot ImageView lists, numbered image_warning_1
    // to 5 and icon_interchange_1 to 5 in index order.
    target.mWaringIcons = Utils.listFilteringNull(new ImageView[]{
      Utils.findRequiredViewAsType(source, R.id.image_warning_1, "field 'mWaringIcons'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.image_warning_2, "field 'mWaringIcons'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.image_warning_3, "field 'mWaringIcons'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.image_warning_4, "field 'mWaringIcons'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.image_warning_5, "field 'mWaringIcons'", ImageView.class)
    });
    target.mInterChangeIcon = Utils.listFilteringNull(new ImageView[]{
      Utils.findRequiredViewAsType(source, R.id.icon_interchange_1, "field 'mInterChangeIcon'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.icon_interchange_2, "field 'mInterChangeIcon'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.icon_interchange_3, "field 'mInterChangeIcon'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.icon_interchange_4, "field 'mInterChangeIcon'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.icon_interchange_5, "field 'mInterChangeIcon'", ImageView.class)
    });
    // Touch targets are bound from view1 to view5 in that order, so index 0 is view1.
    target.mTouchViewOnTire = Utils.listFilteringNull(new ImageView[]{
      Utils.findRequiredViewAsType(source, R.id.view1, "field 'mTouchViewOnTire'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.view2, "field 'mTouchViewOnTire'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.view3, "field 'mTouchViewOnTire'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.view4, "field 'mTouchViewOnTire'", ImageView.class),
      Utils.findRequiredViewAsType(source, R.id.view5, "field 'mTouchViewOnTire'", ImageView.class)
    });
    // Drag targets are RelativeLayout containers under tyre_1 to tyre_5. They are distinct from
    // the ImageView lists above but share the same index order.
    target.mDragViewOnTire = Utils.listFilteringNull(new RelativeLayout[]{
      Utils.findRequiredViewAsType(source, R.id.tyre_1, "field 'mDragViewOnTire'", RelativeLayout.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_2, "field 'mDragViewOnTire'", RelativeLayout.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_3, "field 'mDragViewOnTire'", RelativeLayout.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_4, "field 'mDragViewOnTire'", RelativeLayout.class),
      Utils.findRequiredViewAsType(source, R.id.tyre_5, "field 'mDragViewOnTire'", RelativeLayout.class)
    });
  }

  /**
   * Must run once per binding; the fragment's view fields are null afterwards.
   */
  @Override
  public void unbind() {
    // Reads the field into a local before clearing it, so the remaining statements still reach the
    // fragment after this object has dropped its own reference.
    ReadingsCarFragments target = this.target;
    // A second call finds null here and throws, flagging a duplicate unbind instead of silently
    // repeating it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the guard above already sees null on any later call.
    this.target = null;

    // Every field set in the constructor is nulled, including the lists and the optional
    // scrollView. This leaves the fragment with no references into the old view hierarchy, so that
    // hierarchy can be garbage collected once nothing else refers to it. A field added to the
    // constructor needs a matching line here.
    target.floatingButton = null;
    target.mDeleteButton = null;
    target.mDashBoardBottomButton = null;
    target.mSettingBottomButton = null;
    target.mBottomToolbar = null;
    target.mBleEnableButton = null;
    target.mGPSEnableButton = null;
    target.bluetoothIcon4Tire = null;
    target.locationIcon4Tire = null;
    target.mGPSEnableLayout = null;
    target.mBleEnableLayout = null;
    target.carImage = null;
    target.pickupTruckImage = null;
    target.miniVanImage = null;
    target.readingLayout = null;
    target.scrollView = null;
    target.mlayoutEdge = null;
    target.oemImageViews = null;
    target.mLocationStatetext = null;
    // The lists are dropped as whole references; the views inside them are not touched
    // individually.
    target.mTireNameTextView = null;
    target.mCircleProgresses = null;
    target.mCircleProgressesStaticBackground = null;
    target.mLastUpdatedTime = null;
    target.mPressureValueText = null;
    target.mTemperatureValueText = null;
    target.mPressureUnitText = null;
    target.mTemperatureUnitText = null;
    target.mTireImagesCar = null;
    target.mTireImagesPickupTruck = null;
    target.mTireImagesMiniVan = null;
    target.mWaringIcons = null;
    target.mInterChangeIcon = null;
    target.mTouchViewOnTire = null;
    target.mDragViewOnTire = null;
  }
}
