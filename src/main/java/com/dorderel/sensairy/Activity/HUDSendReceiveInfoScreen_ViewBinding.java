/*
 * Links HUDSendReceiveInfoScreen's six ButterKnife-annotated view fields to the views under a
 * given root, and clears them again on unbind.
 */
package com.dorderel.sensairy.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class HUDSendReceiveInfoScreen_ViewBinding implements Unbinder {

    private HUDSendReceiveInfoScreen target;

    /**
     * findRequiredViewAsType finds each id under source and casts it to the given type; the quoted
     * field name appears in the error raised when a view is missing or has the wrong type.
     */
    public HUDSendReceiveInfoScreen_ViewBinding(HUDSendReceiveInfoScreen target, View source) {
        this.target = target;
        target.screenName = Utils.findRequiredViewAsType(source, R.id.screen_name, "field 'screenName'", TextView.class);
        target.btnReceive = Utils.findRequiredViewAsType(source, R.id.btn_receive, "field 'btnReceive'", Button.class);
        target.btnsend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnsend'", Button.class);
        target.imageConnectHud = Utils.findRequiredViewAsType(source, R.id.image_hud, "field 'imageConnectHud'", ImageView.class);
        target.receiverHeading = Utils.findRequiredViewAsType(source, R.id.heading, "field 'receiverHeading'", TextView.class);
        target.receiverContent = Utils.findRequiredViewAsType(source, R.id.text_1, "field 'receiverContent'", TextView.class);
    }

    @Override
    public void unbind() {
        // Clearing this.target before nulling the fields means a second unbind call finds null and
        // reaches the IllegalStateException.
        HUDSendReceiveInfoScreen target = this.target;
        if (target != null) {
            this.target = null;
            target.screenName = null;
            target.btnReceive = null;
            target.btnsend = null;
            target.imageConnectHud = null;
            target.receiverHeading = null;
            target.receiverContent = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
