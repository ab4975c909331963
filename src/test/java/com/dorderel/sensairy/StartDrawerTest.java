/*
 * Tests the navigation drawer's sync and support actions and the privacy setting that limits sync,
 * under Robolectric. They run against a BackendServer that TestState.freshStart returns and
 * tearDown stops. openDrawer starts the drawer activity, syncNow presses the sync button and then
 * waits while draining the main looper, and clickDrawerItem clicks a list row by position. What a
 * sync sent is read back from the server with TestState.serverVehicles, and preferences through
 * StartTest.
 */
package com.dorderel.sensairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dorderel.sensairy.Activity.ActivitySettings;
import com.dorderel.sensairy.Activity.NavigationBarActivity;
import com.dorderel.sensairy.Activity.PermissionViewPager;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Fragment.DataPrivacyPermissionFragment;
import com.dorderel.sensairy.Fragment.NavigationDrawerFragment;
import com.dorderel.sensairy.Fragment.VehicleSuccessFragment;
import com.dorderel.sensairy.NavigationDrawer.Info.SettingsScreen;
import com.dorderel.sensairy.backend.BackendServer;
import com.dorderel.sensairy.config.ConfigSaveMode;
import com.dorderel.sensairy.config.PrefKeys;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The drawer's Sync now and support items, and the data-sync privacy level. */
@RunWith(RobolectricTestRunner.class)
public class StartDrawerTest {

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestState.freshStart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static NavigationBarActivity openDrawer() {
        return TestState.start(NavigationBarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationBarActivity.class));
    }

    /**
     * The click does not wait for the sync to finish. Each of the 50 rounds sleeps 100 ms and then
     * idles the main looper, giving work off the main looper up to about five seconds to post its
     * result.
     */
    static void syncNow(NavigationBarActivity drawer) throws InterruptedException {
        StartPermissionTest.click(drawer, NavigationDrawerFragment.class, R.id.btn_sync);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The row view is built from the adapter rather than taken from the ListView, so a row that
     * was never laid out can still be clicked. This relies on the adapter's row view carrying the
     * click handler.
     */
    static void clickDrawerItem(NavigationBarActivity drawer, int position) {
        ListView items = StartDemoTest.fragment(drawer, NavigationDrawerFragment.class).getView().findViewById(R.id.list_slidermenu);
        items.getAdapter().getView(position, null, items).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Sync now posts the phone's vehicles to the server and shows the new sync time.
    @Test
    public void syncNowPostsVehiclesAndShowsTime() throws Exception {
        StartTest.storeLogin(server, "driver@mail.example");
        StartTest.storeVehicle("Family car");
        // The stored time uses the yyyy-MM-dd HH:mm:ss form. The drawer shows it as a two-digit
        // day, full month name, year and a 12-hour time with AM/PM.
        StartTest.settings().edit().putString(PrefKeys.LAST_SYNC_TIME, "2024-01-05 14:30:00").commit();
        NavigationBarActivity drawer = openDrawer();
        TextView time = StartDemoTest.fragment(drawer, NavigationDrawerFragment.class).getView().findViewById(R.id.text_sync_2);
        assertEquals("05 January 2024, 02:30 PM", time.getText().toString());

        syncNow(drawer);
        assertEquals("Family car", TestState.serverVehicles(vehicles -> true).getJSONObject(0).getString("name"));
        // Only the date part is compared, in the same pattern and US locale, so the check does not
        // depend on the exact time the sync ran.
        String today = new SimpleDateFormat("dd MMMM yyyy", Locale.US).format(new Date());
        assertTrue(time.getText().toString().startsWith(today));
    }

    // In demo mode: no sync, the code's message instead.
    @Test
    public void syncNowInDemoAsksToLogIn() throws Exception {
        // The static demo flag is set directly; no login is stored for this test.
        SensairyApplication.demoMode = true;
        syncNow(openDrawer());
        assertEquals("Please login to sync with server", ShadowToast.getTextOfLatestToast());
    }

    // Settings -> Privacy, "save only the initial configuration": stored, and Sync now then
    // sends nothing to the server.
    @Test
    public void privacyLevelChosenInSettingsStopsSync() throws Exception {
        StartTest.storeLogin(server, "driver@mail.example");
        StartTest.storeVehicle("Family car");
        ActivitySettings settings = TestState.start(ActivitySettings.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class));
        // The settings screen opens the privacy page, whose no-data option is pressed next.
        StartPermissionTest.click(settings, SettingsScreen.class, R.id.privacy_settings_layout);
        StartPermissionTest.click(settings, DataPrivacyPermissionFragment.class, R.id.sync_no_data_layout);
        assertEquals(ConfigSaveMode.SAVE_ONLY_INITIAL_VEHICLE_CONFIGURATION.name(),
                StartTest.settings().getString(PrefKeys.SYNC_MODE, null));

        syncNow(openDrawer());
        // No vehicle reached the server even though a login and a vehicle are stored, so the sync
        // mode alone stopped the upload.
        assertEquals(0, TestState.serverVehicles(vehicles -> true).length());
    }

    // Feedback in the drawer mails support; the success page dials, browses and mails.
    @Test
    public void contactSupportSendsMailDialAndBrowser() throws Exception {
        NavigationBarActivity drawer = openDrawer();
        // Position 4 is the feedback item. The started intent is a chooser that wraps the mail
        // intent in EXTRA_INTENT.
        clickDrawerItem(drawer, 4);
        Intent mail = shadowOf(drawer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + PrefKeys.supportEmail, mail.getDataString());
        assertEquals(PrefKeys.supportSubject, mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The success page lives in the permission pager, opened as after vehicle creation, so a
        // vehicle is stored first and its id passed in.
        PermissionViewPager pager = TestState.start(PermissionViewPager.class,
                StartPermissionTest.pagerAfterCreation(StartTest.storeVehicle("Family car")));
        StartPermissionTest.click(pager, VehicleSuccessFragment.class, R.id.callus_text);
        assertEquals("tel:1800-555-000-000", shadowOf(pager).getNextStartedActivity().getDataString());
        StartPermissionTest.click(pager, VehicleSuccessFragment.class, R.id.installation_center);
        // Only the action is checked for the installation center link.
        assertEquals(Intent.ACTION_VIEW, shadowOf(pager).getNextStartedActivity().getAction());
        StartPermissionTest.click(pager, VehicleSuccessFragment.class, R.id.mail_us);
        mail = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + PrefKeys.supportEmail, mail.getDataString());
        assertEquals(PrefKeys.feedbackSubject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    // Share analytics shares the app's analytics summary as text.
    @Test
    public void shareAnalyticsSharesSummary() throws Exception {
        NavigationBarActivity drawer = openDrawer();
        // Position 5 is the share analytics item. It starts a chooser with a plain-text send
        // intent inside.
        clickDrawerItem(drawer, 5);
        Intent chooser = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(SensairyApplication.analyticsInfo, share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(SensairyApplication.analyticsInfo.startsWith("SensAiry 1.0, "));
        // Nothing else was started after the chooser.
        assertNull(shadowOf(drawer).getNextStartedActivity());
    }
}
