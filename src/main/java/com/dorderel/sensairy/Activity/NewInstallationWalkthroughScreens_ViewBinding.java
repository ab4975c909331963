/*
 * Connects NewInstallationWalkthroughScreens to its layout views. The constructor looks each id up
 * under the given root view and stores the typed view in the activity's fields, and unbind clears
 * them again. Every lookup is required, so a missing id or a view of the wrong type fails while
 * binding rather than later in the activity.
 */
package com.dorderel.sensairy.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

import pl.droidsonroids.gif.GifImageView;

public class NewInstallationWalkthroughScreens_ViewBinding implements Unbinder {
  private NewInstallationWalkthroughScreens target;

  public NewInstallationWalkthroughScreens_ViewBinding(NewInstallationWalkthroughScreens target,
      View view) {
    this.target = target;

    target.skipBtn = Utils.findRequiredViewAsType(view, R.id.skip_btn, "field 'skipBtn'", Button.class);
    target.nextBtn = Utils.findRequiredViewAsType(view, R.id.next_btn, "field 'nextBtn'", Button.class);
    target.mainLayout = Utils.findRequiredViewAsType(view, R.id.main_layout, "field 'mainLayout'", GifImageView.class);
    // The seven dots are collected in id order 1 to 7, so list index i is the dot for slide i and
    // updateIndicator lines up with slideImages.
    target.indicator = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(view, R.id.circle_indicator_1, "field 'indicator'", ImageView.class),
        Utils.findRequiredViewAsType(view, R.id.circle_indicator_2, "field 'indicator'", ImageView.class),
        Utils.findRequiredViewAsType(view, R.id.circle_indicator_3, "field 'indicator'", ImageView.class),
        Utils.findRequiredViewAsType(view, R.id.circle_indicator_4, "field 'indicator'", ImageView.class),
        Utils.findRequiredViewAsType(view, R.id.circle_indicator_5, "field 'indicator'", ImageView.class),
        Utils.findRequiredViewAsType(view, R.id.circle_indicator_6, "field 'indicator'", ImageView.class),
        Utils.findRequiredViewAsType(view, R.id.circle_indicator_7, "field 'indicator'", ImageView.class));
  }

  @Override
  public void unbind() {
    NewInstallationWalkthroughScreens target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.skipBtn = null;
    target.nextBtn = null;
    target.mainLayout = null;
    target.indicator = null;
  }
}
