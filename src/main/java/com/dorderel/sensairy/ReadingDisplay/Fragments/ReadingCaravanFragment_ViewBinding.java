/*
 * Looks up the caravan reading screen's views in an inflated layout and stores them in the fields
 * of a ReadingCaravanFragment, then clears those fields again on request. The constructor does all
 * the lookups at once through the Butter Knife Utils helpers, and unbind undoes them, so the
 * expected order is one construction followed by at most one unbind. The fragment and this binder
 * share state only through the fragment's fields, which are written here directly. Nine-slot lists
 * group the per-tyre widgets, and the same index in each list refers to the same numbered slot in
 * the layout.
 */
package com.dorderel.sensairy.ReadingDisplay.Fragments;

import android.view.View;
import android.widget.Button;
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

public class ReadingCaravanFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in; it is set in the constructor and nulled by unbind,
   * and unbind uses that null to tell whether the bindings have already been cleared.
   */
  private ReadingCaravanFragment target;

  /**
   * Binds every field as soon as the object is built, so the fragment can use its views as soon as
   * this constructor returns. source must be a view tree that holds the listed ids. Each required
   * lookup fails with an exception if its id is missing or has a different widget type, and the
   * quoted field name goes into that error message. A layout missing even one required id
   * therefore stops the whole binding partway. The fields are assigned directly, so none of them
   * can be private in ReadingCaravanFragment.
   */
  public ReadingCaravanFragment_ViewBinding(ReadingCaravanFragment target, View source) {
    this.target = target;

    // Single widgets come first: the action buttons, the bottom toolbar, and the Bluetooth and
    // location permission buttons with their enclosing layouts.
    target.floatingButton = Utils.findRequiredViewAsType(source, R.id.fab_main, "field 'floatingButton'", Button.class);
    target.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.button_delete, "field 'mDeleteButton'", Button.class);
    target.mDashBoardBottomButton = Utils.findRequiredViewAsType(source, R.id.dashboard_bottom, "field 'mDashBoardBottomButton'", Button.class);
    target.mSettingBottomButton = Utils.findRequiredViewAsType(source, R.id.settings_btn, "field 'mSettingBottomButton'", Button.class);
    target.mBottomToolbar = Utils.findRequiredViewAsType(source, R.id.bottom_toolbar, "field 'mBottomToolbar'", Toolbar.class);
    target.mBleEnableButton = Utils.findRequiredViewAsType(source, R.id.permission_bluetooth, "field 'mBleEnableButton'", Button.class);
    target.mGPSEnableButton = Utils.findRequiredViewAsType(source, R.id.permission_location, "field 'mGPSEnableButton'", Button.class);
    target.mGPSEnableLayout = Utils.findRequiredViewAsType(source, R.id.location, "field 'mGPSEnableLayout'", LinearLayout.class);
    target.mBleEnableLayout = Utils.findRequiredViewAsType(source, R.id.bluetooth, "field 'mBleEnableLayout'", LinearLayout.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", LinearLayout.class);
    // This is the only optional lookup in the class, so scrollView is null whenever the inflated
    // layout has no scrollview id, and any fragment code that uses it has to check for null first.
    // Every other field is either set or the constructor throws.
    target.scrollView = Utils.findOptionalViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    // mlayoutEdge is bound to the popup_relative id and not to an id that matches its own name, so
    // a search for the view by field name will not find it in the layout.
    target.mlayoutEdge = Utils.findRequiredViewAsType(source, R.id.popup_relative, "field 'mlayoutEdge'", RelativeLayout.class);
    target.mLocationStatetext = Utils.findRequiredViewAsType(source, R.id.location_permission, "field 'mLocationStatetext'", TextView.class);
    // listFilteringNull drops null arguments, but required lookups never return null, so this list
    // always has exactly nine entries. Index 0 holds tyre_name_1 and index 8 holds tyre_name_9.
    // The other per-tyre lists keep this same ordering.
    target.mTireNameTextView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_name_1, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_name_2, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_name_3, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_name_4, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_name_5, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_name_6, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_name_7, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_name_8, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_name_9, "field 'mTireNameTextView'", TextView.class));
    // These are the animated progress rings, one per tyre slot. For example, index 2 holds
    // circle_progress_3 and lines up with index 2 of the pressure and temperature text lists.
    target.mCircleProgresses = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.circle_progress_1, "field 'mCircleProgresses'", CircleProgress.class),
        Utils.findRequiredViewAsType(source, R.id.circle_progress_2, "field 'mCircleProgresses'", CircleProgress.class),
        Utils.findRequiredViewAsType(source, R.id.circle_progress_3, "field 'mCircleProgresses'", CircleProgress.class),
        Utils.findRequiredViewAsType(source, R.id.circle_progress_4, "field 'mCircleProgresses'", CircleProgress.class),
        Utils.findRequiredViewAsType(source, R.id.circle_progress_5, "field 'mCircleProgresses'", CircleProgress.class),
        Utils.findRequiredViewAsType(source, R.id.circle_progress_6, "field 'mCircleProgresses'", CircleProgress.class),
        Utils.findRequiredViewAsType(source, R.id.circle_progress_7, "field 'mCircleProgresses'", CircleProgress.class),
        Utils.findRequiredViewAsType(source, R.id.circle_progress_8, "field 'mCircleProgresses'", CircleProgress.class),
        Utils.findRequiredViewAsType(source, R.id.circle_progress_9, "field 'mCircleProgresses'", CircleProgress.class));
    // A second set of nine CircleProgress views bound to the circle_static ids. They have the same
    // type as the rings above but come from separate ids, so code that updates one list does not
    // touch the other.
    target.mCircleProgressesStaticBackground = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.circle_static_1, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
        Utils.findRequiredViewAsType(source, R.id.circle_static_2, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
        Utils.findRequiredViewAsType(source, R.id.circle_static_3, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
        Utils.findRequiredViewAsType(source, R.id.circle_static_4, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
        Utils.findRequiredViewAsType(source, R.id.circle_static_5, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
        Utils.findRequiredViewAsType(source, R.id.circle_static_6, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
        Utils.findRequiredViewAsType(source, R.id.circle_static_7, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
        Utils.findRequiredViewAsType(source, R.id.circle_static_8, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
        Utils.findRequiredViewAsType(source, R.id.circle_static_9, "field 'mCircleProgressesStaticBackground'", CircleProgress.class));
    // These are the per-tyre time labels, with one TextView per slot from time_tyre_1 to
    // time_tyre_9.
    target.mLastUpdatedTime = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.time_tyre_1, "field 'mLastUpdatedTime'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.time_tyre_2, "field 'mLastUpdatedTime'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.time_tyre_3, "field 'mLastUpdatedTime'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.time_tyre_4, "field 'mLastUpdatedTime'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.time_tyre_5, "field 'mLastUpdatedTime'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.time_tyre_6, "field 'mLastUpdatedTime'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.time_tyre_7, "field 'mLastUpdatedTime'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.time_tyre_8, "field 'mLastUpdatedTime'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.time_tyre_9, "field 'mLastUpdatedTime'", TextView.class));
    // Pressure values and, below, temperature values, with one TextView per slot. Index n in each
    // list is the slot whose ids end in n+1.
    target.mPressureValueText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.pressure_val_1, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.pressure_val_2, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.pressure_val_3, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.pressure_val_4, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.pressure_val_5, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.pressure_val_6, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.pressure_val_7, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.pressure_val_8, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.pressure_val_9, "field 'mPressureValueText'", TextView.class));
    target.mTemperatureValueText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.temperature_value_1, "field 'mTemperatureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temperature_value_2, "field 'mTemperatureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temperature_value_3, "field 'mTemperatureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temperature_value_4, "field 'mTemperatureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temperature_value_5, "field 'mTemperatureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temperature_value_6, "field 'mTemperatureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temperature_value_7, "field 'mTemperatureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temperature_value_8, "field 'mTemperatureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temperature_value_9, "field 'mTemperatureValueText'", TextView.class));
    // Unit labels are bound apart from the value labels, so a unit's text can change without
    // rewriting the number shown beside it.
    target.mPressureUnitText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_1, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_2, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_3, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_4, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_5, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_6, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_7, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_8, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_9, "field 'mPressureUnitText'", TextView.class));
    target.mTemperatureUnitText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_1, "field 'mTemperatureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_2, "field 'mTemperatureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_3, "field 'mTemperatureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_4, "field 'mTemperatureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_5, "field 'mTemperatureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_6, "field 'mTemperatureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_7, "field 'mTemperatureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_8, "field 'mTemperatureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_9, "field 'mTemperatureUnitText'", TextView.class));
    // The ninth entry here is tyre_spare and not a tyre_9_image id. Index 8 of this list is
    // therefore the spare-tyre image, while index 8 of the other lists uses the ids that end in 9.
    target.mTireImagesCaravan = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_image, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_image, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_image, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4_image, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5_image, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6_image, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7_image, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_8_image, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_spare, "field 'mTireImagesCaravan'", ImageView.class));
    // These are the warning icons, one ImageView per slot.
    target.mWaringIcons = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.image_warning_1, "field 'mWaringIcons'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.image_warning_2, "field 'mWaringIcons'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.image_warning_3, "field 'mWaringIcons'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.image_warning_4, "field 'mWaringIcons'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.image_warning_5, "field 'mWaringIcons'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.image_warning_6, "field 'mWaringIcons'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.image_warning_7, "field 'mWaringIcons'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.image_warning_8, "field 'mWaringIcons'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.image_warning_9, "field 'mWaringIcons'", ImageView.class));
    // These are the interchange icons, one ImageView per slot.
    target.mInterChangeIcon = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.icon_interchange_1, "field 'mInterChangeIcon'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.icon_interchange_2, "field 'mInterChangeIcon'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.icon_interchange_3, "field 'mInterChangeIcon'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.icon_interchange_4, "field 'mInterChangeIcon'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.icon_interchange_5, "field 'mInterChangeIcon'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.icon_interchange_6, "field 'mInterChangeIcon'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.icon_interchange_7, "field 'mInterChangeIcon'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.icon_interchange_8, "field 'mInterChangeIcon'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.icon_interchange_9, "field 'mInterChangeIcon'", ImageView.class));
    // These are bound to the generic ids view1 to view9. The field name is the only thing here
    // that ties them to tyre touches.
    target.mTouchViewOnTire = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.view1, "field 'mTouchViewOnTire'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.view2, "field 'mTouchViewOnTire'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.view3, "field 'mTouchViewOnTire'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.view4, "field 'mTouchViewOnTire'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.view5, "field 'mTouchViewOnTire'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.view6, "field 'mTouchViewOnTire'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.view7, "field 'mTouchViewOnTire'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.view8, "field 'mTouchViewOnTire'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.view9, "field 'mTouchViewOnTire'", ImageView.class));
    // The last list holds the RelativeLayout containers tyre_1 to tyre_9, which are different
    // views from the ImageViews in the tyre image list.
    target.mDragViewOnTire = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1, "field 'mDragViewOnTire'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2, "field 'mDragViewOnTire'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3, "field 'mDragViewOnTire'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4, "field 'mDragViewOnTire'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5, "field 'mDragViewOnTire'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6, "field 'mDragViewOnTire'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7, "field 'mDragViewOnTire'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_8, "field 'mDragViewOnTire'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_9, "field 'mDragViewOnTire'", RelativeLayout.class));
  }

  /**
   * Unbinder's hook for releasing the views. Every field that the constructor assigned is set back
   * to null, so afterwards the fragment holds no references into the bound view tree.
   */
  @Override
  public void unbind() {
    ReadingCaravanFragment target = this.target;
    // A second call to unbind throws here instead of quietly doing nothing, because the first call
    // has already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before its fields are cleared, so any later unbind call fails at the
    // check above.
    this.target = null;

    // From here on, any fragment code that reads these fields gets null, and using one without a
    // check will throw a NullPointerException.
    target.floatingButton = null;
    target.mDeleteButton = null;
    target.mDashBoardBottomButton = null;
    target.mSettingBottomButton = null;
    target.mBottomToolbar = null;
    target.mBleEnableButton = null;
    target.mGPSEnableButton = null;
    target.mGPSEnableLayout = null;
    target.mBleEnableLayout = null;
    target.imageLayout = null;
    // scrollView is cleared like the rest, even though the constructor may already have left it
    // null.
    target.scrollView = null;
    target.mlayoutEdge = null;
    target.mLocationStatetext = null;
    // The list fields are dropped as whole lists, so the views inside them become unreachable
    // through the fragment.
    target.mTireNameTextView = null;
    target.mCircleProgresses = null;
    target.mCircleProgressesStaticBackground = null;
    target.mLastUpdatedTime = null;
    target.mPressureValueText = null;
    target.mTemperatureValueText = null;
    target.mPressureUnitText = null;
    target.mTemperatureUnitText = null;
    target.mTireImagesCaravan = null;
    target.mWaringIcons = null;
    target.mInterChangeIcon = null;
    target.mTouchViewOnTire = null;
    target.mDragViewOnTire = null;
  }
}
