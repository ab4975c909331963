/*
 * Binds the six view fields of CustomToneAdapter.ViewHolder to views found by id in a row view,
 * and clears them on unbind. findRequiredViewAsType fails when an id is missing or has the wrong
 * type, and its message names the field. unbind can succeed only once: it nulls the stored target,
 * so a second call throws IllegalStateException.
 */
package com.dorderel.sensairy.Adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class CustomToneAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CustomToneAdapter.ViewHolder target;

  /**
   * Every field is filled in this constructor, so the holder is complete as soon as
   * ButterKnife.bind returns.
   */
  public CustomToneAdapter$ViewHolder_ViewBinding(CustomToneAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mToneNameText = Utils.findRequiredViewAsType(source, R.id.custom_tone_name, "field 'mToneNameText'", TextView.class);
    target.mDurationText = Utils.findRequiredViewAsType(source, R.id.duration_text, "field 'mDurationText'", TextView.class);
    target.mSelectedCustomTone = Utils.findRequiredViewAsType(source, R.id.check_box_custom, "field 'mSelectedCustomTone'", CheckBox.class);
    target.mCheckBoxLayout = Utils.findRequiredViewAsType(source, R.id.system_alrem_layout, "field 'mCheckBoxLayout'", RelativeLayout.class);
    target.mCheckBoxCustomLayout = Utils.findRequiredViewAsType(source, R.id.check_box_layout, "field 'mCheckBoxCustomLayout'", RelativeLayout.class);
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mMainLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CustomToneAdapter.ViewHolder target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToneNameText = null;
    target.mDurationText = null;
    target.mSelectedCustomTone = null;
    target.mCheckBoxLayout = null;
    target.mCheckBoxCustomLayout = null;
    target.mMainLayout = null;
  }
}
