/*
 * Connects DataPrivacyPermissionFragment's fields to views in its inflated layout and wires the
 * back button to backButtonPressed, then undoes both in unbind. Each lookup requires the view to
 * exist and, for typed fields, to be of the stated class; otherwise the constructor fails with an
 * exception naming the field. The back button view is kept in backButtonView so unbind can remove
 * its listener. unbind nulls every field and throws IllegalStateException when called twice.
 */
package com.dorderel.sensairy.Fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class DataPrivacyPermissionFragment_ViewBinding implements Unbinder {
  private DataPrivacyPermissionFragment target;

  private View backButtonView;

  public DataPrivacyPermissionFragment_ViewBinding(final DataPrivacyPermissionFragment target,
      View source) {
    this.target = target;

    View view;
    target.mSyncAllData = Utils.findRequiredViewAsType(source, R.id.sync_all_switch, "field 'mSyncAllData'", CheckBox.class);
    target.mSyncVehicleData = Utils.findRequiredViewAsType(source, R.id.background_switch, "field 'mSyncVehicleData'", CheckBox.class);
    target.mSyncNoData = Utils.findRequiredViewAsType(source, R.id.background_switchs, "field 'mSyncNoData'", CheckBox.class);
    target.mPermissionViewLayout = Utils.findRequiredViewAsType(source, R.id.permission_view_layout, "field 'mPermissionViewLayout'", LinearLayout.class);
    target.mDataPrivacyOption = Utils.findRequiredViewAsType(source, R.id.data_privacy_option, "field 'mDataPrivacyOption'", FrameLayout.class);
    target.mNextButtonLayout = Utils.findRequiredViewAsType(source, R.id.next_layout, "field 'mNextButtonLayout'", LinearLayout.class);
    target.mNextButton = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'mNextButton'", ImageView.class);
    target.mToolbar = Utils.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
    // One lookup serves both the mbackbtn field and the click handler, and the description names
    // both so a missing view reports each use.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'mbackbtn' and method 'backButtonPressed'");
    target.mbackbtn = Utils.castView(view, R.id.back_btn, "field 'mbackbtn'", ImageView.class);
    backButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls backButtonPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backButtonPressed(v);
      }
    });
    // onCreateView later reassigns mScreenName and mbackbtn from inside the toolbar, replacing
    // these references.
    target.mScreenName = Utils.findRequiredViewAsType(source, R.id.screen_name, "field 'mScreenName'", TextView.class);
    target.mSyncAllDataLayout = Utils.findRequiredViewAsType(source, R.id.sync_all_layout, "field 'mSyncAllDataLayout'", RelativeLayout.class);
    target.mSyncVehicleDataLayout = Utils.findRequiredViewAsType(source, R.id.sync_vehicle_data_layout, "field 'mSyncVehicleDataLayout'", RelativeLayout.class);
    target.mSyncNoDataLayout = Utils.findRequiredViewAsType(source, R.id.sync_no_data_layout, "field 'mSyncNoDataLayout'", RelativeLayout.class);
    target.mDividerLineOne = Utils.findRequiredView(source, R.id.divier_line_1, "field 'mDividerLineOne'");
    target.mDividerLineTwo = Utils.findRequiredView(source, R.id.divier_line_2, "field 'mDividerLineTwo'");
  }

  @Override
  public void unbind() {
    DataPrivacyPermissionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSyncAllData = null;
    target.mSyncVehicleData = null;
    target.mSyncNoData = null;
    target.mPermissionViewLayout = null;
    target.mDataPrivacyOption = null;
    target.mNextButtonLayout = null;
    target.mNextButton = null;
    target.mToolbar = null;
    target.mbackbtn = null;
    target.mScreenName = null;
    target.mSyncAllDataLayout = null;
    target.mSyncVehicleDataLayout = null;
    target.mSyncNoDataLayout = null;
    target.mDividerLineOne = null;
    target.mDividerLineTwo = null;

    // Removing the listener drops its captured reference to the fragment, which would otherwise
    // stay reachable from the view.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
