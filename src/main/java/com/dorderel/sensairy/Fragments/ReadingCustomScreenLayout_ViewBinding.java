/*
 * Connects ReadingCustomScreenLayout's mGridView to the required gridview_custom view found in a
 * root view, and clears that field on unbind. unbind works only once: a second call throws
 * IllegalStateException because the target reference is already null.
 */
package com.dorderel.sensairy.Fragments;

import android.view.View;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class ReadingCustomScreenLayout_ViewBinding implements Unbinder {
  private ReadingCustomScreenLayout target;

  @UiThread
  public ReadingCustomScreenLayout_ViewBinding(ReadingCustomScreenLayout target, View source) {
    this.target = target;

    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridview_custom, "field 'mGridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadingCustomScreenLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
  }
}
