/*
 * Looks up the screen name text and the back button inside the given source view and stores them
 * in an IncludedLayout holder. Each lookup throws, naming the field, if its id is missing or its
 * view has another type. unbind nulls both fields and may run only once.
 */
package com.dorderel.sensairy.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class AlarmSelectionScreen$IncludedLayout_ViewBinding implements Unbinder {
  private AlarmSelectionScreen.IncludedLayout target;

  public AlarmSelectionScreen$IncludedLayout_ViewBinding(AlarmSelectionScreen.IncludedLayout target,
      View source) {
    this.target = target;

    target.mScreenName = Utils.findRequiredViewAsType(source, R.id.screen_name, "field 'mScreenName'", TextView.class);
    target.mBackButton = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'mBackButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlarmSelectionScreen.IncludedLayout target = this.target;
    // A second unbind finds target already null and fails here, so unbind must be paired with
    // exactly one binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScreenName = null;
    target.mBackButton = null;
  }
}
