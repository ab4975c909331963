/*
 * Looks up the two slot views of each kind for a WearReadingsBike and stores them as lists in its
 * fields, then clears them on unbind, which can run only once.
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

public class WearReadingsBike_ViewBinding implements Unbinder {
  private WearReadingsBike target;

  @UiThread
  public WearReadingsBike_ViewBinding(WearReadingsBike target, View source) {
    this.target = target;

    // Every lookup is required, so a missing id fails the bind and each list has exactly two
    // entries, slot 1 at index 0 and slot 2 at index 1, matching the fragment's loop bound of two.
    target.mPressureValueText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_pressure_value, "field 'mPressureValueText'", TextView.class));
    target.mPressureUnitText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_pressure_unit, "field 'mPressureUnitText'", TextView.class));
    target.mTemperatureText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_temp, "field 'mTemperatureText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_temp, "field 'mTemperatureText'", TextView.class));
    target.mTyreNameText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_name, "field 'mTyreNameText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_name, "field 'mTyreNameText'", TextView.class));
    target.mTireImages = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_bike, "field 'mTireImages'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_bike, "field 'mTireImages'", ImageView.class));
    target.mDragViewOnTire = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2, "field 'mDragViewOnTire'", LinearLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    WearReadingsBike target = this.target;
    // The first unbind nulls the target, so a second call reaches this throw instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the lists releases the views of the destroyed layout; the fragment sees null in
    // these fields until it binds again.
    target.mPressureValueText = null;
    target.mPressureUnitText = null;
    target.mTemperatureText = null;
    target.mTyreNameText = null;
    target.mTireImages = null;
    target.mDragViewOnTire = null;
  }
}
