/*
 * Shows the details of one tire's sensor: serial number, firmware and hardware versions, battery
 * level, a low/high pressure warning banner, and a tabbed two-page pager of pressure and
 * temperature charts. All data arrives once, as a SensorInfoData extra read in onCreate, and is
 * copied into fields that later callbacks read and update. Toolbar buttons open a TireEditDialog
 * in mode 1 (rename), 2 (unpair), 3 (delete) or 4 (last-tire error), with this activity as its
 * listener. The renameTire, unpairSensor and deleteTire callbacks write VehicleDatabase and then
 * refresh widgets, notifications and the pressure scan as needed. Closing always goes through
 * onBackPressed, which first removes the coachmark overlay if it is showing.
 */
package com.dorderel.sensairy.Activity;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.skyfishjy.library.RippleBackground;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.Common.BaseActivity;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Common.SensorUnpairTask;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.Fragment.CoachmarkFragment4;
import com.dorderel.sensairy.listener.ReadingActionListener;
import com.dorderel.sensairy.model.info.SensorInfoData;
import com.dorderel.sensairy.popup.TireEditDialog;
import com.dorderel.sensairy.ReadingDisplay.LockableScrollView;
import com.dorderel.sensairy.ReadingDisplay.PressureReadingView;
import com.dorderel.sensairy.ReadingDisplay.TemperatureReadingView;
import com.dorderel.sensairy.ReadingDisplay.Adapter.ReadingPagerAdapter;
import com.dorderel.sensairy.SetThreshold.WrapContentHeightViewPager;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.Widget.SensAiryAppWidgetProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SensorInfoActivity extends BaseActivity implements ReadingActionListener, TireEditDialog.TireEditListener {
    /**
     * Static, so its value outlives a single instance of this activity; it picks the tab opened in
     * onCreate and is set by tab selection and cleared in onBackPressed.
     */
    public static boolean showTemperatureTab = false;
    WrapContentHeightViewPager viewPager;
    ReadingPagerAdapter readingAdapter;
    String tireName;
    String sensorId;
    String firmwareVersion;
    String batteryLevel;
    String hardwareVersion;
    TextView serialNoText;
    TextView titleText;
    TextView firmwareText;
    TextView hardwareText;
    TextView batteryLevelText;
    TextView warningMessageText;
    TextView warningTitleText;
    ProgressBar batteryProgress;
    int lowPressureThreshold;
    int highPressureThreshold;
    int temperatureThreshold;
    boolean showPressure;
    boolean showTemperature;
    VehicleDatabase database;
    ColorStateList confirmTextColor;
    public boolean showCoachmark;
    public CoachmarkFragment4 coachmarkFragment;
    /**
     * The intent's SensorInfoData; rename and threshold callbacks write their new values back into
     * it.
     */
    private SensorInfoData sensorInfo;
    /**
     * A value of -1 counts as no reading, so the pressure warning checks in onCreate skip it.
     */
    private float currentPressure;
    private int tirePosition;
    private RelativeLayout mainLayout;
    private AlertDialog dialog;
    /**
     * wheelIndex and vehicleId together identify the tire in every database call; vehicleId is
     * cast to int wherever it is passed on.
     */
    int wheelIndex;
    long vehicleId;
    LinearLayout toolBar;
    RippleBackground rippleBackground;
    Button editButton;
    Button renameButton;
    Button unpairButton;
    Button deleteButton;
    ImageView backButton;
    RelativeLayout warningLayout;
    String[][] pressureChartData;
    String[][] pressureChartLabels;
    String[][] temperatureChartData;
    String[][] temperatureChartLabels;
    LockableScrollView scrollView;
    TabLayout tabLayout;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.sensor_detail_info_layout_new);
        AppLog.info("SensorInfoDetail_new", " on create view called ");
        database = VehicleDatabase.getInstance(this);
        toolBar = findViewById(R.id.tool_bar);
        titleText = toolBar.findViewById(R.id.screen_name);
        backButton = toolBar.findViewById(R.id.back_btn);
        unpairButton = toolBar.findViewById(R.id.btn_unpair);
        deleteButton = toolBar.findViewById(R.id.btn_delete);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Defaults to true, so the coachmark shows on first visit; onBackPressed stores false once
        // the user dismisses it.
        showCoachmark = getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE)
                .getBoolean("GRAPH_DETAILS_ILLUSTRATION", true);
        if (showCoachmark) {
            showCoachmark();
        }
        renameButton = toolBar.findViewById(R.id.btn_rename);
        mainLayout = findViewById(R.id.mair_layout_bike);
        serialNoText = findViewById(R.id.seral_no_val);
        firmwareText = findViewById(R.id.firmware_ver_no_val);
        hardwareText = findViewById(R.id.hardware_ver_no_val);
        batteryLevelText = findViewById(R.id.battery_lavel_val);
        warningTitleText = findViewById(R.id.text_warning);
        warningMessageText = findViewById(R.id.waring_message_text);
        batteryProgress = findViewById(R.id.battery_progress12);
        editButton = findViewById(R.id.edit_btn);
        rippleBackground = findViewById(R.id.ripple_image);
        warningLayout = findViewById(R.id.warning_layout);
        scrollView = findViewById(R.id.lockable_scrollView);
        setTouchListeners();
        // sensorInfo is dereferenced right below, so the activity must be started with a
        // SensorInfoData under this key.
        sensorInfo = (SensorInfoData) getIntent().getSerializableExtra("SensorInfoData");
        AppLog.info("SensorInfoDetail_new", " got pressure temp unit " + sensorInfo.getPressureUnit() + " " +
                sensorInfo.getTemperatureUnit());
        wheelIndex = sensorInfo.getWheelIndex();
        vehicleId = sensorInfo.getVehicleId();
        tirePosition = sensorInfo.getTirePosition();
        // The pressure page is the default view; the showTemperatureTab block below may switch
        // these two flags.
        showPressure = true;
        showTemperature = false;
        currentPressure = sensorInfo.getCurrentPressure();
        sensorId = sensorInfo.getSensorId();
        tireName = sensorInfo.getTireName();
        firmwareVersion = sensorInfo.getFirmwareVersion();
        hardwareVersion = sensorInfo.getHardwareVersion();
        highPressureThreshold = sensorInfo.getHighPressureThreshold();
        lowPressureThreshold = sensorInfo.getLowPressureThreshold();
        temperatureThreshold = sensorInfo.getTemperatureThreshold();
        pressureChartLabels = sensorInfo.getPressureChartLabels();
        pressureChartData = sensorInfo.getPressureChartData();
        temperatureChartLabels = sensorInfo.getTemperatureChartLabels();
        temperatureChartData = sensorInfo.getTemperatureChartData();
        batteryLevel = sensorInfo.getBatteryLevel();

        titleText.setText(tireName);
        updateBatteryLevel(batteryLevel);
        // A null sensorId means no sensor is paired, so the serial and version fields are blanked;
        // colons are dropped from the id, so "AA:BB" shows as "AABB".
        if (sensorId != null) {
            serialNoText.setText(sensorId.replace(":", ""));
            firmwareText.setText(firmwareVersion);
            hardwareText.setText(hardwareVersion);
        } else {
            serialNoText.setText("");
            firmwareText.setText("");
            hardwareText.setText("");
        }

        // The banner is shown only for a paired sensor with a real last reading time (not null, ""
        // or "0") and a pressure outside the thresholds. Example: low 30, high 45, current 28
        // takes the low-pressure branch and starts the ripple; current 40 hides the banner.
        if (sensorId == null) {
            warningLayout.setVisibility(View.GONE);
        } else if (sensorInfo == null || sensorInfo.getLastReadingTime() == null || sensorInfo.getLastReadingTime().compareTo("") == 0 || sensorInfo.getLastReadingTime().compareTo("0") == 0) {
            warningLayout.setVisibility(View.GONE);
        } else if (currentPressure != -1 && currentPressure < lowPressureThreshold) {
            warningTitleText.setText(getResources().getString(R.string.low_pressure));
            warningMessageText.setText("The " + SensairyApplication.tyreLabelLower + " is running on low air pressure.");
            rippleBackground.startRippleAnimation();
        } else if (currentPressure != -1 && currentPressure > highPressureThreshold) {
            warningTitleText.setText(getResources().getString(R.string.high_pressure));
            warningMessageText.setText("The " + SensairyApplication.tyreLabelLower + " is running on high air pressure.");
            rippleBackground.startRippleAnimation();
        } else {
            warningLayout.setVisibility(View.GONE);
        }

        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.pressure)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.temperature)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The tab is selected before the tab listener is attached below, so the pager is moved
        // to the matching page once its adapter and page listener are set.
        if (showTemperatureTab) {
            // Position 1 is the temperature tab, added second just above.
            tabLayout.getTabAt(1).select();
            showPressure = false;
            showTemperature = true;
        }

        viewPager = findViewById(R.id.viewPager);
        // Same view as viewPager, held in a final local so the anonymous page listener can use it.
        final WrapContentHeightViewPager pagerView = findViewById(R.id.viewPager);
        AppLog.debug("SensorInfoDetail_new", " chart daya  in tyre info " + pressureChartData);
        // The adapter gets the threshold, chart and unit values captured above; later threshold
        // edits update the fields and sensorInfo, not this adapter's arguments.
        readingAdapter = new ReadingPagerAdapter(getSupportFragmentManager(), lowPressureThreshold,
                highPressureThreshold, temperatureThreshold, tirePosition, sensorId,
                pressureChartData, pressureChartLabels, temperatureChartData, temperatureChartLabels,
                wheelIndex, vehicleId, sensorInfo.getPressureUnit(), sensorInfo.getTemperatureUnit());
        pagerView.setAdapter(readingAdapter);
        pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AppLog.debug("SensorInfoDetail_new", "onMeasure called page changed");
                // Passes the pager's current item to its own setCurrentPage whenever a page is
                // selected.
                pagerView.setCurrentPage(pagerView.getCurrentItem());
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
        if (showTemperatureTab)
            pagerView.setCurrentItem(1);
        // Tab selection drives the pager, keeps showPressure/showTemperature in step, and records
        // the choice in showTemperatureTab for the next open of this screen.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    showPressure = true;
                    showTemperature = false;
                    showTemperatureTab = false;
                    viewPager.setCurrentItem(0);
                    viewPager.getAdapter().notifyDataSetChanged();
                    AppLog.debug("SensorInfoDetail_new", "pressure button Click " + viewPager.getHeight());
                    ViewPager pager = findViewById(R.id.viewPager);
                    // The casts rely on the adapter returning a PressureReadingView for position 0
                    // and a TemperatureReadingView for position 1; instantiateItem is used to get
                    // that page's view so it can be refreshed.
                    PressureReadingView readingView = (PressureReadingView) ((ReadingPagerAdapter) pager.getAdapter()).instantiateItem(pager, 0);
                    readingView.refresh();
                } else if (tab.getPosition() == 1) {
                    showPressure = false;
                    showTemperature = true;
                    showTemperatureTab = true;
                    viewPager.setCurrentItem(1);
                    ViewPager pager = findViewById(R.id.viewPager);
                    TemperatureReadingView readingView = (TemperatureReadingView) ((ReadingPagerAdapter) pager.getAdapter()).instantiateItem(pager, 1);
                    readingView.refresh();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editThresholds();
            }
        });
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.debug("SensorInfoDetail_new", "renameButton pressed ");
                showRenameDialog();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A vehicle must keep at least one tire. With a single tire left, deletion is
                // refused and only an error popup is shown.
                if (database.getTireOrders((int) vehicleId).size() == 1) {
                    showLastTireAlert(1);
                } else {
                    showDeleteTireDialog();
                }
            }
        });
        unpairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUnpairDialog();
            }
        });
        // Orange confirm text for the rename dialog: a more transparent shade while pressed, full
        // orange otherwise; it is applied once a valid name is typed.
        confirmTextColor = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, new int[0]}, new int[]{Color.parseColor("#80FF731A"), Color.parseColor("#FF731A")});
    }

    /**
     * The type argument is not read; the dialog is always set up in mode 4, the last-tire error.
     */
    private void showLastTireAlert(int type) {
        TireEditDialog newFragment = new TireEditDialog();
        newFragment.show(getSupportFragmentManager(), "ALERT_DELET_TIRE");
        // The dialog is shown first and then given this activity as listener, the tire name, the
        // vehicle id and its mode.
        newFragment.setup(this, tireName, (int) vehicleId, 4);

    }

    /**
     * Mode 2 asks to confirm unpairing; the listener's unpairSensor does the work.
     */
    private void showUnpairDialog() {
        TireEditDialog newFragment = new TireEditDialog();
        newFragment.show(getSupportFragmentManager(), "DELETE_TIRE_POPUP");
        newFragment.setup(this, tireName, (int) vehicleId, 2);
    }

    /**
     * Mode 3 asks to confirm deletion; the listener's deleteTire does the work.
     */
    private void showDeleteTireDialog() {
        TireEditDialog newFragment = new TireEditDialog();
        newFragment.show(getSupportFragmentManager(), "DELETE_TIRE_POPUP");
        newFragment.setup(this, tireName, (int) vehicleId, 3);
    }

    /**
     * Mode 1 edits the name; the listener's renameTire receives the result.
     */
    private void showRenameDialog() {
        TireEditDialog newFragment = new TireEditDialog();
        newFragment.show(getSupportFragmentManager(), "RENAME_POPUP");
        newFragment.setup(this, tireName, (int) vehicleId, 1);
    }

    /**
     * Must run after the toolbar buttons and editButton are found, as it uses all five fields.
     */
    public void setTouchListeners() {
        backButton.setOnTouchListener(new SensorInfoActivity.TouchAlphaListener());
        renameButton.setOnTouchListener(new SensorInfoActivity.TouchAlphaListener());
        unpairButton.setOnTouchListener(new SensorInfoActivity.TouchAlphaListener());
        deleteButton.setOnTouchListener(new SensorInfoActivity.TouchAlphaListener());
        editButton.setOnTouchListener(new SensorInfoActivity.TouchAlphaListener());
    }

    /**
     * The coachmark replaces the content of the main layout container under the tag onBackPressed
     * looks for, which is how that method knows it is showing.
     */
    public void showCoachmark() {
        coachmarkFragment = new CoachmarkFragment4();
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.mair_layout_bike, coachmarkFragment, "Coachmark_Fragment");
        fm.commit();
    }

    /**
     * Maps the sensor's coded level to a bar and a label: "0" gives 0 and END, "1" gives 29 and
     * LOW, "2" gives 60 and MEDIUM, "3" gives 100 and FULL, and any other integer gives 0 and a
     * blank label. A null level leaves both views unchanged; a non-numeric string makes
     * Integer.parseInt throw NumberFormatException.
     */
    @SuppressLint("SetTextI18n")
    public void updateBatteryLevel(String batteryLevel) {
        AppLog.info("SensorInfoDetail_new", " got battery level " + batteryLevel);

        if (batteryLevel != null) {
            if (Integer.parseInt(batteryLevel) == 0) {
                batteryProgress.setProgress(0);
                batteryLevelText.setText("END");

            } else if (Integer.parseInt(batteryLevel) == 1) {
                batteryProgress.setProgress(29);
                batteryLevelText.setText("LOW");

            } else if (Integer.parseInt(batteryLevel) == 2) {
                batteryProgress.setProgress(60);
                batteryLevelText.setText("MEDIUM");

            } else if (Integer.parseInt(batteryLevel) == 3) {
                batteryProgress.setProgress(100);
                batteryLevelText.setText("FULL");

            } else {
                batteryProgress.setProgress(0);
                batteryLevelText.setText(" ");

            }
        }

    }

    /**
     * Opens the threshold editor of the page matching the selected tab and registers this activity
     * as its ReadingActionListener, so edits come back through updatePressureThresholds or
     * updateTemperatureThreshold. Both branches pass showPressure.
     */
    public void editThresholds() {
        if (tabLayout.getSelectedTabPosition() == 0) {
            ViewPager pager = findViewById(R.id.viewPager);
            PressureReadingView readingView = (PressureReadingView) ((ReadingPagerAdapter) pager.getAdapter()).instantiateItem(pager, 0);
            readingView.setReadingActionListener((ReadingActionListener) this);
            readingView.showThresholdEditor(showPressure);
        } else if (tabLayout.getSelectedTabPosition() == 1) {
            ViewPager pager = findViewById(R.id.viewPager);
            TemperatureReadingView readingView = (TemperatureReadingView) ((ReadingPagerAdapter) pager.getAdapter()).instantiateItem(pager, 1);
            readingView.setReadingActionListener((ReadingActionListener) this);
            readingView.showThresholdEditor(showPressure);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("SetTextI18n")
    public void showTireDialog(final int type) {
        View popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.permission_popup_new, null);
        AlertDialog.Builder viewBuilder = new AlertDialog.Builder(this);
        View dividerLine = popupView.findViewById(R.id.divider_line);

        dialog = viewBuilder.create();
        dialog.setView(popupView);
        // Not cancelable, so only the deny or allow buttons close it.
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        TextView heading = popupView.findViewById(R.id.dialog_heading);
        TextView content = popupView.findViewById(R.id.dialog_content);
        final EditText edit = popupView.findViewById(R.id.edit_hud_name);
        final TextView alertMessage = popupView.findViewById(R.id.alert_message);

        Button deny = popupView.findViewById(R.id.btn_deny);
        final Button allow = popupView.findViewById(R.id.btn_allow);
        heading.setText(String.format(getResources().getString(R.string.rename_tire), SensairyApplication.tyreLabel));
        allow.setTextColor(ContextCompat.getColor(this, R.color.confirm_text_color));
        // In rename mode the field starts with the current name and the cursor at its end; confirm
        // stays disabled until the text changes and passes the checks below.
        if (type == 1) {
            content.setVisibility(View.GONE);
            edit.setVisibility(View.VISIBLE);
            edit.setText(tireName);
            edit.setSelection(tireName.length());
            allow.setEnabled(false);

            allow.setTextColor(Color.parseColor("#33FF731A"));

        }
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. An empty field shows the enter-name error in red and
                // disables confirm.
                if (s.toString().length() == 0) {
                    alertMessage.setVisibility(View.VISIBLE);
                    alertMessage.setText("");
                    alertMessage.setText(getString(R.string.please_enter_tyre_name));
                    alertMessage.setTextColor(Color.parseColor("#FF4848"));
                    edit.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF4848")));
                    edit.setHighlightColor(Color.parseColor("#FF4848"));
                    allow.setEnabled(false);
                    allow.setTextColor(Color.parseColor("#33FF731A"));

                } else if (!s.toString().contains(tireName) && isTireNameTaken(s.toString())) {
                    alertMessage.setVisibility(View.VISIBLE);
                    alertMessage.setText(String.format(getString(R.string.tire_name_exits),
                            SensairyApplication.tyreLabel));
                    alertMessage.setTextColor(Color.parseColor("#FF4848"));
                    edit.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF4848")));
                    edit.selectAll();
                    edit.setHighlightColor(Color.parseColor("#FF4848"));
                } else {
                    // Any other text clears the error, restores the grey tint and enables confirm
                    // with confirmTextColor.
                    edit.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#A3A3A3")));
                    alertMessage.setVisibility(View.GONE);
                    allow.setEnabled(true);
                    allow.setTextColor(confirmTextColor);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Modes 2 to 4 hide the name field and show a message instead; mode 4 also hides deny and
        // its divider, leaving a single acknowledge button.
        if (type == 2) {
            heading.setText("Unpair " + SensairyApplication.tyreLabel);
            edit.setVisibility(View.GONE);
            content.setText("Are you sure you want to unpair this " +
                    SensairyApplication.tyreLabelLower + "? All pairing information will be lost!");
        } else if (type == 3) {
            heading.setText("Delete " + SensairyApplication.tyreLabel);
            edit.setVisibility(View.GONE);
            content.setText(SensairyApplication.tyreLabel + " will be deleted and pairing will be " +
                    "lost. Are you sure to delete the " +
                    SensairyApplication.tyreLabelLower + "?");
        } else if (type == 4) {
            heading.setText("Error Deleting " + SensairyApplication.tyreLabel);
            content.setText("Minimum one " + SensairyApplication.tyreLabel + " is needed per " +
                    "vehicle. Action cannot be performed!");
            edit.setVisibility(View.GONE);
            deny.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            allow.setText(getResources().getString(R.string.ok_got_it));

        }
        deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Confirm does what the mode needs. Modes 2 and 3 dismiss and leave the screen, mode 4
        // only dismisses, and any other mode runs the rename.
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 2) {
                    AppLog.debug("SensorInfoDetail_new", " sensor will unpaired from tire:" + sensorId);
                    // A demo vehicle only records the sensor in the removed-demo-sensors
                    // preference; a real one stops the pressure scan, re-registers the sensors and
                    // restarts it, in that order, after the database unpair.
                    if (isDemoVehicle(sensorId)) {
                        database.unpairSensor(sensorId, wheelIndex, (int) vehicleId);
                        String unpairedSensors[] = getUnpairedSensors(sensorId);
                        AppLog.debug("SensorInfoDetail_new", " Unpaired demo sensor list after add current list" + Arrays.toString(unpairedSensors));
                        saveUnpairedSensors(unpairedSensors);
                        AppLog.debug("SensorInfoDetail_new", " sensor unpaired done for demo vehicle");

                    } else {
                        database.unpairSensor(sensorId, wheelIndex, (int) vehicleId);
                        ((SensairyApplication) getApplicationContext()).stopPressureScan();
                        ((SensairyApplication) getApplicationContext()).registerSensorsForScan();
                        ((SensairyApplication) getApplicationContext()).startPressureScan();
                        AppLog.debug("SensorInfoDetail_new", " sensor unpaired done for normal vehicle");

                    }
                    // After either path the backend sync task is started and widgets and the
                    // refresh broadcast are told of the change before the screen closes.
                    syncBackend();
                    sendWidgetUpdate();
                    sendRefreshBroadcast();

                    dialog.dismiss();
                    onBackPressed();
                } else if (type == 3) {
                    AppLog.debug("SensorInfoDetail_new", " Delete tire operation start for "
                            + tireName + ".");
                    getSupportFragmentManager();
                    // tirePosition is used as an index into this list for the log line, so it must
                    // be in range or get throws IndexOutOfBoundsException.
                    List<Integer> tireOrderList = database.getTireOrders((int) vehicleId);
                    AppLog.debug("SensorInfoDetail_new", " Tire order form database for delete tire " +
                            tireOrderList + " " + tireOrderList.get(tirePosition));
                    if (isDemoVehicleById((int) vehicleId)) {
                        // The third argument is the last index of the order list, e.g. 3 for a
                        // four-tire vehicle. The sensor is unpaired only when deleteTire returns
                        // true.
                        if (database.deleteTire((int) vehicleId,
                                wheelIndex, tireOrderList.size() - 1)) {
                            database.unpairSensor(sensorId, wheelIndex, (int) vehicleId);
                            String[] unpairedSensors = getUnpairedSensors(sensorId);
                            saveUnpairedSensors(unpairedSensors);
                            AppLog.debug("SensorInfoDetail_new", " sensor unpaired done for deleted " +
                                    "tire in demo vehicle " + unpairedSensors);
                        }
                    } else {
                        if (database.deleteTire((int) vehicleId,
                                wheelIndex, tireOrderList.size() - 1)) {
                            AppLog.debug("SensorInfoDetail_new", " Vehicle update success for delete tire. " +
                                    "Add senor into Unpaired list");
                            database.unpairSensor(sensorId, wheelIndex, (int) vehicleId);
                            ((SensairyApplication) getApplicationContext()).stopPressureScan();
                            ((SensairyApplication) getApplicationContext()).registerSensorsForScan();
                            ((SensairyApplication) getApplicationContext()).startPressureScan();

                        }

                    }

                    dialog.dismiss();
                    onBackPressed();
                } else if (type == 4) {
                    dialog.dismiss();
                } else {
                    // The name is trimmed before saving, so "  Rear " is stored as "Rear".
                    String newName = edit.getText().toString().trim();
                    if (newName != null && newName.length() > 0) {
                        tireName = newName;
                        AppLog.debug("SensorInfoDetail_new", "tirename state " + database.renameTire((int) vehicleId, wheelIndex, newName));
                        titleText.setText(tireName);
                        sensorInfo.setTireName(tireName);
                        sendRefreshBroadcast();
                        sendWidgetUpdate();
                        dialog.dismiss();
                    } else if (edit.getText().toString().length() != 0 && edit.getText().toString().trim().length() == 0) {
                        alertMessage.setVisibility(View.VISIBLE);
                        alertMessage.setText("");
                        alertMessage.setText("Please enter the valid " +
                                SensairyApplication.tyreLabelLower + " name.");
                        alertMessage.setTextColor(Color.parseColor("#FF4848"));
                        edit.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF4848")));
                        edit.setHighlightColor(Color.parseColor("#FF4848"));
                    }
                }
            }
        });
        dialog.show();


    }

    /**
     * Returns the stored removed-demo-sensors set plus sensorId as a new array, leaving the set
     * read from preferences unmodified. Example: stored {A, B} gives [A, B, sensorId] of length 3;
     * no stored set gives [sensorId].
     */
    private String[] getUnpairedSensors(String sensorId) {
        Set<String> unpairedSensors = getSharedPreferences("Sensairyprefrences", MODE_PRIVATE)
                .getStringSet(PrefKeys.REMOVED_DEMO_SENSORS, null);
        String[] unpairedSensorsArray;
        if (unpairedSensors != null) {
            // One slot more than the set so sensorId fits at the end; the loop fills indexes 0 to
            // size-1.
            unpairedSensorsArray = new String[unpairedSensors.size() + 1];
            int j = 0;
            for (String unpairedsensor : unpairedSensors) {
                unpairedSensorsArray[j] = unpairedsensor;
                j++;
            }
            unpairedSensorsArray[unpairedSensorsArray.length - 1] = sensorId;
        } else {
            unpairedSensorsArray = new String[1];
            unpairedSensorsArray[0] = sensorId;
        }
        return unpairedSensorsArray;
    }

    /**
     * Overwrites the whole stored set with the given array; building a HashSet drops duplicates,
     * so a sensorId already present is kept only once.
     */
    private void saveUnpairedSensors(String[] unpairedSensors) {
        SharedPreferences sharedPreferences = getSharedPreferences("Sensairyprefrences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Set<String> sensorSet = new HashSet<>(Arrays.asList(unpairedSensors));
        editor.putStringSet(PrefKeys.REMOVED_DEMO_SENSORS, sensorSet).apply();
        editor.commit();
    }

    /**
     * A vehicle counts as demo only when the name found for this sensor equals "Demo Vehicle"
     * exactly, case included; a null name is not demo.
     */
    private boolean isDemoVehicle(String sensorId) {
        String vehicleName = database.getVehicleNameBySensor(sensorId);
        AppLog.debug("SensorInfoDetail_new", " vehicleName " + vehicleName);
        return vehicleName != null && vehicleName.compareTo("Demo Vehicle") == 0;
    }

    /**
     * Same exact "Demo Vehicle" test as isDemoVehicle, but looking the vehicle up by id rather
     * than by sensor.
     */
    private boolean isDemoVehicleById(int vehicleId) {
        String vehicleName = database.getVehicleName(vehicleId);
        AppLog.debug("SensorInfoDetail_new", " vehicleName is demo " + vehicleName);
        return vehicleName != null && vehicleName.compareTo("Demo Vehicle") == 0;
    }

    @Override
    public void onPressureUnitChanged(int pressureUnit) {//empty method

    }

    @Override
    public void onTemperatureUnitChanged(int temperatureUnit) {//empty method

    }

    /**
     * Persists the new pressure limits through the database with the given hudId and wheelIndex,
     * then keeps the fields and sensorInfo in step. The vehicleId parameter is not read.
     */
    @Override
    public void updatePressureThresholds(int pressureLowThreshold, int pressureHighThreshold, int hudId, int wheelIndex, int vehicleId) {
        database.updatePressureThreshold(pressureLowThreshold, pressureHighThreshold, hudId, wheelIndex);
        lowPressureThreshold = pressureLowThreshold;
        highPressureThreshold = pressureHighThreshold;
        sensorInfo.setMaxPressure(highPressureThreshold);
        sensorInfo.setMinPressure(lowPressureThreshold);
    }

    @Override
    public void updateTemperatureThreshold(int temperatureThreshold, int hudId, int wheelIndex, int vehicleId) {
        database.updateTemperatureThreshold(temperatureThreshold, hudId, wheelIndex);
        // The parameter hides the field, so the field is reached through SensorInfoActivity.this.
        SensorInfoActivity.this.temperatureThreshold = temperatureThreshold;
        sensorInfo.setMaxTemperature(SensorInfoActivity.this.temperatureThreshold);
    }

    /**
     * Used by the rename dialog's text watcher; the check covers only tires of this vehicle.
     */
    public boolean isTireNameTaken(String newName) {
        return database.isTireNameExists(newName, (int) vehicleId);
    }

    /**
     * Both paths clear showTemperatureTab, so the next open starts on the pressure tab unless
     * another screen sets it again.
     */
    @Override
    public void onBackPressed() {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        final Fragment top = getSupportFragmentManager().findFragmentByTag("Coachmark_Fragment");
        showTemperatureTab = false;
        // While the coachmark is showing, back removes it and stores that it has been seen instead
        // of leaving. The delete, unpair and dialog paths call this too, so with the coachmark up
        // they remove it rather than close the screen.
        if (top != null) {
            fm.remove(top).commit();
            getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE).edit().putBoolean("GRAPH_DETAILS_ILLUSTRATION", false).apply();
        } else {
            // RESULT_OK is set before finishing so the caller gets a result on this path.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Every finish, including the one in onBackPressed, plays the slide-in-right transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_right, 0);
    }

    /**
     * Starts SensorUnpairTask for this vehicle; the unpair and rename paths call it, the delete
     * paths do not.
     */
    private void syncBackend() {
        AppLog.debug("SensorInfoDetail_new", " Sync with backend : Sensor " +
                " unpaired done");
        new SensorUnpairTask(this, (int) vehicleId).start();
    }

    /**
     * Broadcasts REFRESH_FLOAT_NOTIFICATION with this vehicle's id as an int extra.
     */
    public void sendRefreshBroadcast() {
        Intent intent = new Intent("REFRESH_FLOAT_NOTIFICATION");
        intent.putExtra("VEHICLE_ID", (int) vehicleId);
        sendBroadcast(intent);
    }

    /**
     * First updates the widget data held by the application, then sends an explicit
     * VEHICLE_UPDATED broadcast to the widget provider.
     */
    public void sendWidgetUpdate() {
        ((SensairyApplication) getApplicationContext()).updateWidgetData();
        Intent intent = new Intent(this, SensAiryAppWidgetProvider.class);
        intent.setAction("com.dorderel.sensairy.VEHICLE_UPDATED");
        // V_DELETED is set to true on every call, including after a rename.
        intent.putExtra("V_DELETED", true);

        // The ids of all placed instances of this widget provider go in the intent's appWidgetIds
        // extra.
        int[] ids = AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), SensAiryAppWidgetProvider.class));

        intent.putExtra("appWidgetIds", ids);
        sendBroadcast(intent);
    }

    /**
     * Listener callback for delete: same steps as mode 3 of showTireDialog, deleting with the last
     * index of the order list and unpairing the sensor only if the delete returns true. It sends
     * no widget update or refresh broadcast before leaving.
     */
    @Override
    public void deleteTire(int type) {
        AppLog.debug("SensorInfoDetail_new", " Delete tire operation start for "
                + tireName + ".");
        getSupportFragmentManager();
        List<Integer> tireOrderList = database.getTireOrders((int) vehicleId);
        int deletetireOrder = database.getTireOrder(wheelIndex);
        AppLog.debug("SensorInfoDetail_new", " Tire order form database for delete tire " +
                tireOrderList + " position " + tirePosition + " deletetireOrder " + deletetireOrder);
        if (deletetireOrder < 0)
            deletetireOrder = tirePosition;
        // Demo vehicles record the sensor in preferences; others restart the pressure scan after
        // the database unpair, as in unpairSensor.
        if (isDemoVehicleById((int) vehicleId)) {
            if (database.deleteTire((int) vehicleId,
                    wheelIndex, tireOrderList.size() - 1)) {
                database.unpairSensor(sensorId, wheelIndex, (int) vehicleId);
                String[] unpairedSensors = getUnpairedSensors(sensorId);
                AppLog.debug("SensorInfoDetail_new", " sensor unpaired done for deleted " +
                        "tire in demo vehicle " + Arrays.toString(unpairedSensors) + " sensor_id " + sensorId);
                saveUnpairedSensors(unpairedSensors);
            }
        } else {
            if (database.deleteTire((int) vehicleId,
                    wheelIndex, tireOrderList.size() - 1)) {
                AppLog.debug("SensorInfoDetail_new", " Vehicle update success for delete tire. " +
                        "Add senor into Unpaired list");
                database.unpairSensor(sensorId, wheelIndex, (int) vehicleId);
                ((SensairyApplication) getApplicationContext()).stopPressureScan();
                ((SensairyApplication) getApplicationContext()).registerSensorsForScan();
                ((SensairyApplication) getApplicationContext()).startPressureScan();
            }

        }
        // Leaves through onBackPressed, so the coachmark check there also applies here.
        onBackPressed();
    }

    /**
     * Listener callback for unpair: the same demo and real-vehicle branches as mode 2 of
     * showTireDialog, then backend sync, widget update and refresh broadcast.
     */
    @Override
    public void unpairSensor(int type) {
        AppLog.debug("SensorInfoDetail_new", " sensor will unpaired from tire:" + sensorId);
        if (isDemoVehicle(sensorId)) {
            database.unpairSensor(sensorId, wheelIndex, (int) vehicleId);
            String unpairedSensors[] = getUnpairedSensors(sensorId);
            AppLog.debug("SensorInfoDetail_new", " Unpaired demo sensor list after add current list" + Arrays.toString(unpairedSensors));
            saveUnpairedSensors(unpairedSensors);
            AppLog.debug("SensorInfoDetail_new", " sensor unpaired done for demo vehicle");

        } else {
            database.unpairSensor(sensorId, wheelIndex, (int) vehicleId);
            ((SensairyApplication) getApplicationContext()).stopPressureScan();
            ((SensairyApplication) getApplicationContext()).registerSensorsForScan();
            ((SensairyApplication) getApplicationContext()).startPressureScan();
            AppLog.debug("SensorInfoDetail_new", " sensor unpaired done for normal vehicle");

        }
        syncBackend();
        sendWidgetUpdate();
        sendRefreshBroadcast();
        // Closes the screen once everything is sent, since the sensor shown here is no longer
        // paired.
        onBackPressed();
    }

    /**
     * Listener callback for rename: stores the name, updates the title and sensorInfo, then
     * notifies the floating notification, widgets and backend. The name is saved as given, with no
     * trimming or checks here.
     */
    @Override
    public void renameTire(int type, String newName) {
        tireName = newName;
        database.renameTire((int) vehicleId, wheelIndex, newName);
        titleText.setText(tireName);
        sensorInfo.setTireName(tireName);
        sendRefreshBroadcast();
        sendWidgetUpdate();
        syncBackend();
    }

    // Dims the touched view while it is pressed.
    public class TouchAlphaListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Press dims to half opacity; both release and cancel restore full opacity, so a
            // gesture taken over by a parent does not leave the view dimmed.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.5f);
                    break;

                case MotionEvent.ACTION_UP:
                    view.setAlpha(1f);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    view.setAlpha(1f);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the click listeners set in onCreate
            // still fire.
            return false;
        }
    }
}
