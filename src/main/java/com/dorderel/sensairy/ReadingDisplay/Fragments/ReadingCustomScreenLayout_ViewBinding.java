/*
 * Finds the views of a screen with twenty repeated slots inside a given root view, stores them in
 * fields of a ReadingCustomScreenLayout, and clears those fields again on request. The constructor
 * does every lookup in one pass. It binds thirteen single views and twelve lists of twenty views
 * each. Position i of every list holds the view whose id ends in i + 1, so all lists can be
 * indexed in parallel for one slot. The unbind method nulls each field the constructor set and
 * drops this object's own reference to the target. The object must be constructed first and
 * unbound at most once, because a second unbind throws.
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

/**
 * Implements ButterKnife's Unbinder, so whoever holds this object can release every bound view
 * through unbind() alone, without knowing which fields exist. Its state is a single reference, and
 * the constructor writes only into fields of that target. The binding therefore owns no views
 * itself: it only assigns them to target and later takes them away again.
 */
public class ReadingCustomScreenLayout_ViewBinding implements Unbinder {
    /**
     * Set once in the constructor and kept non-null until the first unbind(). After that, unbind()
     * reads null here as the sign that the views were already released, which is how a repeated
     * call is detected and rejected. While this field is set, the binding keeps target reachable.
     */
    private ReadingCustomScreenLayout target;

    /**
     * source is the root view that every id below is searched in. Each required lookup throws
     * IllegalStateException when the id is absent or the view cannot be cast to the requested
     * class. A layout missing any of these ids fails here, with the quoted field name in the
     * message, rather than later as a NullPointerException. If a lookup throws partway, the fields
     * assigned before it stay set on target and the constructor completes no binding.
     */
    public ReadingCustomScreenLayout_ViewBinding(ReadingCustomScreenLayout target, View source) {
        // Stored before any lookup so that unbind() later reaches the same object that these
        // assignments fill.
        this.target = target;

        // Each single view is matched by id and cast to the field's type, and field names differ
        // from ids: floatingButton comes from fab_main and mSettingBottomButton from settings_btn.
        // So finding a field's view in the layout means searching for the id written here, not the
        // field name. The quoted string only labels the field in the error message and plays no
        // part in the lookup.
        target.floatingButton = Utils.findRequiredViewAsType(source, R.id.fab_main, "field 'floatingButton'", Button.class);
        target.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.button_delete, "field 'mDeleteButton'", Button.class);
        target.mDashBoardBottomButton = Utils.findRequiredViewAsType(source, R.id.dashboard_bottom, "field 'mDashBoardBottomButton'", Button.class);
        target.mSettingBottomButton = Utils.findRequiredViewAsType(source, R.id.settings_btn, "field 'mSettingBottomButton'", Button.class);
        // Typed as the AndroidX Toolbar, so the view under bottom_toolbar must be that class or a
        // subclass; a framework android.widget.Toolbar under the same id would fail the cast and
        // throw.
        target.mBottomToolbar = Utils.findRequiredViewAsType(source, R.id.bottom_toolbar, "field 'mBottomToolbar'", Toolbar.class);
        // The bluetooth and location controls are four separate required lookups: two Buttons from
        // permission_bluetooth and permission_location, and two LinearLayouts from bluetooth and
        // location. All four must be present in the layout whether or not the screen ever shows
        // them.
        target.mBleEnableButton = Utils.findRequiredViewAsType(source, R.id.permission_bluetooth, "field 'mBleEnableButton'", Button.class);
        target.mGPSEnableButton = Utils.findRequiredViewAsType(source, R.id.permission_location, "field 'mGPSEnableButton'", Button.class);
        target.mGPSEnableLayout = Utils.findRequiredViewAsType(source, R.id.location, "field 'mGPSEnableLayout'", LinearLayout.class);
        target.mBleEnableLayout = Utils.findRequiredViewAsType(source, R.id.bluetooth, "field 'mBleEnableLayout'", LinearLayout.class);
        // mainLayout and mlayoutEdge are both RelativeLayouts, from relative_layout and
        // popup_relative. Because they share a type, a swapped id would still cast and bind
        // without error.
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'mainLayout'", RelativeLayout.class);
        // This is the only optional lookup. findOptionalViewAsType leaves scrollView null when no
        // view has the id scrollview, instead of throwing, so every use of the field needs a null
        // check. A view that has the id but is not a ScrollView still fails the cast and throws.
        target.scrollView = Utils.findOptionalViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
        target.mlayoutEdge = Utils.findRequiredViewAsType(source, R.id.popup_relative, "field 'mlayoutEdge'", RelativeLayout.class);
        // mLocationStatetext is read from location_permission, an id distinct from
        // permission_location used for mGPSEnableButton two lookups earlier. Both ids must exist,
        // and each must hold the type requested here.
        target.mLocationStatetext = Utils.findRequiredViewAsType(source, R.id.location_permission, "field 'mLocationStatetext'", TextView.class);
        // listFilteringNull drops null arguments. Each argument here is a required lookup that
        // either returns a view or throws, though, so the list always ends with all twenty entries
        // in argument order. Index i holds tyre_name_(i+1): index 0 is tyre_name_1 and index 19 is
        // tyre_name_20. Code that walks the slots by index depends on that order.
        target.mTireNameTextView = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.tyre_name_1, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_2, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_3, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_4, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_5, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_6, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_7, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_8, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_9, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_10, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_11, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_12, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_13, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_14, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_15, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_16, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_17, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_18, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_19, "field 'mTireNameTextView'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_name_20, "field 'mTireNameTextView'", TextView.class));
        // Twenty CircleProgress views, arc_progress_1 to arc_progress_20, in the same index order
        // as the other lists. For slot k from 0 to 19, mCircleProgresses.get(k) and
        // mTireNameTextView.get(k) both come from ids ending in k + 1. Reordering the arguments in
        // one list would break that pairing and raise no error.
        target.mCircleProgresses = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.arc_progress_1, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.arc_progress_2, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.arc_progress_3, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.arc_progress_4, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.arc_progress_5, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.arc_progress_6, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.arc_progress_7, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.arc_progress_8, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.arc_progress_9, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.arc_progress_10, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.arc_progress_11, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.arc_progress_12, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.arc_progress_13, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.arc_progress_14, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.arc_progress_15, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.arc_progress_16, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.arc_progress_17, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.arc_progress_18, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.arc_progress_19, "field 'mCircleProgresses'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.arc_progress_20, "field 'mCircleProgresses'", CircleProgress.class));
        // A second list of CircleProgress views, built from the circle_static ids. Both lists
        // share a type, so swapping an id between this list and mCircleProgresses would still cast
        // and bind cleanly. Only the ids keep the two sets apart, and index k here pairs with
        // index k in mCircleProgresses.
        target.mCircleProgressesStaticBackground = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.circle_static_1, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_2, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_3, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_4, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_5, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_6, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_7, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_8, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_9, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_10, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_11, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_12, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_13, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_14, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_15, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_16, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_17, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_18, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_19, "field 'mCircleProgressesStaticBackground'", CircleProgress.class),
                Utils.findRequiredViewAsType(source, R.id.circle_static_20, "field 'mCircleProgressesStaticBackground'", CircleProgress.class));
        // Twenty TextViews from time_tyre_1 to time_tyre_20. Index 4, for example, is time_tyre_5,
        // the same slot as tyre_name_5 at index 4 of mTireNameTextView.
        target.mLastUpdatedTime = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.time_tyre_1, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_2, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_3, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_4, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_5, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_6, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_7, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_8, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_9, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_10, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_11, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_12, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_13, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_14, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_15, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_16, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_17, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_18, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_19, "field 'mLastUpdatedTime'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.time_tyre_20, "field 'mLastUpdatedTime'", TextView.class));
        // Twenty TextViews from pressure_val_1 to pressure_val_20. Each entry sits at the same
        // index as the pressure_unit_tyre view of the same number in mPressureUnitText, so value
        // and unit for one slot share an index.
        target.mPressureValueText = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.pressure_val_1, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_2, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_3, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_4, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_5, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_6, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_7, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_8, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_9, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_10, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_11, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_12, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_13, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_14, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_15, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_16, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_17, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_18, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_19, "field 'mPressureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_val_20, "field 'mPressureValueText'", TextView.class));
        // Most ids here follow temperature_value_N, but the fifteenth, seventeenth and nineteenth
        // lookups use temperature_value15, temperature_value17 and temperature_value19 with no
        // underscore. Layout ids must keep exactly those spellings or the constructor throws. For
        // example, index 15 reads temperature_value_16 while index 16 reads temperature_value17.
        target.mTemperatureValueText = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.temperature_value_1, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value_2, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value_3, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value_4, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value_5, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value_6, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value_7, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value_8, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value_9, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value_10, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value_11, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value_12, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value_13, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value_14, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value15, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value_16, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value17, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value_18, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value19, "field 'mTemperatureValueText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temperature_value_20, "field 'mTemperatureValueText'", TextView.class));
        // Twenty TextViews from pressure_unit_tyre_1 to pressure_unit_tyre_20. Index k matches
        // index k of mPressureValueText, so slot 3 (index 2) pairs pressure_val_3 with
        // pressure_unit_tyre_3.
        target.mPressureUnitText = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_1, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_2, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_3, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_4, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_5, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_6, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_7, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_8, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_9, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_10, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_11, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_12, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_13, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_14, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_15, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_16, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_17, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_18, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_19, "field 'mPressureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.pressure_unit_tyre_20, "field 'mPressureUnitText'", TextView.class));
        // Twenty TextViews from temp_unit_tyre_1 to temp_unit_tyre_20. Every id here has the
        // underscore, so index 14 is temp_unit_tyre_15, while the matching entry in
        // mTemperatureValueText comes from temperature_value15.
        target.mTemperatureUnitText = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_1, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_2, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_3, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_4, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_5, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_6, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_7, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_8, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_9, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_10, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_11, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_12, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_13, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_14, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_15, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_16, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_17, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_18, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_19, "field 'mTemperatureUnitText'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.temp_unit_tyre_20, "field 'mTemperatureUnitText'", TextView.class));
        // Twenty ImageViews from image_warning_1 to image_warning_20. The field keeps the spelling
        // mWaringIcons, and its quoted label matches that spelling exactly, so a failed lookup
        // names this field.
        target.mWaringIcons = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.image_warning_1, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_2, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_3, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_4, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_5, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_6, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_7, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_8, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_9, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_10, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_11, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_12, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_13, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_14, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_15, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_16, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_17, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_18, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_19, "field 'mWaringIcons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.image_warning_20, "field 'mWaringIcons'", ImageView.class));
        // Twenty ImageViews from icon_interchange_1 to icon_interchange_20, indexed like every
        // other list, so index 0 is icon_interchange_1.
        target.mInterChangeIcon = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_1, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_2, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_3, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_4, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_5, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_6, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_7, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_8, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_9, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_10, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_11, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_12, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_13, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_14, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_15, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_16, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_17, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_18, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_19, "field 'mInterChangeIcon'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.icon_interchange_20, "field 'mInterChangeIcon'", ImageView.class));
        // Ids view1 to view20 carry no underscore: index 0 is view1 and index 19 is view20. The
        // list is typed as ImageView, so each of those ids must be an ImageView or a subclass in
        // the layout, or the cast throws.
        target.mTouchViewOnTire = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.view1, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view2, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view3, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view4, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view5, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view6, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view7, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view8, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view9, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view10, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view11, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view12, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view13, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view14, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view15, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view16, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view17, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view18, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view19, "field 'mTouchViewOnTire'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.view20, "field 'mTouchViewOnTire'", ImageView.class));
        // Twenty RelativeLayouts from tyre_1 to tyre_20. These ids are distinct from tyre_name_1
        // to tyre_name_20 used for mTireNameTextView. This list is assigned last, so once the
        // constructor returns, all twelve lists hold twenty views each, and index k in any of them
        // refers to the slot numbered k + 1.
        target.mDragViewOnTire = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.tyre_1, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_2, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_3, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_4, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_5, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_6, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_7, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_8, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_9, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_10, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_11, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_12, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_13, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_14, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_15, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_16, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_17, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_18, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_19, "field 'mDragViewOnTire'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.tyre_20, "field 'mDragViewOnTire'", RelativeLayout.class));
    }

    /**
     * Releases the views by nulling every field the constructor set, so target no longer refers to
     * them. This is valid exactly once per binding object.
     */
    @Override
    public void unbind() {
        // Copied to a local before this.target is cleared, so the field assignments below still
        // have an object to write to.
        ReadingCustomScreenLayout target = this.target;
        // A second call finds null here and throws IllegalStateException, which makes a double
        // release an error rather than a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so once this line runs, any later call to unbind()
        // fails at the check above.
        this.target = null;

        // One assignment per field bound in the constructor, twenty-five in all. A field added to
        // the constructor needs a matching null assignment here, or target keeps that view after
        // unbind.
        target.floatingButton = null;
        target.mDeleteButton = null;
        target.mDashBoardBottomButton = null;
        target.mSettingBottomButton = null;
        target.mBottomToolbar = null;
        target.mBleEnableButton = null;
        target.mGPSEnableButton = null;
        target.mGPSEnableLayout = null;
        target.mBleEnableLayout = null;
        target.mainLayout = null;
        // scrollView may already be null from the optional lookup, and assigning null again
        // changes nothing in that case.
        target.scrollView = null;
        target.mlayoutEdge = null;
        target.mLocationStatetext = null;
        // The twelve list fields are set to null as whole lists, not emptied. Code that reads them
        // after unbind gets null rather than an empty list, so size() or get() on them would throw
        // NullPointerException.
        target.mTireNameTextView = null;
        target.mCircleProgresses = null;
        target.mCircleProgressesStaticBackground = null;
        target.mLastUpdatedTime = null;
        target.mPressureValueText = null;
        target.mTemperatureValueText = null;
        target.mPressureUnitText = null;
        target.mTemperatureUnitText = null;
        target.mWaringIcons = null;
        target.mInterChangeIcon = null;
        target.mTouchViewOnTire = null;
        // After this last assignment, target holds no view from this binding and this binding
        // holds no reference to target.
        target.mDragViewOnTire = null;
    }
}
