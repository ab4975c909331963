/*
 * Binds the two toolbar views of SettingsScreen.IncludedLayout from a source view and later clears
 * them. The constructor looks up each view by id and casts it, failing if either is missing, and
 * unbind nulls both fields.
 */
package com.dorderel.sensairy.NavigationDrawer.Info;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class SettingsScreen$IncludedLayout_ViewBinding implements Unbinder {
    private SettingsScreen.IncludedLayout target;

    public SettingsScreen$IncludedLayout_ViewBinding(SettingsScreen.IncludedLayout target, View source) {
        this.target = target;

        target.mScreenName = Utils.findRequiredViewAsType(source, R.id.screen_name, "field 'mScreenName'", TextView.class);
        target.mBackButton = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'mBackButton'", ImageView.class);
    }

    @Override
    public void unbind() {
        SettingsScreen.IncludedLayout target = this.target;
        // A second unbind finds the target already cleared and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mScreenName = null;
        target.mBackButton = null;
    }
}
