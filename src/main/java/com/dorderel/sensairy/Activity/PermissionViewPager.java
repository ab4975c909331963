/*
 * Hosts the permission pages supplied by PermissionPagerAdapter in a ViewPager that the user
 * cannot swipe, so pages move forward only through goToNextPage. The launching intent's extras say
 * where the flow came from and which vehicle it concerns. onCreate reads them, prepares the
 * overlay-permission helper and counts the vehicle's rows before building the adapter from those
 * values. Runtime permission results arrive in onRequestPermissionsResult, are dispatched by
 * EasyPermissions to onPermissionsGranted or onPermissionsDenied and passed on to the
 * PermissionCallback set through setCallback; activity result 356 is passed on as onResult. After
 * the last page the activity finishes, first opening ReadingScreenActivity when the flow started
 * from vehicle creation.
 */
package com.dorderel.sensairy.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorderel.sensairy.Adapters.PermissionPagerAdapter;
import com.dorderel.sensairy.Common.BaseActivity;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.ReadingDisplay.ReadingScreenActivity;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.overlay.OverlayPermissionHelper;
import com.dorderel.sensairy.permission.PermissionDialog;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionViewPager extends BaseActivity implements PermissionDialog.PermissionListener, EasyPermissions.PermissionCallbacks{

    private  String logTag = "PermissionViewPager";
    @BindView(R.id.permission_viewpager)
    public ViewPager mViewPager;

    private PermissionPagerAdapter adapter;

    /**
     * Set from IS_FROM_VEHICLE_CREATION; when true, finishing the last page opens the reading
     * screen.
     */
    public boolean isFromVehicleCreation;

    public boolean isFromReadingScreen;

    public boolean isPairingTime;

    public boolean isFromSettingsScreen;

    private VehicleDatabase database;

    public boolean isLocationPermission;

    /**
     * Defaults to -1 when the extra is absent; it selects the rows counted in onCreate and the
     * units looked up in openReadingScreen.
     */
    public int vehicleId;

    public int vehicleType;

    public String vehicleName;

    public int totalTire;

    public int selectedVehicle;

    public boolean isShowLocationPermissionScreen;
    public boolean isShowNotificationPermissionScreen;

    /**
     * Index of the selected page, updated by onPageSelected; goToNextPage compares it with the
     * adapter's last index.
     */
    private int currentPage = 0;

    /**
     * Must be set through setCallback before a permission request returns, because
     * onPermissionsGranted and onPermissionsDenied call it directly.
     */
    PermissionCallback callback;
    private OverlayPermissionHelper overlayHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_viewer_layout);
        ButterKnife.bind(this);
        // Extras are read first because vehicleId and the flags are needed by the cursor query and
        // the adapter below.
        readIntentExtras();
        setupOverlayPermission();

        // Only the number of rows the vehicle cursor holds for vehicleId is kept; it goes to the
        // adapter, and the cursor is closed right after counting.
        Cursor cursor = VehicleDatabase.getInstance(this).getVehicleCursor(vehicleId);
        int count = cursor.getCount();
        cursor.close();

        adapter = new PermissionPagerAdapter(getSupportFragmentManager(),isFromVehicleCreation,
                isPairingTime,this,count,overlayHelper.isPermissionGranted());

        mViewPager.setAdapter(adapter);
        // swiping is disabled; pages change only through goToNextPage()
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Runs before the page-change listener is attached, so currentPage keeps its initial 0
        // instead of being set by onPageSelected.
        mViewPager.setCurrentItem(0);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d(logTag, "[view page] onPageScrolled " +position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(logTag, "[view page] onPageSelected " +position);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(logTag, "[view page] onPageScrollStateChanged "+state);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on the permission pages
    }

    private void readIntentExtras() {
        // Boolean extras default to false and ints to -1, and vehicleName stays null when missing.
        // The first two are read through getExtras(), so the intent is expected to carry an extras
        // bundle.
        if(getIntent() != null) {
            isFromVehicleCreation = getIntent().getExtras().getBoolean("IS_FROM_VEHICLE_CREATION",false);
            isPairingTime = getIntent().getExtras().getBoolean("IS_PAIRING_TIME",false);
            isFromReadingScreen = getIntent().getBooleanExtra("FROM READING SCREEN",false);
            vehicleName = getIntent().getStringExtra("VEHICLE_NAME");
            totalTire = getIntent().getIntExtra("TOTAL_TIRE",-1);
            selectedVehicle = getIntent().getIntExtra("SELECTED_VEHICLE",-1);
            vehicleId = getIntent().getIntExtra("VEHICLE_ID",-1);
            vehicleType = getIntent().getIntExtra("VEHICLE_TYPE",-1);
            isLocationPermission = getIntent().getBooleanExtra("IS_LOCATION_PERMISSION",false);
            isFromSettingsScreen = getIntent().getBooleanExtra("IS_FROM_SETTINGS_SCREEN",false);
            isShowLocationPermissionScreen = getIntent().getBooleanExtra("IS_SHOW_LOCATION_PERMISSION_SCREEN",false);
            isShowNotificationPermissionScreen = getIntent().getBooleanExtra("IS_SHOW_NOTIFICATION_PERMISSION_SCREEN",false);
            Log.d(logTag,""+" isFromVehicleCreation "+isFromVehicleCreation + " isShowLocationPermissionScreen "+isShowLocationPermissionScreen + " isShowNotificationPermissionScreen "+isShowNotificationPermissionScreen);
        }
    }

    /**
     * On the last page (index count - 1) it ends the flow, first opening the reading screen if
     * isFromVehicleCreation; otherwise it moves one page right. For example, with 3 pages, a call
     * on page 1 selects page 2, and a further call from page 2 finishes. Nothing happens while no
     * adapter is set.
     */
    public void goToNextPage(){
        AppLog.debug(logTag, "[view page] nextButtonAction mCurrentPage " + currentPage + " getCurrentItem " + mViewPager.getCurrentItem());
        if(mViewPager.getAdapter()!=null){
            if(currentPage == mViewPager.getAdapter().getCount()-1){
                if(isFromVehicleCreation){
                    openReadingScreen();
                }
                finish();
            }else{
                mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
            }
        }
    }

    public void openReadingScreen(){

        database = VehicleDatabase.getInstance(this);
        // The reading screen gets the vehicle's pressure unit, temperature unit and altitude from
        // the database, plus the vehicle details read from the intent. SELECTED_VEHICLE carries
        // vehicleType, the same value as VEHICLE_TYPE.
        Intent intent = new Intent(this, ReadingScreenActivity.class);
        intent.putExtra("v_p_unit", database.getPressureUnit(vehicleId));
        intent.putExtra("v_t_unit", database.getTemperatureUnit(vehicleId));
        intent.putExtra("v_altitude", database.getAltitude(vehicleId));
        intent.putExtra("VEHICLE_ID",vehicleId);
        intent.putExtra("TOTAL_TIRE",totalTire);
        intent.putExtra("VEHICLE_NAME",vehicleName);
        intent.putExtra("SELECTED_VEHICLE", vehicleType);
        intent.putExtra("VEHICLE_TYPE",vehicleType);//for custom screen case
        intent.putExtra("FROM READING SCREEN",isFromReadingScreen);
        // NEW_TASK combined with CLEAR_TASK removes the current task's activities, so the reading
        // screen becomes the only activity in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Log.d(logTag, " vehcile change in to custom screen "+totalTire +" mVehicleType "+vehicleType);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left , R.anim.default_animation);
        finish();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(logTag, " onPermissionsGranted called for bg location " + perms);
        ((SensairyApplication) SensairyApplication.getAppContext()).checkLocationPermission();
        callback.onGranted(perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(logTag, " onPermissionsDenied called for bg location " + perms);
        ((SensairyApplication) SensairyApplication.getAppContext()).checkLocationPermission();
        callback.onDenied(perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e(logTag, "onRequestPermissionsResult ");
        // EasyPermissions sorts the results and calls onPermissionsGranted with the granted
        // permissions and onPermissionsDenied with the denied ones on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    @Override
    public void onSettingsRequested(int requestCode) {
        Log.d(logTag, " onConformed settting screen");
        // Opens the system's app details page for this package, where the user can change
        // permissions by hand.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }


    /**
     * Implemented by whoever calls setCallback. onGranted and onDenied receive the permission
     * lists from EasyPermissions, and onResult receives the request code of a returning activity
     * result.
     */
    public interface PermissionCallback{
        void onGranted(List<String> perms);
        void onDenied(List<String> perms);
        void onResult(int requestCode);
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * Must run before the adapter is created in onCreate, because the adapter is given
     * overlayHelper.isPermissionGranted().
     */
    private void setupOverlayPermission() {
        overlayHelper = new OverlayPermissionHelper(this, new OverlayPermissionHelper.OverlayPermissionListener() {
            @Override
            public void onCancelled() {
                AppLog.debug(logTag, " Overlay permission Cancelled ");
            }

            @Override
            public void onGranted() {
                AppLog.debug(logTag, " Overlay permission Granted ");
            }

            @Override
            public void onDismissed() {
                AppLog.debug(logTag, " Overlay permission Cancelled ");

            }
        });

        overlayHelper.initialize();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 356 is forwarded, and only when a callback is registered; other codes
        // are just logged.
        if(requestCode == 356){
            if(callback!=null){
                callback.onResult(requestCode);
            }
        }
        Log.d(logTag, " onActivityResult called "+requestCode);
    }
}
