/*
 * Binds six groups of three views from an inflated layout into list fields of a WearReadingAuto
 * target, and clears them again in unbind. The constructor looks up every view by id with
 * Utils.findRequiredViewAsType and gathers each group of three with Utils.listFilteringNull, so
 * list index 0, 1 and 2 follow the tyre_1, tyre_2 and tyre_3 ids. unbind may run only once per
 * binding.
 */
package com.dorderel.sensairy.Fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class WearReadingAuto_ViewBinding implements Unbinder {
  /**
   * Holds the bound object until unbind clears it; a null value marks the bindings as already
   * released.
   */
  private WearReadingAuto target;

  @UiThread
  public WearReadingAuto_ViewBinding(WearReadingAuto target, View source) {
    this.target = target;

    // Each lookup must find a view of the stated class under its id, and the quoted field name is
    // only used to describe a failed lookup.
    target.mPressureValueText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_pressure_value, "field 'mPressureValueText'", TextView.class));
    target.mPressureUnitText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_pressure_unit, "field 'mPressureUnitText'", TextView.class));
    target.mTemperatureText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_temp, "field 'mTemperatureText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_temp, "field 'mTemperatureText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_temp, "field 'mTemperatureText'", TextView.class));
    target.mTyreNameText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_name, "field 'mTyreNameText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_name, "field 'mTyreNameText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_name, "field 'mTyreNameText'", TextView.class));
    target.mDragViewOnTire = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3, "field 'mDragViewOnTire'", LinearLayout.class));
    // mTireImages uses the tyre_N_auto ids, while mDragViewOnTire uses the plain tyre_N container
    // ids.
    target.mTireImages = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_auto, "field 'mTireImages'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_auto, "field 'mTireImages'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_auto, "field 'mTireImages'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    WearReadingAuto target = this.target;
    // Checks before touching the fields, so a second unbind throws instead of silently nulling
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a later unbind call always hits the check above.
    this.target = null;

    target.mPressureValueText = null;
    target.mPressureUnitText = null;
    target.mTemperatureText = null;
    target.mTyreNameText = null;
    target.mDragViewOnTire = null;
    target.mTireImages = null;
  }
}
