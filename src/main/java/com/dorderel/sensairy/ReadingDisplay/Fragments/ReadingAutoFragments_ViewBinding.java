/*
 * Wires the reading fragment's view fields to the views in its inflated layout, then clears them
 * again. The constructor looks up each required id under the given root view and casts it to the
 * field's type. It fills single fields and three-element lists whose order follows the id suffixes
 * 1, 2 and 3, and unbind undoes this once. The constructor needs a layout that already holds every
 * id, and after unbind every field is null.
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

public class ReadingAutoFragments_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can reach the fields later; it is set to null on unbind, which also marks
     * this binding as used up.
     */
    private ReadingAutoFragments target;

    /**
     * If an id is missing or its view is of another class, the ButterKnife lookup throws
     * IllegalStateException with the quoted field description in its message, so a layout lacking
     * one of these views fails here rather than later through a null field.
     */
    public ReadingAutoFragments_ViewBinding(ReadingAutoFragments target, View source) {
        this.target = target;

        target.floatingButton = Utils.findRequiredViewAsType(source, R.id.fab_main, "field 'floatingButton'", Button.class);
        target.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.button_delete, "field 'mDeleteButton'", Button.class);
        target.mDashBoardBottomButton = Utils.findRequiredViewAsType(source, R.id.dashboard_bottom, "field 'mDashBoardBottomButton'", Button.class);
        target.mSettingBottomButton = Utils.findRequiredViewAsType(source, R.id.settings_btn, "field 'mSettingBottomButton'", Button.class);
        // bottom_toolbar is cast to the AndroidX Toolbar, so the layout must use that class rather
        // than the platform android.widget.Toolbar, or the type check in the lookup fails.
        target.mBottomToolbar = Utils.findRequiredViewAsType(source, R.id.bottom_toolbar, "field 'mBottomToolbar'", Toolbar.class);
        target.mBleEnableButton = Utils.findRequiredViewAsType(source, R.id.permission_bluetooth, "field 'mBleEnableButton'", Button.class);
        target.mGPSEnableButton = Utils.findRequiredViewAsType(source, R.id.permission_location, "field 'mGPSEnableButton'", Button.class);
        target.mGPSEnableLayout = Utils.findRequiredViewAsType(source, R.id.location, "field 'mGPSEnableLayout'", LinearLayout.class);
        target.mBleEnableLayout = Utils.findRequiredViewAsType(source, R.id.bluetooth, "field 'mBleEnableLayout'", LinearLayout.class);
        target.mLocationStatetext = Utils.findRequiredViewAsType(source, R.id.location_permission, "field 'mLocationStatetext'", TextView.class);
        // listFilteringNull drops null entries, but a required lookup throws instead of returning
        // null, so each list holds exactly three views in argument order; tyre_name_1 ends up at
        // mTireNameTextView.get(0).
        target.mTireNameTextView = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.tyre_name_1, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_2, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_3, "field 'mTireNameTextView'", TextView.class));
        // A second list of CircleProgress views comes from the circle_static ids and is indexed
        // the same way, so index i in both lists refers to the same position.
        target.mCircleProgresses = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.circle_progress_1, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_progress_2, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_progress_3, "field 'mCircleProgresses'", CircleProgress.class));
        target.mCircleProgressesStaticBackground = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.circle_static_1, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_2, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_3, "field 'mCircleProgressesStaticBackground'", CircleProgress.class));
        target.mLastUpdatedTime = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.time_tyre_1, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_2, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_3, "field 'mLastUpdatedTime'", TextView.class));
        // Pressure and temperature each have a value list and a unit list; for position i the four
        // TextViews sit at index i of mPressureValueText, mPressureUnitText, mTemperatureValueText
        // and mTemperatureUnitText.
        target.mPressureValueText = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.pressure_val_1, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_2, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_3, "field 'mPressureValueText'", TextView.class));
        target.mTemperatureValueText = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.temperature_value_1, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value_2, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value_3, "field 'mTemperatureValueText'", TextView.class));
        target.mPressureUnitText = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_1, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_2, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_3, "field 'mPressureUnitText'", TextView.class));
        target.mTemperatureUnitText = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_1, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_2, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_3, "field 'mTemperatureUnitText'", TextView.class));
        target.mTireImages = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.tyre_1_image, "field 'mTireImages'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_2_image, "field 'mTireImages'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_3_image, "field 'mTireImages'", ImageView.class));
        target.mWaringIcons = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.image_warning_1, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_2, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_3, "field 'mWaringIcons'", ImageView.class));
        target.mInterChangeIcon = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.icon_interchange_1, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_2, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_3, "field 'mInterChangeIcon'", ImageView.class));
        // Touch targets are ImageViews with the generic ids view1 to view3, while the next field's
        // drag targets are the RelativeLayouts tyre_1 to tyre_3; both keep the 1-to-3 order of the
        // other per-position lists.
        target.mTouchViewOnTire = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.view1, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view2, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view3, "field 'mTouchViewOnTire'", ImageView.class));
        target.mDragViewOnTire = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.tyre_1, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_2, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_3, "field 'mDragViewOnTire'", RelativeLayout.class));
    }

    @Override
    public void unbind() {
        // Copying to a local and nulling this.target before clearing the fields means a second
        // unbind call finds null and throws instead of running again.
        ReadingAutoFragments target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // With these references dropped, the views can be collected even while the fragment object
        // lives on; any code that reads these fields afterwards sees null.
        target.floatingButton = null;
        target.mDeleteButton = null;
        target.mDashBoardBottomButton = null;
        target.mSettingBottomButton = null;
        target.mBottomToolbar = null;
        target.mBleEnableButton = null;
        target.mGPSEnableButton = null;
        target.mGPSEnableLayout = null;
        target.mBleEnableLayout = null;
        target.mLocationStatetext = null;
        // List fields are cleared as a whole; the views inside the lists are left as they are.
        target.mTireNameTextView = null;
        target.mCircleProgresses = null;
        target.mCircleProgressesStaticBackground = null;
        target.mLastUpdatedTime = null;
        target.mPressureValueText = null;
        target.mTemperatureValueText = null;
        target.mPressureUnitText = null;
        target.mTemperatureUnitText = null;
        target.mTireImages = null;
        target.mWaringIcons = null;
        target.mInterChangeIcon = null;
        target.mTouchViewOnTire = null;
        target.mDragViewOnTire = null;
    }
}
