/*
 * Binds one RecyclerView row per tire to a pairing UI: each row shows either a paired sensor id
 * with an unpair control, or three pairing-mode buttons whose look depends on shared flags. Click
 * listeners created while binding record the row and tire id, then either ask the host screen for
 * help or start pairing; beginPairing sets selectedPosition, pairingInProgress and
 * animationEnabledPosition, starts a library scan (or a ten-second timer for the vehicle named
 * "Demo Vehicle") and redraws. Results arrive as broadcasts in pairingReceiver, which
 * registerReceiver adds and stopListening removes; they clear the flags and refresh the host.
 * Unpairing goes through a confirmation dialog that updates the database and, for demo vehicles, a
 * removed-sensor set in shared preferences.
 */
package com.dorderel.sensairy.PairSetup_Edit;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.sensairy.library.scan.CalculationThread;
import com.sensairy.library.scan.ScanManager;
import com.sensairy.library.scan.ThreadConfiguration;
import com.dorderel.sensairy.Activity.PermissionViewPager;
import com.dorderel.sensairy.Animation.TypewriterAnimation;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Common.SensorUnpairTask;
import com.dorderel.sensairy.Fragment.DeletedSensorAdapter;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.logging.AppLog;
import com.dorderel.sensairy.model.SensorData;
import com.dorderel.sensairy.model.TireInfo4;
import com.dorderel.sensairy.pairing.PairingManager;
import com.dorderel.sensairy.splash.SplashActivity;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.PrefKeys;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The adapter is raw-typed, so onBindViewHolder receives the base holder type and casts it to the
 * inner ViewHolder made by createPairingViewHolder.
 */
@SuppressWarnings({"unchecked", "ConstantConditions"})
public class SetupPairingScreenAdapter extends RecyclerView.Adapter {
    public final String tag = getClass().getName();
    // Static, so it is shared by every adapter instance and outlives this one; holds the row whose
    // sensor id is typed out by the animation, or -1 for none.
    public static int animationEnabledPosition = -1;
    public androidx.appcompat.app.AlertDialog unpairDialog;
    // Row position to tire info; getItemCount is its size and binding reads tyres.get(position),
    // so each position from 0 to size minus 1 needs an entry or getTireName is called on null.
    public Map<Integer, TireInfo4> tyres;
    // Tire ids indexed by row position; each id is the key looked up in sensorIdMap and the tire
    // id handed to the click listeners.
    private List<Integer> sensorIdPairs;
    private SetupPairingScreen setupScreen;
    private DeletedSensorAdapter deletedSensorAdapter;
    // Row currently pairing, or -1; binding compares it with the bound position to choose that
    // row's progress layout.
    public int selectedPosition = -1;
    // Read from preferences by loadIllustrationFlags; when one is true, the matching button shows
    // help instead of pairing.
    private boolean showManualIllustration;
    private boolean showIdIllustration;
    private boolean showShakeIllustration;
    // Set by the manual and by-id click listeners before the illustration check, so they hold the
    // last tapped row and tire even when help is shown instead of pairing.
    public int pairingTireId = -1;
    public int pairingPosition = -1;
    // Set by beginPairing and pairSensorById; resetPairingState clears the pairing state only when
    // this and pairingInProgress are both true.
    boolean pairingStarted;
    // Pairing mode flags; the manual, shake and by-id start paths each set exactly one of them,
    // and binding combines them with pairingInProgress to pick a row layout.
    boolean pairById;
    boolean pairByShake;
    boolean pairByManual;
    // True from an unpair tap until the dialog is cancelled, closed or confirmed; while set,
    // binding a paired row opens the confirmation if no dialog object exists yet.
    boolean unpairPressed;
    boolean pairingInProgress = false;
    ArrayList<String> sensorIdList = new ArrayList<>();
    // Ten-second demo pairing timer; cancelDemoTimer stops it from resetPairingState and
    // stopListening.
    CountDownTimer demoTimer;
    private TyreSelectListener tyreSelectListener;
    // Tire id to paired sensor id; a tire counts as paired only when its entry exists and is
    // non-null. updateSensorData replaces the whole map.
    private HashMap<Integer, String> sensorIdMap;
    private PairingManager pairingManager;
    private PairingProgressListener progressListener;
    private PairingOptionsListener pairingOptionsListener;
    // Database singleton taken from the application context, used for sensor, vehicle, threshold
    // and alert reads and writes.
    private VehicleDatabase sensorRepository;
    // Set to true by a tire icon click and passed, with tyreIconLocked, to onTyreSelected.
    private boolean tyreIconSelected = false;
    private boolean tyreIconLocked = false;

    // The host screen acts as tyre, options and progress listener; the cast to
    // PairingOptionsListener and the application-context cast to PairingManager throw
    // ClassCastException if those types are not implemented. The illustration flags are read last,
    // once the screen reference is stored.
    SetupPairingScreenAdapter(SetupPairingScreen setupScreen, Map<Integer, TireInfo4> tires,
                              List<Integer> sensorIdPairs, HashMap<Integer, String> sensorIdMap) {
        this.setupScreen = setupScreen;
        tyreSelectListener = setupScreen;
        this.pairingOptionsListener = (PairingOptionsListener) tyreSelectListener;
        this.tyres = tires;
        this.sensorIdPairs = sensorIdPairs;
        this.sensorIdMap = sensorIdMap;
        this.pairingManager = (PairingManager) setupScreen.getApplicationContext();
        progressListener = setupScreen;
        sensorRepository = VehicleDatabase.getInstance(this.setupScreen.getApplicationContext());
        loadIllustrationFlags();
    }

    @Override
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder here comes from createPairingViewHolder, so the cast to the inner
        // ViewHolder holds.
        bindPairingItem((ViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPairingViewHolder(parent, viewType);
    }

    /*
     Start manual pairing once the caller is ready to continue.
     */
    public void pairByButton(int pressedpotion, int tyreNoInfo) {
        startManualPairing(tyreNoInfo, pressedpotion);
    }

    public ViewHolder createPairingViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached (false), because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(setupScreen).inflate(R.layout.setup_pairing_single_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    public void bindPairingItem(ViewHolder holder, int position) {
        /*
          Bind data to view.
         */
        if (setupScreen.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            holder.tyreNameText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // These touch listeners only dim the view while pressed and return false, so the click
        // listeners set further down still fire.
        holder.pairByManualButton.setOnTouchListener(new PressAlphaTouchListener());
        holder.pairByIdButton.setOnTouchListener(new PressAlphaTouchListener());
        holder.pairByShakeButton.setOnTouchListener(new PressAlphaTouchListener());
        holder.tyreIconDeselected.setOnTouchListener(new PressAlphaTouchListener());
        holder.tyreNameText.setText(tyres.get(position).getTireName());
        // setSelected(true) is what a TextView with marquee ellipsizing needs in order to scroll a
        // long name.
        holder.tyreNameText.setSelected(true);
        AppLog.debug(tag, " Sensor id display at view animation " + position + " sensorIdPair " + sensorIdPairs);
        // Paired branch: this row's tire id must map to a non-null sensor id. Example:
        // sensorIdPairs [11, 12] with sensorIdMap {11: "AB:CD"} draws row 0 as paired and row 1 as
        // not paired.
        if (sensorIdMap.containsKey(sensorIdPairs.get(position)) &&
                sensorIdMap.get(sensorIdPairs.get(position)) != null) {
            // Only the row held in animationEnabledPosition types its id out, with a character
            // delay of 70 passed to TypewriterAnimation; colons are removed, so "AB:CD:EF" shows
            // as "ABCDEF".
            if (animationEnabledPosition == position) {
                holder.sensorIdText.setCharacterDelay(70);
                holder.sensorIdText.animateText(sensorIdMap.get(sensorIdPairs.get(position)) != null ? sensorIdMap.get(sensorIdPairs.get(position)).replace(":", "") : setupScreen.getResources().getString(R.string.not_yet_paired));
            } else {
                AppLog.debug(tag, " Sensor id display at view un animation " + position + " animationEnabledPosition " + animationEnabledPosition);
                holder.sensorIdText.setText(sensorIdMap.get(sensorIdPairs.get(position)) != null ? sensorIdMap.get(sensorIdPairs.get(position)).replace(":", "") : "Not Paired yet");
            }
            holder.sensorIdText.setTextColor(Color.parseColor("#31ADFF"));
            holder.pairingOptionsButtonLayout.setVisibility(View.GONE);
            holder.unPairLayout.setVisibility(View.VISIBLE);
            holder.tyreIconDeselected.setColorFilter(Color.parseColor("#0C74B9"));
            // Unpair is blocked only while a shake or manual pairing runs; during by-id pairing it
            // stays enabled.
            if (pairingInProgress && (pairByShake || pairByManual)) {
                holder.unPairLayout.setClickable(false);
                holder.unPairButton.setBackgroundResource(R.drawable.unpair_sensor_disabled);
            } else {
                holder.unPairLayout.setClickable(true);
                holder.unPairButton.setBackgroundResource(R.drawable.unpair_button_enabled);
                holder.unPairLayout.setOnClickListener(new UnpairClickListener(position, sensorIdPairs.get(position)));
            }
            // Opens the unpair confirmation on bind while the flag is still set and no dialog
            // object has been created.
            if (unpairPressed && unpairDialog == null) {
                AppLog.info(tag, " is unpair pressed " + unpairPressed + " if called ");
                showUnpairDialog(null, position, sensorIdPairs.get(position), 1, false, false, false);
            }
            // The tire icon is clickable only when nothing is pairing.
            if (!pairingInProgress) {
                holder.tyreIconDeselected.setEnabled(true);
                holder.tyreIconDeselected.setOnClickListener(new TyreClickListener(tyres.get(position).getTireName(), position, tyreIconSelected, tyreIconLocked));
            } else {
                holder.tyreIconDeselected.setEnabled(false);
                holder.tyreIconDeselected.setOnClickListener(null);
            }
            AppLog.debug(tag, " check animation should display " + animationEnabledPosition);
        } else {
            // Not paired: the cases below are tested in order, so a running by-id pairing greys
            // every unpaired row, the selected one included, before the other-row case is reached.
            AppLog.info(tag, " UI for not paired tyre " + position + " isPairingInPorgress " + pairingInProgress + " " + pairByManual + " position " + position + " selectedPosition " + selectedPosition);
            holder.unPairLayout.setVisibility(View.INVISIBLE);
            holder.sensorIdText.setText(setupScreen.getResources().getString(R.string.not_yet_paired));
            holder.sensorIdText.setTextColor(Color.parseColor("#6A6A6A"));
            holder.tyreIconDeselected.setColorFilter(Color.parseColor("#434343"));
            Log.e(tag, " Selected position for pair " + selectedPosition + " mIsPairedByShakeDone " + pairByShake +
                    " mIsPaireByIdPressed " + pairById + " mIsPairByManualPressed " + pairByManual + " isPairingInPorgress " + pairingInProgress);
            // Selected row during shake pairing: the shake button is hidden and its progress
            // shown, the other two buttons are disabled and the tire icon is locked.
            if (pairByShake && pairingInProgress && selectedPosition == position) {
                AppLog.info(tag, " Display UI for pair by shake at " + position);
                holder.pairByShakeButton.setVisibility(View.INVISIBLE);
                holder.pairByIdButton.setBackgroundResource(R.drawable.pair_by_id_inactive);
                holder.pairByManualButton.setBackgroundResource(R.drawable.pair_by_button_inactive);
                holder.pairByIdButton.setEnabled(false);
                holder.pairByManualButton.setEnabled(false);
                holder.progressForPairByShake.setVisibility(View.VISIBLE);
                holder.pairProgressShakeText.setVisibility(View.VISIBLE);
                holder.sensorIdText.setVisibility(View.VISIBLE);
                holder.sensorIdText.setText(setupScreen.getResources().getString(R.string.turn_on_sensors));
                holder.tyreIconDeselected.setEnabled(false);
                holder.tyreIconDeselected.setOnClickListener(null);
            } else if (pairByManual && pairingInProgress && selectedPosition == position) {
                Log.e(tag, " Display UI for pair by manual at " + position);
                holder.pairingOptionsButtonLayout.setVisibility(View.VISIBLE);
                holder.pairByIdButton.setBackgroundResource(R.drawable.pair_by_id_inactive);
                holder.pairByShakeButton.setBackgroundResource(R.drawable.button_shake_deactive);
                holder.pairByIdButton.setEnabled(false);
                holder.pairByShakeButton.setEnabled(false);
                holder.sensorIdText.setText(setupScreen.getResources().getString(R.string.turn_on_sensors));
                holder.pairByManualButton.setVisibility(View.INVISIBLE);
                holder.progressForPairByManual.setVisibility(View.VISIBLE);
                holder.pairProgressManualText.setVisibility(View.VISIBLE);
                holder.sensorIdText.setVisibility(View.VISIBLE);
                holder.tyreIconDeselected.setEnabled(false);
                holder.tyreIconDeselected.setOnClickListener(null);
            } else if (pairById && pairingInProgress) {
                AppLog.info(tag, " Display UI for gred out view " + position);
                holder.pairByManualButton.setVisibility(View.VISIBLE);
                holder.pairByIdButton.setVisibility(View.VISIBLE);
                holder.pairByShakeButton.setVisibility(View.VISIBLE);
                holder.sensorIdText.setVisibility(View.VISIBLE);
                holder.pairByManualButton.setEnabled(false);
                holder.pairByIdButton.setEnabled(false);
                holder.pairByShakeButton.setEnabled(false);
                holder.tyreIconDeselected.setEnabled(false);
                holder.tyreIconDeselected.setOnClickListener(null);
            } else if (pairingInProgress && position != selectedPosition) {
                AppLog.info(tag, " Display UI for gred out view 2 " + position);
                holder.pairingOptionsButtonLayout.setVisibility(View.VISIBLE);
                holder.pairByManualButton.setVisibility(View.VISIBLE);
                holder.pairByIdButton.setVisibility(View.VISIBLE);
                holder.pairByShakeButton.setVisibility(View.VISIBLE);
                holder.pairByManualButton.setBackgroundResource(R.drawable.pair_by_button_inactive);
                holder.pairByIdButton.setBackgroundResource(R.drawable.pair_by_id_inactive);
                holder.pairByShakeButton.setBackgroundResource(R.drawable.button_shake_deactive);
                holder.sensorIdText.setVisibility(View.VISIBLE);
                holder.sensorIdText.setText(setupScreen.getResources().getString(R.string.not_yet_paired));
                holder.pairByManualButton.setEnabled(false);
                holder.pairByIdButton.setEnabled(false);
                holder.pairByShakeButton.setEnabled(false);
                holder.progressForPairByManual.setVisibility(View.INVISIBLE);
                holder.progressForPairByShake.setVisibility(View.INVISIBLE);
                holder.pairProgressShakeText.setVisibility(View.INVISIBLE);
                holder.pairProgressManualText.setVisibility(View.INVISIBLE);
                holder.tyreIconDeselected.setEnabled(false);
                holder.tyreIconDeselected.setOnClickListener(null);
            } else {
                AppLog.info(tag, " Display UI for select pair action" + position);
                holder.sensorIdText.setText(setupScreen.getResources().getString(R.string.not_yet_paired));
                holder.pairingOptionsButtonLayout.setVisibility(View.VISIBLE);
                holder.warningImageIcon.setVisibility(View.INVISIBLE);
                holder.tyreNameText.setTextColor(Color.parseColor("#FFFFFF"));
                holder.tyreIconDeselected.setColorFilter(Color.parseColor("#434343"));
                holder.progressForPairByManual.setVisibility(View.INVISIBLE);
                holder.pairProgressManualText.setVisibility(View.INVISIBLE);
                holder.progressForPairByShake.setVisibility(View.INVISIBLE);
                holder.pairProgressShakeText.setVisibility(View.INVISIBLE);
                holder.pairByManualButton.setVisibility(View.VISIBLE);
                holder.pairByIdButton.setVisibility(View.VISIBLE);
                holder.pairByShakeButton.setVisibility(View.VISIBLE);
                holder.pairByManualButton.setBackgroundResource(R.drawable.pair_by_button);
                holder.pairByShakeButton.setBackgroundResource(R.drawable.button_shake_active);
                holder.pairByManualButton.setEnabled(true);
                holder.pairByIdButton.setEnabled(true);
                holder.pairByIdButton.setBackgroundResource(R.drawable.pair_by_entering_id);
                holder.pairByShakeButton.setEnabled(true);
                holder.sensorIdText.setVisibility(View.VISIBLE);
                holder.tyreIconDeselected.setEnabled(true);
                holder.tyreIconDeselected.setOnClickListener(new TyreClickListener(tyres.get(position).getTireName(), position, tyreIconSelected, tyreIconLocked));
            }
        }

      /*
         Declared on click listeners.
      */
        holder.pairByManualButton.setOnClickListener(new PairByManualClickListener(position, sensorIdPairs.get(position)));
        // Listeners are attached on every bind whatever the branch; disabled or invisible buttons
        // do not receive the clicks.
        holder.pairByShakeButton.setOnClickListener(new PairByShakeClickListener(position, sensorIdPairs.get(position)));
        holder.pairByIdButton.setOnClickListener(new PairByIdClickListener(position, sensorIdPairs.get(position)));
        // The shake layout is hidden on every bind.
        holder.mPairByShakeLayout.setVisibility(View.GONE);
    }

    /**
     * ================================================ Inner Click Listeners ================================================
     */

    /*
     Click listener method for pair by manual button
     */
    private class PairByManualClickListener implements View.OnClickListener {
        int position;
        int sensorKey;

        private PairByManualClickListener(int position, int sensorKey) {
            this.position = position;
            this.sensorKey = sensorKey;
        }

        @Override
        public void onClick(View view) {
            // Recorded before the help check, so the tapped row and tire are kept even when help
            // is shown.
            pairingPosition = position;
            pairingTireId = sensorKey;
            // While the manual illustration flag is set, a tap only asks the host to show help and
            // no pairing starts.
            if (showManualIllustration) {
                pairingOptionsListener.showManualHelp();
            } else {
                // Row first, tire id second, matching how startManualPairing forwards its
                // arguments to beginPairing.
                startManualPairing(position, sensorKey);
            }
        }
    }

    // Bluetooth is checked first, so with both off only popup 0 is shown; with both on, nothing
    // happens.
    public void requestPermissions() {
        if (!AppState.bluetoothEnabled) {
            setupScreen.showPopup(0);
        } else if (!AppState.locationEnabled) {
            setupScreen.showPopup(1);
        }
    }

    /*
     Start the pairing of sensor using Manual Mode.
     Pass the selected position as well as the sensor key, based on the tire location.
     */
    private void startManualPairing(int sensorKey, int position) {
        AppLog.debug(tag, " Location permission state called " + SensairyApplication.backgroundLocationGranted + " " +
                "position " + sensorKey + " tireId " + position + " isForegroundLocationPermissionGranted " + ((SensairyApplication) SensairyApplication.getAppContext()).hasLocationPermission());
        if (!((SensairyApplication) SensairyApplication.getAppContext()).hasLocationPermission()) {
            Intent permission = new Intent(setupScreen, PermissionViewPager.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_FROM_VEHICLE_CREATION", false);
            bundle.putBoolean("IS_PAIRING_TIME", true);
            permission.putExtras(bundle);
            // The host receives the pager's result under request code 567.
            setupScreen.startActivityForResult(permission, 567);
        } else {
            if (AppState.bluetoothEnabled && AppState.locationEnabled) {
                if (isDemoVehicle(setupScreen.vehicleId)) {
                    getRecentlyRemovedDemoSensors();
                } else {
                    sensorRepository.getDeletedSensorIds(false);
                }
                Log.i(tag, "Pair sensor by button ");
                // Mode flags are set before beginPairing so its closing notifyDataSetChanged draws
                // the manual progress layout.
                pairById = false;
                pairByShake = false;
                pairByManual = true;
                beginPairing(sensorKey, position, false);
            } else {
                requestPermissions();
            }
        }
    }

    private void refreshScreen() {
        if (setupScreen != null) {
            setupScreen.refreshTires();
        }
    }

    // Replaces the map reference rather than merging, so tires missing from artifacts show as not
    // paired after the redraw.
    void updateSensorData(HashMap<Integer, String> artifacts) {
        this.sensorIdMap = artifacts;
        notifyDataSetChanged();
        Log.d(tag, "updateSenorData called " + sensorIdMap + "selectedPosition" + selectedPosition);
    }

    // Must follow registerReceiver, since unregistering a receiver that is not registered throws
    // IllegalArgumentException; also stops any running demo timer.
    void stopListening() {
        setupScreen.unregisterReceiver(pairingReceiver);
        cancelDemoTimer();
    }

    /*
      Start pairing of sensor.
     */
    private void beginPairing(int pressedPosition, int tireNumber, boolean isTiegerPairing) {
        progressListener.setPairingActive(true);
        pairingStarted = true;
        Log.i(tag, " Pairing Will start ");
        animationEnabledPosition = pressedPosition;
        pairingInProgress = true;
        selectedPosition = pressedPosition;
        pairingManager.setPairingTireId(tireNumber);
        if (isDemoVehicle(setupScreen.vehicleId)) {
            Log.d(tag, "Found demo vehicle type");
            startDemoPairing(pressedPosition, tireNumber, isTiegerPairing);
        } else {
            ((SensairyApplication) Objects.requireNonNull(setupScreen).getApplicationContext()).stopPressureScan();
            Cursor cursor = sensorRepository.getAllSensors();
            // Sensor id to a 32-byte buffer for every stored sensor except those belonging to the
            // demo vehicle; the library receives it through ThreadConfiguration.
            Map<String, ByteBuffer> sensorObjectMap = new HashMap<>();

            if (cursor != null && cursor.getCount() != 0) {
                // Each branch, the demo skip included, calls moveToNext itself, which is how the
                // loop advances towards isAfterLast.
                while (!cursor.isAfterLast()) {
                    StringBuilder id = new StringBuilder();
                    id.append(cursor.getString(0));
                    Log.d(tag, " sub string is " + id.substring(0));

                    // Sensors that belong to the demo vehicle are skipped and not added to the
                    // map.
                    if (isDemoSensor(id.toString())) {
                        Log.d(tag, " Found demo sensors for adding start scan. Remove sensor to register scan to library");
                        cursor.moveToNext();
                        continue;
                    }
                    // Legacy hardware gets an otherwise zeroed 32-byte buffer with byte 25 set to
                    // 1; other sensors get a buffer built from the row and the target pressure of
                    // the vehicle that owns the sensor.
                    ByteBuffer byteBuffer = ByteBuffer.allocate(32);
                    if (AppState.isLegacyHardware(cursor.getString(cursor.getColumnIndex("hardware_version")))) {
                        byteBuffer.put(25, Byte.parseByte("1"));
                        sensorObjectMap.put(cursor.getString(0), byteBuffer);
                        cursor.moveToNext();
                    } else {
                        int vehicleIdBySensor = sensorRepository.getVehicleIdBySensor(id);
                        float pressure = sensorRepository.getVehiclePressure(vehicleIdBySensor);
                        Log.d(tag, " vehicle id by sensor are " + vehicleIdBySensor + " pressure  " + pressure);
                        byteBuffer = AppState.buildSensorBuffer(cursor, id, pressure);
                        sensorObjectMap.put(cursor.getString(0), byteBuffer);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
            // The notification's content intent opens SplashActivity; FLAG_UPDATE_CURRENT makes a
            // later request for the same intent reuse this PendingIntent and update its extras.
            Notification.Builder builder = new Notification.Builder(setupScreen.getApplicationContext());
            builder.setSmallIcon(R.drawable.notification_icon4);
            builder.setContentTitle("SensAiry Library");
            Intent notificationIntent = new Intent(setupScreen, SplashActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(setupScreen, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            // Notification channels exist only from Android O, so older builders get no channel
            // id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("My Notification Channel ID", "My Notification Name", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("My Notification Channel Description");
                NotificationManager notificationManager = (NotificationManager) setupScreen.getSystemService(Context.NOTIFICATION_SERVICE);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId(channel.getId());
            }
            // The configuration bundles the sensor map, context, pending intent, a new calculation
            // thread and the current altitude for ScanManager.
            CalculationThread thread = new CalculationThread("calculationthread");
            ThreadConfiguration mThreadConfiguration = new ThreadConfiguration();
            mThreadConfiguration.setSensorMap(sensorObjectMap);
            mThreadConfiguration.setContext(setupScreen.getApplicationContext());
            mThreadConfiguration.setPendingIntent(contentIntent);
            mThreadConfiguration.setThread(thread);
            mThreadConfiguration.setAltitude(SensairyApplication.currentAltitude);
            ScanManager manager = ScanManager.getInstance();
            // Shake pairing passes true and uses trigger pairing; manual pairing and
            // pair-new-sensor pass false.
            if (!isTiegerPairing) {
                manager.startPairing(mThreadConfiguration);
            } else {
                manager.startTriggerPairing(mThreadConfiguration);
            }
            Log.d(tag, " Pairing start success");
        }
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    private void showUnpairDialog(List<String> sensorIdList, int position, int tireId, int viewToDisplay, boolean onPairById, boolean onPairByShake, boolean onPairByButton) {
        View unpairDialogView = null;
        LayoutInflater inflater = (LayoutInflater) setupScreen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            unpairDialogView = inflater.inflate(R.layout.restore_sensor_popup, null);
        }

        unpairDialog = new androidx.appcompat.app.AlertDialog.Builder(setupScreen).create();
        //noinspection ConstantConditions
        unpairDialog.setView(unpairDialogView);
        // Not cancelable, so back presses and outside taps do not close it; only its buttons do.
        unpairDialog.setCancelable(false);
        unpairDialog.getWindow().setGravity(Gravity.BOTTOM);

        LinearLayout unpairConformLayout = unpairDialogView.findViewById(R.id.conform_layout);
        Button pairNewSensor = unpairDialogView.findViewById(R.id.pair_new_sensor_btn);
        TextView closeDialog = unpairDialogView.findViewById(R.id.close_popup);
        TextView titleText = unpairDialogView.findViewById(R.id.title_popup);
        TextView textViewHeading = unpairDialogView.findViewById(R.id.dialog_heading);
        ListView listView = unpairDialogView.findViewById(R.id.deleted_sensor_list);
        TextView alertTitle = unpairDialogView.findViewById(R.id.alert_message);
        Button cancleButton = unpairDialogView.findViewById(R.id.btn_deny);
        Button allowButton = unpairDialogView.findViewById(R.id.btn_allow);
        closeDialog.setOnTouchListener(new PressAlphaTouchListener());

        if (viewToDisplay == 0) {
            unpairConformLayout.setVisibility(View.GONE);
            alertTitle.setVisibility(View.GONE);
            textViewHeading.setVisibility(View.GONE);
            deletedSensorAdapter = new DeletedSensorAdapter(setupScreen, sensorIdList, tireId);
            listView.setAdapter(deletedSensorAdapter);
        } else {
            unpairConformLayout.setVisibility(View.VISIBLE);
            pairNewSensor.setVisibility(View.GONE);
            closeDialog.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            textViewHeading.setVisibility(View.VISIBLE);
            textViewHeading.setText("Unpair " + SensairyApplication.tyreLabel);
            listView.setVisibility(View.GONE);
            alertTitle.setVisibility(View.VISIBLE);
            allowButton.setTextColor(ContextCompat.getColor(setupScreen, R.color.confirm_text_color));
            cancleButton.setTextColor(ContextCompat.getColor(setupScreen, R.color.textcolorwhite));
            // The unpair_tiret string is formatted with the lower-case tyre label.
            alertTitle.setText(String.format(setupScreen.getString(R.string.unpair_tiret), SensairyApplication.tyreLabelLower));
        }
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unpairDialog.dismiss();
            }
        });
        pairNewSensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.i(tag, " Pair new sensor will execute");
                // Flags are set before beginPairing so its redraw shows the matching progress
                // layout.
                pairById = onPairById;
                pairByShake = onPairByShake;
                pairByManual = onPairByButton;

                beginPairing(position, tireId, false);
                unpairDialog.dismiss();
            }
        });
        // Allow passes the tire id, which onPairConfirmed uses as its sensorIdMap key.
        allowButton.setOnClickListener(view -> onPairConfirmed(tireId, view));

        // Replaces the cancel listener set above, so cancel also clears unpairPressed.
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unpairPressed = false;
                unpairDialog.dismiss();
            }
        });

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only a showing dialog, and clears unpairPressed only in that case.
                if (unpairDialog != null && unpairDialog.isShowing()) {
                    unpairDialog.dismiss();
                    unpairPressed = false;
                }
            }
        });
        unpairDialog.show();
    }

    /*
     Unpair sensor from tire
    */
    private void onPairConfirmed(int position, View v) {
        if (isDemoVehicle(setupScreen.vehicleId)) {
            sensorRepository.unpairSensor(sensorIdMap.get(position), position, setupScreen.vehicleId);
            String[] sensors = appendSensorId(sensorIdMap.get(position));
            Log.d(tag, " Unpaired demo sensor list after add current list" + Arrays.toString(sensors));
            saveSensorIds(sensors);
            Log.d(tag, " sensor unpaired done for demo vehicle");
        } else {
            Log.d(tag, " sensor will unpaired from tire:" + sensorIdMap.get(position) + sensorIdMap);
            sensorRepository.unpairSensor(sensorIdMap.get(position),
                    position, setupScreen.vehicleId);
            ((SensairyApplication) setupScreen.getApplicationContext()).resumePressureScan();
            new SensorUnpairTask(setupScreen, setupScreen.vehicleId).start();
            Log.d(tag, " sensor unpaired done");
        }
        unpairPressed = false;
        setupScreen.reloadTires();
        setupScreen.sendVehicleUpdateBroadcast();
        setupScreen.sendRefreshFloatBroadcast();
        unpairDialog.dismiss();
    }

    public void refreshDeletedSensors() {
        // Requires deletedSensorAdapter, which only a viewToDisplay 0 dialog creates; it then
        // clears the selected row, closes the dialog and redraws.
        List<String> deletedSensorIds = sensorRepository.getDeletedSensorIds(false);
        deletedSensorAdapter.setSensorIds(deletedSensorIds);
        selectedPosition = -1;
        dismissDialog();
        notifyDataSetChanged();
    }

    /*
     Dismiss unpair dialog.
     */
    private void dismissDialog() {
        // Does nothing when no dialog exists or it is not showing.
        if (unpairDialog != null && unpairDialog.isShowing()) {
            unpairDialog.dismiss();
        }
    }

    /*
     Broadcast receiver for pairing events
    */
    private BroadcastReceiver pairingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getAction();
            Log.d(tag, " mbroadcastReceiver called state " + state);
            if (state != null) {
                switch (state) {
                    case "PARING_DEVICE_FOUND":
                        return;
                    case "PAIRING_DONE": {
                        // Marks pairing done for the vehicle in the database and clears the row,
                        // then refreshes the host instead of calling notifyDataSetChanged.
                        VehicleDatabase.getInstance(setupScreen).setPairingDone(true, setupScreen.vehicleId);
                        selectedPosition = -1;
                        pairingInProgress = false;
                        progressListener.setPairingActive(false);
                        refreshScreen();
                        ((SensairyApplication) FacebookSdk.getApplicationContext()).startPairingSync();
                        return;
                    }
                    case "AUTHENTICATE_PARING_FAILED":
                        selectedPosition = -1;
                        animationEnabledPosition = -1;
                        pairingInProgress = false;
                        progressListener.setPairingActive(false);
                        ((SensairyApplication) setupScreen.getApplicationContext()).resumePressureScan();
                        // The failed sensor id goes to the host's failure dialog; getStringExtra
                        // gives null when the extra is absent.
                        String sensorId = intent.getStringExtra("FAILED_SENSOR_ID");
                        setupScreen.showPairingFailedDialog(sensorId);
                        notifyDataSetChanged();
                        break;
                    case "PARING_FAILED":
                        selectedPosition = -1;
                        animationEnabledPosition = -1;
                        pairingInProgress = false;
                        progressListener.setPairingActive(false);
                        ((SensairyApplication) setupScreen.getApplicationContext()).resumePressureScan();
                        notifyDataSetChanged();
                        return;
                    case "DEVICE_ALREADY_PAIRED":
                        ((SensairyApplication) setupScreen.getApplicationContext()).resumePressureScan();
                        // resetPairingState clears the flags only if pairing had started; popup 5
                        // follows.
                        resetPairingState();
                        setupScreen.showPopup(5);
                        return;
                    // Any action not listed above also falls through to resetPairingState.
                    default:
                        break;
                }
                Log.i(tag, " Error message will send broadcast");
                resetPairingState();
                Log.d(tag, " pairing state " + state);
            }
        }
    };

    // Registers for the five actions handled in pairingReceiver; pair each call with
    // stopListening.
    void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PARING_FAILED");
        intentFilter.addAction("PARING_DEVICE_FOUND");
        intentFilter.addAction("PAIRING_DONE");
        intentFilter.addAction("DEVICE_ALREADY_PAIRED");
        intentFilter.addAction("AUTHENTICATE_PARING_FAILED");
        setupScreen.registerReceiver(pairingReceiver, intentFilter);
    }


    /*
     Reset pairing state.
     */
    void resetPairingState() {
        if (pairingInProgress) {
            if (pairingStarted) {
                progressListener.setPairingActive(false);
                Log.d(tag, "Pressure update will reset and start again ");
                animationEnabledPosition = -1;
                selectedPosition = -1;
                pairingInProgress = false;
                pairingStarted = false;
                pairById = false;
            }
        }
        cancelDemoTimer();
        notifyDataSetChanged();
    }

    /*
     Check whether showing vehicle is demo or not.
    */
    private boolean isDemoVehicle(int vehicleId) {
        String name = sensorRepository.getVehicleName(vehicleId);
        Log.d(tag, " vehicleName is demo " + name);
        return name != null && name.compareTo("Demo Vehicle") == 0;
    }

    /*
    THIS METHOD CHECK THE SENSOR WHICH IS DELTED FROM VEHICLE
  */
    private boolean isDemoSensor(String sensorId) {
        String valueDeletedSensor = VehicleDatabase.getInstance(setupScreen).getVehicleNameBySensor(sensorId);

        Log.d(tag, " vehicleName is demo " + valueDeletedSensor);
        return valueDeletedSensor != null && valueDeletedSensor.compareTo("Demo Vehicle") == 0;
    }

    /*
   Get recently removed sensors sensor if its Demo vehicle.
    */
    private List<String> getRecentlyRemovedDemoSensors() {
        List<String> spinnerDataSource = new ArrayList<>();
        SharedPreferences preferences = setupScreen.getSharedPreferences("Sensairyprefrences", 0);
        Set<String> restoreSensorIds = preferences.getStringSet(PrefKeys.REMOVED_DEMO_SENSORS, null);
        Log.d(tag, "Demo sensors for recently removed list " + restoreSensorIds);
        if (restoreSensorIds != null && restoreSensorIds.size() != 0) {
            for (String id : restoreSensorIds) {
                spinnerDataSource.add(id);
            }
        }
        return spinnerDataSource;
    }

    /*
      Start pairing in Demo vehicle mode.
     */
    private void startDemoPairing(int pressedPosition, int tireNumber, boolean isTiegerPairing) {
        Log.d(tag, " generateNewDemoSensor called " + tireNumber);
        demoTimer = new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                String s = AppState.randomString(12);
                // Splits 12 random characters into six colon-separated pairs, for example
                // "ABCDEFGHIJKL" to "AB:CD:EF:GH:IJ:KL"; the result is only logged.
                String newString = s.substring(0, 2) + ":" + s.substring(2, 4) + ":" + s.substring(4, 6) + ":" + s.substring(6, 8) + ":" + s.substring(8, 10) + ":" + s.substring(10, 12);
                Log.d(tag, " Pair New demo sensor " + newString);
                createDemoSensorData(tireNumber, isTiegerPairing);
                selectedPosition = -1;
                pairingInProgress = false;
                progressListener.setPairingActive(false);
                // refreshScreen makes the host reload its tires so the new demo sensor appears.
                refreshScreen();
            }
        }.start();
    }

    /*
      Create demo sensor data.
      THIS METHOD CREATES THE INFORMATION FOR DEMO SENSOR
      AFTER 10 SEC PAIRING COMPLETED
     */
    private void createDemoSensorData(int tireNumber, boolean isTiegerPairing) {
        Log.d(tag, "createDemoSensorData for tire id " + tireNumber);
        List<SensorData> sensorDataList = new ArrayList<>();
        // Runs once, with k = 0, so the list holds a single sensor.
        for (int k = 0; k < 1; k++) {
            SensorData data = new SensorData();
            // The threshold string is parsed with Float.parseFloat below, so it must be numeric
            // text; null or other text throws.
            String pressureThreshold = sensorRepository.getHighThreshold(tireNumber);
            Log.e(tag, " got pressure  threshold " + pressureThreshold);
            String s = "DEMO" + AppState.randomString(8);
            Log.d(tag, " Demo sensor ids are  " + s);
            String newString = s.substring(0, 2) + ":" + s.substring(2, 4) + ":" + s.substring(4, 6) + ":" + s.substring(6, 8) + ":" + s.substring(8, 10) + ":" + s.substring(10, 12);
            Log.d(tag, " Demo sensor ids are  " + newString);
            data.setSensorId(newString);
            data.setTireId(Integer.valueOf(tireNumber));
            // A whole-number pressure from 30 to 84: the floor of a value in [0, 55) is 0 to 54,
            // plus 30.
            double pressureValue = Math.floor(Math.random() * 55) + 30;
            // Formatting with "##.#" and US symbols drops a zero decimal, so 72.0 becomes "72".
            // With threshold "60", pressure 72 sets the vehicle's pressure alert and pressure 45
            // clears it.
            if (Float.parseFloat(pressureThreshold) < Float.parseFloat(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(pressureValue))) {
                Log.e(tag, " if called ");
                sensorRepository.setPressureAlert(setupScreen.vehicleId, true);
            } else {
                sensorRepository.setPressureAlert(setupScreen.vehicleId, false);
            }
            data.setPressure(Float.parseFloat(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(pressureValue)));
            // Every demo sensor gets temperature 27, firmware "1.22" and status 3.
            data.setTemperature(27);
            data.setFirmwareVersion("1.22");
            // Trigger pairing (shake) gives sensor type iG2, button pairing iG1.
            if (isTiegerPairing) {
                data.setSensorType("iG2");
            } else {
                data.setSensorType("iG1");
            }
            data.setStatus(3);
            sensorDataList.add(data);
        }
        boolean isCreated = sensorRepository.insertSensorData(sensorDataList);
        Log.d(tag, " is demo sensor create " + isCreated);

    }

    /*
      Append new sensor ids to removed sensors key
     */
    private String[] appendSensorId(String newSensorId) {
        SharedPreferences preferences = setupScreen.getSharedPreferences("Sensairyprefrences", 0);
        Set<String> restoreSensorIds = preferences.getStringSet(PrefKeys.REMOVED_DEMO_SENSORS, null);
        String[] sensorIds;
        if (restoreSensorIds != null) {
            sensorIds = new String[restoreSensorIds.size() + 1];
            int j = 0;
            for (String id : restoreSensorIds) {
                sensorIds[j] = id;
                j++;
            }
            sensorIds[sensorIds.length - 1] = newSensorId;
        } else {
            sensorIds = new String[1];
            sensorIds[0] = newSensorId;
        }
        return sensorIds;
    }

    /*
      Save sensor id
     */
    private void saveSensorIds(String[] appendSensorId) {
        SharedPreferences preferences = setupScreen.getSharedPreferences("Sensairyprefrences", 0);
        SharedPreferences.Editor editor = preferences.edit();
        Set<String> sensors = new HashSet<>(Arrays.asList(appendSensorId));
        // apply writes asynchronously, and the commit on the same editor that follows writes
        // synchronously.
        editor.putStringSet(PrefKeys.REMOVED_DEMO_SENSORS, sensors).apply();
        editor.commit();
    }

    private void cancelDemoTimer() {
        if (demoTimer != null) {
            demoTimer.cancel();
        }
    }

    // Each position is its own view type, so RecyclerView never gives a holder created for one
    // position to another; onCreateViewHolder ignores the type and inflates the same layout.
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return tyres.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0L;
    }

    /**
     * ================================================ Pair By ID ================================================
     */

    /*
    Pair sensor by id, which is already available on sensor.
    Pass the selected position as well as the sensor key, based on the tire location.
     */
    public void pairSensorById(int pressedPosition, int tireId) {
        Log.i(tag, "Pair sensor by id ");
        pairById = true;
        pairByShake = false;
        pairByManual = false;
        pairingStarted = true;
        animationEnabledPosition = pressedPosition;
        pairingInProgress = true;
        selectedPosition = pressedPosition;
        pairingManager.setPairingTireId(tireId);
        ((SensairyApplication) Objects.requireNonNull(setupScreen).getApplicationContext()).stopPressureScan();
        setupScreen.showPairByIdPopup(tireId);
    }


    /**
     * ================================================ Pair By Shake ================================================
     */

    /*
     Click listener method for pair by shake button
     */
    private class PairByShakeClickListener implements View.OnClickListener {
        private int position;
        private int tireId;

        public PairByShakeClickListener(int position, int sensorId) {
            this.position = position;
            this.tireId = sensorId;
        }

        @Override
        public void onClick(View v) {

            // Unlike the manual and by-id listeners, this one records no pairingPosition or
            // pairingTireId before the help check.
            if (showShakeIllustration) {
                pairingOptionsListener.showShakeHelp();
            } else {
                if (AppState.bluetoothEnabled && AppState.locationEnabled) {
                    if (isDemoVehicle(setupScreen.vehicleId)) {
                        getRecentlyRemovedDemoSensors();
                    } else {
                        sensorRepository.getDeletedSensorIds(false);
                    }
                    Log.i(tag, "Pair sensor by shake ");
                    pairById = false;
                    pairByShake = true;
                    pairByManual = false;
                    // Passing true selects trigger pairing in beginPairing, and sensor type iG2
                    // for demo sensors.
                    beginPairing(position, tireId, true);
                } else {
                    requestPermissions();
                }
            }
        }
    }

    /**
     * ================================================ Show Unpair Dialog ================================================
     */

    /*
     Click listener method for unpair.
     */
    private class UnpairClickListener implements View.OnClickListener {
        int position;
        int sensorKey;

        public UnpairClickListener(int position, int sensorKey) {
            this.position = position;
            this.sensorKey = sensorKey;
        }

        @Override
        public void onClick(View v) {

            // A running pairing is reset first; either way the confirmation (viewToDisplay 1)
            // opens with no list and all mode flags false.
            unpairPressed = true;
            if (pairingInProgress) {
                Log.i(tag, " Pairing In progress");
                resetPairingState();
                showUnpairDialog(null, position, sensorKey, 1, false, false, false);
            } else {
                Log.i(tag, " Pairing not in progress");
                showUnpairDialog(null, position, sensorKey, 1, false, false, false);
            }
        }
    }

    /*
     Load whether the pairing illustrations should be shown before pairing.
     */
    public void loadIllustrationFlags() {
        SharedPreferences preferences = setupScreen.getSharedPreferences(AppState.PREFS_NAME, 0);
        showManualIllustration = preferences.getBoolean("PAIR_MANUALLY_ILLUSTRATION", false);
        showIdIllustration = preferences.getBoolean("PAIR_BY_ID_ILLUSTRATION", false);
        showShakeIllustration = preferences.getBoolean("PAIR_BY_SHAKE_ILLUSTRATION", false);
        notifyDataSetChanged();
    }

    /*
     Reset UI handling parameters to handle the pairing process.
     */
    public void resetPairing() {
        // Moves the selected row into animationEnabledPosition before clearing it, so that row
        // types out its new sensor id on the next bind. Unlike resetPairingState it clears all
        // three mode flags unconditionally and refreshes the host rather than redrawing.
        animationEnabledPosition = selectedPosition;
        selectedPosition = -1;
        pairingInProgress = false;
        progressListener.setPairingActive(false);
        pairById = false;
        pairByShake = false;
        pairByManual = false;
        refreshScreen();
    }

    /*
    Holds above items of RecyclerView.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        //@formatter:off
         /*
         Declare buttons
         */

        @BindView(R.id.btn_shake)
        Button pairByShakeButton;
        @BindView(R.id.btn_enter_id)
        Button pairByIdButton;
        @BindView(R.id.btn_pair)
        Button pairByManualButton;

        /*
        Declare progress bars
        */
        @BindView(R.id.pair_progress)
        ProgressBar progressForPairByManual;
        @BindView(R.id.pair_progress_shake)
        ProgressBar progressForPairByShake;

        /*
        Declare text views
        */
        @BindView(R.id.shake_progress_text)
        TextView pairProgressShakeText;
        @BindView(R.id.pair_progress_text)
        TextView pairProgressManualText;

        @BindView(R.id.unpaire_layout)
        RelativeLayout unPairLayout;

        @BindView(R.id.unpair_button)
        ImageView unPairButton;

        @BindView(R.id.text_paired)
        TypewriterAnimation sensorIdText;
        @BindView(R.id.tyre_name)
        TextView tyreNameText;
        @BindView(R.id.active_button_layout)
        RelativeLayout pairingOptionsButtonLayout;

        @BindView(R.id.image_tyre)
        ImageView tyreIconDeselected;

        @BindView(R.id.image_warning)
        ImageView warningImageIcon;

        @BindView(R.id.pair_by_shake_layout)
        RelativeLayout mPairByShakeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills every @BindView field from itemView; a missing or wrongly typed view throws
            // here.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * ================================================ Pair By ID Click Listener ================================================
     */

    private class PairByIdClickListener implements View.OnClickListener {
        private int position;
        private int tireId;

        public PairByIdClickListener(int position, int sensorId) {
            this.position = position;
            this.tireId = sensorId;
            // Runs on every bind of the row, since a new listener is created each time.
            Log.d(tag, "pair by id : position " + position + " potionPressedForButton " + selectedPosition);

        }

        @Override
        public void onClick(View v) {

            pairingPosition = position;
            pairingTireId = tireId;

            // With the id illustration flag set, only the host's id help is shown; the tapped row
            // and tire are still recorded above.
            if (showIdIllustration) {
                pairingOptionsListener.showIdHelp();
            } else {
                pairSensorById(position, tireId);
            }
        }
    }

    /**
     * ================================================ Tire Click Listener ================================================
     */

    private class TyreClickListener implements View.OnClickListener {

        int position;
        boolean selected;
        boolean locked;
        String tyreName;

        public TyreClickListener(String tyreName, int position, boolean selected, boolean locked) {
            this.tyreName = tyreName;
            this.position = position;
            this.selected = selected;
            this.locked = locked;
        }

        @Override
        public void onClick(View v) {
            tyreIconSelected = true;
            tyreSelectListener.onTyreSelected(tyres.get(position).getTireName(), position, tyreIconSelected, tyreIconLocked);
        }
    }

    public interface TyreSelectListener {

        void onTyreSelected(String tyreName, int position, boolean selected, boolean locked);
    }

    // Implemented by the host; each method is called instead of pairing while the matching
    // illustration flag is set.
    public interface PairingOptionsListener {

        void showIdHelp();

        void showShakeHelp();

        void showManualHelp();
    }

    // Dims the view to half alpha on press and restores full alpha on release or cancel; ACTION_UP
    // falls through to ACTION_CANCEL.
    public class PressAlphaTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;

                case MotionEvent.ACTION_UP:

                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs.
            return false;
        }
    }

    // beginPairing calls it with true; completion, failure and reset paths call it with false.
    public interface PairingProgressListener {
        void setPairingActive(boolean isPairingActive);
    }
}
