/*
 * Assigns each of the ViewHolder's fifteen view fields by looking up its id in the row's source
 * view and checking that view's class, then clears them all again in unbind.
 * findRequiredViewAsType throws if a view is missing or has another class, and the description
 * string names the field in that error. The only state kept is the target reference: the
 * constructor sets it and the first unbind clears it.
 */
package com.dorderel.sensairy.PairSetup_Edit;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorderel.sensairy.Animation.TypewriterAnimation;
import com.dorderel.sensairy.R;

public class SetupPairingScreenAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind call; unbind uses it to tell whether the
     * bindings were already cleared.
     */
    private SetupPairingScreenAdapter.ViewHolder target;

    public SetupPairingScreenAdapter$ViewHolder_ViewBinding(SetupPairingScreenAdapter.ViewHolder target, View source) {
        this.target = target;

        // The row layout must contain each of these ids with a view of the given class, or
        // building the binding throws before any later field is set.
        target.pairByShakeButton = Utils.findRequiredViewAsType(source, R.id.btn_shake, "field 'pairByShakeButton'", Button.class);
        target.pairByIdButton = Utils.findRequiredViewAsType(source, R.id.btn_enter_id, "field 'pairByIdButton'", Button.class);
        target.pairByManualButton = Utils.findRequiredViewAsType(source, R.id.btn_pair, "field 'pairByManualButton'", Button.class);
        target.progressForPairByManual = Utils.findRequiredViewAsType(source, R.id.pair_progress, "field 'progressForPairByManual'", ProgressBar.class);
        target.progressForPairByShake = Utils.findRequiredViewAsType(source, R.id.pair_progress_shake, "field 'progressForPairByShake'", ProgressBar.class);
        target.pairProgressShakeText = Utils.findRequiredViewAsType(source, R.id.shake_progress_text, "field 'pairProgressShakeText'", TextView.class);
        target.pairProgressManualText = Utils.findRequiredViewAsType(source, R.id.pair_progress_text, "field 'pairProgressManualText'", TextView.class);
        target.unPairLayout = Utils.findRequiredViewAsType(source, R.id.unpaire_layout, "field 'unPairLayout'", RelativeLayout.class);
        target.unPairButton = Utils.findRequiredViewAsType(source, R.id.unpair_button, "field 'unPairButton'", ImageView.class);
        // The sensor id view is cast to the custom TypewriterAnimation class, so a plain TextView
        // at this id fails the type check.
        target.sensorIdText = Utils.findRequiredViewAsType(source, R.id.text_paired, "field 'sensorIdText'", TypewriterAnimation.class);
        target.tyreNameText = Utils.findRequiredViewAsType(source, R.id.tyre_name, "field 'tyreNameText'", TextView.class);
        target.pairingOptionsButtonLayout = Utils.findRequiredViewAsType(source, R.id.active_button_layout, "field 'pairingOptionsButtonLayout'", RelativeLayout.class);
        target.tyreIconDeselected = Utils.findRequiredViewAsType(source, R.id.image_tyre, "field 'tyreIconDeselected'", ImageView.class);
        target.warningImageIcon = Utils.findRequiredViewAsType(source, R.id.image_warning, "field 'warningImageIcon'", ImageView.class);
        target.mPairByShakeLayout = Utils.findRequiredViewAsType(source, R.id.pair_by_shake_layout, "field 'mPairByShakeLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SetupPairingScreenAdapter.ViewHolder target = this.target;
        // A second unbind throws, because the first one has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the holder's references to the row's views, so they are not
        // reached through the holder after unbind.
        target.pairByShakeButton = null;
        target.pairByIdButton = null;
        target.pairByManualButton = null;
        target.progressForPairByManual = null;
        target.progressForPairByShake = null;
        target.pairProgressShakeText = null;
        target.pairProgressManualText = null;
        target.unPairLayout = null;
        target.unPairButton = null;
        target.sensorIdText = null;
        target.tyreNameText = null;
        target.pairingOptionsButtonLayout = null;
        target.tyreIconDeselected = null;
        target.warningImageIcon = null;
        target.mPairByShakeLayout = null;
    }
}
