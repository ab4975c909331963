/*
 * Binds the three views of WearReadingScreenActivity onto its fields by looking them up by id
 * under a root view. The one-argument constructor uses the window's decor view as that root.
 * unbind clears the fields and the target reference, and a second call is refused.
 */
package com.dorderel.sensairy.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class WearReadingScreenActivity_ViewBinding implements Unbinder {
  private WearReadingScreenActivity target;

  @UiThread
  public WearReadingScreenActivity_ViewBinding(WearReadingScreenActivity target) {
    // The decor view is the root that the lookups by id search under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WearReadingScreenActivity_ViewBinding(WearReadingScreenActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is the wrong type. The quoted
    // field name is used in that error message.
    target.mVehicleNameText = Utils.findRequiredViewAsType(source, R.id.vehicle_name, "field 'mVehicleNameText'", TextView.class);
    target.mBackButton = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'mBackButton'", ImageView.class);
    target.topToolLayout = Utils.findRequiredViewAsType(source, R.id.layout_main_tool, "field 'topToolLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WearReadingScreenActivity target = this.target;
    // A second unbind call throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVehicleNameText = null;
    target.mBackButton = null;
    target.topToolLayout = null;
  }
}
