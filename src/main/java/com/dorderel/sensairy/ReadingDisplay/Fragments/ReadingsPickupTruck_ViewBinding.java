/*
 * Wires the views of an inflated layout into the fields of a ReadingsPickupTruck and later
 * releases them, using ButterKnife's Unbinder contract. The constructor looks up each view by
 * resource ID under the given root, checks its type and assigns it straight to a field on the
 * target, so those fields must not be private and must live in the same package. Lists hold
 * same-role widgets for several tyre positions, so one index reaches every widget for that
 * position. unbind() is the only way to clear those fields, and it works once per binding
 * instance.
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
 * Holds the target only between construction and unbind(); the non-null target field is the only
 * state showing whether the binding is still live.
 */
public class ReadingsPickupTruck_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first thing in unbind(), so a null value here means the
   * bindings were already cleared.
   */
  private ReadingsPickupTruck target;

  /**
   * Every lookup runs eagerly in this constructor, so a layout missing any required ID makes
   * construction fail part-way, with some target fields already assigned and no Unbinder returned
   * to clear them.
   */
  public ReadingsPickupTruck_ViewBinding(ReadingsPickupTruck target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception when the ID is absent under source or the
    // view is not a Button. The quoted description appears in that message to name the field being
    // bound.
    target.floatingButton = Utils.findRequiredViewAsType(source, R.id.fab_main, "field 'floatingButton'", Button.class);
    target.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.button_delete, "field 'mDeleteButton'", Button.class);
    target.mDashBoardBottomButton = Utils.findRequiredViewAsType(source, R.id.dashboard_bottom, "field 'mDashBoardBottomButton'", Button.class);
    target.mSettingBottomButton = Utils.findRequiredViewAsType(source, R.id.settings_btn, "field 'mSettingBottomButton'", Button.class);
    // The expected type is the androidx AppCompat Toolbar imported above, so a platform
    // android.widget.Toolbar at this ID would fail the type check.
    target.mBottomToolbar = Utils.findRequiredViewAsType(source, R.id.bottom_toolbar, "field 'mBottomToolbar'", Toolbar.class);
    target.mBleEnableButton = Utils.findRequiredViewAsType(source, R.id.permission_bluetooth, "field 'mBleEnableButton'", Button.class);
    target.mGPSEnableButton = Utils.findRequiredViewAsType(source, R.id.permission_location, "field 'mGPSEnableButton'", Button.class);
    // The location and Bluetooth containers are bound as LinearLayouts, while their enable buttons
    // above are bound separately as Buttons, so the layout must provide both the container and the
    // button for each.
    target.mGPSEnableLayout = Utils.findRequiredViewAsType(source, R.id.location, "field 'mGPSEnableLayout'", LinearLayout.class);
    target.mBleEnableLayout = Utils.findRequiredViewAsType(source, R.id.bluetooth, "field 'mBleEnableLayout'", LinearLayout.class);
    // Both truck image containers are required FrameLayouts, so the layout must contain both the
    // four-tyre and seven-tyre variants at once, whichever one the fragment shows.
    target.pickUpFourTruckImage = Utils.findRequiredViewAsType(source, R.id.truck_image_4_tire, "field 'pickUpFourTruckImage'", FrameLayout.class);
    target.pickUpSevenTruckImage = Utils.findRequiredViewAsType(source, R.id.truck_image_7_tire, "field 'pickUpSevenTruckImage'", FrameLayout.class);
    // This is the only optional lookup, so scrollView is null when the layout has no view with
    // this ID; any code using it must check for null first, unlike every other field bound here.
    target.scrollView = Utils.findOptionalViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    target.mlayoutEdge = Utils.findRequiredViewAsType(source, R.id.popup_relative, "field 'mlayoutEdge'", RelativeLayout.class);
    // These spare-named containers and the two location text views below are separate required
    // views from the main Bluetooth and location ones, so the layout has two copies of each.
    target.bluetoothIcon5Tire = Utils.findRequiredViewAsType(source, R.id.bluetooth_spare, "field 'bluetoothIcon5Tire'", LinearLayout.class);
    target.locationIcon5Tire = Utils.findRequiredViewAsType(source, R.id.location_spare, "field 'locationIcon5Tire'", LinearLayout.class);
    // The two RelativeLayout containers are bound by type only; whether one nests inside the other
    // is not checked here.
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", RelativeLayout.class);
    target.mainImageLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainImageLayout'", RelativeLayout.class);
    target.mLocationStatetext = Utils.findRequiredViewAsType(source, R.id.location_permission, "field 'mLocationStatetext'", TextView.class);
    target.mLocationStatetextSpare = Utils.findRequiredViewAsType(source, R.id.location_spare_text, "field 'mLocationStatetextSpare'", TextView.class);
    // Each element comes from a required lookup, which throws rather than returning null, so
    // listFilteringNull drops nothing and the list always has seven entries. Index 0 holds
    // tyre_name_1 and index 6 holds tyre_name_7.
    target.mTireNameTextView = Utils.listFilteringNull(new TextView[]{Utils.findRequiredViewAsType(source, R.id.tyre_name_1, "field 'mTireNameTextView'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tyre_name_2, "field 'mTireNameTextView'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tyre_name_3, "field 'mTireNameTextView'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tyre_name_4, "field 'mTireNameTextView'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tyre_name_5, "field 'mTireNameTextView'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tyre_name_6, "field 'mTireNameTextView'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tyre_name_7, "field 'mTireNameTextView'", TextView.class)});
    // The arc progress views and the static background circles on the next line form two
    // seven-element lists. Index i of each comes from ID suffix i+1, so position 3 pairs
    // arc_progress_4 with circle_static_4.
    target.mCircleProgresses = Utils.listFilteringNull(new CircleProgress[]{Utils.findRequiredViewAsType(source, R.id.arc_progress_1, "field 'mCircleProgresses'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.arc_progress_2, "field 'mCircleProgresses'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.arc_progress_3, "field 'mCircleProgresses'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.arc_progress_4, "field 'mCircleProgresses'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.arc_progress_5, "field 'mCircleProgresses'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.arc_progress_6, "field 'mCircleProgresses'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.arc_progress_7, "field 'mCircleProgresses'", CircleProgress.class)});
    target.mCircleProgressesStaticBackground = Utils.listFilteringNull(new CircleProgress[]{Utils.findRequiredViewAsType(source, R.id.circle_static_1, "field 'mCircleProgressesStaticBackground'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.circle_static_2, "field 'mCircleProgressesStaticBackground'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.circle_static_3, "field 'mCircleProgressesStaticBackground'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.circle_static_4, "field 'mCircleProgressesStaticBackground'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.circle_static_5, "field 'mCircleProgressesStaticBackground'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.circle_static_6, "field 'mCircleProgressesStaticBackground'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.circle_static_7, "field 'mCircleProgressesStaticBackground'", CircleProgress.class)});
    // This list and the four after it follow the same index rule, so index i of the time, pressure
    // value, temperature value, pressure unit and temperature unit lists all belong to suffix i+1.
    // For example, index 1 gives time_tyre_2, pressure_val_2, temperature_value_2,
    // pressure_unit_tyre_2 and temp_unit_tyre_2.
    target.mLastUpdatedTime = Utils.listFilteringNull(new TextView[]{Utils.findRequiredViewAsType(source, R.id.time_tyre_1, "field 'mLastUpdatedTime'", TextView.class), Utils.findRequiredViewAsType(source, R.id.time_tyre_2, "field 'mLastUpdatedTime'", TextView.class), Utils.findRequiredViewAsType(source, R.id.time_tyre_3, "field 'mLastUpdatedTime'", TextView.class), Utils.findRequiredViewAsType(source, R.id.time_tyre_4, "field 'mLastUpdatedTime'", TextView.class), Utils.findRequiredViewAsType(source, R.id.time_tyre_5, "field 'mLastUpdatedTime'", TextView.class), Utils.findRequiredViewAsType(source, R.id.time_tyre_6, "field 'mLastUpdatedTime'", TextView.class), Utils.findRequiredViewAsType(source, R.id.time_tyre_7, "field 'mLastUpdatedTime'", TextView.class)});
    target.mPressureValueText = Utils.listFilteringNull(new TextView[]{Utils.findRequiredViewAsType(source, R.id.pressure_val_1, "field 'mPressureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_val_2, "field 'mPressureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_val_3, "field 'mPressureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_val_4, "field 'mPressureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_val_5, "field 'mPressureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_val_6, "field 'mPressureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_val_7, "field 'mPressureValueText'", TextView.class)});
    target.mTemperatureValueText = Utils.listFilteringNull(new TextView[]{Utils.findRequiredViewAsType(source, R.id.temperature_value_1, "field 'mTemperatureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temperature_value_2, "field 'mTemperatureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temperature_value_3, "field 'mTemperatureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temperature_value_4, "field 'mTemperatureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temperature_value_5, "field 'mTemperatureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temperature_value_6, "field 'mTemperatureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temperature_value_7, "field 'mTemperatureValueText'", TextView.class)});
    target.mPressureUnitText = Utils.listFilteringNull(new TextView[]{Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_1, "field 'mPressureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_2, "field 'mPressureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_3, "field 'mPressureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_4, "field 'mPressureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_5, "field 'mPressureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_6, "field 'mPressureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_7, "field 'mPressureUnitText'", TextView.class)});
    target.mTemperatureUnitText = Utils.listFilteringNull(new TextView[]{Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_1, "field 'mTemperatureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_2, "field 'mTemperatureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_3, "field 'mTemperatureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_4, "field 'mTemperatureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_5, "field 'mTemperatureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_6, "field 'mTemperatureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_7, "field 'mTemperatureUnitText'", TextView.class)});
    // Unlike the others, this list has five entries, not seven. Indices 0 to 3 are
    // tyre_1_semitruck through tyre_4_semitruck, and index 4 is tyre_spare, so indexing it with a
    // seven-position index above 4 would go out of range.
    target.mTireImagesWithFiveTyre = Utils.listFilteringNull(new ImageView[]{Utils.findRequiredViewAsType(source, R.id.tyre_1_semitruck, "field 'mTireImagesWithFiveTyre'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.tyre_2_semitruck, "field 'mTireImagesWithFiveTyre'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.tyre_3_semitruck, "field 'mTireImagesWithFiveTyre'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.tyre_4_semitruck, "field 'mTireImagesWithFiveTyre'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.tyre_spare, "field 'mTireImagesWithFiveTyre'", ImageView.class)});
    // The order here does not follow the ID numbers. Index 0 is tyre_1_semitruck_seven and index 1
    // is tyre_2_semitruck_seven. Index 2 is tyre_3_semitruck_top_seven and index 3 is
    // tyre_4_semitruck_top_seven, both top variants. Index 4 is tyre_3_semitruck_seven and index 5
    // is tyre_4_semitruck_seven. Index 6 is tyre_spare_seven. Reordering these entries changes
    // which image each position index reaches.
    target.mTireImagesWithSevenTyre = Utils.listFilteringNull(new ImageView[]{Utils.findRequiredViewAsType(source, R.id.tyre_1_semitruck_seven, "field 'mTireImagesWithSevenTyre'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.tyre_2_semitruck_seven, "field 'mTireImagesWithSevenTyre'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.tyre_3_semitruck_top_seven, "field 'mTireImagesWithSevenTyre'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.tyre_4_semitruck_top_seven, "field 'mTireImagesWithSevenTyre'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.tyre_3_semitruck_seven, "field 'mTireImagesWithSevenTyre'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.tyre_4_semitruck_seven, "field 'mTireImagesWithSevenTyre'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.tyre_spare_seven, "field 'mTireImagesWithSevenTyre'", ImageView.class)});
    // Warning icons and the interchange icons on the next line keep the suffix i+1 rule, giving
    // seven entries each.
    target.mWaringIcons = Utils.listFilteringNull(new ImageView[]{Utils.findRequiredViewAsType(source, R.id.image_warning_1, "field 'mWaringIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_warning_2, "field 'mWaringIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_warning_3, "field 'mWaringIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_warning_4, "field 'mWaringIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_warning_5, "field 'mWaringIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_warning_6, "field 'mWaringIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_warning_7, "field 'mWaringIcons'", ImageView.class)});
    target.mInterChangeIcon = Utils.listFilteringNull(new ImageView[]{Utils.findRequiredViewAsType(source, R.id.icon_interchange_1, "field 'mInterChangeIcon'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.icon_interchange_2, "field 'mInterChangeIcon'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.icon_interchange_3, "field 'mInterChangeIcon'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.icon_interchange_4, "field 'mInterChangeIcon'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.icon_interchange_5, "field 'mInterChangeIcon'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.icon_interchange_6, "field 'mInterChangeIcon'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.icon_interchange_7, "field 'mInterChangeIcon'", ImageView.class)});
    // The touch views are ImageViews with the generic IDs view1 to view7, while the drag views on
    // the next line are RelativeLayouts tyre_1 to tyre_7. Both lists line up by index with the
    // other seven-position lists.
    target.mTouchViewOnTire = Utils.listFilteringNull(new ImageView[]{Utils.findRequiredViewAsType(source, R.id.view1, "field 'mTouchViewOnTire'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.view2, "field 'mTouchViewOnTire'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.view3, "field 'mTouchViewOnTire'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.view4, "field 'mTouchViewOnTire'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.view5, "field 'mTouchViewOnTire'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.view6, "field 'mTouchViewOnTire'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.view7, "field 'mTouchViewOnTire'", ImageView.class)});
    target.mDragViewOnTire = Utils.listFilteringNull(new RelativeLayout[]{Utils.findRequiredViewAsType(source, R.id.tyre_1, "field 'mDragViewOnTire'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.tyre_2, "field 'mDragViewOnTire'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.tyre_3, "field 'mDragViewOnTire'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.tyre_4, "field 'mDragViewOnTire'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.tyre_5, "field 'mDragViewOnTire'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.tyre_6, "field 'mDragViewOnTire'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.tyre_7, "field 'mDragViewOnTire'", RelativeLayout.class)});
  }

  /**
   * Implements Unbinder so the owner can drop every view reference this binding created.
   */
  @Override
  public void unbind() {
    // Copying into a local first lets the method clear this.target before touching fields, while
    // still having the object to null out.
    ReadingsPickupTruck target = this.target;
    // A second call finds target already null and throws, so each instance can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before nulling the fields means a repeat call fails at the check
    // above even if an exception interrupted an earlier run below.
    this.target = null;

    // Every field assigned in the constructor is set back to null here, including the optional
    // scrollView and each list. Views created by a later binding are not affected, since only this
    // instance's target is touched.
    target.floatingButton = null;
    target.mDeleteButton = null;
    target.mDashBoardBottomButton = null;
    target.mSettingBottomButton = null;
    target.mBottomToolbar = null;
    target.mBleEnableButton = null;
    target.mGPSEnableButton = null;
    target.mGPSEnableLayout = null;
    target.mBleEnableLayout = null;
    target.pickUpFourTruckImage = null;
    target.pickUpSevenTruckImage = null;
    target.scrollView = null;
    target.mlayoutEdge = null;
    target.bluetoothIcon5Tire = null;
    target.locationIcon5Tire = null;
    target.imageLayout = null;
    target.mainImageLayout = null;
    target.mLocationStatetext = null;
    target.mLocationStatetextSpare = null;
    // The list fields are nulled as whole references; the View objects inside them are not changed
    // by this.
    target.mTireNameTextView = null;
    target.mCircleProgresses = null;
    target.mCircleProgressesStaticBackground = null;
    target.mLastUpdatedTime = null;
    target.mPressureValueText = null;
    target.mTemperatureValueText = null;
    target.mPressureUnitText = null;
    target.mTemperatureUnitText = null;
    target.mTireImagesWithFiveTyre = null;
    target.mTireImagesWithSevenTyre = null;
    target.mWaringIcons = null;
    target.mInterChangeIcon = null;
    target.mTouchViewOnTire = null;
    // After this line the target holds no view references from this binding, and reading any of
    // these fields gives null until a new binding is constructed.
    target.mDragViewOnTire = null;
  }
}
