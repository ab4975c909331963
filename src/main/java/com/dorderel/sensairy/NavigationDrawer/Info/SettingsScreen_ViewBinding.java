/*
 * Wires the settings screen's layout to a SettingsScreen instance. The constructor looks up each
 * required view in the inflated source tree and stores it in the matching target field. For
 * interactive views it also installs a listener that calls back into a target method. It keeps
 * local copies of the views that carry listeners, so unbind can later detach those listeners, each
 * of which closes over target. The expected order is one construction, then at most one unbind; a
 * second unbind throws.
 */
package com.dorderel.sensairy.NavigationDrawer.Info;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class SettingsScreen_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and a null value is what marks the bindings as cleared.
     */
    private SettingsScreen target;
    /**
     * Held only so unbind can remove the checked-change listener from the switch; the other
     * ...View fields below play the same role for click listeners.
     */
    private View backgroundSwitchView;
    private View deletedVehicleView;
    private View altitudeView;
    private View notificationView;
    private View psiSelectedView;
    private View psiDeselectedView;
    private View barSelectedView;
    private View barDeselectedView;
    private View kpaSelectedView;
    private View kpaDeselectedView;
    private View celSelectedView;
    private View celDeselectedView;
    private View fahSelectedView;
    private View fahDeselectedView;
    private View backButtonView;
    private View privacyView;

    /**
     * Every lookup here is required. If an id is missing from source, or the view is not of the
     * cast type, the Butter Knife helpers throw IllegalStateException and use the quoted
     * description to name the field and methods involved. Binding therefore stops at the first
     * absent view and leaves later fields of target unset.
     */
    public SettingsScreen_ViewBinding(final SettingsScreen target, View source) {
        this.target = target;

        View view;
        // The one local view variable is reused for every lookup, so each result is copied into
        // its ...View field before being overwritten; unbind needs that copy.
        view = Utils.findRequiredView(source, R.id.background_scan_switch, "field 'mBackgroundSwitch' and method 'backgroundScanChanged'");
        target.mBackgroundSwitch = Utils.castView(view, R.id.background_scan_switch, "field 'mBackgroundSwitch'", Switch.class);
        backgroundSwitchView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.backgroundScanChanged(buttonView, isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.deleted_vehicle_layout, "field 'mDeletedVehicleScreenLayout' and method 'displayDeletedVehiclesScreen'");
        target.mDeletedVehicleScreenLayout = Utils.castView(view, R.id.deleted_vehicle_layout, "field 'mDeletedVehicleScreenLayout'", RelativeLayout.class);
        deletedVehicleView = view;
        // Butter Knife's DebouncingOnClickListener shares one guard across all such listeners.
        // After a click it ignores further clicks on this or any other debounced view until the
        // main thread has run the re-enable it posts.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.displayDeletedVehiclesScreen(v);
            }
        });
        // Two handlers are bound to this one view, which is why the description names one field
        // and two methods.
        view = Utils.findRequiredView(source, R.id.default_altitude_layout, "field 'mAltitudeScreenLayout', method 'displayAltitudePopup', and method 'displayAltitudeScreen'");
        target.mAltitudeScreenLayout = Utils.castView(view, R.id.default_altitude_layout, "field 'mAltitudeScreenLayout'", RelativeLayout.class);
        altitudeView = view;
        // One click runs both handlers in a fixed order, displayAltitudePopup first and then
        // displayAltitudeScreen, each with the same view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.displayAltitudePopup(v);
                target.displayAltitudeScreen(v);
            }
        });
        // The deleted-vehicle, notification and privacy rows each map one debounced click to one
        // target method that takes the clicked view.
        view = Utils.findRequiredView(source, R.id.notificatin_settings_layout, "field 'mNotificationSettingsScreenLayout' and method 'displayNotificationScreen'");
        target.mNotificationSettingsScreenLayout = Utils.castView(view, R.id.notificatin_settings_layout, "field 'mNotificationSettingsScreenLayout'", RelativeLayout.class);
        notificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.displayNotificationScreen(v);
            }
        });
        // The toolbar gets no listener and no cast, so it is stored as a plain View and needs no
        // local copy for unbind.
        target.mToolbarLayout = Utils.findRequiredView(source, R.id.tool_bar, "field 'mToolbarLayout'");
        // All ten unit views (psi, bar, kpa, cel and fah, each selected and deselected) route to
        // the single unitChanges method. The view passed in is the only thing that tells the calls
        // apart.
        view = Utils.findRequiredView(source, R.id.psi_selected, "field 'psi_selected' and method 'unitChanges'");
        target.psi_selected = Utils.castView(view, R.id.psi_selected, "field 'psi_selected'", TextView.class);
        psiSelectedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.unitChanges(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.psi_deselected, "field 'psi_deselected' and method 'unitChanges'");
        target.psi_deselected = Utils.castView(view, R.id.psi_deselected, "field 'psi_deselected'", TextView.class);
        psiDeselectedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.unitChanges(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bar_selected, "field 'bar_selected' and method 'unitChanges'");
        target.bar_selected = Utils.castView(view, R.id.bar_selected, "field 'bar_selected'", TextView.class);
        barSelectedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.unitChanges(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bar_deselected, "field 'bar_deselected' and method 'unitChanges'");
        target.bar_deselected = Utils.castView(view, R.id.bar_deselected, "field 'bar_deselected'", TextView.class);
        barDeselectedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.unitChanges(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.kpa_selected, "field 'kpa_selected' and method 'unitChanges'");
        target.kpa_selected = Utils.castView(view, R.id.kpa_selected, "field 'kpa_selected'", TextView.class);
        kpaSelectedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.unitChanges(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.kpa_deselected, "field 'kpa_deselected' and method 'unitChanges'");
        target.kpa_deselected = Utils.castView(view, R.id.kpa_deselected, "field 'kpa_deselected'", TextView.class);
        kpaDeselectedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.unitChanges(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cel_selected, "field 'cel_selected' and method 'unitChanges'");
        target.cel_selected = Utils.castView(view, R.id.cel_selected, "field 'cel_selected'", TextView.class);
        celSelectedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.unitChanges(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cel_deselected, "field 'cel_deselected' and method 'unitChanges'");
        target.cel_deselected = Utils.castView(view, R.id.cel_deselected, "field 'cel_deselected'", TextView.class);
        celDeselectedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.unitChanges(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fah_selected, "field 'fah_selected' and method 'unitChanges'");
        target.fah_selected = Utils.castView(view, R.id.fah_selected, "field 'fah_selected'", TextView.class);
        fahSelectedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.unitChanges(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fah_deselected, "field 'fah_deselected' and method 'unitChanges'");
        target.fah_deselected = Utils.castView(view, R.id.fah_deselected, "field 'fah_deselected'", TextView.class);
        fahDeselectedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.unitChanges(v);
            }
        });
        // Display-only views are found and cast in a single call because nothing is attached to
        // them.
        target.mGlobalAltitudeText = Utils.findRequiredViewAsType(source, R.id.altitude_text_arrow, "field 'mGlobalAltitudeText'", TextView.class);
        target.mAppVersionText = Utils.findRequiredViewAsType(source, R.id.app_version_text, "field 'mAppVersionText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back_btn, "field 'backbtn' and method 'backButtonPressed'");
        target.backbtn = Utils.castView(view, R.id.back_btn, "field 'backbtn'", ImageView.class);
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backButtonPressed(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_settings_layout, "field 'mDataPrivacyOptions' and method 'displayPrivacyScreen'");
        target.mDataPrivacyOptions = Utils.castView(view, R.id.privacy_settings_layout, "field 'mDataPrivacyOptions'", RelativeLayout.class);
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.displayPrivacyScreen(v);
            }
        });
        // These three containers are bound last. If any of them is missing, the exception comes
        // after every listener above has already been attached.
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'relativeLayout'", RelativeLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
        target.mBackgroundScanLayout = Utils.findRequiredViewAsType(source, R.id.background_scan_layout, "field 'mBackgroundScanLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SettingsScreen target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each bound field drops the target's references into the view tree; after this,
        // any code in target that reads these fields gets null.
        target.mBackgroundSwitch = null;
        target.mDeletedVehicleScreenLayout = null;
        target.mAltitudeScreenLayout = null;
        target.mNotificationSettingsScreenLayout = null;
        target.mToolbarLayout = null;
        target.psi_selected = null;
        target.psi_deselected = null;
        target.bar_selected = null;
        target.bar_deselected = null;
        target.kpa_selected = null;
        target.kpa_deselected = null;
        target.cel_selected = null;
        target.cel_deselected = null;
        target.fah_selected = null;
        target.fah_deselected = null;
        target.mGlobalAltitudeText = null;
        target.mAppVersionText = null;
        target.backbtn = null;
        target.mDataPrivacyOptions = null;
        target.relativeLayout = null;
        target.mScrollView = null;
        target.mBackgroundScanLayout = null;

        ((CompoundButton) backgroundSwitchView).setOnCheckedChangeListener(null);
        backgroundSwitchView = null;
        deletedVehicleView.setOnClickListener(null);
        deletedVehicleView = null;
        altitudeView.setOnClickListener(null);
        altitudeView = null;
        notificationView.setOnClickListener(null);
        notificationView = null;
        psiSelectedView.setOnClickListener(null);
        psiSelectedView = null;
        psiDeselectedView.setOnClickListener(null);
        psiDeselectedView = null;
        barSelectedView.setOnClickListener(null);
        barSelectedView = null;
        barDeselectedView.setOnClickListener(null);
        barDeselectedView = null;
        kpaSelectedView.setOnClickListener(null);
        kpaSelectedView = null;
        kpaDeselectedView.setOnClickListener(null);
        kpaDeselectedView = null;
        celSelectedView.setOnClickListener(null);
        celSelectedView = null;
        celDeselectedView.setOnClickListener(null);
        celDeselectedView = null;
        fahSelectedView.setOnClickListener(null);
        fahSelectedView = null;
        fahDeselectedView.setOnClickListener(null);
        fahDeselectedView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
    }
}
