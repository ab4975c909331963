/*
 * Binds the sign-in form views of SignInFragmentViewPager from its inflated layout and clears them
 * on unbind. Thirteen fields are looked up directly by id and cast to their widget types. The root
 * layout is also kept in a private field so that its click listener, which forwards to
 * hideSofKeyBoard, can be removed later. unbind() nulls every field, detaches that listener and
 * throws if called a second time.
 */
package com.dorderel.sensairy.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class SignInFragmentViewPager_ViewBinding implements Unbinder {
  private SignInFragmentViewPager target;

  /**
   * Held only so unbind() can detach the click listener set on the root layout.
   */
  private View rootLayoutView;

  public SignInFragmentViewPager_ViewBinding(final SignInFragmentViewPager target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with its description string when the id is missing or the view has
    // another type, so the layout must carry all of these ids.
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUserName'", EditText.class);
    target.mPassWord = Utils.findRequiredViewAsType(source, R.id.type_password, "field 'mPassWord'", EditText.class);
    target.mSignInButton = Utils.findRequiredViewAsType(source, R.id.signIn, "field 'mSignInButton'", Button.class);
    target.mForgetButton = Utils.findRequiredViewAsType(source, R.id.btn_forget, "field 'mForgetButton'", Button.class);
    target.mLoginEmailButton = Utils.findRequiredViewAsType(source, R.id.logingmail, "field 'mLoginEmailButton'", Button.class);
    target.mLoginFbButton = Utils.findRequiredViewAsType(source, R.id.loginfb, "field 'mLoginFbButton'", Button.class);
    target.mSignUpButton = Utils.findRequiredViewAsType(source, R.id.sign_up_button, "field 'mSignUpButton'", Button.class);
    target.mSkipNowButton = Utils.findRequiredViewAsType(source, R.id.skip_btn, "field 'mSkipNowButton'", Button.class);
    target.mErrorEmailText = Utils.findRequiredViewAsType(source, R.id.error_email, "field 'mErrorEmailText'", TextView.class);
    target.mErrorPasswordText = Utils.findRequiredViewAsType(source, R.id.error_password, "field 'mErrorPasswordText'", TextView.class);
    target.mEmailTitleText = Utils.findRequiredViewAsType(source, R.id.email_title, "field 'mEmailTitleText'", TextView.class);
    target.mPasswordTitleText = Utils.findRequiredViewAsType(source, R.id.password_title, "field 'mPasswordTitleText'", TextView.class);
    target.mPasswordShowText = Utils.findRequiredViewAsType(source, R.id.show_password_text, "field 'mPasswordShowText'", TextView.class);
    // One lookup serves both the mRootLayout field and the hideSofKeyBoard handler; a tap on the
    // root layout passes the tapped view to that method, and the debouncing listener holds off
    // repeat taps until the current one has been handled.
    view = Utils.findRequiredView(source, R.id.root_layout, "field 'mRootLayout' and method 'hideSofKeyBoard'");
    target.mRootLayout = Utils.castView(view, R.id.root_layout, "field 'mRootLayout'", RelativeLayout.class);
    rootLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.hideSofKeyBoard(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SignInFragmentViewPager target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so a repeated unbind() sees null and throws.
    this.target = null;

    target.mUserName = null;
    target.mPassWord = null;
    target.mSignInButton = null;
    target.mForgetButton = null;
    target.mLoginEmailButton = null;
    target.mLoginFbButton = null;
    target.mSignUpButton = null;
    target.mSkipNowButton = null;
    target.mErrorEmailText = null;
    target.mErrorPasswordText = null;
    target.mEmailTitleText = null;
    target.mPasswordTitleText = null;
    target.mPasswordShowText = null;
    target.mRootLayout = null;

    // The listener captures target, so removing it breaks the root view's reference back to the
    // fragment.
    rootLayoutView.setOnClickListener(null);
    rootLayoutView = null;
  }
}
