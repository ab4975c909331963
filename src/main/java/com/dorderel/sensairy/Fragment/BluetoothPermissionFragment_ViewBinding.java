/*
 * Assigns BluetoothPermissionFragment's next button from the inflated view and releases it on
 * unbind; a missing or wrongly typed view fails in the constructor, and a second unbind throws
 * IllegalStateException.
 */
package com.dorderel.sensairy.Fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class BluetoothPermissionFragment_ViewBinding implements Unbinder {
  private BluetoothPermissionFragment target;

  public BluetoothPermissionFragment_ViewBinding(BluetoothPermissionFragment target, View source) {
    this.target = target;

    target.mNextButton = Utils.findRequiredViewAsType(source, R.id.next_btn_bottom, "field 'mNextButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    BluetoothPermissionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextButton = null;
  }
}
