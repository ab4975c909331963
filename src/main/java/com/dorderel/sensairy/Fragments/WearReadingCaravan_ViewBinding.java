/*
 * Looks up the views of a caravan reading layout and stores them in the fields of a
 * WearReadingCaravan, then clears those fields again on unbind. The constructor fills two single
 * layouts and five lists of nine views, one view per slot. It keeps the target so that unbind
 * knows which object to clear. Unbind can run only once per binding; a second call throws.
 */
package com.dorderel.sensairy.Fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class WearReadingCaravan_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and reset to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private WearReadingCaravan target;

  @UiThread
  public WearReadingCaravan_ViewBinding(WearReadingCaravan target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type makes the bind fail with
    // an exception naming the field, rather than leaving the field null.
    target.mSpareTireLayout = Utils.findRequiredViewAsType(source, R.id.reading_layout_spare, "field 'mSpareTireLayout'", LinearLayout.class);
    target.mSpaceBottomLayout = Utils.findRequiredViewAsType(source, R.id.space_layout, "field 'mSpaceBottomLayout'", RelativeLayout.class);
    // Every element is a required lookup, so no null reaches listFilteringNull and each list keeps
    // nine entries. Index i holds the view whose id is tyre_ followed by i plus one, so callers
    // can index the lists by slot number without a size check.
    target.mTireNameTextView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_8_name, "field 'mTireNameTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_9_name, "field 'mTireNameTextView'", TextView.class));
    target.mPressureValueText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_8_pressure_value, "field 'mPressureValueText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_9_pressure_value, "field 'mPressureValueText'", TextView.class));
    target.mPressureUnitText = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_8_pressure_unit, "field 'mPressureUnitText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_9_pressure_unit, "field 'mPressureUnitText'", TextView.class));
    // The images use the same slot order as the text lists, so one index addresses a slot's name,
    // pressure value, unit and image together.
    target.mTireImagesCaravan = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1_caravan, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2_caravan, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3_caravan, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4_caravan, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5_caravan, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6_caravan, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7_caravan, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_8_caravan, "field 'mTireImagesCaravan'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_9_caravan, "field 'mTireImagesCaravan'", ImageView.class));
    // The ninth entry is the reading_layout_spare view, the same view already stored in
    // mSpareTireLayout, so index 8 of this list and that field refer to one layout and a change
    // made through either shows in both.
    target.mDragViewOnTire = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tyre_1, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_2, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_3, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_4, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_5, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_6, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_7, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.tyre_8, "field 'mDragViewOnTire'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.reading_layout_spare, "field 'mDragViewOnTire'", LinearLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    WearReadingCaravan target = this.target;
    // The first call nulls the target, so any later call reaches this throw instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference here means this binding no longer keeps the target reachable once
    // unbind has run.
    this.target = null;

    // Nulling every bound field lets the views be released once the layout is gone; code on the
    // target that reads these fields after unbind will see null.
    target.mSpareTireLayout = null;
    target.mSpaceBottomLayout = null;
    target.mTireNameTextView = null;
    target.mPressureValueText = null;
    target.mPressureUnitText = null;
    target.mTireImagesCaravan = null;
    target.mDragViewOnTire = null;
  }
}
