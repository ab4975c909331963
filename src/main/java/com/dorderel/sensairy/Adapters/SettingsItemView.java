/*
 * Supplies the page view for one vehicle. It inflates the item layout into itself and keeps
 * references to the two vehicle images and the name label. As a WearableListView centre-proximity
 * listener it keeps both images at full size and opacity in either position. Only the name label
 * shrinks and fades when the item is off centre.
 */
package com.dorderel.sensairy.Adapters;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.wear.widget.BoxInsetLayout;

import com.dorderel.sensairy.R;

/**
 * The layout for each element in the WearableListView.
 */
public final class SettingsItemView extends FrameLayout implements WearableListView.OnCenterProximityListener {

    final ImageView imageDefault;
    final ImageView imageAlert;
    final TextView text;

    final BoxInsetLayout parentLayout;


    public SettingsItemView(Context context) {
        super(context);

        // Inflating with this view as the parent lets the findViewById calls below find the
        // inflated children.
        View.inflate(context, R.layout.wearablelistview_item, this);
        parentLayout = findViewById(R.id.parentLayout);
        imageDefault = findViewById(R.id.vehicle_image_default);
        imageAlert = findViewById(R.id.vehicle_image_alert);
        text = findViewById(R.id.text);
    }

    @Override
    public void onCenterPosition(boolean animate) {

        imageDefault.animate().scaleX(1f).scaleY(1f).alpha(1);
        imageAlert.animate().scaleX(1f).scaleY(1f).alpha(1);
        text.animate().scaleX(1f).scaleY(1f).alpha(1);
    }

    @Override
    public void onNonCenterPosition(boolean animate) {
        imageDefault.animate().scaleX(1f).scaleY(1f).alpha(1);
        imageAlert.animate().scaleX(1f).scaleY(1f).alpha(1);

        // Off centre the label drops to 80% size and 60% opacity; onCenterPosition restores both
        // to 1.
        text.animate().scaleX(0.8f).scaleY(0.8f).alpha(0.6f);
    }
}
