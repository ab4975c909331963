/*
 * Robolectric tests of the vehicle list screen: vehicles stored through
 * VehicleAddTest.storeVehicle are shown as tiles of a GridView. A reading from ScanManager changes
 * a tile's image, and a tap starts the reading screen. A long press enters edit mode for rename
 * and delete, and a deleted vehicle is restored from settings. The buy-now banner opens a store
 * link while no sensor is paired. Each test starts from a signed-in app with a local backend that
 * tearDown stops. The static helpers tile, tap, longPress, name and fromLauncher are also used by
 * other test classes, for example VehicleGateTest's taps.
 */
package com.dorderel.sensairy;

import static com.dorderel.sensairy.TestState.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorderel.sensairy.Activity.ActivitySettings;
import com.dorderel.sensairy.AddNewProfile.AddFirstVehicleScreen;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.ReadingDisplay.ReadingScreenActivity;
import com.dorderel.sensairy.backend.BackendServer;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.sensairy.library.scan.ScanManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** The vehicle list (the dashboard): its vehicles and readings, opening one, rename, delete and restore. */
@RunWith(RobolectricTestRunner.class)
public class VehicleListTest {

    /**
     * Backend from TestState.signedInApp, new for each test; tearDown stops it.
     */
    private BackendServer server;
    /**
     * Shared database singleton: tests seed vehicles and sensor ids here and read back renames,
     * deletions and restores.
     */
    private VehicleDatabase database;

    @Before
    public void setUp() throws Exception {
        server = TestState.signedInApp("driver@example.com", "Secret123");
        database = VehicleDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The grid laid out as on a screen; its tile at the position. */
    static View tile(ListVehicleScreenActivity list, int position) {
        // The grid is measured at exactly 1080 x 4000 and laid out so its adapter creates tile
        // views.
        GridView grid = list.findViewById(R.id.gridview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        // Child views are indexed from the first visible position, so position 3 with first
        // visible 0 is child 3. A position that did not get a view comes back null.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    static void tap(ListVehicleScreenActivity list, int position) {
        GridView grid = list.findViewById(R.id.gridview);
        // Clicks through the grid's own item-click path with the tile, its position and its
        // adapter id, then idles so the resulting work runs.
        grid.performItemClick(tile(list, position), position, grid.getItemIdAtPosition(position));
        idle();
    }

    /** A long press on the tile (edit mode) and the click of its release, which ticks it. */
    static void longPress(ListVehicleScreenActivity list, int position) {
        GridView grid = list.findViewById(R.id.gridview);
        // The long-click listener is called directly to enter edit mode. The tap after it is the
        // release click, which ticks the tile, so the rename and delete buttons then act on it.
        grid.getOnItemLongClickListener().onItemLongClick(grid, tile(list, position), position, grid.getItemIdAtPosition(position));
        tap(list, position);
    }

    static String name(ListVehicleScreenActivity list, int position) {
        return ((TextView) tile(list, position).findViewById(R.id.vehicle_name_text)).getText().toString();
    }

    /** The app from its launcher as a signed-in user with vehicles: the screen the splash opens. */
    static Intent fromLauncher() throws Exception {
        // Starts the splash with StartApp's launcher intent for the splash package.
        Activity splash = org.robolectric.Robolectric.buildActivity(com.dorderel.sensairy.splash.SplashActivity.class,
                StartApp.launcher("com.dorderel.sensairy.splash.")).setup().get();
        // Polls up to 50 times, idling and sleeping 100 ms each round (about 5 s of real time),
        // until the splash starts a screen. That screen must be the vehicle list, and its intent
        // is returned for the caller to start.
        for (int i = 0; i < 50; i++) {
            idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                assertEquals(ListVehicleScreenActivity.class.getName(), next.getComponent().getClassName());
                return next;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the splash opened nothing");
    }

    @Test
    public void vehicleList_fromLauncher_readingsAlertAndOpen() throws Exception {
        // The car has type 2 and 4 tyres and the bike type 0 and 2 tyres; the car is stored first,
        // so it is grid position 0.
        int car = VehicleAddTest.storeVehicle(database, "My Car", 2, 4);
        VehicleAddTest.storeVehicle(database, "My Bike", 0, 2);
        // The car's first tyre gets a sensor id stored without separators; the reading below uses
        // the colon form of the same digits.
        database.updateSensorId("AABBCC000001", database.getTireIds(car).get(0));
        TestState.assertBluetoothPopup(ListVehicleScreenActivity.class);

        // Starts the list from the intent the splash produced rather than from one built here.
        ListVehicleScreenActivity list = TestState.start(ListVehicleScreenActivity.class, fromLauncher());
        assertEquals(2, ((GridView) list.findViewById(R.id.gridview)).getCount());
        assertEquals("My Car", name(list, 0));
        assertEquals("My Bike", name(list, 1));

        // A reading under the tyre's low threshold (27 psi) reaches the list and marks the car.
        ScanManager.getInstance().presentReading("AA:BB:CC:00:00:01", 18f, 25, 90, false);
        // Idles so the reading reaches the list and the tile redraws.
        idle();
        ImageView carImage = tile(list, 0).findViewById(R.id.vehicle_image);
        // Robolectric records which drawable resource the image was built from, which is what
        // tells the alert image apart.
        assertEquals(R.drawable.dashboard_car_alert, shadowOf(carImage.getDrawable()).getCreatedFromResId());

        // Tapping the bike starts the reading screen with the bike's name and its tyre count of 2
        // as extras.
        tap(list, 1);
        Intent reading = shadowOf(list).getNextStartedActivity();
        assertEquals(ReadingScreenActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals("My Bike", reading.getStringExtra("VEHICLE_NAME"));
        assertEquals(2, reading.getIntExtra("TOTAL_TIRE", 0));
    }

    @Test
    public void renameVehicle_emptyAndTakenNamesRefused() throws Exception {
        VehicleAddTest.storeVehicle(database, "My Car", 2, 4);
        int bike = VehicleAddTest.storeVehicle(database, "My Bike", 0, 2);
        ListVehicleScreenActivity list = TestState.start(ListVehicleScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListVehicleScreenActivity.class));
        // Edit mode on the bike at position 1, so Rename acts on it.
        longPress(list, 1);
        list.findViewById(R.id.btn_rename).performClick();
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rename dialog's field is looked up by android.R.id.edit first; if it has another id,
        // the dialog's view tree is searched for the first EditText.
        EditText input = (EditText) popup.findViewById(android.R.id.edit);
        input = input != null ? input : findEditText(popup.getWindow().getDecorView());

        // A name of only spaces is refused with an error on the field.
        input.setText("  ");
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(list.getString(R.string.please_enter_vehicle_name), String.valueOf(input.getError()));
        // Another vehicle's name is refused as well, and the dialog stays open after both
        // refusals.
        input.setText("My Car");
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(list.getString(R.string.vehicle_name_exists), String.valueOf(input.getError()));
        assertTrue(popup.isShowing());

        // A free name is accepted: it is saved under the bike's id and, after idling, shown on its
        // tile.
        input.setText("Weekend Bike");
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Weekend Bike", database.getVehicleName(bike));
        assertEquals("Weekend Bike", name(list, 1));
    }

    /**
     * Depth-first search of a view tree: returns the view itself if it is an EditText, else the
     * first EditText found among the children in order, or null if there is none.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void deleteVehicle_thenRestoreFromSettings() throws Exception {
        int car = VehicleAddTest.storeVehicle(database, "My Car", 2, 4);
        ListVehicleScreenActivity list = TestState.start(ListVehicleScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListVehicleScreenActivity.class));
        // Edit mode on the only vehicle, then Delete and the confirmation's positive button.
        longPress(list, 0);
        list.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The only vehicle is gone from the list, which gives way to the empty home; it is kept for restoring.
        assertEquals(0, database.getVehicleCount());
        // The vehicle no longer counts, but its name can still be read by id, because it is kept
        // for restoring.
        assertEquals("My Car", database.getVehicleName(car));
        // With no vehicles left, the list starts the empty home screen, and its settings button
        // leads to the settings screen.
        AddFirstVehicleScreen home = TestState.start(AddFirstVehicleScreen.class,
                VehicleAddTest.next(list, AddFirstVehicleScreen.class));
        home.findViewById(R.id.settings_btn).performClick();
        ActivitySettings settings = TestState.start(ActivitySettings.class, VehicleAddTest.next(home, ActivitySettings.class));
        // Opens the list of deleted vehicles and idles until it is filled.
        settings.findViewById(R.id.deleted_vehicle_layout).performClick();
        idle();

        android.widget.ListView deleted = settings.findViewById(R.id.restore_vehicle_list);
        // The ListView needs a measure and a layout before child 0 exists to be clicked.
        deleted.measure(0, 0);
        deleted.layout(0, 0, 1080, 2000);
        // Selects the first deleted vehicle, then Restore brings it back.
        deleted.performItemClick(deleted.getChildAt(0), 0, 0);
        settings.findViewById(R.id.btn_restore).performClick();
        idle();
        assertEquals(1, database.getVehicleCount());
        // The restored vehicle keeps its id.
        assertEquals(car, (int) database.getVehicleIds().getFirst());
        // The server's vehicles are fetched with a check that there is exactly one, and that one
        // carries the restored name.
        org.json.JSONArray onServer = TestState.serverVehicles(v -> v.length() == 1);
        assertEquals("My Car", onServer.getJSONObject(0).getString("name"));
    }

    /** "Buy now": shown while no sensor is paired, it opens the store; a paired sensor hides it on the list. */
    @Test
    public void buyNowBanner_opensStoreUntilSensorsPaired() throws Exception {
        // On the empty home, with no vehicles at all, the banner is visible and opens the store
        // link as an ACTION_VIEW intent.
        AddFirstVehicleScreen home = TestState.start(AddFirstVehicleScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), AddFirstVehicleScreen.class));
        View banner = home.findViewById(R.id.buy_now_banner_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://vendor.example/#/store", store.getDataString());

        int car = VehicleAddTest.storeVehicle(database, "My Car", 2, 4);
        ListVehicleScreenActivity list = TestState.start(ListVehicleScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListVehicleScreenActivity.class));
        // The list's banner opens a different store link from the home's.
        list.findViewById(R.id.buy_now_banner_layout).performClick();
        assertEquals("https://store.example/#/store", shadowOf(list).getNextStartedActivity().getDataString());
        // After a sensor id is stored for the car's first tyre, a newly started list screen hides
        // the banner.
        database.updateSensorId("AABBCC000001", database.getTireIds(car).get(0));
        list = TestState.start(ListVehicleScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListVehicleScreenActivity.class));
        assertEquals(View.GONE, list.findViewById(R.id.buy_now_banner_layout).getVisibility());
    }
}
