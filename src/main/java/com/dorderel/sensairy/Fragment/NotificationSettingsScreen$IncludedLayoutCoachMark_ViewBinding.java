/*
 * Binds the eight coach-mark views of NotificationSettingsScreen.IncludedLayoutCoachMark from a
 * source view and clears them again, following Butter Knife's Unbinder contract. The constructor
 * looks up each view by id and casts it to the field's type. unbind() nulls every field, and it
 * can succeed only once.
 */
package com.dorderel.sensairy.Fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class NotificationSettingsScreen$IncludedLayoutCoachMark_ViewBinding implements Unbinder {
  /**
   * Held until unbind() so that the fields can be cleared; null marks the binding as released.
   */
  private NotificationSettingsScreen.IncludedLayoutCoachMark target;

  public NotificationSettingsScreen$IncludedLayoutCoachMark_ViewBinding(
      NotificationSettingsScreen.IncludedLayoutCoachMark target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has a different type, and the
    // quoted field name appears in that error message.
    target.mAppOverlayView = Utils.findRequiredViewAsType(source, R.id.layout_app_overlay, "field 'mAppOverlayView'", RelativeLayout.class);
    target.mUpdateView = Utils.findRequiredViewAsType(source, R.id.layout_update, "field 'mUpdateView'", RelativeLayout.class);
    target.mCloseIconView = Utils.findRequiredViewAsType(source, R.id.layout_close_button, "field 'mCloseIconView'", RelativeLayout.class);
    target.mDragView = Utils.findRequiredViewAsType(source, R.id.layout_close_drag, "field 'mDragView'", RelativeLayout.class);
    target.mGotItAppOverlay = Utils.findRequiredViewAsType(source, R.id.got_it_overlay, "field 'mGotItAppOverlay'", TextView.class);
    target.mGotItUpdate = Utils.findRequiredViewAsType(source, R.id.got_it_update, "field 'mGotItUpdate'", TextView.class);
    target.mGotItClose = Utils.findRequiredViewAsType(source, R.id.got_it_close, "field 'mGotItClose'", TextView.class);
    target.mGotItDrag = Utils.findRequiredViewAsType(source, R.id.got_it_drag, "field 'mGotItDrag'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationSettingsScreen.IncludedLayoutCoachMark target = this.target;
    // A second unbind() call finds target already null and throws, so each binding is released at
    // most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppOverlayView = null;
    target.mUpdateView = null;
    target.mCloseIconView = null;
    target.mDragView = null;
    target.mGotItAppOverlay = null;
    target.mGotItUpdate = null;
    target.mGotItClose = null;
    target.mGotItDrag = null;
  }
}
