/*
 * Robolectric tests of the Wear OS app under WearApplicationClass. snapshot builds the DataMap the
 * phone publishes, and phoneSends passes it to DataLayerListenerService.onDataChanged and idles
 * the main looper. The tests then check what the list screen, the reading screens and the tyre
 * info screen show. The phone's data is held in the static HandHoldDeviceData.instance, which
 * reset clears before each test, so every test starts as if nothing had arrived from the phone.
 * openVehicle taps a page of the list and builds the reading screen from the intent that tap
 * started.
 */
package com.dorderel.sensairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderel.sensairy.Activities.TireInfoScreen;
import com.dorderel.sensairy.Activities.WearReadingScreenActivity;
import com.dorderel.sensairy.Activities.WearVehicleListScreen;
import com.dorderel.sensairy.Fragments.DescriptionFragment;
import com.dorderel.sensairy.ViewModel.HandHoldDeviceData;
import com.dorderel.sensairy.ViewModel.TireInfoPojo;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The Wear OS app: the watch's launcher fed by the phone's data item on /sensairywear. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplicationClass.class)
public class WearAppTest {

    /** id, type, tyre count, highest tyre order, alert flag: one vehicle for each watch layout. */
    private static final int[][] LAYOUTS = {{1, 0, 2, 1, 0}, {2, 1, 3, 2, 0}, {3, 7, 4, 3, 0}, {4, 2, 5, 4, 1},
            {5, 6, 6, 5, 0}, {6, 10, 9, 8, 0}, {7, 4, 11, 10, 0}, {8, 11, 3, 2, 0}};
    /**
     * Runs parallel to LAYOUTS: entry i is the simple class name of the fragment expected for
     * LAYOUTS[i]. Both arrays must keep the same length and order.
     */
    private static final String[] FRAGMENTS = {"WearReadingsBike", "WearReadingAuto", "WearReadingsFourWheeler",
            "WearReadingsCar", "WearReadingsPickupTruck", "WearReadingCaravan", "WearReadingsScreenGraterTenTyres",
            "ReadingCustomScreenLayout"};

    @Before
    public void reset() {
        // Drops the phone data a previous test left in the shared singleton.
        HandHoldDeviceData.instance = null;
    }

    /** The phone's item at /sensairywear (keys as DataLayerListenerService reads them), each tyre read at psi. */
    private static DataMap snapshot(boolean signedIn, String psi, int[]... vehicles) {
        DataMap item = new DataMap();
        // Each key holds its own nested map, keyed by vehicle id, tyre id or sensor id depending
        // on the key, and filled below for every vehicle.
        String[] maps = {"WEAR_VEHICLE_NAMES", "WEAR_VEHICLE_TYPES", "WEAR_MAX_TYRES_COUNT", "WEAR_VEHICLE_HAS_ALERT",
                "WEAR_TIRE_COUNTS", "WEAR_TIRE_IDS", "WEAR_VEHICLES_TIRE_ORDERS", "WEAR_TIRE_ORDER", "WEAR_TIRE_NAMES",
                "WEAR_SENSOR_ID", "PRES_THRESHOLD_LOW", "PRES_THRESHOLD_HIGH", "TEMP_THRESHOLD_HIGH",
                "WEAR_LASTUPDATEDTIME", "PRESSURE", "TEMPERATURE", "P_UNIT", "V_UNIT"};
        for (String key : maps) {
            item.putDataMap(key, new DataMap());
        }
        ArrayList<Integer> ids = new ArrayList<>();
        for (int[] v : vehicles) {
            // Vehicle ids become string keys, for example 4 becomes "4", and are also collected
            // for WEAR_VEHICLE_LIST.
            String vid = "" + v[0];
            ids.add(v[0]);
            item.getDataMap("WEAR_VEHICLE_NAMES").putString(vid, "Vehicle " + vid);
            item.getDataMap("WEAR_VEHICLE_TYPES").putInt(vid, v[1]);
            item.getDataMap("WEAR_TIRE_COUNTS").putInt(vid, v[2]);
            item.getDataMap("WEAR_MAX_TYRES_COUNT").putInt(vid, v[3]);
            item.getDataMap("WEAR_VEHICLE_HAS_ALERT").putInt(vid, v[4]);
            item.getDataMap("P_UNIT").putString(vid, "psi");
            item.getDataMap("V_UNIT").putString(vid, "cel");
            ArrayList<Integer> tireIds = new ArrayList<>();
            ArrayList<Integer> orders = new ArrayList<>();
            for (int order = 0; order < v[2]; order++) {
                // The tyre id is vehicle id × 100 + order, so vehicle 4's third tyre is 402 with
                // sensor "SENSOR402". Ids stay distinct while a vehicle has at most 100 tyres.
                String tid = "" + (v[0] * 100 + order);
                String sensor = "SENSOR" + tid;
                tireIds.add(v[0] * 100 + order);
                orders.add(order);
                item.getDataMap("WEAR_TIRE_ORDER").putInt(tid, order);
                item.getDataMap("WEAR_TIRE_NAMES").putString(tid, "Tyre " + order);
                item.getDataMap("WEAR_SENSOR_ID").putString(tid, sensor);
                item.getDataMap("PRES_THRESHOLD_LOW").putInt(tid, 25);
                item.getDataMap("PRES_THRESHOLD_HIGH").putInt(tid, 40);
                item.getDataMap("TEMP_THRESHOLD_HIGH").putInt(tid, 70);
                // The time, pressure and temperature of a reading are keyed by sensor id, not by
                // tyre id; every tyre gets the same pressure string.
                item.getDataMap("WEAR_LASTUPDATEDTIME").putString(sensor, "2024-05-01 10:00:00");
                item.getDataMap("PRESSURE").putString(sensor, psi);
                item.getDataMap("TEMPERATURE").putString(sensor, "30");
            }
            // The tyre ids and their orders are stored as parallel lists under the vehicle's key.
            item.getDataMap("WEAR_TIRE_IDS").putIntegerArrayList(vid, tireIds);
            item.getDataMap("WEAR_VEHICLES_TIRE_ORDERS").putIntegerArrayList(vid, orders);
        }
        // The top-level entries: the sign-in flag, the vehicle id list and the two unit settings.
        item.putBoolean("IS_SIGNED_IN", signedIn);
        item.putIntegerArrayList("WEAR_VEHICLE_LIST", ids);
        item.putInt("PRESSURE_UNIT", 0);
        item.putBoolean("TEMPERATURE_UNIT", true);
        return item;
    }

    /** The data layer hands the phone's item to the manifest's listener service, as Play services does on a watch. */
    private static void phoneSends(DataMap item) {
        // Robolectric creates the service through its lifecycle, and the item is delivered to it
        // as a changed data event at /sensairywear.
        Robolectric.setupService(DataLayerListenerService.class)
                .onDataChanged(DataEventBuffer.changed("/sensairywear", item));
        // Runs what the service posted to the main thread, so screens are updated before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WearVehicleListScreen startWatch() throws Exception {
        // Launches through StartApp with the launcher intent for the Activities package and
        // expects the vehicle list screen.
        return (WearVehicleListScreen) StartApp.run(StartApp.launcher("com.dorderel.sensairy.Activities."));
    }

    private static boolean shows(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that matches only a TextView that is shown and whose text equals the
     * given string exactly.
     */
    private static boolean find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The list laid out on a 2000 x 400 screen, so that its rows exist as views. */
    private static RecyclerView laidOut(Activity screen, int id) {
        // Measured and laid out at exactly 2000 x 400, so the adapter binds rows that can be found
        // and clicked.
        RecyclerView list = screen.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 400);
        return list;
    }

    /** The watch starts waiting for the phone, then lists the two vehicles the phone sent. */
    @Test
    public void watchListsTheVehiclesThePhoneSent() throws Exception {
        WearVehicleListScreen list = startWatch();
        // Before any phone data arrives, the sync error view is shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.sync_error).getVisibility());

        // Sends vehicle 3 without an alert and vehicle 4 with its alert flag set.
        phoneSends(snapshot(true, "32.5", LAYOUTS[2], LAYOUTS[3]));

        assertEquals(View.GONE, list.findViewById(R.id.sync_error).getVisibility());
        RecyclerView pager = laidOut(list, R.id.pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getAdapter().getItemCount());
        assertTrue(shows(list, "Vehicle 3"));
        // Page 1 is vehicle 4, whose alert flag of 1 shows the alert image.
        assertEquals(View.VISIBLE, pager.getChildAt(1).findViewById(R.id.display_vehicle_image_alert).getVisibility());
    }

    /** checkVehicleStatus: a signed-out phone, then a signed-in phone with no vehicles, each shows its own state. */
    @Test
    public void watchShowsSignedOutAndEmptyStates() throws Exception {
        WearVehicleListScreen list = startWatch();

        // A signed-out item with no vehicles shows the not-logged-in view.
        phoneSends(snapshot(false, "32.5"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.not_logged_in).getVisibility());

        // Signed in with an empty vehicle list: the no-vehicles view replaces the pager.
        phoneSends(snapshot(true, "32.5"));
        assertEquals(View.GONE, list.findViewById(R.id.not_logged_in).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_vehicles_found).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.pager).getVisibility());
    }

    /** Taps the vehicle on page i of the list (its alert image when it has an alert) and opens the reading screen it starts. */
    private static WearReadingScreenActivity openVehicle(WearVehicleListScreen list, int i, int[] vehicle) {
        // Scrolls to page i, then lays the list out again so that page exists as a view before it
        // is looked up.
        laidOut(list, R.id.pager).scrollToPosition(i);
        View page = laidOut(list, R.id.pager).getLayoutManager().findViewByPosition(i);
        // A vehicle with its alert flag at 1 shows its alert image, so that image receives the
        // click; otherwise the default image does.
        page.findViewById(vehicle[4] == 1 ? R.id.vehicle_image_alert : R.id.vehicle_image_default).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(WearReadingScreenActivity.class.getName(), opened.getComponent().getClassName());
        // The tap only queues the intent, so the reading screen is built and set up from it here.
        WearReadingScreenActivity reading = Robolectric.buildActivity(WearReadingScreenActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return reading;
    }

    /** Tapping each vehicle opens its layout with the tyres' pressure, and a new reading from the phone shows. */
    @Test
    public void eachVehicleOpensItsLayoutWithReadings() throws Exception {
        WearVehicleListScreen list = startWatch();
        // Sends all eight vehicles, so page i is LAYOUTS[i].
        phoneSends(snapshot(true, "32.5", LAYOUTS));
        WearReadingScreenActivity reading = null;
        for (int i = 0; i < LAYOUTS.length; i++) {
            reading = openVehicle(list, i, LAYOUTS[i]);
            Fragment shown = reading.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // The failure message names the vehicle id; each layout must host its own fragment in
            // fragment_container.
            assertEquals("vehicle " + LAYOUTS[i][0], FRAGMENTS[i], shown.getClass().getSimpleName());
            assertTrue(FRAGMENTS[i], shows(reading, "32.5"));
        }

        // A second item with a new pressure reaches the reading screen that is still open, the
        // last vehicle's.
        phoneSends(snapshot(true, "28.0", LAYOUTS));
        assertTrue(shows(reading, "28.0"));
    }

    /** Reading screens that open before the phone's first data item wait for it, then show its readings. */
    @Test
    public void readingScreensOpenedBeforeThePhonesDataWaitForIt() throws Exception {
        WearVehicleListScreen list = startWatch();
        phoneSends(snapshot(true, "32.5", LAYOUTS));
        List<Intent> opened = new ArrayList<>();
        for (int i = 0; i < LAYOUTS.length; i++) {
            // Opens every vehicle once only to collect the intents that start their reading
            // screens.
            opened.add(openVehicle(list, i, LAYOUTS[i]).getIntent());
        }
        // Clearing the shared data makes the screens built below start before any phone data
        // exists.
        HandHoldDeviceData.instance = null;
        List<WearReadingScreenActivity> screens = new ArrayList<>();
        for (Intent intent : opened) {
            screens.add(Robolectric.buildActivity(WearReadingScreenActivity.class, intent).setup().get());
        }
        shadowOf(Looper.getMainLooper()).idle();

        // A single item from the phone fills every waiting screen, one per layout.
        phoneSends(snapshot(true, "30.0", LAYOUTS));
        for (int i = 0; i < LAYOUTS.length; i++) {
            assertTrue(FRAGMENTS[i], shows(screens.get(i), "30.0"));
        }
    }

    /** The vehicle's units: psi shown in bar, and a tap on a tyre switches to its temperature in Fahrenheit. */
    @Test
    public void readingsFollowTheVehiclesUnits() throws Exception {
        WearVehicleListScreen list = startWatch();
        // Only vehicle 4 is sent, and its units are overridden under the key "4".
        DataMap item = snapshot(true, "32.5", LAYOUTS[3]);
        item.getDataMap("P_UNIT").putString("4", "BAR");
        item.getDataMap("V_UNIT").putString("4", "fahrenheit");
        phoneSends(item);
        WearReadingScreenActivity reading = openVehicle(list, 0, LAYOUTS[3]);
        // 32.5 psi × 0.0689476 bar per psi = 2.2408, shown as 2.24.
        assertTrue(shows(reading, "2.24"));

        // Tapping the first tyre switches to temperature: 30 °C × 9/5 + 32 = 86 °F.
        reading.findViewById(R.id.tyre_1).performClick();
        assertTrue(shows(reading, "86"));
        assertTrue(shows(reading, "\u00B0F"));
    }

    /** The tyre info screen, started by its own Intent, lists the tyres it is given; a tap shows the warning. */
    @Test
    public void tyreInfoListsTheTyres() {
        ArrayList<TireInfoPojo> tyres = new ArrayList<>();
        TireInfoPojo tyre = new TireInfoPojo();
        tyre.setTireName("Front left");
        tyres.add(tyre);
        // The tyre info screen takes the vehicle id and name, the tyre list and a position as
        // extras, without going through the list screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TireInfoScreen.class)
                .putExtra("V_ID", 4).putExtra("TIRE_INFO", tyres).putExtra("POSITION", 0).putExtra("V_NAME", "Vehicle 4");
        TireInfoScreen screen = Robolectric.buildActivity(TireInfoScreen.class, intent).setup().get();
        RecyclerView list = laidOut(screen, R.id.tireinfo_list);

        assertTrue(shows(screen, "Vehicle 4"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(shows(screen, "Front left"));
        // Clicking the only row adds a DescriptionFragment under the tag NewFragmentTag once the
        // looper runs.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("NewFragmentTag") instanceof DescriptionFragment);
    }
}
