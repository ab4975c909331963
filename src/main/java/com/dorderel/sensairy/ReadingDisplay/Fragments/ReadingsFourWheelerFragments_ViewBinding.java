/*
 * Looks up each view this fragment needs from an inflated layout by resource id and stores it in
 * the fragment's fields, then clears those fields again on request. The constructor does every
 * lookup at once, so the layout passed as source must already hold all required ids; unbind comes
 * after, and only once. Groups of four per-tire views are gathered into lists whose index follows
 * the numeric suffix of the ids, so index 0 means tire 1 in every list. Nothing here changes the
 * views themselves; the fragment's own code reads these fields.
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
 * Implements Unbinder so the fragment can keep this object and call unbind when its views are no
 * longer to be used; the binding holds no view references of its own, only the fragment.
 */
public class ReadingsFourWheelerFragments_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; set in the constructor and nulled by unbind, which
   * treats null as the sign that bindings are already cleared.
   */
  private ReadingsFourWheelerFragments target;

  /**
   * Runs every lookup eagerly against source, the root view to search; lookup is by id within
   * source and its descendants, so a view outside that subtree counts as missing. A missing
   * required view, or one of the wrong class, makes Utils throw IllegalStateException naming the
   * field from the description string, and fields assigned before that point stay set on the
   * fragment.
   */
  public ReadingsFourWheelerFragments_ViewBinding(ReadingsFourWheelerFragments target,
      View source) {
    this.target = target;

    // The third argument of each call is only text for the error message, so a renamed field
    // should have its string updated to keep failures readable; the class argument decides the
    // cast, so layout and field types must agree, e.g. fab_main must be a Button or subclass in
    // the layout.
    target.floatingButton = Utils.findRequiredViewAsType(source, R.id.fab_main, "field 'floatingButton'", Button.class);
    target.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.button_delete, "field 'mDeleteButton'", Button.class);
    target.mDashBoardBottomButton = Utils.findRequiredViewAsType(source, R.id.dashboard_bottom, "field 'mDashBoardBottomButton'", Button.class);
    target.mSettingBottomButton = Utils.findRequiredViewAsType(source, R.id.settings_btn, "field 'mSettingBottomButton'", Button.class);
    target.mBottomToolbar = Utils.findRequiredViewAsType(source, R.id.bottom_toolbar, "field 'mBottomToolbar'", Toolbar.class);
    target.mBleEnableButton = Utils.findRequiredViewAsType(source, R.id.permission_bluetooth, "field 'mBleEnableButton'", Button.class);
    target.mGPSEnableButton = Utils.findRequiredViewAsType(source, R.id.permission_location, "field 'mGPSEnableButton'", Button.class);
    target.mGPSEnableLayout = Utils.findRequiredViewAsType(source, R.id.location, "field 'mGPSEnableLayout'", LinearLayout.class);
    target.mBleEnableLayout = Utils.findRequiredViewAsType(source, R.id.bluetooth, "field 'mBleEnableLayout'", LinearLayout.class);
    // The six vehicle containers are all required lookups, so every layout used with this fragment
    // must carry all six, whichever vehicle is in use.
    target.minivanImage = Utils.findRequiredViewAsType(source, R.id.mini_van_image, "field 'minivanImage'", FrameLayout.class);
    target.craneImage = Utils.findRequiredViewAsType(source, R.id.crane_image, "field 'craneImage'", FrameLayout.class);
    target.tractorImage = Utils.findRequiredViewAsType(source, R.id.tractor_image, "field 'tractorImage'", FrameLayout.class);
    target.semiTruckImage = Utils.findRequiredViewAsType(source, R.id.truck_image_4_tire, "field 'semiTruckImage'", FrameLayout.class);
    target.rvImage = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'rvImage'", FrameLayout.class);
    target.carImage = Utils.findRequiredViewAsType(source, R.id.car_image, "field 'carImage'", FrameLayout.class);
    // The only optional lookup: if the layout has no scrollview id, scrollView is left null
    // instead of failing, so fragment code touching it has to check for null.
    target.scrollView = Utils.findOptionalViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    target.mlayoutEdge = Utils.findRequiredViewAsType(source, R.id.popup_relative, "field 'mlayoutEdge'", RelativeLayout.class);
    target.oemImageViews = Utils.findRequiredViewAsType(source, R.id.oem_image_view, "field 'oemImageViews'", ImageView.class);
    target.mLocationStatetext = Utils.findRequiredViewAsType(source, R.id.location_permission, "field 'mLocationStatetext'", TextView.class);
    // listFilteringNull drops null entries, but every entry here comes from a required lookup that
    // throws rather than returning null, so the list always has four items; index i holds the view
    // with suffix i+1, e.g. mTireNameTextView.get(0) is tyre_name_1.
    target.mTireNameTextView = Utils.listFilteringNull(new TextView[]{
        Utils.findRequiredViewAsType(source, R.id.tyre_name_1, "field 'mTireNameTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyre_name_2, "field 'mTireNameTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyre_name_3, "field 'mTireNameTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyre_name_4, "field 'mTireNameTextView'", TextView.class)
        });
    // Progress rings per tire, in the same 1-to-4 order as the name list, so one index addresses
    // the same tire in both.
    target.mCircleProgresses = Utils.listFilteringNull(new CircleProgress[]{
        Utils.findRequiredViewAsType(source, R.id.circle_progress_1, "field 'mCircleProgresses'", CircleProgress.class), 
        Utils.findRequiredViewAsType(source, R.id.circle_progress_2, "field 'mCircleProgresses'", CircleProgress.class), 
        Utils.findRequiredViewAsType(source, R.id.circle_progress_3, "field 'mCircleProgresses'", CircleProgress.class), 
        Utils.findRequiredViewAsType(source, R.id.circle_progress_4, "field 'mCircleProgresses'", CircleProgress.class)
        });
    // A second set of CircleProgress views, bound separately from the set above and also four
    // long; code must pick the right list, e.g. index 3 gives circle_static_4 here and
    // circle_progress_4 above.
    target.mCircleProgressesStaticBackground = Utils.listFilteringNull(new CircleProgress[]{
        Utils.findRequiredViewAsType(source, R.id.circle_static_1, "field 'mCircleProgressesStaticBackground'", CircleProgress.class), 
        Utils.findRequiredViewAsType(source, R.id.circle_static_2, "field 'mCircleProgressesStaticBackground'", CircleProgress.class), 
        Utils.findRequiredViewAsType(source, R.id.circle_static_3, "field 'mCircleProgressesStaticBackground'", CircleProgress.class), 
        Utils.findRequiredViewAsType(source, R.id.circle_static_4, "field 'mCircleProgressesStaticBackground'", CircleProgress.class)
        });
    target.mLastUpdatedTime = Utils.listFilteringNull(new TextView[]{
        Utils.findRequiredViewAsType(source, R.id.time_tyre_1, "field 'mLastUpdatedTime'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.time_tyre_2, "field 'mLastUpdatedTime'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.time_tyre_3, "field 'mLastUpdatedTime'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.time_tyre_4, "field 'mLastUpdatedTime'", TextView.class)
        });
    // Value and unit texts for pressure and temperature come as four parallel lists; index 2, for
    // example, gives pressure_val_3, temperature_value_3, pressure_unit_tyre_3 and
    // temp_unit_tyre_3, all for the same tire slot.
    target.mPressureValueText = Utils.listFilteringNull(new TextView[]{
        Utils.findRequiredViewAsType(source, R.id.pressure_val_1, "field 'mPressureValueText'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pressure_val_2, "field 'mPressureValueText'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pressure_val_3, "field 'mPressureValueText'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pressure_val_4, "field 'mPressureValueText'", TextView.class)
        });
    target.mTemperatureValueText = Utils.listFilteringNull(new TextView[]{
        Utils.findRequiredViewAsType(source, R.id.temperature_value_1, "field 'mTemperatureValueText'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.temperature_value_2, "field 'mTemperatureValueText'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.temperature_value_3, "field 'mTemperatureValueText'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.temperature_value_4, "field 'mTemperatureValueText'", TextView.class)
        });
    target.mPressureUnitText = Utils.listFilteringNull(new TextView[]{
        Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_1, "field 'mPressureUnitText'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_2, "field 'mPressureUnitText'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_3, "field 'mPressureUnitText'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_4, "field 'mPressureUnitText'", TextView.class)
        });
    target.mTemperatureUnitText = Utils.listFilteringNull(new TextView[]{
        Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_1, "field 'mTemperatureUnitText'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_2, "field 'mTemperatureUnitText'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_3, "field 'mTemperatureUnitText'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_4, "field 'mTemperatureUnitText'", TextView.class)
        });
    // One tire-image list per vehicle type follows; their id schemes differ (tyreimage1_car,
    // tyre1, tyre1_crane, tyre1_tractor, tyre_1_semitruck, tyreimage_1), but each is ordered by
    // its digit, so index 0 is the first tire image of each vehicle.
    target.mTireImagesCar = Utils.listFilteringNull(new ImageView[]{
        Utils.findRequiredViewAsType(source, R.id.tyreimage1_car, "field 'mTireImagesCar'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyreimage2_car, "field 'mTireImagesCar'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyreimage3_car, "field 'mTireImagesCar'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyreimage4_car, "field 'mTireImagesCar'", ImageView.class)
        });
    // The minivan list uses the bare ids tyre1 to tyre4, distinct from tyre_1 to tyre_4 used
    // further down for mDragViewOnTire; the underscore is the only difference, and swapping them
    // would fail the type check, since those are bound as RelativeLayout.
    target.mTireImagesMiniVan = Utils.listFilteringNull(new ImageView[]{
        Utils.findRequiredViewAsType(source, R.id.tyre1, "field 'mTireImagesMiniVan'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyre2, "field 'mTireImagesMiniVan'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyre3, "field 'mTireImagesMiniVan'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyre4, "field 'mTireImagesMiniVan'", ImageView.class)
        });
    target.mTireImagesCrane = Utils.listFilteringNull(new ImageView[]{
        Utils.findRequiredViewAsType(source, R.id.tyre1_crane, "field 'mTireImagesCrane'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyre2_crane, "field 'mTireImagesCrane'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyre3_crane, "field 'mTireImagesCrane'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyre4_crane, "field 'mTireImagesCrane'", ImageView.class)
        });
    target.mTireImagesTractor = Utils.listFilteringNull(new ImageView[]{
        Utils.findRequiredViewAsType(source, R.id.tyre1_tractor, "field 'mTireImagesTractor'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyre2_tractor, "field 'mTireImagesTractor'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyre3_tractor, "field 'mTireImagesTractor'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyre4_tractor, "field 'mTireImagesTractor'", ImageView.class)
        });
    target.mTireImagesSemiTruck = Utils.listFilteringNull(new ImageView[]{
        Utils.findRequiredViewAsType(source, R.id.tyre_1_semitruck, "field 'mTireImagesSemiTruck'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyre_2_semitruck, "field 'mTireImagesSemiTruck'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyre_3_semitruck, "field 'mTireImagesSemiTruck'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyre_4_semitruck, "field 'mTireImagesSemiTruck'", ImageView.class)
        });
    target.mTireImagesRV = Utils.listFilteringNull(new ImageView[]{
        Utils.findRequiredViewAsType(source, R.id.tyreimage_1, "field 'mTireImagesRV'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyreimage_2, "field 'mTireImagesRV'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyreimage_3, "field 'mTireImagesRV'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.tyreimage_4, "field 'mTireImagesRV'", ImageView.class)
        });
    // Warning and interchange icons again run 1 to 4, matching the index used by the tire lists.
    target.mWaringIcons = Utils.listFilteringNull(new ImageView[]{
        Utils.findRequiredViewAsType(source, R.id.image_warning_1, "field 'mWaringIcons'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_warning_2, "field 'mWaringIcons'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_warning_3, "field 'mWaringIcons'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_warning_4, "field 'mWaringIcons'", ImageView.class)
        });
    target.mInterChangeIcon = Utils.listFilteringNull(new ImageView[]{
        Utils.findRequiredViewAsType(source, R.id.icon_interchange_1, "field 'mInterChangeIcon'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.icon_interchange_2, "field 'mInterChangeIcon'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.icon_interchange_3, "field 'mInterChangeIcon'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.icon_interchange_4, "field 'mInterChangeIcon'", ImageView.class)
        });
    // Touch targets are ImageViews while the drag targets below are RelativeLayouts, so the two
    // lists hold different view types for the same tire index.
    target.mTouchViewOnTire = Utils.listFilteringNull(new ImageView[]{
        Utils.findRequiredViewAsType(source, R.id.view1, "field 'mTouchViewOnTire'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.view2, "field 'mTouchViewOnTire'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.view3, "field 'mTouchViewOnTire'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.view4, "field 'mTouchViewOnTire'", ImageView.class)
        });
    // Last binding in the constructor; if any earlier lookup threw, this list and the others after
    // the failing one stay unset on the fragment.
    target.mDragViewOnTire = Utils.listFilteringNull(new RelativeLayout[]{
        Utils.findRequiredViewAsType(source, R.id.tyre_1, "field 'mDragViewOnTire'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.tyre_2, "field 'mDragViewOnTire'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.tyre_3, "field 'mDragViewOnTire'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.tyre_4, "field 'mDragViewOnTire'", RelativeLayout.class)
        });
  }

  /**
   * Clears every field the constructor set, so the fragment no longer references the views after
   * this call.
   */
  @Override
  public void unbind() {
    // Copied to a local first so this.target can be nulled before the fields are cleared through
    // the local.
    ReadingsFourWheelerFragments target = this.target;
    // A second call finds target null and throws, so unbind may run only once per binding object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling here marks the binding as cleared before the field clearing below has run.
    this.target = null;

    target.floatingButton = null;
    target.mDeleteButton = null;
    target.mDashBoardBottomButton = null;
    target.mSettingBottomButton = null;
    target.mBottomToolbar = null;
    target.mBleEnableButton = null;
    target.mGPSEnableButton = null;
    target.mGPSEnableLayout = null;
    target.mBleEnableLayout = null;
    target.minivanImage = null;
    target.craneImage = null;
    target.tractorImage = null;
    target.semiTruckImage = null;
    target.rvImage = null;
    target.carImage = null;
    // scrollView is nulled like the rest whether or not the optional lookup found it.
    target.scrollView = null;
    target.mlayoutEdge = null;
    target.oemImageViews = null;
    target.mLocationStatetext = null;
    // The list fields are set to null rather than emptied, so after unbind any access such as
    // mTireNameTextView.get(0) throws NullPointerException until a new binding is made.
    target.mTireNameTextView = null;
    target.mCircleProgresses = null;
    target.mCircleProgressesStaticBackground = null;
    target.mLastUpdatedTime = null;
    target.mPressureValueText = null;
    target.mTemperatureValueText = null;
    target.mPressureUnitText = null;
    target.mTemperatureUnitText = null;
    target.mTireImagesCar = null;
    target.mTireImagesMiniVan = null;
    target.mTireImagesCrane = null;
    target.mTireImagesTractor = null;
    target.mTireImagesSemiTruck = null;
    target.mTireImagesRV = null;
    target.mWaringIcons = null;
    target.mInterChangeIcon = null;
    target.mTouchViewOnTire = null;
    // Every field the constructor assigns is cleared in this method; a field added to the
    // constructor needs a matching line here or it will outlive the binding.
    target.mDragViewOnTire = null;
  }
}
