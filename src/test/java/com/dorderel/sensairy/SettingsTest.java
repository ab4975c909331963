/*
 * Runs the settings screens against a test backend. It covers unit and altitude choices stored in
 * the app's preferences and returned to the caller, alarm tone choices, the alarm switch and the
 * floating widget refusal. It then follows a low reading into the alarm screen and its
 * notification, and the daily alarm that either syncs with the server or logs out. setUp resets
 * the singletons, sets the app's static unit and alarm flags and starts the backend, which
 * tearDown stops. Tests that need a user sign in and store a one-tyre car carrying SENSOR before
 * any reading is presented or saved.
 */
package com.dorderel.sensairy;

import static com.dorderel.sensairy.TestState.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dorderel.sensairy.Activity.ActivitySettings;
import com.dorderel.sensairy.Alarm.AlarmService;
import com.dorderel.sensairy.Alarm.AlarmTestActivtiy;
import com.dorderel.sensairy.Alarm.Alarm_activity;
import com.dorderel.sensairy.Alarm.SensAiryAlaram_Reciver;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.backend.BackendServer;
import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.ConfigSaveMode;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.units.UnitConverter;
import com.sensairy.library.scan.ScanManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;


/**
 * Settings (units, notifications, alarm tone), the pressure alarm a reading past a tyre's threshold raises, the
 * daily sync alarm and the developer's test alarm screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * One sensor id is used both to store the paired tyre and to present or save its readings, so
     * each reading reaches that tyre.
     */
    private static final String SENSOR = "A1:B2:C3:D4:E5:F6";

    private BackendServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        TestState.freshApp(VehicleDatabase.class, UnitConverter.class, ScanManager.class);
        // These statics outlive a single test, so each is set here: alarm on, pressure unit index
        // 0, Celsius, and the sync mode.
        SensairyApplication.alarmStatusPlay = true;
        SensairyApplication.pressureUnit = 0;
        SensairyApplication.isCelsius = true;
        SensairyApplication.syncMode = ConfigSaveMode.SYNC_ALL_DATA;
        server = TestState.startBackend();
        app = RuntimeEnvironment.getApplication();
        // The host's media framework: the bundled tones are playable three-second sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        TestState.enableClicks();
    }

    @After
    public void tearDown() {
        // Stopping the backend here frees it even when a test fails.
        server.stop();
    }

    private SharedPreferences settings() {
        // This is the preference file the screens write, read back to check what each one stored.
        return app.getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);
    }

    /** A car with one tyre (default thresholds 27-40 psi, 70 C) carrying SENSOR, as pairing leaves it. */
    private void carWithPairedTyre() {
        TestState.vehicle("My car", "3", 1, SENSOR);
    }

    @Test
    public void appSettingsStoreUnitsAndReportThemBack() {
        ActivitySettings screen = TestState.openSettings();
        assertEquals("Version 1.0", ((TextView) screen.findViewById(R.id.app_version_text)).getText().toString());
        // Choosing bar stores pressure unit 1, and choosing Fahrenheit stores false under the
        // temperature key.
        screen.findViewById(R.id.bar_deselected).performClick();
        idle();
        screen.findViewById(R.id.fah_deselected).performClick();
        idle();

        assertEquals(1, settings().getInt(PrefKeys.PRESSURE_UNIT, 0));
        assertFalse(settings().getBoolean(PrefKeys.TEMPERATURE_UNIT, true));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bar_selected).getVisibility());

        screen.findViewById(R.id.default_altitude_layout).performClick();
        idle();
        // The altitude popup is a DialogFragment under the ALTITUDE_POPUP tag; the idle above lets
        // it attach.
        android.app.Dialog altitudePopup = ((androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("ALTITUDE_POPUP")).getDialog();
        ((android.widget.EditText) altitudePopup.findViewById(R.id.altitude_edit)).setText("500");
        altitudePopup.findViewById(R.id.btn_allow).performClick();
        idle();
        // The entered 500 is stored as the float 500 and echoed beside the arrow.
        assertEquals(500f, settings().getFloat(PrefKeys.ALTITUDE, 0f), 0f);
        assertEquals("500", ((TextView) screen.findViewById(R.id.altitude_text_arrow)).getText().toString());

        // Back ends the screen with RESULT_OK and one extra per changed setting, each carrying its
        // own fixed code.
        screen.onBackPressed();
        idle();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(901, result.getIntExtra("PRESSURE_UNIT_CHANGE", 0));
        assertEquals(902, result.getIntExtra("TEMP_UNIT_CHANGE", 0));
        assertEquals(903, result.getIntExtra("ALTITUDE_CHANGE", 0));
    }

    @Test
    public void notificationSettingsChooseAlarmToneAndSwitchAlarmOff() {
        // The shadow reports the draw-over-apps permission as granted to any check the screens
        // make.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        ActivitySettings screen = TestState.openNotificationSettings();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("NOTIFICATION_SETTING_SCREEN"));

        screen.findViewById(R.id.alarm_options_layout).performClick();
        idle();
        ListView tones = screen.findViewById(R.id.custon_tine_list);
        // Position 2 of the tone list is Chime; tapping its main layout stores the same asset path
        // for both the general and the severe tone.
        View chime = tones.getAdapter().getView(2, null, tones);
        assertEquals("Chime", ((TextView) chime.findViewById(R.id.custom_tone_name)).getText().toString());
        chime.findViewById(R.id.main_layout).performClick();
        assertEquals("Alarms/Chime.ogg", settings().getString(PrefKeys.ALARM_TONE, null));
        assertEquals("Alarms/Chime.ogg", settings().getString(PrefKeys.ALARM_TONE_SEVERE, null));

        screen.onBackPressed();
        idle();
        // Back pops the tone list fragment, and the chosen name shows on the notification
        // settings.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("ALARM_SELECTION_SCREEN"));
        assertEquals("Chime", ((TextView) screen.findViewById(R.id.selected_alarm_text)).getText().toString());

        ((CompoundButton) screen.findViewById(R.id.alarm_switch)).setChecked(false);
        assertFalse(settings().getBoolean(PrefKeys.ALARM_ENABLED, true));
        assertFalse(SensairyApplication.alarmStatusPlay);
        assertEquals(View.GONE, screen.findViewById(R.id.alarm_options_layout).getVisibility());
    }

    @Test
    public void advancedToneIsStoredForItsLevelOnly() {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        ActivitySettings screen = TestState.openNotificationSettings();
        screen.findViewById(R.id.advance_settings_options).performClick();
        idle();
        screen.findViewById(R.id.severe_tone_layout).performClick();
        idle();
        ListView tones = screen.findViewById(R.id.custon_tine_list);
        // Position 3, Pulse, chosen under the severe tone, is stored for that level alone; the
        // mild and general keys stay unset, and mild shows the default name.
        tones.getAdapter().getView(3, null, tones).findViewById(R.id.main_layout).performClick();
        screen.onBackPressed();
        idle();

        assertEquals("Alarms/Pulse.ogg", settings().getString(PrefKeys.ALARM_TONE_SEVERE, null));
        assertNull(settings().getString(PrefKeys.ALARM_TONE_MILD, null));
        assertNull(settings().getString(PrefKeys.ALARM_TONE, null));
        assertEquals("Pulse", ((TextView) screen.findViewById(R.id.severe_tone_name)).getText().toString());
        assertEquals(screen.getString(R.string.default_alarm_tone), ((TextView) screen.findViewById(R.id.mild_tone_name)).getText().toString());
    }

    @Test
    public void floatingWidgetWithoutVehiclesAsksForOne() {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        ActivitySettings screen = TestState.openNotificationSettings();
        CompoundButton floating = screen.findViewById(R.id.float_notification_switch);
        // With no vehicle stored, turning the widget on is undone: a toast asks for a vehicle, and
        // neither the static flag nor the preference is set.
        floating.setChecked(true);
        idle();
        assertEquals("Please create vehicle", ShadowToast.getTextOfLatestToast());
        assertFalse(floating.isChecked());
        assertFalse(SensairyApplication.floatingOptionsEnabled);
        assertFalse(settings().getBoolean(PrefKeys.FLOAT_NOTIFICATION_ENABLED, false));
    }

    @Test
    public void readingPastThresholdRaisesTheAlarmScreen() throws Exception {
        TestState.signInDriver(server);
        carWithPairedTyre();
        // The app is started from its splash entry with the user signed in and the car stored,
        // before any reading arrives.
        Activity splash = StartApp.run(StartApp.launcher("com.dorderel.sensairy.splash."));
        assertNotNull(splash);

        // 20 psi is under the tyre's 27 psi minimum, so the reading counts as low pressure.
        ScanManager.getInstance().presentReading(SENSOR, 20f, 25, 90, false);
        idle();
        Intent alarm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities may start first, so started intents are drained until the alarm
        // screen's intent appears or none are left; in that case alarm ends null and the assert
        // fails.
        while (alarm != null && !Alarm_activity.class.getName().equals(alarm.getComponent().getClassName())) {
            alarm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the alarm screen opens", alarm);

        Alarm_activity screen = Robolectric.buildActivity(Alarm_activity.class, alarm).setup().get();
        idle();
        assertFalse(screen.isFinishing());
        assertEquals("Tyre Pressure Alert!", ((TextView) screen.findViewById(R.id.alarm_heading)).getText().toString());
        ListView alerts = screen.findViewById(R.id.alert_list);
        assertEquals(1, alerts.getAdapter().getCount());
        View alert = alerts.getAdapter().getView(0, null, alerts);
        assertEquals("Tyre 1 Tyre of My car has Low pressure.",
                ((TextView) alert.findViewById(R.id.alert_message_text)).getText().toString());

        screen.findViewById(R.id.btn_ok).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alarmStaysSilentWhenLoggedOutAndClosesWhenPressureIsNormalAgain() throws Exception {
        Intent pressureChange = new Intent("Pressure_Change").setClass(app, SensAiryAlaram_Reciver.class);
        // Sent before anyone signs in, the pressure broadcast opens nothing.
        app.sendBroadcast(pressureChange);
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        TestState.signInDriver(server);
        carWithPairedTyre();
        // The reading is written straight to the database, so the broadcast finds a low value
        // without going through the scan.
        VehicleDatabase.getInstance(app).saveReading(SENSOR, 20f, 25, 90);
        app.sendBroadcast(pressureChange);
        idle();
        Intent alarm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Alarm_activity.class.getName(), alarm.getComponent().getClassName());
        Alarm_activity screen = Robolectric.buildActivity(Alarm_activity.class, alarm).setup().get();
        assertFalse(screen.isFinishing());

        // 33 psi lies inside 27-40 psi; once it is saved, the normal-pressure broadcast finishes
        // the open alarm screen.
        VehicleDatabase.getInstance(app).saveReading(SENSOR, 33f, 25, 90);
        app.sendBroadcast(new Intent("com.dorderel.sensairy.ACTION_SEND_NOW_NORMAL_PRESSURE").setPackage(app.getPackageName()));
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dailyAlarmSyncsWithTheServer() throws Exception {
        TestState.signInDriver(server);
        carWithPairedTyre();
        StartApp.run(StartApp.launcher("com.dorderel.sensairy.splash."));
        // The sync time is cleared after start-up, so its reappearance below shows that the daily
        // sync ran.
        settings().edit().remove(PrefKeys.LAST_SYNC_TIME).commit();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm daily = null;
        // The daily sync is picked out by its one-day repeat interval; if several alarms match,
        // the last one is kept.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarms).getScheduledAlarms()) {
            if (scheduled.getIntervalMs() == AlarmManager.INTERVAL_DAY) {
                daily = scheduled;
            }
        }
        assertNotNull("the daily sync is armed at sign-in", daily);
        daily.operation.send();
        // The sync completes off the main thread, so this polls up to 50 times at 100 ms, about
        // five seconds in all. Each round idles to run posted work, and the loop stops once a sync
        // time is stored.
        for (int i = 0; i < 50 && settings().getString(PrefKeys.LAST_SYNC_TIME, null) == null; i++) {
            Thread.sleep(100);
            idle();
        }
        // Only the first ten characters of getCurrentDateTime, its date part, are compared, so a
        // sync at any time of the current day passes.
        assertTrue(settings().getString(PrefKeys.LAST_SYNC_TIME, "").startsWith(VehicleDatabase.getCurrentDateTime().substring(0, 10)));
    }

    @Test
    public void dailyAlarmLogsOutWhenLocalChangesStayUnsyncedTooLong() throws Exception {
        TestState.signInDriver(server);
        // The last local change is stored well after the last sync, so the alarm sees changes left
        // unsynced past its limit.
        settings().edit().putString(PrefKeys.LAST_SYNC_TIME, "2024-01-01 10:00:00")
                .putString(PrefKeys.LAST_MODIFIED_TIME, "2024-02-15 10:00:00").commit();
        // The broadcast goes to AlarmReceiver directly rather than through AlarmManager, and its
        // effect is read from the login preferences.
        app.sendBroadcast(new Intent(app, com.dorderel.sensairy.Common.AlarmReceiver.class));
        idle();
        SharedPreferences login = app.getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        assertFalse(login.getBoolean("ISLOGEDIN", true));
        assertNull(login.getString("TOKEN", null));
    }

    @Test
    public void testAlarmScreenPostsTheAlarmNotification() throws Exception {
        AlarmTestActivtiy screen = Robolectric.buildActivity(AlarmTestActivtiy.class,
                new Intent(app, AlarmTestActivtiy.class)).setup().get();
        // The button schedules an RTC alarm, which is read back as the next scheduled one.
        screen.findViewById(R.id.alarm_btn).performClick();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm testAlarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, testAlarm.getType());

        testAlarm.operation.send();
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        // The service is built by Robolectric and onHandleIntent is called directly, so each pass
        // runs synchronously inside the test.
        AlarmService service = Robolectric.buildIntentService(AlarmService.class, started).create().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onHandleIntent(started);
        // With no car stored, nothing is past a threshold, and no notification is posted under the
        // alarm's id.
        assertNull("no violation, no alarm", shadowOf(notifications).getNotification(98198298));

        carWithPairedTyre();
        // After the car and a 20 psi reading are stored, a second pass posts the alarm
        // notification on the SensAiryAlarm channel with the low-pressure message.
        VehicleDatabase.getInstance(app).saveReading(SENSOR, 20f, 25, 90);
        service.onHandleIntent(started);
        Notification posted = shadowOf(notifications).getNotification(98198298);
        assertNotNull(posted);
        assertEquals("SensAiryAlarm", posted.getChannelId());
        String shown = posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(shown, shown.contains("of My car has Low pressure."));
    }
}
