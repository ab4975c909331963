/*
 * Copies four views of the alarm selection screen from a source view into the fragment's fields.
 * Each typed lookup throws, naming the field, if its id is missing or the view has another type;
 * mToolbarLayout is taken as a plain View so its children can be bound on their own. unbind nulls
 * all four fields and throws on a second call.
 */
package com.dorderel.sensairy.Fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class AlarmSelectionScreen_ViewBinding implements Unbinder {
  private AlarmSelectionScreen target;

  public AlarmSelectionScreen_ViewBinding(AlarmSelectionScreen target, View source) {
    this.target = target;

    target.mCustomToneList = Utils.findRequiredViewAsType(source, R.id.custon_tine_list, "field 'mCustomToneList'", ListView.class);
    target.mSystemCustomRigntonText = Utils.findRequiredViewAsType(source, R.id.system_default_tone_text, "field 'mSystemCustomRigntonText'", TextView.class);
    target.mSystemDefaultToneCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box_system, "field 'mSystemDefaultToneCheckBox'", CheckBox.class);
    target.mToolbarLayout = Utils.findRequiredView(source, R.id.tool_bar, "field 'mToolbarLayout'");
  }

  @Override
  public void unbind() {
    AlarmSelectionScreen target = this.target;
    // A cleared target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCustomToneList = null;
    target.mSystemCustomRigntonText = null;
    target.mSystemDefaultToneCheckBox = null;
    target.mToolbarLayout = null;
  }
}
