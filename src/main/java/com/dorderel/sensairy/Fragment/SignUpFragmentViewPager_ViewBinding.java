/*
 * Binds the registration form of SignUpFragmentViewPager from its layout: text inputs, buttons,
 * error hints, titles, show-password labels and the terms check box. Most views are only looked up
 * and cast to their widget types. The root layout is also stored privately and given a click
 * listener that forwards to hideSofKeyBoard. unbind() nulls all seventeen target fields, detaches
 * that listener and throws if the binding was already cleared.
 */
package com.dorderel.sensairy.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class SignUpFragmentViewPager_ViewBinding implements Unbinder {
  private SignUpFragmentViewPager target;

  /**
   * Kept only so unbind() can remove the click listener installed on the root layout.
   */
  private View rootLayoutView;

  public SignUpFragmentViewPager_ViewBinding(final SignUpFragmentViewPager target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class throws with the field named in the description
    // string, so the layout must contain every id listed here.
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user, "field 'mUserName'", EditText.class);
    target.mPassWord = Utils.findRequiredViewAsType(source, R.id.desired_password, "field 'mPassWord'", EditText.class);
    target.mConfirmPassword = Utils.findRequiredViewAsType(source, R.id.reenter_password, "field 'mConfirmPassword'", EditText.class);
    target.mskipNowButton = Utils.findRequiredViewAsType(source, R.id.skip_btn, "field 'mskipNowButton'", Button.class);
    target.mSignUp = Utils.findRequiredViewAsType(source, R.id.sign_up, "field 'mSignUp'", Button.class);
    target.mtermsText = Utils.findRequiredViewAsType(source, R.id.terms_text, "field 'mtermsText'", TextView.class);
    target.mErrorEmail = Utils.findRequiredViewAsType(source, R.id.hint_email, "field 'mErrorEmail'", TextView.class);
    // Two separate email hint views, hint_email and hint_email_2, are bound to two distinct
    // fields.
    target.mErrorEmail_1 = Utils.findRequiredViewAsType(source, R.id.hint_email_2, "field 'mErrorEmail_1'", TextView.class);
    target.mErrorPassword = Utils.findRequiredViewAsType(source, R.id.hint_password, "field 'mErrorPassword'", TextView.class);
    target.mErrorPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.hint_password_confirm, "field 'mErrorPasswordConfirm'", TextView.class);
    target.mtitleUsername = Utils.findRequiredViewAsType(source, R.id.title_username, "field 'mtitleUsername'", TextView.class);
    target.mTitleChoosePassword = Utils.findRequiredViewAsType(source, R.id.title_choose_password, "field 'mTitleChoosePassword'", TextView.class);
    target.mTitleConfirmPassword = Utils.findRequiredViewAsType(source, R.id.title_confirm_password, "field 'mTitleConfirmPassword'", TextView.class);
    target.mPasswordShowText = Utils.findRequiredViewAsType(source, R.id.show_password_text, "field 'mPasswordShowText'", TextView.class);
    target.mPasswordConfirmShowText = Utils.findRequiredViewAsType(source, R.id.show_conform_password, "field 'mPasswordConfirmShowText'", TextView.class);
    // This single lookup fills the mRootLayout field and also wires the hideSofKeyBoard handler;
    // the debouncing listener passes each accepted tap on the root layout to that method.
    view = Utils.findRequiredView(source, R.id.root_layout, "field 'mRootLayout' and method 'hideSofKeyBoard'");
    target.mRootLayout = Utils.castView(view, R.id.root_layout, "field 'mRootLayout'", RelativeLayout.class);
    rootLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.hideSofKeyBoard(clickedView);
      }
    });
    // Each lookup is independent of the others, so binding the check box after the root listener
    // has been set changes nothing.
    target.agree_terms = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'agree_terms'", CheckBox.class);
  }

  @Override
  public void unbind() {
    SignUpFragmentViewPager target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are released, so a second unbind() call throws instead of running
    // again.
    this.target = null;

    target.mUserName = null;
    target.mPassWord = null;
    target.mConfirmPassword = null;
    target.mskipNowButton = null;
    target.mSignUp = null;
    target.mtermsText = null;
    target.mErrorEmail = null;
    target.mErrorEmail_1 = null;
    target.mErrorPassword = null;
    target.mErrorPasswordConfirm = null;
    target.mtitleUsername = null;
    target.mTitleChoosePassword = null;
    target.mTitleConfirmPassword = null;
    target.mPasswordShowText = null;
    target.mPasswordConfirmShowText = null;
    target.mRootLayout = null;
    target.agree_terms = null;

    // The anonymous listener holds target, so detaching it leaves the root view with no path back
    // to the fragment.
    rootLayoutView.setOnClickListener(null);
    rootLayoutView = null;
  }
}
