/*
 * Binds the two-tyre bike reading screen's views into the fields of a ReadingsBikeFragments and
 * can later clear them. The constructor looks up every view with Butter Knife's required lookups
 * and fails if any id is missing. unbind may run only once after that. The per-tyre widgets are
 * kept in two-entry lists, where index 0 is slot 1 and index 1 is slot 2.
 */
package com.dorderel.sensairy.ReadingDisplay.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.Progress.CircleProgress;
import com.dorderel.sensairy.R;

public class ReadingsBikeFragments_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind sets it to null, and that null is what marks the
   * bindings as released.
   */
  private ReadingsBikeFragments target;

  /**
   * Fills every field before returning. No lookup here is optional, so a layout without any one of
   * these ids or with a different widget type stops the constructor with an exception. The fields
   * are written directly, so they must be accessible from this class.
   */
  public ReadingsBikeFragments_ViewBinding(ReadingsBikeFragments target, View source) {
    this.target = target;

    target.floatingButton = Utils.findRequiredViewAsType(source, R.id.fab_main, "field 'floatingButton'", Button.class);
    target.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.button_delete, "field 'mDeleteButton'", Button.class);
    target.mDashBoardBottomButton = Utils.findRequiredViewAsType(source, R.id.dashboard_bottom, "field 'mDashBoardBottomButton'", Button.class);
    target.mSettingBottomButton = Utils.findRequiredViewAsType(source, R.id.settings_btn, "field 'mSettingBottomButton'", Button.class);
    target.mBottomToolbar = Utils.findRequiredViewAsType(source, R.id.bottom_toolbar, "field 'mBottomToolbar'", Toolbar.class);
    target.mBleEnableButton = Utils.findRequiredViewAsType(source, R.id.permission_bluetooth, "field 'mBleEnableButton'", Button.class);
    target.mGPSEnableButton = Utils.findRequiredViewAsType(source, R.id.permission_location, "field 'mGPSEnableButton'", Button.class);
    target.mGPSEnableLayout = Utils.findRequiredViewAsType(source, R.id.location, "field 'mGPSEnableLayout'", LinearLayout.class);
    target.mBleEnableLayout = Utils.findRequiredViewAsType(source, R.id.bluetooth, "field 'mBleEnableLayout'", LinearLayout.class);
    // mTVSLogoLayout is set only in this binder; it takes the place of the image layout, scroll
    // view and popup layout that the caravan screen binds.
    target.mTVSLogoLayout = Utils.findRequiredViewAsType(source, R.id.tvs_logo_layout, "field 'mTVSLogoLayout'", RelativeLayout.class);
    target.mLocationStatetext = Utils.findRequiredViewAsType(source, R.id.location_permission, "field 'mLocationStatetext'", TextView.class);
    // Each list is built from two required lookups, so listFilteringNull never drops anything and
    // every list has exactly two entries.
    target.mTireNameTextView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_name_1, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_name_2, "field 'mTireNameTextView'", TextView.class));
    target.mCircleProgresses = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.circle_progress_1, "field 'mCircleProgresses'", CircleProgress.class),
        Utils.findRequiredViewAsType(source, R.id.circle_progress_2, "field 'mCircleProgresses'", CircleProgress.class));
    target.mCircleProgressesStaticBackground = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.circle_static_1, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
        Utils.findRequiredViewAsType(source, R.id.circle_static_2, "field 'mCircleProgressesStaticBackground'", CircleProgress.class));
    target.mLastUpdatedTime = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.time_tyre_1, "field 'mLastUpdatedTime'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.time_tyre_2, "field 'mLastUpdatedTime'", TextView.class));
    target.mPressureValueText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.pressure_val_1, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.pressure_val_2, "field 'mPressureValueText'", TextView.class));
    target.mTemperatureValueText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.temperature_value_1, "field 'mTemperatureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temperature_value_2, "field 'mTemperatureValueText'", TextView.class));
    target.mPressureUnitText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_1, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_2, "field 'mPressureUnitText'", TextView.class));
    target.mTemperatureUnitText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_1, "field 'mTemperatureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_2, "field 'mTemperatureUnitText'", TextView.class));
    // The field is named mTireImages and, unlike the caravan binder's list, holds no spare-tyre
    // image: both entries come from tyre_N_image ids.
    target.mTireImages = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_image, "field 'mTireImages'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_image, "field 'mTireImages'", ImageView.class));
    target.mWaringIcons = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.image_warning_1, "field 'mWaringIcons'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.image_warning_2, "field 'mWaringIcons'", ImageView.class));
    target.mInterChangeIcon = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.icon_interchange_1, "field 'mInterChangeIcon'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.icon_interchange_2, "field 'mInterChangeIcon'", ImageView.class));
    target.mTouchViewOnTire = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.view1, "field 'mTouchViewOnTire'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.view2, "field 'mTouchViewOnTire'", ImageView.class));
    // The two RelativeLayout containers, tyre_1 and tyre_2, are the last views bound, and their
    // index order matches every other list.
    target.mDragViewOnTire = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1, "field 'mDragViewOnTire'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2, "field 'mDragViewOnTire'", RelativeLayout.class));
  }

  /**
   * Releases the views by nulling each field the constructor set. It must be called at most once.
   */
  @Override
  public void unbind() {
    ReadingsBikeFragments target = this.target;
    // Calling unbind a second time throws here, because the target was already cleared by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields are, so the state check above fails on any later
    // call.
    this.target = null;

    // Once this runs, fragment code that still uses these fields will see null.
    target.floatingButton = null;
    target.mDeleteButton = null;
    target.mDashBoardBottomButton = null;
    target.mSettingBottomButton = null;
    target.mBottomToolbar = null;
    target.mBleEnableButton = null;
    target.mGPSEnableButton = null;
    target.mGPSEnableLayout = null;
    target.mBleEnableLayout = null;
    target.mTVSLogoLayout = null;
    target.mLocationStatetext = null;
    target.mTireNameTextView = null;
    target.mCircleProgresses = null;
    target.mCircleProgressesStaticBackground = null;
    target.mLastUpdatedTime = null;
    target.mPressureValueText = null;
    target.mTemperatureValueText = null;
    target.mPressureUnitText = null;
    target.mTemperatureUnitText = null;
    // Only mTireImages is cleared here; the caravan-only fields are never set by this binder, so
    // there is nothing of theirs to null.
    target.mTireImages = null;
    target.mWaringIcons = null;
    target.mInterChangeIcon = null;
    target.mTouchViewOnTire = null;
    target.mDragViewOnTire = null;
  }
}
