/*
 * Binds the drawer list, sync button, sync time text and sync time row of a
 * NavigationDrawerFragment to views with matching ids in the source view, and nulls those four
 * fields on unbind. The fragment's refreshLastUpdated writes to the sync time text and row, so it
 * needs these fields to be set.
 */
package com.dorderel.sensairy.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dorderel.sensairy.R;

public class NavigationDrawerFragment_ViewBinding implements Unbinder {
  private NavigationDrawerFragment target;

  public NavigationDrawerFragment_ViewBinding(NavigationDrawerFragment target, View source) {
    this.target = target;

    target.list_items = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list_slidermenu, "field 'list_items'", ListView.class);
    target.mSyncButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn_sync, "field 'mSyncButton'", Button.class);
    target.mSyncTimeText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_sync_2, "field 'mSyncTimeText'", TextView.class);
    target.lastUpdateRelativeLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.sync_time, "field 'lastUpdateRelativeLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NavigationDrawerFragment target = this.target;
    // Unbinding twice throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list_items = null;
    target.mSyncButton = null;
    target.mSyncTimeText = null;
    target.lastUpdateRelativeLayout = null;
  }
}
