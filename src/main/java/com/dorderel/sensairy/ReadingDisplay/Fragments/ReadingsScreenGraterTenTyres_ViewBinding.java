/*
 * Looks up views by resource ID inside a source View and stores them into the fields of a
 * ReadingsScreenGraterTenTyres instance, then clears those fields again on unbind. The constructor
 * does every lookup in one pass: single views go into single fields, and eleven-slot groups go
 * into lists whose positions line up across fields. The one piece of shared state is the target
 * reference. It is set at construction and nulled by unbind, which must run at most once. Each
 * lookup except one is required, so the layout passed in has to contain every listed ID with a
 * compatible view type.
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
 * Implements Unbinder, so whoever creates this object keeps it and calls unbind() to drop the view
 * references. Each instance serves exactly one target. Every field it writes must be reachable
 * from this package, so none of them can be private on the target.
 */
public class ReadingsScreenGraterTenTyres_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind(). Null afterwards, and unbind() checks for that
   * null to detect a second call.
   */
  private ReadingsScreenGraterTenTyres target;

  /**
   * The source must be the root that contains every ID below. A required lookup that finds no
   * view, or a view of the wrong class, throws IllegalStateException out of this constructor. The
   * assignments made before the failing line stay on the target, so a half-bound target is
   * possible. No binding object is returned in that case, so nothing can call unbind() for it.
   */
  public ReadingsScreenGraterTenTyres_ViewBinding(ReadingsScreenGraterTenTyres target, View source) {
    // Saved before any lookup so that unbind() can reach the same object later.
    this.target = target;

    // The quoted text only feeds the error message for a failed lookup. A missing fab_main reports
    // field 'floatingButton'. The class argument is used to check the found view's type and cast
    // it.
    target.floatingButton = Utils.findRequiredViewAsType(source, R.id.fab_main, "field 'floatingButton'", Button.class);
    target.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.button_delete, "field 'mDeleteButton'", Button.class);
    target.mDashBoardBottomButton = Utils.findRequiredViewAsType(source, R.id.dashboard_bottom, "field 'mDashBoardBottomButton'", Button.class);
    target.mSettingBottomButton = Utils.findRequiredViewAsType(source, R.id.settings_btn, "field 'mSettingBottomButton'", Button.class);
    // The type check uses the androidx.appcompat Toolbar. A platform android.widget.Toolbar under
    // bottom_toolbar is not that class and would make this line throw.
    target.mBottomToolbar = Utils.findRequiredViewAsType(source, R.id.bottom_toolbar, "field 'mBottomToolbar'", Toolbar.class);
    target.mBleEnableButton = Utils.findRequiredViewAsType(source, R.id.permission_bluetooth, "field 'mBleEnableButton'", Button.class);
    target.mGPSEnableButton = Utils.findRequiredViewAsType(source, R.id.permission_location, "field 'mGPSEnableButton'", Button.class);
    // Both spare containers are required, so the layout must include them even when they are not
    // shown.
    target.bluetoothIconforSpare = Utils.findRequiredViewAsType(source, R.id.bluetooth_spare, "field 'bluetoothIconforSpare'", LinearLayout.class);
    target.locationIconforSpare = Utils.findRequiredViewAsType(source, R.id.location_spare, "field 'locationIconforSpare'", LinearLayout.class);
    // The location and bluetooth containers are bound separately from their buttons above. Hiding
    // a container and disabling its button are therefore two different fields.
    target.mGPSEnableLayout = Utils.findRequiredViewAsType(source, R.id.location, "field 'mGPSEnableLayout'", LinearLayout.class);
    target.mBleEnableLayout = Utils.findRequiredViewAsType(source, R.id.bluetooth, "field 'mBleEnableLayout'", LinearLayout.class);
    // The truck and RV frames are both required. This binding does not choose between them, so a
    // layout with only one vehicle fails here or on the next line.
    target.mVehicleImageTruck = Utils.findRequiredViewAsType(source, R.id.semi_truck_image, "field 'mVehicleImageTruck'", FrameLayout.class);
    target.mVehicleImageRV = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'mVehicleImageRV'", FrameLayout.class);
    // Any LinearLayout subclass passes the type check; a different ViewGroup does not.
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.layout_image, "field 'imageLayout'", LinearLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
    // This is the only optional lookup in the constructor. If scrollview is absent, scrollView is
    // simply null and no error is raised, so code using it has to test for null. A view with that
    // ID that is not a ScrollView still throws.
    target.scrollView = Utils.findOptionalViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    // The ID popup_relative is stored under the name mlayoutEdge. Renaming either one means
    // changing this line.
    target.mlayoutEdge = Utils.findRequiredViewAsType(source, R.id.popup_relative, "field 'mlayoutEdge'", RelativeLayout.class);
    // The main and spare location texts are two distinct required TextViews.
    target.mLocationStatetext = Utils.findRequiredViewAsType(source, R.id.location_permission, "field 'mLocationStatetext'", TextView.class);
    target.mLocationStatetextSpare = Utils.findRequiredViewAsType(source, R.id.location_text_spare, "field 'mLocationStatetextSpare'", TextView.class);
    // listFilteringNull drops null entries, but a required lookup throws rather than returning
    // null. That makes this list always hold exactly 11 TextViews. Index i comes from ID suffix
    // i+1, so tyre_name_3 sits at index 2. The arguments are evaluated left to right, so a missing
    // tyre_name_5 throws after the first four are already found.
    target.mTireNameTextView = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.tyre_name_1, "field 'mTireNameTextView'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tyre_name_2, "field 'mTireNameTextView'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tyre_name_3, "field 'mTireNameTextView'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tyre_name_4, "field 'mTireNameTextView'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tyre_name_5, "field 'mTireNameTextView'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tyre_name_6, "field 'mTireNameTextView'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tyre_name_7, "field 'mTireNameTextView'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tyre_name_8, "field 'mTireNameTextView'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tyre_name_9, "field 'mTireNameTextView'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tyre_name_10, "field 'mTireNameTextView'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tyre_name_11, "field 'mTireNameTextView'", TextView.class));
    // Uses the same suffix-to-index rule as the names list. A slot number i can therefore index
    // this list, the names list and the other numbered lists below, and every one of them refers
    // to the same suffix.
    target.mCircleProgresses = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.arc_progress_1, "field 'mCircleProgresses'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.arc_progress_2, "field 'mCircleProgresses'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.arc_progress_3, "field 'mCircleProgresses'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.arc_progress_4, "field 'mCircleProgresses'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.arc_progress_5, "field 'mCircleProgresses'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.arc_progress_6, "field 'mCircleProgresses'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.arc_progress_7, "field 'mCircleProgresses'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.arc_progress_8, "field 'mCircleProgresses'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.arc_progress_9, "field 'mCircleProgresses'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.arc_progress_10, "field 'mCircleProgresses'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.arc_progress_11, "field 'mCircleProgresses'", CircleProgress.class));
    // The static backgrounds form a second CircleProgress list parallel to mCircleProgresses.
    // Index 4 here and index 4 there both come from suffix 5.
    target.mCircleProgressesStaticBackground = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.circle_static_1, "field 'mCircleProgressesStaticBackground'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.circle_static_2, "field 'mCircleProgressesStaticBackground'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.circle_static_3, "field 'mCircleProgressesStaticBackground'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.circle_static_4, "field 'mCircleProgressesStaticBackground'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.circle_static_5, "field 'mCircleProgressesStaticBackground'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.circle_static_6, "field 'mCircleProgressesStaticBackground'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.circle_static_7, "field 'mCircleProgressesStaticBackground'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.circle_static_8, "field 'mCircleProgressesStaticBackground'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.circle_static_9, "field 'mCircleProgressesStaticBackground'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.circle_static_10, "field 'mCircleProgressesStaticBackground'", CircleProgress.class), Utils.findRequiredViewAsType(source, R.id.circle_static_11, "field 'mCircleProgressesStaticBackground'", CircleProgress.class));
    // Holds one last-updated TextView per slot, indexed time_tyre_1 at 0 through time_tyre_11 at
    // 10.
    target.mLastUpdatedTime = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.time_tyre_1, "field 'mLastUpdatedTime'", TextView.class), Utils.findRequiredViewAsType(source, R.id.time_tyre_2, "field 'mLastUpdatedTime'", TextView.class), Utils.findRequiredViewAsType(source, R.id.time_tyre_3, "field 'mLastUpdatedTime'", TextView.class), Utils.findRequiredViewAsType(source, R.id.time_tyre_4, "field 'mLastUpdatedTime'", TextView.class), Utils.findRequiredViewAsType(source, R.id.time_tyre_5, "field 'mLastUpdatedTime'", TextView.class), Utils.findRequiredViewAsType(source, R.id.time_tyre_6, "field 'mLastUpdatedTime'", TextView.class), Utils.findRequiredViewAsType(source, R.id.time_tyre_7, "field 'mLastUpdatedTime'", TextView.class), Utils.findRequiredViewAsType(source, R.id.time_tyre_8, "field 'mLastUpdatedTime'", TextView.class), Utils.findRequiredViewAsType(source, R.id.time_tyre_9, "field 'mLastUpdatedTime'", TextView.class), Utils.findRequiredViewAsType(source, R.id.time_tyre_10, "field 'mLastUpdatedTime'", TextView.class), Utils.findRequiredViewAsType(source, R.id.time_tyre_11, "field 'mLastUpdatedTime'", TextView.class));
    // Holds pressure values per slot. Together with mPressureUnitText below, index i gives the
    // value and its unit for the same suffix.
    target.mPressureValueText = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.pressure_val_1, "field 'mPressureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_val_2, "field 'mPressureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_val_3, "field 'mPressureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_val_4, "field 'mPressureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_val_5, "field 'mPressureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_val_6, "field 'mPressureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_val_7, "field 'mPressureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_val_8, "field 'mPressureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_val_9, "field 'mPressureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_val_10, "field 'mPressureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_val_11, "field 'mPressureValueText'", TextView.class));
    // Temperature values, paired by index with mTemperatureUnitText.
    target.mTemperatureValueText = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.temperature_value_1, "field 'mTemperatureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temperature_value_2, "field 'mTemperatureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temperature_value_3, "field 'mTemperatureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temperature_value_4, "field 'mTemperatureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temperature_value_5, "field 'mTemperatureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temperature_value_6, "field 'mTemperatureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temperature_value_7, "field 'mTemperatureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temperature_value_8, "field 'mTemperatureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temperature_value_9, "field 'mTemperatureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temperature_value_10, "field 'mTemperatureValueText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temperature_value_11, "field 'mTemperatureValueText'", TextView.class));
    // Each slot has its own unit TextView. Changing the displayed unit for the whole screen means
    // updating all 11 entries, not one shared view.
    target.mPressureUnitText = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_1, "field 'mPressureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_2, "field 'mPressureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_3, "field 'mPressureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_4, "field 'mPressureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_5, "field 'mPressureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_6, "field 'mPressureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_7, "field 'mPressureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_8, "field 'mPressureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_9, "field 'mPressureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_10, "field 'mPressureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_11, "field 'mPressureUnitText'", TextView.class));
    target.mTemperatureUnitText = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_1, "field 'mTemperatureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_2, "field 'mTemperatureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_3, "field 'mTemperatureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_4, "field 'mTemperatureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_5, "field 'mTemperatureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_6, "field 'mTemperatureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_7, "field 'mTemperatureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_8, "field 'mTemperatureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_9, "field 'mTemperatureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_10, "field 'mTemperatureUnitText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_11, "field 'mTemperatureUnitText'", TextView.class));
    // This list is ordered by the position names written here, not by a numbered suffix. Index 0
    // is front_left_tyre, 1 is front_right_tyre, and the list runs through rear_bottom_inner_right
    // at 9 and tyre_spare at 10. Moving an argument shifts which image sits at which index
    // compared with the numbered lists.
    target.mTireImagesSemiTruck = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.front_left_tyre, "field 'mTireImagesSemiTruck'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.front_right_tyre, "field 'mTireImagesSemiTruck'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.rear_top_inter_left_tyre, "field 'mTireImagesSemiTruck'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.rear_top_outer_right_tyre, "field 'mTireImagesSemiTruck'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.rear_top_outer_left_tyre, "field 'mTireImagesSemiTruck'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.rear_top_inner_right_tyre, "field 'mTireImagesSemiTruck'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.rear_bottom_inner_left, "field 'mTireImagesSemiTruck'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.rear_bottom_outter_right, "field 'mTireImagesSemiTruck'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.rear_bottom_outter_left, "field 'mTireImagesSemiTruck'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.rear_bottom_inner_right, "field 'mTireImagesSemiTruck'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.tyre_spare, "field 'mTireImagesSemiTruck'", ImageView.class));
    // Mirrors the truck list argument for argument with an rv_ prefix, so index i names the same
    // position in both. Index 6 is rear_bottom_inner_left in the truck list and
    // rv_rear_bottom_inner_left here. Keep the two orders identical when editing either one.
    target.mTireImagesRV = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.rv_front_left_tyre, "field 'mTireImagesRV'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.rv_front_right_tyre, "field 'mTireImagesRV'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.rv_rear_top_inter_left_tyre, "field 'mTireImagesRV'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.rv_rear_top_outer_right_tyre, "field 'mTireImagesRV'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.rv_rear_top_outer_left_tyre, "field 'mTireImagesRV'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.rv_rear_top_inner_right_tyre, "field 'mTireImagesRV'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.rv_rear_bottom_inner_left, "field 'mTireImagesRV'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.rv_rear_bottom_outter_right, "field 'mTireImagesRV'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.rv_rear_bottom_outter_left, "field 'mTireImagesRV'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.rv_rear_bottom_inner_right, "field 'mTireImagesRV'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.rv_tyre_spare, "field 'mTireImagesRV'", ImageView.class));
    // One warning ImageView per slot, image_warning_1 at index 0 through image_warning_11 at index
    // 10. The field name mWaringIcons is what the target declares and must match exactly.
    target.mWaringIcons = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.image_warning_1, "field 'mWaringIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_warning_2, "field 'mWaringIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_warning_3, "field 'mWaringIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_warning_4, "field 'mWaringIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_warning_5, "field 'mWaringIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_warning_6, "field 'mWaringIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_warning_7, "field 'mWaringIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_warning_8, "field 'mWaringIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_warning_9, "field 'mWaringIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_warning_10, "field 'mWaringIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_warning_11, "field 'mWaringIcons'", ImageView.class));
    // Interchange icons follow the same 11-slot indexing as the other numbered lists.
    target.mInterChangeIcon = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.icon_interchange_1, "field 'mInterChangeIcon'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.icon_interchange_2, "field 'mInterChangeIcon'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.icon_interchange_3, "field 'mInterChangeIcon'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.icon_interchange_4, "field 'mInterChangeIcon'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.icon_interchange_5, "field 'mInterChangeIcon'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.icon_interchange_6, "field 'mInterChangeIcon'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.icon_interchange_7, "field 'mInterChangeIcon'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.icon_interchange_8, "field 'mInterChangeIcon'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.icon_interchange_9, "field 'mInterChangeIcon'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.icon_interchange_10, "field 'mInterChangeIcon'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.icon_interchange_11, "field 'mInterChangeIcon'", ImageView.class));
    // This is the one list built with findRequiredView and no class argument. Its elements are
    // plain View, so any view type under view1 to view11 is accepted. Only a missing ID makes it
    // throw.
    target.mTouchViewOnTire = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.view1, "field 'mTouchViewOnTire'"), Utils.findRequiredView(source, R.id.view2, "field 'mTouchViewOnTire'"), Utils.findRequiredView(source, R.id.view3, "field 'mTouchViewOnTire'"), Utils.findRequiredView(source, R.id.view4, "field 'mTouchViewOnTire'"), Utils.findRequiredView(source, R.id.view5, "field 'mTouchViewOnTire'"), Utils.findRequiredView(source, R.id.view6, "field 'mTouchViewOnTire'"), Utils.findRequiredView(source, R.id.view7, "field 'mTouchViewOnTire'"), Utils.findRequiredView(source, R.id.view8, "field 'mTouchViewOnTire'"), Utils.findRequiredView(source, R.id.view9, "field 'mTouchViewOnTire'"), Utils.findRequiredView(source, R.id.view10, "field 'mTouchViewOnTire'"), Utils.findRequiredView(source, R.id.view11, "field 'mTouchViewOnTire'"));
    // tyre_1 to tyre_11 must be RelativeLayout or a subclass of it. Index i matches suffix i+1,
    // like the other numbered lists.
    target.mDragViewOnTire = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.tyre_1, "field 'mDragViewOnTire'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.tyre_2, "field 'mDragViewOnTire'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.tyre_3, "field 'mDragViewOnTire'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.tyre_4, "field 'mDragViewOnTire'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.tyre_5, "field 'mDragViewOnTire'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.tyre_6, "field 'mDragViewOnTire'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.tyre_7, "field 'mDragViewOnTire'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.tyre_8, "field 'mDragViewOnTire'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.tyre_9, "field 'mDragViewOnTire'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.tyre_10, "field 'mDragViewOnTire'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.tyre_11, "field 'mDragViewOnTire'", RelativeLayout.class));
  }

  /**
   * Releases every view reference written by the constructor. It may be called only once per
   * binding.
   */
  @Override
  public void unbind() {
    // A local copy is kept so the fields can still be cleared after this.target is set to null.
    ReadingsScreenGraterTenTyres target = this.target;
    // A second call finds target already null and throws, so callers must make sure unbind() runs
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marks this binding as used before any field is cleared.
    this.target = null;

    // After these assignments the target holds no views from the source hierarchy. Any later read
    // of these fields returns null.
    target.floatingButton = null;
    target.mDeleteButton = null;
    target.mDashBoardBottomButton = null;
    target.mSettingBottomButton = null;
    target.mBottomToolbar = null;
    target.mBleEnableButton = null;
    target.mGPSEnableButton = null;
    target.bluetoothIconforSpare = null;
    target.locationIconforSpare = null;
    target.mGPSEnableLayout = null;
    target.mBleEnableLayout = null;
    target.mVehicleImageTruck = null;
    target.mVehicleImageRV = null;
    target.imageLayout = null;
    target.mainLayout = null;
    // Cleared like the rest even though the optional lookup may already have left it null.
    target.scrollView = null;
    target.mlayoutEdge = null;
    target.mLocationStatetext = null;
    target.mLocationStatetextSpare = null;
    // List fields are set to null, not emptied. A call such as mTireNameTextView.get(0) after
    // unbind throws NullPointerException instead of returning a stale view.
    target.mTireNameTextView = null;
    target.mCircleProgresses = null;
    target.mCircleProgressesStaticBackground = null;
    target.mLastUpdatedTime = null;
    target.mPressureValueText = null;
    target.mTemperatureValueText = null;
    target.mPressureUnitText = null;
    target.mTemperatureUnitText = null;
    // Both vehicle image lists are cleared, whichever vehicle the screen was showing.
    target.mTireImagesSemiTruck = null;
    target.mTireImagesRV = null;
    target.mWaringIcons = null;
    target.mInterChangeIcon = null;
    // The untyped View list is released the same way as the typed lists.
    target.mTouchViewOnTire = null;
    target.mDragViewOnTire = null;
  }
}
