/*
 * Fills the listed view fields of an AddDeviceSuccessFragment from a view tree and later sets each
 * of them back to null. The constructor does every lookup at once. unbind may run only once, and a
 * second call throws. Each lookup in the constructor must find its id, or binding fails.
 */
package com.dorderel.sensairy.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

/**
 * Assigns and clears the view fields of AddDeviceSuccessFragment, by the ids of its @BindView
 * annotations.
 */
public class AddDeviceSuccessFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind clears the same fragment's fields; it is set to null once unbind has run.
   */
  private AddDeviceSuccessFragment target;

  public AddDeviceSuccessFragment_ViewBinding(AddDeviceSuccessFragment target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType fails with an IllegalStateException naming the quoted
    // field when the id is absent from source or the view has another type.
    target.receiverId = Utils.findRequiredViewAsType(source, R.id.device_id_text, "field 'receiverId'", TextView.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_btn_hud, "field 'nextButton'", Button.class);
    target.layout_error = Utils.findRequiredViewAsType(source, R.id.layout_error, "field 'layout_error'", RelativeLayout.class);
    target.layout_success = Utils.findRequiredViewAsType(source, R.id.layout_success, "field 'layout_success'", RelativeLayout.class);
    target.imageError = Utils.findRequiredViewAsType(source, R.id.image_error, "field 'imageError'", ImageView.class);
    target.operationStateText = Utils.findRequiredViewAsType(source, R.id.operationstate_text, "field 'operationStateText'", TextView.class);
    target.errorDescription = Utils.findRequiredViewAsType(source, R.id.error_description, "field 'errorDescription'", TextView.class);
    target.textDescription = Utils.findRequiredViewAsType(source, R.id.text_description, "field 'textDescription'", TextView.class);
    target.mHeadSuccessText = Utils.findRequiredViewAsType(source, R.id.success_head_text, "field 'mHeadSuccessText'", TextView.class);
    target.mSuccessNextButton = Utils.findRequiredViewAsType(source, R.id.success_next_button, "field 'mSuccessNextButton'", Button.class);
    target.mBottomFailureLayout = Utils.findRequiredViewAsType(source, R.id.normal_buttons_layout, "field 'mBottomFailureLayout'", LinearLayout.class);
    target.mBotttomSuccessLayout = Utils.findRequiredViewAsType(source, R.id.success_buttons_layout, "field 'mBotttomSuccessLayout'", RelativeLayout.class);
    target.mSuccessImage = Utils.findRequiredViewAsType(source, R.id.success_image, "field 'mSuccessImage'", ImageView.class);
    // This lookup has no type check, so the field accepts any View.
    target.mUnderLineView = Utils.findRequiredView(source, R.id.underlineview, "field 'mUnderLineView'");
    target.idContentText = Utils.findRequiredViewAsType(source, R.id.id_content_text, "field 'idContentText'", TextView.class);
  }

  @Override
  public void unbind() {
    AddDeviceSuccessFragment target = this.target;
    // A second unbind fails here instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its references to views that are no longer shown.
    target.receiverId = null;
    target.nextButton = null;
    target.layout_error = null;
    target.layout_success = null;
    target.imageError = null;
    target.operationStateText = null;
    target.errorDescription = null;
    target.textDescription = null;
    target.mHeadSuccessText = null;
    target.mSuccessNextButton = null;
    target.mBottomFailureLayout = null;
    target.mBotttomSuccessLayout = null;
    target.mSuccessImage = null;
    target.mUnderLineView = null;
    target.idContentText = null;
  }
}
