/*
 * Binds and releases the three view fields of DisclamierDialogFragment by id: the constructor
 * looks each view up in the inflated dialog layout and assigns it, and unbind clears the fields
 * again.
 */
package com.dorderel.sensairy.Common;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dorderel.sensairy.R;

public class DisclamierDialogFragment_ViewBinding implements Unbinder {
    private DisclamierDialogFragment target;

    public DisclamierDialogFragment_ViewBinding(DisclamierDialogFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and
        // names the field in the error message.
        target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dialog_heading, "field 'title'", TextView.class);
        target.content = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'content'", TextView.class);
        target.positiveBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn_allow, "field 'positiveBtn'", Button.class);
    }

    @Override
    public void unbind() {
        DisclamierDialogFragment target = this.target;
        // A second unbind call fails instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.content = null;
        target.positiveBtn = null;
    }
}
