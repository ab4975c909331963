/*
 * Looks up the four views of the inflated layout by id and stores them in the fragment's button
 * and text fields, and unbind later sets those fields back to null and forgets the fragment, so
 * the binding is used once.
 */
package com.dorderel.sensairy.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class VehicleSuccessFragment_ViewBinding implements Unbinder {
  private VehicleSuccessFragment target;

  public VehicleSuccessFragment_ViewBinding(VehicleSuccessFragment target, View source) {
    this.target = target;

    // The quoted field name is only used in the error raised when the id is missing or the view
    // has another type.
    target.mNextButton = Utils.findRequiredViewAsType(source, R.id.next_btn_bottom, "field 'mNextButton'", ImageView.class);
    target.mCallCustomerCare = Utils.findRequiredViewAsType(source, R.id.callus_text, "field 'mCallCustomerCare'", TextView.class);
    target.mMailUs = Utils.findRequiredViewAsType(source, R.id.mail_us, "field 'mMailUs'", TextView.class);
    target.mInstallationCenter = Utils.findRequiredViewAsType(source, R.id.installation_center, "field 'mInstallationCenter'", TextView.class);
  }

  @Override
  public void unbind() {
    VehicleSuccessFragment target = this.target;
    // Because the target is nulled below, a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextButton = null;
    target.mCallCustomerCare = null;
    target.mMailUs = null;
    target.mInstallationCenter = null;
  }
}
