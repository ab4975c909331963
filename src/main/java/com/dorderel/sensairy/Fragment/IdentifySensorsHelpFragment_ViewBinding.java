/*
 * Fills the four toolbar and OK-button fields of an IdentifySensorsHelpFragment from views found
 * by id in the given source view, and clears the same fields on unbind. Unbind may run once; a
 * second call throws because the stored target is already null.
 */
package com.dorderel.sensairy.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dorderel.sensairy.R;

public class IdentifySensorsHelpFragment_ViewBinding implements Unbinder {
  private IdentifySensorsHelpFragment target;

  public IdentifySensorsHelpFragment_ViewBinding(IdentifySensorsHelpFragment target, View source) {
    this.target = target;

    // Every view listed here must exist in the inflated layout with the stated class, or the
    // lookup fails with an error naming the field.
    target.toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", LinearLayout.class);
    target.backBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.screenName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.screen_name, "field 'screenName'", TextView.class);
    target.okBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
  }

  @Override
  public void unbind() {
    IdentifySensorsHelpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.backBtn = null;
    target.screenName = null;
    target.okBtn = null;
  }
}
