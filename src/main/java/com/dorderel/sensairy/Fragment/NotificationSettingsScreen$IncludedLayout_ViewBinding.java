/*
 * Fills the toolbar title TextView and back-button ImageView of
 * NotificationSettingsScreen.IncludedLayout from the given source view, throwing if either id is
 * missing or has another type. unbind() nulls both fields, and a second unbind() throws
 * IllegalStateException because target is already cleared.
 */
package com.dorderel.sensairy.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class NotificationSettingsScreen$IncludedLayout_ViewBinding implements Unbinder {
  private NotificationSettingsScreen.IncludedLayout target;

  public NotificationSettingsScreen$IncludedLayout_ViewBinding(
      NotificationSettingsScreen.IncludedLayout target, View source) {
    this.target = target;

    target.mScreenName = Utils.findRequiredViewAsType(source, R.id.screen_name, "field 'mScreenName'", TextView.class);
    target.mBackButton = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'mBackButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    NotificationSettingsScreen.IncludedLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScreenName = null;
    target.mBackButton = null;
  }
}
