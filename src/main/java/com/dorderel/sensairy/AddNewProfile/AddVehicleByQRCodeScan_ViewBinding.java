/*
 * Connects the QR scan activity's fields to views in a layout using Butter Knife. The constructor
 * finds each view by id in source and assigns it to target, and Utils fails if a view is missing
 * or has the wrong type. The bottom next button's clicks are routed to
 * target.bottomNextButtonPressed. unbind clears every field and the listener, and may run only
 * once.
 */
package com.dorderel.sensairy.AddNewProfile;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorderel.sensairy.R;

public class AddVehicleByQRCodeScan_ViewBinding implements Unbinder {
  private AddVehicleByQRCodeScan target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View bottomNextButtonView;

  public AddVehicleByQRCodeScan_ViewBinding(final AddVehicleByQRCodeScan target, View source) {
    this.target = target;

    View view;
    target.showAddVehicleActivity = Utils.findRequiredViewAsType(source, R.id.add_manually, "field 'showAddVehicleActivity'", Button.class);
    target.showAddVehicleActivityError = Utils.findRequiredViewAsType(source, R.id.add_manually_error, "field 'showAddVehicleActivityError'", Button.class);
    target.scan_line = Utils.findRequiredView(source, R.id.scanning_line, "field 'scan_line'");
    target.cameraSurface = Utils.findRequiredViewAsType(source, R.id.camera_surface, "field 'cameraSurface'", SurfaceView.class);
    target.showPopup = Utils.findRequiredViewAsType(source, R.id.show_popup, "field 'showPopup'", TextView.class);
    target.mDisplaySuccessLayout = Utils.findRequiredViewAsType(source, R.id.success_layout, "field 'mDisplaySuccessLayout'", RelativeLayout.class);
    target.mDisplayQRLayout = Utils.findRequiredViewAsType(source, R.id.qr_layout, "field 'mDisplayQRLayout'", RelativeLayout.class);
    target.mToolbarView = Utils.findRequiredView(source, R.id.tool_bar, "field 'mToolbarView'");
    // Found once and reused, both to cast into mBottomNextButton and to attach the click handler.
    view = Utils.findRequiredView(source, R.id.bottom_next_button, "field 'mBottomNextButton' and method 'bottomNextButtonPressed'");
    target.mBottomNextButton = Utils.castView(view, R.id.bottom_next_button, "field 'mBottomNextButton'", ImageView.class);
    bottomNextButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not call
    // bottomNextButtonPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.bottomNextButtonPressed(clickedView);
      }
    });
    target.mQRErrorImage = Utils.findRequiredViewAsType(source, R.id.error_image, "field 'mQRErrorImage'", ImageView.class);
    target.mQRErrorView = Utils.findRequiredViewAsType(source, R.id.qr_error_view, "field 'mQRErrorView'", RelativeLayout.class);
    target.mDisplayQRScanView = Utils.findRequiredViewAsType(source, R.id.qr_scan_view, "field 'mDisplayQRScanView'", RelativeLayout.class);
    target.mDividerLine = Utils.findRequiredViewAsType(source, R.id.dividerline, "field 'mDividerLine'", RelativeLayout.class);
    target.mQRErrorText = Utils.findRequiredViewAsType(source, R.id.qr_error_text, "field 'mQRErrorText'", TextView.class);
    target.mQRCodeText = Utils.findRequiredViewAsType(source, R.id.qr_code_text, "field 'mQRCodeText'", TextView.class);
    target.mQROperationSate = Utils.findRequiredViewAsType(source, R.id.text_scan_1, "field 'mQROperationSate'", TextView.class);
  }

  @Override
  public void unbind() {
    AddVehicleByQRCodeScan target = this.target;
    // Nulling target first makes a second unbind call throw instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showAddVehicleActivity = null;
    target.showAddVehicleActivityError = null;
    target.scan_line = null;
    target.cameraSurface = null;
    target.showPopup = null;
    target.mDisplaySuccessLayout = null;
    target.mDisplayQRLayout = null;
    target.mToolbarView = null;
    target.mBottomNextButton = null;
    target.mQRErrorImage = null;
    target.mQRErrorView = null;
    target.mDisplayQRScanView = null;
    target.mDividerLine = null;
    target.mQRErrorText = null;
    target.mQRCodeText = null;
    target.mQROperationSate = null;

    // Removing the listener stops the view from keeping a reference to the activity through the
    // anonymous handler.
    bottomNextButtonView.setOnClickListener(null);
    bottomNextButtonView = null;
  }
}
