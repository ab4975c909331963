/*
 * Finds the next button and notification switch of a NotificationPermissionFragment by id in the
 * source view, stores them in its fields, and clears both fields on unbind. The layout must hold a
 * Switch and an ImageView under these ids, or the lookup fails. Unbinding a second time throws.
 */
package com.dorderel.sensairy.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import butterknife.Unbinder;

import com.dorderel.sensairy.R;

public class NotificationPermissionFragment_ViewBinding implements Unbinder {
  private NotificationPermissionFragment target;

  public NotificationPermissionFragment_ViewBinding(NotificationPermissionFragment target,
      View source) {
    this.target = target;

    target.mNextButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.next_btn_bottom, "field 'mNextButton'", ImageView.class);
    target.mNotificationSwitch = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.notification_permission_switch, "field 'mNotificationSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    NotificationPermissionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextButton = null;
    target.mNotificationSwitch = null;
  }
}
