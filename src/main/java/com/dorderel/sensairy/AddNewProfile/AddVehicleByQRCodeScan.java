/*
 * Scans a QR code with the device camera, turns its comma-separated contents into a new vehicle
 * with one tire per sensor entry, and confirms the sensors with a backend before finishing setup.
 * onResume calls refreshScreenState, which shows the error view, opens the permission pager, or
 * starts scanning. The camera source and barcode detector are built lazily in startScanning and
 * wired up in setupCameraCallbacks. A detection is moved to the main thread, checked for login,
 * network, format, tire limit and duplicate sensors, and then passed to createVehicleFromQr, which
 * stores the vehicle and tires locally and launches SensorDetailsTask. The task's reply either
 * saves the sensors and moves on, or deletes the vehicle just created and shows the error view.
 */
package com.dorderel.sensairy.AddNewProfile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dorderel.sensairy.Activity.PermissionViewPager;
import com.dorderel.sensairy.Common.BaseActivity2;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Common.SensorRemover;
import com.dorderel.sensairy.Common.SensorUnpairTask;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.model.Sensor;
import com.dorderel.sensairy.model.TireInfo4;
import com.dorderel.sensairy.model.Vehicle;
import com.dorderel.sensairy.network.ApiClient;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.config.ConfigSaveMode;
import com.dorderel.sensairy.units.UnitConverter;
import com.dorderel.sensairy.database.VehicleDatabase;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddVehicleByQRCodeScan extends BaseActivity2 {

    /**
     * Tag for the log calls here; it holds the runtime class name.
     */
    String logTag = getClass().getName();

    //----------------------- Data base instance
    private com.dorderel.sensairy.database.VehicleDatabase vehicleDb;

    /**
     * Counts checked against the QR data: modeTwo selects the two-wheeler layout, and modeFour and
     * modeFive are the other accepted sensor counts.
     */
    private final int modeFour = 4;
    private final int modeFive = 5;
    private final int modeTwo = 2;

    /**
     * isQrReadFailed makes refreshScreenState show the error view instead of scanning.
     * isProcessing stops later detections from being handled once one code is taken, and onStop
     * resets it.
     */
    private boolean isQrReadFailed, isProcessing;
    /**
     * Filled by loadLoginPrefs before the backend request; it is -1 when no user is stored.
     */
    private int userId;
    /**
     * True while the scan-help dialog is open. It is saved in the bundle so onCreate can show the
     * dialog again after recreation.
     */
    public boolean isPopupDisplayed;

    //----------- QR Deatils
    private com.google.android.gms.vision.barcode.BarcodeDetector barcodeDetector;
    /**
     * Built lazily in startScanning. showQrError and onStop release cameraSource and set it to
     * null, so a later startScanning builds a fresh one.
     */
    private com.google.android.gms.vision.CameraSource cameraSource;

    private Animation scanLineAnimation;
    private TextView screenNameText;
    private ImageView backButton;

    //--------- Android View
    @BindView(R.id.display_qr_scan_view) RelativeLayout mDisplayQRScanView;
    @BindView(R.id.display_qr_layout) RelativeLayout mDisplayQRLayout;
    @BindView(R.id.display_success_layout) RelativeLayout mDisplaySuccessLayout;
    @BindView(R.id.devider_line) RelativeLayout mDividerLine;
    @BindView(R.id.qr_code_text) TextView mQRCodeText;
    @BindView(R.id.display_qr_swipe_text) TextView mQROperationSate;
    @BindView(R.id.next_button) ImageView mBottomNextButton;

    //--------------- QR error view related
    @BindView(R.id.display_qr_error_view) RelativeLayout mQRErrorView;
    @BindView(R.id.qr_error) TextView mQRErrorText;
    @BindView(R.id.qr_error_image) ImageView mQRErrorImage;

    //---------- Scan in animation
    @BindView(R.id.line_1) View scan_line;

    //---------- Toolbar action buttons
    @BindView(R.id.toolbar) View mToolbarView;
    @BindView(R.id.camera_surface) SurfaceView cameraSurface;
    @BindView(R.id.show_popup) TextView showPopup;

    //---------- Button views
    @BindView(R.id.show_add_vehicle_activity) Button showAddVehicleActivity;
    @BindView(R.id.show_add_vehicle_activity_error) Button showAddVehicleActivityError;

    //--------- Dialog
    private AlertDialog popupDialog;

    //----------- QR scan operation successfully completed or not.
    private  boolean isQrOperationSuccess=false;
    /**
     * Id of the vehicle created from the last QR code. It is set after the insert, restored from
     * the bundle, and used to delete that vehicle when the backend step fails.
     */
    private int vehicleId;

    //------------- Variable used to update UI after executed the code
    private Handler mainHandler;

    //------------ Login details
    private String token;

    @SuppressLint({"WrongViewCast", "SetTextI18n", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_vehicle_by_qr_code_scan);

        AppLog.debug(logTag, "tartActivity called [on start] ");

        // Binding must run after setContentView and before the toolbar lookups below, because
        // mToolbarView is one of the bound views.
        ButterKnife.bind(this);
        backButton = mToolbarView.findViewById(R.id.back_btn);
        screenNameText = mToolbarView.findViewById(R.id.screen_name);

        vehicleDb = com.dorderel.sensairy.database.VehicleDatabase.getInstance(this);
        // Used by handleDetections' caller to move detector callbacks onto the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());

        backButton.setImageResource(R.drawable.back_arrow_new);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //------------ Button alpha related
        backButton.setOnTouchListener(new TouchAlphaListener());
        showPopup.setOnTouchListener(new TouchAlphaListener());
        showAddVehicleActivity.setOnTouchListener(new TouchAlphaListener());

        showPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until onPopupOkClicked enables it again, so repeated taps cannot
                // stack dialogs.
                showPopup.setEnabled(false);
                showScanPopup();
            }
        });

        screenNameText.setText(getResources().getString(R.string.qr_add_vehcile));
        showAddVehicleActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so extra taps are ignored while the next screen opens; onResume enables
                // both add buttons again.
                showAddVehicleActivity.setEnabled(false);

                openAddVehicleScreen();
            }
        });

        showAddVehicleActivityError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddVehicleActivityError.setEnabled(false);

                openAddVehicleScreen();
            }
        });

        // Restores the flags written by onSaveInstanceState. onResume then passes them to
        // refreshScreenState to choose the error view, the permission pager or scanning. The
        // vehicleId default keeps the field's current value when the key is missing.
        if (savedInstanceState != null){
            isQrReadFailed=savedInstanceState.getBoolean("QR_OPERATION_ERROE",false);
            isQrOperationSuccess=savedInstanceState.getBoolean("QR_OPERATION_SUCCESS",false);
            mQRErrorText.setText(savedInstanceState.getString("QR_OPERATION_ERROR_MSG"));
            vehicleId=savedInstanceState.getInt("CREATED_VEHICLE_ID",vehicleId);
            isPopupDisplayed=savedInstanceState.getBoolean("IS_POPUP_DISPLAYED");
            if(isPopupDisplayed){
                showScanPopup();
            }
        }

        Log.i(logTag,"  display success screen "+isQrOperationSuccess+" isQRReadFailed "+ isQrReadFailed);
    }

    /**
     * Sets the "From Add First Vehicle" extra from the database: zero stored vehicles gives true,
     * and one or more gives false. The cursor is closed right after counting. This activity
     * finishes, so going back from the next screen does not return here.
     */
    private void openAddVehicleScreen(){
        Intent openVehicleScreen = new Intent(this, AddVehicleScreenActivity.class);

        Cursor vehicles = vehicleDb.getAllVehicles();
        int vehicleCount = vehicles.getCount();
        vehicles.close();
        if(vehicleCount>0) {
            openVehicleScreen.putExtra("From Add First Vehicle", false);
        }else {
            openVehicleScreen.putExtra("From Add First Vehicle", true);
        }

        startActivity(openVehicleScreen);
        overridePendingTransition(R.anim.slide_in_left, R.anim.default_animation);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Checked in this order: a failed read wins over success, and the camera starts only when
     * neither flag is set. It is called from onResume, so it also runs after the permission dialog
     * and after recreation.
     */
    private void refreshScreenState() {

        if(isQrReadFailed){

            showQrError();
            Log.d(logTag, "[Error view displayed] Error screen displayed ==>1");

        }else if(isQrOperationSuccess){
            Log.d(logTag,"  display success screen ");
            openPermissionViewPager();
        }else {
            mQRErrorView.setVisibility(View.GONE);
            startScanning();
        }
    }

    //----------------- Callback method handle next button click event.
    @OnClick(R.id.next_button)
    public  void bottomNextButtonPressed(View view){
        // Opens the vehicle list with a cleared task and passes the created vehicle id as
        // "Notify_V_ID".
        Log.d(logTag," Next button pressed in QR code");
        Intent openSensairyHomeScreen = new Intent(AddVehicleByQRCodeScan.this, ListVehicleScreenActivity.class);
        openSensairyHomeScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        openSensairyHomeScreen.putExtra("Notify_V_ID", vehicleId);
        startActivity(openSensairyHomeScreen, ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.activity_enter_left, R.anim.default_animation).toBundle());
        finish();

    }

    /**
     * Builds a bottom-aligned dialog that cannot be cancelled, using the permission popup layout.
     * It shows only the QR help text, the image and one OK button, so OK, through
     * onPopupOkClicked, is the only way to close it. isPopupDisplayed is set before the dialog is
     * shown, so a recreation while it is open brings it back.
     */
    @SuppressLint("SetTextI18n")
    public void showScanPopup() {
        AlertDialog.Builder builder= new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = null;
        if (inflater != null) {
            dialogView = inflater.inflate(R.layout.permission_popup_new, null);
        }
        isPopupDisplayed = true;

        popupDialog = builder.create();
        popupDialog.setView(dialogView);
        popupDialog.setCancelable(false);
        Objects.requireNonNull(popupDialog.getWindow()).setGravity(Gravity.BOTTOM);

        TextView mDialogHeading=dialogView.findViewById(R.id.dialog_heading);
        TextView mShowFindQRContent=dialogView.findViewById(R.id.content_show_qr);
        ImageView mShowFindQRImage=dialogView.findViewById(R.id.show_qr_image);
        TextView mDialogContent=dialogView.findViewById(R.id.dialog_content);

        mDialogHeading.setVisibility(View.GONE);
        mDialogContent.setVisibility((View.GONE));
        mShowFindQRContent.setVisibility(View.VISIBLE);

        Glide.with(this).load(R.drawable.find_qr_code).into(mShowFindQRImage);
        mShowFindQRImage.setVisibility(View.VISIBLE);

        Button mOkButton = dialogView.findViewById(R.id.btn_allow);
        Button mSkipButton = dialogView.findViewById(R.id.btn_deny);
        View mDividerLine = dialogView.findViewById(R.id.divider_line);
        // INVISIBLE keeps the space these views take in the layout, unlike GONE.
        mSkipButton.setVisibility(View.INVISIBLE);
        mDividerLine.setVisibility(View.INVISIBLE);

        //------------- Setup button text
        mOkButton.setText(getResources().getString(R.string.ok_got_it));

        mOkButton.setOnClickListener(this::onPopupOkClicked);

        //--------- Show popup dialog
        popupDialog.show();

    }

    /**
     * Clears the flag and enables the help link again before dismissing, which ends the state set
     * by the click listener in onCreate.
     */
    private void onPopupOkClicked(View view){
        isPopupDisplayed = false;
        showPopup.setEnabled(true);
        popupDialog.dismiss();
    }

    /**
     * Restores the scan layout, hiding the button used only by the error view, and starts the
     * looping scan line. The animation, detector and camera source are created only if absent, so
     * repeated onResume calls reuse them. The camera itself starts in surfaceCreated or in
     * onRequestPermissionsResult.
     */
    @SuppressLint("SetTextI18n")
    public void startScanning()
    {

        if(scanLineAnimation==null) {
            scanLineAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.scan_line_animation);
            // Each pass takes 1500 ms, repeats forever and reverses, so the line sweeps down and
            // back.
            scanLineAnimation.setDuration(1500);
            scanLineAnimation.setRepeatCount(Animation.INFINITE);
            scanLineAnimation.setRepeatMode(Animation.REVERSE);
        }

        scan_line.startAnimation(scanLineAnimation);

        showPopup.setVisibility(View.VISIBLE);

        cameraSurface.setVisibility(View.VISIBLE);
        mDisplayQRScanView.setVisibility(View.VISIBLE);
        mDividerLine.setVisibility(View.VISIBLE);
        mQRCodeText.setVisibility(View.VISIBLE);
        showAddVehicleActivity.setVisibility(View.VISIBLE);
        showAddVehicleActivityError.setVisibility(View.GONE);
        mQROperationSate.setText(getResources().getString(R.string.qr_header));
        if (barcodeDetector == null){
            barcodeDetector = new com.google.android.gms.vision.barcode.BarcodeDetector.Builder(getApplicationContext())
                    .setBarcodeFormats(272)
                    .build();

        }

        // Requests a 640x480 preview at 30 fps with autofocus; the camera source picks the closest
        // settings it supports.
        if (cameraSource == null){
            cameraSource = new com.google.android.gms.vision.CameraSource.Builder(getBaseContext(), barcodeDetector)
                    .setRequestedPreviewSize(640, 480)
                    .setRequestedFps(30.0f)
                    .setAutoFocusEnabled(true)
                    .build();
        }
        // Must run after both objects exist: it attaches the processor to barcodeDetector, and its
        // surface callback starts cameraSource.
        setupCameraCallbacks();
    }

    public void setupCameraCallbacks() {

        cameraSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
                    // Without camera permission, a request with code 120 is made;
                    // onRequestPermissionsResult handles the answer and starts the camera.
                    if (ActivityCompat.checkSelfPermission(AddVehicleByQRCodeScan.this, Manifest.permission.CAMERA) ==
                            PackageManager.PERMISSION_GRANTED){
                        cameraSource.start(cameraSurface.getHolder());
                    }else {
                        ActivityCompat.requestPermissions(AddVehicleByQRCodeScan.this,
                                new String[]{Manifest.permission.CAMERA}, 120);
                    }

                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {}

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stops the preview when the surface goes away; onStop or showQrError releases the
                // source itself.
                if (cameraSource != null){
                    cameraSource.stop();
                }
                cameraSurface.setVisibility(View.GONE);
            }
        });

        // Handle the scanned QR data
        barcodeDetector.setProcessor(new com.google.android.gms.vision.Detector.Processor<com.google.android.gms.vision.barcode.Barcode>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void receiveDetections(com.google.android.gms.vision.Detector.Detections<com.google.android.gms.vision.barcode.Barcode> detections)
            {
                // Detections arrive on the detector's thread. Handling is posted to the main
                // thread because it changes views.
                mainHandler.post(() -> handleDetections(detections));
            }

            private void handleDetections(com.google.android.gms.vision.Detector.Detections<com.google.android.gms.vision.barcode.Barcode> detections)
            {

                final SparseArray<com.google.android.gms.vision.barcode.Barcode> barcodes = detections.getDetectedItems();
                Log.e("SyncSingleVehicle", "!!receiveDetections " + barcodes );
                // Frames with no barcodes are dropped, and so is every frame that arrives while a
                // code is already being processed.
                if (barcodes.size() == 0 || isProcessing) {
                    return;
                }

                // In demo mode no vehicle is created and the error view is shown. isProcessing is
                // not set on this path.
                if (SensairyApplication.demoMode) {

                    showQrError();
                    mQRErrorText.setText( getResources().getString(R.string.qr_creation_failed));
                } else {

                    // Marks the read as taken and releases the detector, so no further codes are
                    // handled. Only the first barcode in the frame is used.
                    isProcessing = true;
                    barcodeDetector.release();

                    final String result = barcodes.valueAt(0).displayValue;

                    //-------- Read QR details from the scanned code.
                    SharedPreferences preferences = getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
                    // These locals shadow the fields and serve only the login check;
                    // createVehicleFromQr reloads the fields itself.
                    String token = preferences.getString("TOKEN", null);
                    int userId = preferences.getInt("USERID", -1);

                    // The checks run in order, and the first one that fails shows the error view:
                    // login, network, QR format, tire limit, duplicate sensors. The format check
                    // has to pass before the later checks, because it makes sure every sensor
                    // entry has the two characters that substring(0, 2) needs.
                    if ( userId == -1 || token == null) {
                        Log.e(logTag, " Display error msg. Login required");
                        showQrError();
                        //---------- Show show display message
                        mQRErrorText.setText("Unable to create vehicle. Please login to your account and try scanning the QR code again or add the vehicle manually.");

                    }else if(!AppState.isNetworkAvailable(activityContext)){
                        showQrError();
                        mQRErrorText.setText(getResources().getString(R.string.qr_intermet_require));

                        Log.e(logTag," Display error msg. Internet required");

                    }else if(!isValidQrData(result)) {
                        //---------- Show show display message
                        showQrError();

                        Log.d(logTag, "[Error view displayed] Error screen displayed ==>5");
                        mQRErrorText.setText("QR Invalid. Try scanning a different QR code");

                        Log.e(logTag," Display error msg. QR data Invalid");
                    }else if(UnitConverter.getInstance(getApplicationContext()).isTireLimitReached() || isTireLimitExceeded(result)){

                        showQrError();
                        mQRErrorText.setText("SensAiry app supports tracking only 20 "+SensairyApplication.tyreLabel+"s per device.");
                    }
                    else {
                        // A true result from createVehicleFromQr only means the local rows were
                        // written and the backend request started. SensorDetailsTask.onPostExecute
                        // handles the final outcome.
                        if (!hasDuplicateSensor(result)) {
                            if(createVehicleFromQr(result)){
                                Log.e("SyncSingleVehicle","!!Data will add in db creation done");
                                Log.d(logTag," Vehicle creation by QR code done.");
                            }else {

                                //------------ Show error msg
                                showQrError();
                                Log.d(logTag, "[Error view displayed] Error screen displayed ==>2");
                                mQRErrorText.setText("Vehicle creation failed!!");
                            }
                        }else {
                            //------- Show duplicate sensor  msg
                            showQrError();
                            Log.d(logTag, "[Error view displayed] Error screen displayed ==>3");

                        }
                    }
                }
            }

            @Override
            public void release() {}
        });
    }

    /**
     * Adds the QR's sensor count to the tire count already tracked. For example, 4 sensors plus 17
     * tracked tires gives 21, which is over 20 and returns true; a total of exactly 20 is allowed.
     */
    private boolean isTireLimitExceeded(String result) {

        String [] sensorDetails = splitQrData(result);
        String packageId = sensorDetails[0];
        String [] sensorIds = removeElementAt(sensorDetails,0);

        int totalTire = sensorIds.length + UnitConverter.getInstance(this).getTotalTireCount();

        Log.d(logTag," Total tire count will after add QR vehicle "+totalTire);

        if(totalTire > 20){
            return true;
        }else  {
            return  false;
        }
    }

    /**
     * Switches the screen to the error state. It releases the camera, sets isQrReadFailed and
     * clears the success flag so a later refreshScreenState shows the error again, stops the scan
     * line, and swaps the scan views for the error view and its add-vehicle button. Most callers
     * set mQRErrorText right after this call; hasDuplicateSensor sets it before.
     */
    @SuppressLint("SetTextI18n")
    private void showQrError(){

        if (cameraSource != null){
            cameraSource.release();
            cameraSource = null;
        }
        isQrReadFailed=true;
        isQrOperationSuccess=false;
        scan_line.clearAnimation();
        scan_line.setVisibility(View.GONE);

        mQRErrorView.setVisibility(View.VISIBLE);
        showPopup.setVisibility(View.GONE);

        mDisplayQRScanView.setVisibility(View.GONE);
        mDividerLine.setVisibility(View.GONE);
        mQRCodeText.setVisibility(View.GONE);
        showAddVehicleActivity.setVisibility(View.GONE);
        showAddVehicleActivityError.setVisibility(View.VISIBLE);
        mQROperationSate.setText("Error Adding Vehicle!");

        Log.d(logTag,"[Error view displayed] Error screen displayed");
    }

    //------------- Open the permission view pager.
    private void openPermissionViewPager()
    {

        // Passes the vehicle's units, altitude, tire count, name and type, read from the database
        // by vehicleId, so vehicleId must already be set. The new-task and clear-task flags empty
        // the back stack. "SELECTED_VEHICLE" and "VEHICLE_TYPE" carry the same value.
        Intent openViewPager= new Intent(AddVehicleByQRCodeScan.this,PermissionViewPager.class);
        openViewPager.putExtra("v_p_unit",vehicleDb.getPressureUnit(vehicleId));
        openViewPager.putExtra("v_t_unit", vehicleDb.getTemperatureUnit(vehicleId));
        openViewPager.putExtra("v_altitude", vehicleDb.getAltitude(vehicleId));

        openViewPager.putExtra("VEHICLE_ID",vehicleId);
        openViewPager.putExtra("TOTAL_TIRE",vehicleDb.getTireCount(vehicleId));
        openViewPager.putExtra("VEHICLE_NAME", vehicleDb.getVehicleName(vehicleId));

        openViewPager.putExtra("SELECTED_VEHICLE",vehicleDb.getVehicleType(vehicleId));
        openViewPager.putExtra("VEHICLE_TYPE",vehicleDb.getVehicleType(vehicleId));
        openViewPager.putExtra("FROM READING SCREEN", true);
        openViewPager.putExtra("IS_FROM_VEHICLE_CREATION", true);
        openViewPager.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(openViewPager);
    }

    // Check if sensor already exists
    @SuppressLint("SetTextI18n")
    private boolean hasDuplicateSensor(String result) {

        // Each QR sensor entry is formatted and looked up in both stored lists, checking deleted
        // vehicles before active ones. The first match sets the matching error text and returns
        // true.
        String[] sensorDetails = splitQrData(result);
        String[] sensorIds = removeElementAt(sensorDetails, 0);

        List<String> allActiveSensor = vehicleDb.getActiveSensorIds();
        List<String> deletedVehicleSensorList = vehicleDb.getDeletedVehicleSensorIds();

        Log.d(logTag,"All active sensors are: "+allActiveSensor+" deletedVehicleSensorList "+deletedVehicleSensorList+" SensorIdsTireName "+Arrays.toString(sensorIds));

        for(String sensor : sensorIds){

            // This puts a colon after every pair of characters except the last one, so "AABBCC"
            // becomes "AA:BB:CC". This colon form is what gets compared with the database lists.
            // It is upper-cased to match the stored ids.
            String sensorId = stripTirePrefix(sensor).replaceAll("..(?!$)", "$0:").toUpperCase();
            Log.d(logTag," check senosr id "+sensorId);

            // Check for sensor in deleted vehicle
            if (deletedVehicleSensorList.contains(sensorId)) {
                Log.e(logTag, "Error!!, Sensor already exits in deleted vehicle");

                mQRErrorText.setText(getResources().getString(R.string.qr_error));
                return true;
            }
            // Check for sensor in active vehicle
            else if (allActiveSensor.contains(sensorId)) {
                Log.e(logTag, "Error!!, Sensor already exits in active vehicle");

                mQRErrorText.setText(getResources().getString(R.string.qr_error_active));
                return true;
            }

        }
        return false;
    }

    /**
     * Stores the vehicle, then its tires, then starts the backend check. A failure after the
     * vehicle insert deletes that vehicle and returns false. The new id is found by the vehicle
     * name, which is why the name is made unique first.
     */
    @SuppressLint({"UseSparseArrays", "SetTextI18n"})
    private boolean createVehicleFromQr(String result)
    {
        //---------- Get user id and token
        loadLoginPrefs();

        //------------ Fetch Global data from sensairy prefrences
        String vehicleType;
        // Unit and altitude defaults come from this preference file. Missing keys give pressure
        // index 0, temperature flag true and altitude 0.
        SharedPreferences loginPref= getSharedPreferences("Sensairyprefrences", MODE_PRIVATE);

        //------------ Split QR result
        String[] sensorDetails = splitQrData(result);
        String packageId = sensorDetails[0];
        String[] sensorIds = removeElementAt(sensorDetails, 0);

        Log.i(logTag, "OR scan result Package Id:"+packageId+" Sensor are "+Arrays.toString(sensorIds));

        //------------- Create Vehicle name
        String vehicleNameType;

        // Exactly 2 sensors make a two-wheeler with type "0"; 4 or 5 sensors make a four-wheeler
        // with type "2". The type later chooses how tires are named.
        if(sensorIds.length == modeTwo){
            vehicleNameType = "Two Wheeler";
            vehicleType = "0";
        }else {
            vehicleNameType = "Four Wheeler";
            vehicleType = "2";
        }

        //-------------- Check vehicle name exits in database or not.
        String vehicleName = "My ";

        if(vehicleNameType.equals("Two Wheeler")){
            vehicleName = vehicleName +"Bike";
        }else {
            vehicleName = vehicleName +"Car";
        }

        //---------------- Create vehicle
        if(vehicleDb.isVehicleNameExists(vehicleName)){

            // If "My Car" is taken, the first free name from "My Car 1" to "My Car 20" is used.
            // When all 20 are taken, the suffix is the largest stored vehicle id plus one, for
            // example "My Car 43" when the highest id is 42.
            for (int i=1;i<=20;i++){
                if(!vehicleDb.isVehicleNameExists(vehicleName+" "+i)){

                    vehicleName = vehicleName+" "+i;
                    break;
                }
                else if(i == 20){

                    vehicleName = vehicleName+" "+ (Collections.max(vehicleDb.getVehicleIds())+1);
                }
            }
        }

        Vehicle vehicle = new Vehicle();
        vehicle.setName(vehicleName);
        vehicle.setType(""+vehicleType);

        int preSelected = loginPref.getInt(PrefKeys.PRESSURE_UNIT, 0);
        vehicle.setPressureUnit(UnitConverter.getInstance(getApplicationContext()).getPressureUnitName(preSelected));

        boolean preSelect = loginPref.getBoolean(PrefKeys.TEMPERATURE_UNIT, true);
        vehicle.setTemperatureUnit(UnitConverter.getInstance(getApplicationContext()).getTemperatureUnitName(preSelect));
        vehicle.setAltitude(loginPref.getFloat(PrefKeys.ALTITUDE, 0f));
        // One tire per QR sensor entry, so a code with 5 entries gives 5 tires.
        vehicle.setTireCount(sensorIds.length);
        //----------- Save vehicle details
        if(vehicleDb.insertVehicle(vehicle) > 0) {


            Log.d(logTag," Vehicle created ");
            Map<Integer,TireInfo4> tireDetails = new HashMap<>();
            // The id is looked up by the name that the loop above made unique.
            vehicleId =  vehicleDb.getVehicleIdByName(vehicleName);

            for(int index =0;index<sensorIds.length;index++){

                //---------- Create a new tire with sensor name
                TireInfo4 td = new TireInfo4();
                if(vehicleType.equals("0")){
                    td.setTireName(frontOrRearName(sensorIds[index]));
                }
                else {
                    td.setTireName(tirePositionName(sensorIds[index]));
                }

                // Tire ids are 0-based positions in QR order and are also the map keys. Each tire
                // starts with fixed limits: 27 and 40 for pressure, 70 for temperature.
                td.setTireId(index);
                td.setMinPressure(27);
                td.setMaxPressure(40);
                td.setMaxTemperature(70);
                td.setVehicleId(vehicleId);
                tireDetails.put(index, td);

            }

            if(vehicleDb.insertTires(tireDetails))
            {

                // Index i is used as the same position in tireIds and in sensorIds, both here and
                // in SensorDetailsTask.
                List<Integer> tireIds = vehicleDb.getTireIds(vehicleId);

                // Sensor ids that updateSensorId may move onto the new tires; they are matched
                // against the QR entry with only its prefix removed.
                List<String> possibleSensors = vehicleDb.getDeletedSensorIds(true);

                // Formatted sensor ids without separators
                String formattedSensorIds[] = new String[tireIds.size()];
                JSONArray jsonArray= new JSONArray();

                //------- Save sensor details
                for(int index =0; index < tireIds.size();index++)
                {
                    //-------- Fetch QR details.
                    String tempSensorId = stripTirePrefix(sensorIds[index]).replaceAll("..(?!$)", "$0:").toUpperCase();
                    // The colon form goes to updateSensorId, while the stored and sent form drops
                    // the colons again. For example, "FLaabbcc" gives "AA:BB:CC" and then
                    // "AABBCC".
                    formattedSensorIds[index] = tempSensorId.replace(":","").trim();
                    jsonArray.put(tempSensorId.replace(":","").trim());

                    if (possibleSensors.contains(stripTirePrefix(sensorIds[index]))) {
                        vehicleDb.updateSensorId( tempSensorId, tireIds.get(index));
                    }
                }

                // Two QR entries for the same sensor would pair one sensor with two tires, so the
                // vehicle just inserted is deleted and creation fails.
                if (hasDuplicates(formattedSensorIds)) {
                    vehicleDb.deleteVehicle(vehicleId);
                    return false;
                }

                //------------- Create JSON object
                JSONObject jsonObject = new JSONObject();
                // If adding a field fails, the exception is only printed, and the request still
                // goes out with the fields added so far.
                try {
                    jsonObject.put("user_id",userId);
                    jsonObject.put("token_string",token);
                    jsonObject.put("sensairy_ids",jsonArray);
                    Log.d(logTag," retrivedata from backend json "+Arrays.toString(formattedSensorIds));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs asynchronously. Its onPostExecute saves the sensors or removes this
                // vehicle, so the true returned below does not reflect the backend result.
                SensorDetailsTask reteriveDataFromBackend= new SensorDetailsTask(tireIds , formattedSensorIds);
                reteriveDataFromBackend.execute(jsonObject.toString());

                Log.e(logTag,"Vehicle creation done");
            }
            else {
                Log.e(logTag," Create tire failed!!");
                vehicleDb.deleteVehicle(vehicleId);

                return false;
            }
            return true;
        }
        else {
            Log.e(logTag," Create vehicle failed!!");
            return false;

        }

    }

    /**
     * The first field must start with a lowercase "p", and the code must have 3, 5 or 6 fields,
     * which gives 2, 4 or 5 sensors. Every sensor entry needs at least 2 characters because of the
     * substring(0, 2) calls in the naming and prefix helpers. For example, "p1,FRaabb,RRccdd"
     * passes with two sensors, and null returns false.
     */
    private boolean isValidQrData(String result){

        if (result != null) {
            String [] sensorDetails = splitQrData(result);
            String [] sensors = removeElementAt(sensorDetails,0);
            // Only the first character is compared. The comparison is case sensitive,
            // so a leading "P" is rejected.
            if(sensorDetails[0].startsWith("p") &&
                    (sensorDetails.length == modeFive || sensorDetails.length ==  3 || sensorDetails.length == 6)){

                if(sensors.length == modeFour || sensors.length == modeTwo || sensors.length == modeFive) {
                    for (String sensor : sensors) {
                        if (sensor.length() < 2) {
                            return false;
                        }
                    }
                    return true;
                }else {
                    Log.e(logTag, "Unmatched qr result found");
                }
            }
        }

        return false;
    }

    /**
     * Copies every element except index i into a new array that is one element shorter. A null
     * array or an out-of-range index returns the input unchanged. For example,
     * {"p1","FLaa","FRbb"} with index 0 gives {"FLaa","FRbb"}.
     */
    public static String[] removeElementAt(String[] sensorDetails, int i) {
        if(sensorDetails == null || i < 0 || i >= sensorDetails.length) {
            return sensorDetails;
        }

        String [] tarr = new String[sensorDetails.length - 1];
        for(int a = 0, b = 0; a < sensorDetails.length; a++) {
            if(a != i) {
                tarr[b] = sensorDetails[a];
                b++;
            }
        }
        return tarr;
    }

    @Override
    protected void onStop() {
        Log.d(logTag," onStop called in actviity ");
        // Releases the camera and clears isProcessing, so a code can be taken again after
        // returning; clearAppState then cycles the application's pressure scan.
        if (cameraSource != null){
            cameraSource.release();
            cameraSource = null;
        }
        isProcessing = false;
        clearAppState();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(logTag," startActivity can on resume called in QR "+isQrOperationSuccess+" isQRReadFailed "+ isQrReadFailed);

        // Enables the buttons that were disabled on tap before choosing which state to show.
        showAddVehicleActivityError.setEnabled(true);
        showAddVehicleActivity.setEnabled(true);
        refreshScreenState();

    }

    @Override
    public void onBackPressed()
    {
        // Without the success flag, back opens the first-vehicle screen when the database holds no
        // vehicles, and the vehicle list otherwise, and finishes this activity. When the flag is
        // set, the press does nothing.
        if(!isQrOperationSuccess) {
            Cursor vehicles = vehicleDb.getAllVehicles();
            int vehicleCount = vehicles.getCount();
            vehicles.close();
            if (vehicleCount <= 0) {
                startActivity(new Intent(this, AddFirstVehicleScreen.class));
                overridePendingTransition(R.anim.slide_in_right, 0);
                finish();
            } else {

                startActivity(new Intent(this, ListVehicleScreenActivity.class));
                overridePendingTransition(R.anim.slide_in_right, 0);
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Code 120 matches the request made in surfaceCreated. When permission is granted, an
        // existing source starts on the surface; otherwise a new source is built on the current
        // detector and callbacks are attached. startScanning then restores the scan layout.
        if (requestCode == 120)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                try {
                    if (ActivityCompat.checkSelfPermission(AddVehicleByQRCodeScan.this, Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED){
                        return;
                    }
                    Log.d(logTag," permission grated "+cameraSource+" cameraSurface "+cameraSurface);
                    if(cameraSource != null && cameraSurface!=null) {
                        cameraSource.start(cameraSurface.getHolder());
                    }else {
                        cameraSource = new com.google.android.gms.vision.CameraSource.Builder(getBaseContext(), barcodeDetector)
                                .setRequestedPreviewSize(640, 480)
                                .setRequestedFps(30.0f)
                                .setAutoFocusEnabled(true)
                                .build();
                        setupCameraCallbacks();
                    }
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
                startScanning();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Splits on commas without trimming, so spaces around a field stay in it.
     */
    private String[] splitQrData(String data){
        return data.split(",");
    }

    /**
     * The first two characters choose the label, for example "RLaabbcc" gives "Rear Left"; any
     * other prefix gives "Tire". Used for four-wheeler type vehicles.
     */
    private String tirePositionName(String tirePosition) {

        Log.i(logTag,"  Sensor tire name from QR:"+tirePosition.substring(0, 2));
        switch (tirePosition.substring(0, 2)) {
            case "FL":return "Front Left";
            case "FR":return "Front Right";
            case "RL":return "Rear Left";
            case "RR":return "Rear Right";
            case "SP":return "Spare";
        }
        return "Tire";
    }

    /**
     * Two-wheeler labels: only "FR" maps to "Front" and "RR" to "Rear"; anything else gives
     * "Tire".
     */
    private String frontOrRearName(String tireKey) {

        Log.i(logTag,"  Sensor tire name from QR:"+tireKey.substring(0, 2));
        switch (tireKey.substring(0, 2)) {
            case "FR":return "Front";
            case "RR":return "Rear";
        }
        return "Tire";
    }

    /**
     * Takes the first two characters as the prefix, removes every occurrence of them with
     * String.replace, then trims. For example, "FLaabbcc" gives "aabbcc".
     */
    private String stripTirePrefix (String data) {
        String checkString = data.substring(0, 2);
        return data.replace (checkString, "").trim();
    }

    /**
     * Posts the JSON request body on a background thread and handles the reply on the main thread.
     * It holds the tire ids and the colon-free sensor ids from createVehicleFromQr, matched by
     * index.
     */
    @SuppressLint("StaticFieldLeak")
    private class SensorDetailsTask extends AsyncTask<String, Void, String> {

        String[] sensorIds;
        List<Integer> tireIds;

        SensorDetailsTask(List<Integer> tireIds, String[] sensorIds)
        {
            this.tireIds= tireIds;
            this.sensorIds = sensorIds;
        }

        protected void onPreExecute(){}

        protected String doInBackground(String... params) {
            // Outside production the base URL from AppState is used; production uses a fixed
            // endpoint.
            String url = (!AppState.isProduction)?AppState.baseUrl+"/sensairy/get_sensor_details":"https://apis.vehicle-sensors.example/sensairy/get_sensor_details";

            //---------------- Setup connection to fetch data and return the response
            return ApiClient.post(url,params[0]);
        }

        @SuppressLint("SetTextI18n")
        protected void onPostExecute(String result)
        {
            // A null reply, unparsable JSON (status stays null) and an unknown status all end in
            // failPairing. optString returns "" for a missing status, which reaches the final else
            // branch.
            if (result != null) {
                String status = null, message = null;
                JSONObject data = null;

                try {
                    data = new JSONObject(result);

                    status = data.optString("status");
                    message = data.optString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (status != null) {
                    if (status.compareTo("success") == 0) {

                        //------------- Printing sensor data at backend
                        Log.i(logTag,"Pair by id:  Sensor details response success "+ data.toString());

                        //----------- Returns sensor details
                        List<Sensor> generatedSensors = UnitConverter.parseSensorDetails(data);
                        Log.d(logTag, "Pair by id: parse details done " + generatedSensors);

                        if (generatedSensors != null) {

                            // One unavailable sensor rejects the whole code: the vehicle is
                            // deleted before any sensor is saved.
                            for (int index =0;index<generatedSensors.size();index++){
                                if(!generatedSensors.get(index).isAvailable()){
                                    vehicleDb.deleteVehicle(vehicleId);
                                    showQrError();
                                    mQRErrorText.setText(getResources().getString(R.string.qr_failed_exits_another_account));
                                    return;
                                }
                            }
                            // Sensor i of the reply is saved to tire i, after being removed from
                            // the unpaired list if it is there. External sensor types are saved
                            // with their type and calibration; all others go through saveSensor.
                            for (int index = 0;index<generatedSensors.size();index++){

                                if(vehicleDb.isInUnpairedList(generatedSensors.get(index).getSensorId())){
                                    Log.d(logTag,"Pair by id:Deleted sensor from unpaired list "+generatedSensors.get(index).getSensorId());
                                    vehicleDb.deleteFromUnpairedList(generatedSensors.get(index).getSensorId().trim());
                                }

                                if(AppState.isExternalSensor( generatedSensors.get(index).getSensorType())) {
                                    Log.d(logTag,"Pair by id:External sensor type  tireId "+tireIds.get(index));
                                   vehicleDb.saveExternalSensor(generatedSensors.get(index).getSensorId(), tireIds.get(index), 3, generatedSensors.get(index).getSensorType(),generatedSensors.get(index).getCalibration());
                                } else {
                                    Log.d(logTag,"Pair by id:Save sensor id is "+generatedSensors.get(index).getSensorId());
                                    vehicleDb.saveSensor(generatedSensors.get(index), tireIds.get(index));
                                }

                                // On the last tire index the scan finishes: the QR sensor ids go
                                // to SensorRemover, the permission pager opens, and
                                // completeVehicleSetup runs.
                                if(index == tireIds.size() -1) {

                                    Log.e(logTag," check tvs sensor list "+Arrays.toString(sensorIds));
                                    //------------- Add the all sensors in tvs
                                    new SensorRemover(getApplicationContext()).removeSensors(sensorIds);
                                    Log.e(logTag," tvs sensor check "+UnitConverter.getInstance(getApplicationContext()).getTvsSensors(getApplicationContext()));
                                    openPermissionViewPager();
                                    completeVehicleSetup();
                                }
                            }


                        } else {
                            // A null parse result means the reply could not be turned into
                            // sensors, so the vehicle is deleted.
                            mQRErrorText.setText("Invalid calibration data!");

                            vehicleDb.deleteVehicle(vehicleId);
                            showQrError();
                        }
                    } else if (status.compareTo("error") == 0) {
                        Log.e(logTag,"Pair by id:  Sensor details response error "+ message);
                        vehicleDb.deleteVehicle(vehicleId);

                        showQrError();
                        // Only the "Sensor details not found" message is shown as sent; any other
                        // error message is replaced by a generic string.
                        if(message != null && message.compareTo("Sensor details not found") == 0) {
                            mQRErrorText.setText(message);
                        }else {
                            mQRErrorText.setText(getResources().getString(R.string.qr_server_not_responce));
                        }
                    } else if (status.compareTo("session_error") == 0) {
                        // A session error shows the server message both in the error view and in a
                        // toast.
                        Log.e(logTag,"Pair by id:  Sensor details response session_error");
                        vehicleDb.deleteVehicle(vehicleId);
                        showQrError();

                        mQRErrorText.setText(message);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.error)+message, Toast.LENGTH_SHORT).show();
                    } else {
                        failPairing();
                    }
                } else {
                    failPairing();
                }
            } else {
                failPairing();
            }
        }

        /**
         * Shared fallback for missing or unrecognised replies: it removes the vehicle and shows
         * the generic server error.
         */
        private void failPairing() {
            vehicleDb.deleteVehicle(vehicleId);
            showQrError();
            mQRErrorText.setText(getResources().getString(R.string.qr_server_not_responce));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys match the ones read in onCreate. The error text is kept so the error view can
        // be rebuilt with the same message.
        outState.putBoolean("QR_OPERATION_ERROE",isQrReadFailed);
        outState.putBoolean("QR_OPERATION_SUCCESS",isQrOperationSuccess);
        outState.putString("QR_OPERATION_ERROR_MSG", String.valueOf(mQRErrorText.getText()));
        outState.putInt("CREATED_VEHICLE_ID",vehicleId);
        outState.putBoolean("IS_POPUP_DISPLAYED",isPopupDisplayed);

        Log.d(logTag,"startActivity can on resume called in QR onSaveInstanceState  "+isQrOperationSuccess+" isQRReadFailed "+ isQrReadFailed);
    }

    /**
     * Stops the application's pressure scan, registers sensors for scanning again, and starts the
     * scan.
     */
    private void clearAppState() {

        ((SensairyApplication) getApplicationContext()).stopPressureScan();
        ((SensairyApplication) getApplicationContext()).registerSensorsForScan();
        ((SensairyApplication) getApplicationContext()).startPressureScan();

    }


    /**
     * Marks pairing done only when the sync mode saves just the initial vehicle configuration,
     * then starts SensorUnpairTask for the vehicle in every case.
     */
    private void completeVehicleSetup()
    {
        if (SensairyApplication.syncMode == ConfigSaveMode.SAVE_ONLY_INITIAL_VEHICLE_CONFIGURATION) {
            vehicleDb.setPairingDone(true, vehicleId);}
        new SensorUnpairTask(this, vehicleId).start();
    }

    //---------------------- Set user id and token
    private void loadLoginPrefs(){
        // Missing keys give a null token and a user id of -1.
        SharedPreferences preferences = getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        token = preferences.getString("TOKEN", null);
        userId = preferences.getInt("USERID", -1);
    }

    /**
     * Dims a view to half alpha while it is pressed and restores it on release or cancel.
     * Returning false leaves the event to the view's own click handling, so the click listeners in
     * onCreate still fire.
     */
    public class TouchAlphaListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            int action = motionEvent.getAction();

            switch(action) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.5f);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.setAlpha(1f);
                    break;

            }return false;
        }
    }

    /** Indicate whether there are any duplicate sensor ids in the supplied list of
     * formatted sensor ids.
     *
     * @param formattedSensorIds list of sensor ids derived from the QR code
     * */
    boolean hasDuplicates(String[] formattedSensorIds) {
        // Stops at the first repeat. For example, {"AABB","CCDD","AABB"} returns true on the third
        // entry, and an empty array returns false.
        Set<String> set = new HashSet<>();
        for (String string : formattedSensorIds) {
            if (set.contains(string))
                return true;

            set.add(string);
        }
        return false;
    }

}
