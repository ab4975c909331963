/*
 * Binds the reading screen activity's header and pairing controls to the views in its layout, then
 * clears them again. The constructor looks up each id under the given root and casts it to the
 * field's type. It throws IllegalStateException if a view is missing or of another class. unbind
 * nulls every field and can succeed only once per binding.
 */
package com.dorderel.sensairy.ReadingDisplay;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class ReadingScreenActivity_ViewBinding implements Unbinder {
    private ReadingScreenActivity target;

    public ReadingScreenActivity_ViewBinding(ReadingScreenActivity target, View source) {
        this.target = target;

        target.mScreenName = Utils.findRequiredViewAsType(source, R.id.screen_name, "field 'mScreenName'", TextView.class);
        // back_btn is bound as an ImageView rather than a Button, so the layout may place any
        // ImageView subclass there, such as an ImageButton.
        target.mBackButton = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'mBackButton'", ImageView.class);
        target.displayHudId = Utils.findRequiredViewAsType(source, R.id.button_hud, "field 'displayHudId'", Button.class);
        target.mPairingInfoButton = Utils.findRequiredViewAsType(source, R.id.pairing_info, "field 'mPairingInfoButton'", Button.class);
        target.mCancelInterchangeButton = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mCancelInterchangeButton'", Button.class);
        target.mDoneInterchangeButton = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'mDoneInterchangeButton'", Button.class);
        target.mStartPairingButton = Utils.findRequiredViewAsType(source, R.id.start_pairing, "field 'mStartPairingButton'", Button.class);
        target.mIdentifySensorsHelp = Utils.findRequiredViewAsType(source, R.id.help_icon, "field 'mIdentifySensorsHelp'", Button.class);
        // readings_screen_toolbar must be an AndroidX Toolbar, while tool_bar_main only needs to
        // be a RelativeLayout and is kept in toolbarScrollEdge.
        target.mToolbarTop = Utils.findRequiredViewAsType(source, R.id.readings_screen_toolbar, "field 'mToolbarTop'", Toolbar.class);
        target.toolbarScrollEdge = Utils.findRequiredViewAsType(source, R.id.tool_bar_main, "field 'toolbarScrollEdge'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ReadingScreenActivity target = this.target;
        // A second unbind finds target already null and throws, because the first call cleared it
        // before nulling the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mScreenName = null;
        target.mBackButton = null;
        target.displayHudId = null;
        target.mPairingInfoButton = null;
        target.mCancelInterchangeButton = null;
        target.mDoneInterchangeButton = null;
        target.mStartPairingButton = null;
        target.mIdentifySensorsHelp = null;
        target.mToolbarTop = null;
        target.toolbarScrollEdge = null;
    }
}
