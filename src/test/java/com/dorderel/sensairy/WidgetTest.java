/*
 * Robolectric tests for the home-screen widget, with the Launcher shadow filling in the host side
 * of AppWidgetManager. configure binds a widget id to SensAiryAppWidgetProvider and runs the
 * configure activity with that id. placeWidget expects RESULT_OK and takes the id back from the
 * result. The provider's updates land on the view the shadow keeps for each widget, which text and
 * visibility read. For the tyre and vehicle grids, fillGrid plays the host so that the rows'
 * fill-in click intents work. setUp resets the provider's static state, and idle must follow each
 * action whose effect comes from a timer or another thread.
 */
package com.dorderel.sensairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.Widget.SensAiryAppWidgetConfigure;
import com.dorderel.sensairy.Widget.SensAiryAppWidgetProvider;
import com.dorderel.sensairy.Widget.Service.WidgetService;
import com.dorderel.sensairy.Widget.Service.WidgetVehicleService;
import com.dorderel.sensairy.backend.BackendServer;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.sensairy.library.scan.ScanManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The home-screen widget on a launcher played by Robolectric's AppWidgetManager: the user places it,
 * the app feeds it, its buttons and grids work as the launcher runs them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.Launcher.class)
public class WidgetTest {

    private static final String SENSOR = "A1:B2:C3:D4:E5:F6";

    /**
     * The launcher's side of AppWidgetManager that Robolectric leaves out: an update by provider reaches each of its
     * widgets, and a partial update is applied onto the widget's views.
     */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // getAppWidgetIds gives the ids that createWidget bound to this provider, so an update
            // by provider reaches every placed widget; with none placed the array is empty and
            // nothing changes.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            // Routed to the shadow's update by ids, the same path a full update takes.
            updateAppWidget(appWidgetIds, views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            // A single id is wrapped in an array so it takes that same path.
            updateAppWidget(new int[]{appWidgetId}, views);
        }
    }

    private BackendServer server;
    private Context app;
    private AppWidgetManager launcher;

    @Before
    public void setUp() throws Exception {
        TestState.freshApp(VehicleDatabase.class, ScanManager.class);
        // Both fields are set through reflection with a null target, which works only for static
        // fields, so they are reset here to keep a value from an earlier test from carrying over;
        // a renamed field makes getDeclaredField throw and every test fail in setUp.
        for (String flag : new String[]{"expanded", "widgetEnabled"}) {
            Field provider = SensAiryAppWidgetProvider.class.getDeclaredField(flag);
            provider.setAccessible(true);
            provider.set(null, false);
        }
        // The public selection fields are cleared too, so a vehicle chosen in an earlier test does
        // not carry over.
        SensAiryAppWidgetProvider.selectedVehicleId = -1;
        SensAiryAppWidgetProvider.selectedVehicleName = null;
        server = TestState.startBackend();
        app = RuntimeEnvironment.getApplication();
        launcher = AppWidgetManager.getInstance(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The main looper and the provider's 300 ms timers run on. */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The sleep gives work on other threads real time to finish and post back; the second
        // idleFor then runs what they posted on the main looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The user places a widget: the launcher binds it, then runs its configure activity; returns that activity. */
    private Activity configure() {
        // createWidget binds a new id to the provider and inflates the given layout as the
        // widget's view.
        int widget = shadowOf(launcher).createWidget(SensAiryAppWidgetProvider.class, R.layout.appwidget_provider);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, SensAiryAppWidgetConfigure.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
        // setup() runs the activity through create, start and resume, so placeWidget can read its
        // result as soon as this returns.
        return Robolectric.buildActivity(SensAiryAppWidgetConfigure.class, configure).setup().get();
    }

    /** The first widget placed: the configure activity accepts it. */
    private int placeWidget() {
        Activity screen = configure();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Yields -1 when the result carries no widget id.
        return shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
    }

    private String text(int widget, int id) {
        // getViewFor gives the view the shadow holds for the widget after the latest update; an id
        // missing from it throws NullPointerException at the cast's getText.
        return ((TextView) shadowOf(launcher).getViewFor(widget).findViewById(id)).getText().toString();
    }

    private int visibility(int widget, int id) {
        return shadowOf(launcher).getViewFor(widget).findViewById(id).getVisibility();
    }

    /**
     * The launcher fills the widget's grid from the RemoteViewsService named by the provider's setRemoteAdapter
     * intent, marking the rows as collection items, and returns the rows.
     */
    private List<View> fillGrid(int widget, int gridId, Class<? extends RemoteViewsService> service) {
        Intent bind = new Intent(app, service).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(service).onGetViewFactory(bind);
        // onCreate and then onDataSetChanged run before getCount, the order a host uses, so the
        // count and rows come from that load.
        factory.onCreate();
        factory.onDataSetChanged();
        GridView grid = shadowOf(launcher).getViewFor(widget).findViewById(gridId);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews row = factory.getViewAt(i);
            // Without this flag, apply skips setOnClickFillInIntent actions, so a tap on a vehicle
            // image or an item click on the tyre grid would start nothing.
            row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            // Each row is built with the grid as parent, so its layout params suit the grid.
            rows.add(row.apply(app, grid));
        }
        // A plain adapter over the prebuilt rows takes the host's place; getView returns the same
        // view for a position every time, so clicks land on the rows this method returns.
        grid.setAdapter(new BaseAdapter() {
            public int getCount() { return rows.size(); }
            public Object getItem(int i) { return rows.get(i); }
            public long getItemId(int i) { return i; }
            public View getView(int i, View convertView, ViewGroup parent) { return rows.get(i); }
        });
        // Width 1000 exactly with the height unspecified, then a 1000 by 400 layout attaches the
        // rows to the grid as it would be on screen.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        grid.layout(0, 0, 1000, 400);
        return rows;
    }

    /** The placed widget shows the vehicle and its tyre readings; Show Less/More and a tap on a vehicle or tyre work. */
    @Test
    public void placedWidgetShowsTheVehicleAndItsTyres() throws Exception {
        TestState.signInDriver(server);
        TestState.vehicle("My car", "2", 4, SENSOR);
        // The bike's id is kept to check the intent that a tyre tap opens.
        int bike = TestState.vehicle("My bike", "0", 2, null);
        int widget = placeWidget();
        assertEquals("My car", text(widget, R.id.v_name));

        StartApp.run(StartApp.launcher("com.dorderel.sensairy.splash."));
        // The car's sensor reading; after idle, the tyre grid shows the first tyre as 32 psi and
        // the second tyre, which got no reading, as "--".
        ScanManager.getInstance().presentReading(SENSOR, 32f, 25, 90, false);
        idle();
        List<View> tyres = fillGrid(widget, R.id.gridview_widget, WidgetService.class);
        assertEquals(4, tyres.size());
        assertEquals("32", TestState.text(tyres.get(0), R.id.pressure_text));
        assertEquals("psi", TestState.text(tyres.get(0), R.id.pressure_unit));
        assertEquals("--", TestState.text(tyres.get(1), R.id.pressure_text));

        assertEquals(View.VISIBLE, visibility(widget, R.id.gridview_vehicle));
        // next_button toggles the vehicle grid: collapsing hides it, relabels the button Show More
        // and stamps the update time as HH:mm:ss, and a second tap shows the grid again.
        shadowOf(launcher).getViewFor(widget).findViewById(R.id.next_button).performClick();
        idle();
        assertEquals(View.GONE, visibility(widget, R.id.gridview_vehicle));
        assertEquals("Show More", text(widget, R.id.next_button));
        assertTrue(text(widget, R.id.updated_time).matches("Updated: \\d\\d:\\d\\d:\\d\\d"));
        shadowOf(launcher).getViewFor(widget).findViewById(R.id.next_button).performClick();
        idle();
        assertEquals(View.VISIBLE, visibility(widget, R.id.gridview_vehicle));

        // Row 1 is the bike; its image carries a fill-in intent, and tapping it switches the
        // widget to that vehicle, whose tyre grid then has 2 rows.
        List<View> vehicles = fillGrid(widget, R.id.gridview_vehicle, WidgetVehicleService.class);
        assertEquals("My bike", TestState.text(vehicles.get(1), R.id.vehical_name_view));
        vehicles.get(1).findViewById(R.id.vehicle_image).performClick();
        idle();
        assertEquals("My bike", text(widget, R.id.v_name));
        tyres = fillGrid(widget, R.id.gridview_widget, WidgetService.class);
        assertEquals(2, tyres.size());

        GridView tyreGrid = shadowOf(launcher).getViewFor(widget).findViewById(R.id.gridview_widget);
        // The item click sends the grid's pending intent template merged with row 0's fill-in
        // intent, which opens the vehicle list with the shown vehicle's id under Notify_V_ID.
        tyreGrid.performItemClick(tyres.get(0), 0, 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ListVehicleScreenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(bike, opened.getIntExtra("Notify_V_ID", -1));
    }

    /** A vehicle deleted in the vehicle list (the only one) leaves the widget with the signed-in empty message. */
    @Test
    public void deletingTheLastVehicleEmptiesTheWidget() throws Exception {
        TestState.signInDriver(server);
        TestState.vehicle("My car", "2", 4, SENSOR);
        int widget = placeWidget();
        assertEquals("My car", text(widget, R.id.v_name));

        ListVehicleScreenActivity list = Robolectric.buildActivity(ListVehicleScreenActivity.class,
                new Intent(app, ListVehicleScreenActivity.class)).setup().get();
        // Lets the list screen load its tiles before the grid is laid out.
        idle();
        GridView tiles = list.findViewById(R.id.gridview);
        // measure(0, 0) leaves both directions unspecified; the layout then attaches the tiles so
        // getChildAt(0) returns a child.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 1920);
        tiles.getOnItemLongClickListener().onItemLongClick(tiles, tiles.getChildAt(0), 0, 0);
        // Laid out again after the long-press so getChildAt(0) is the tile as the grid now shows
        // it before the tap.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 1920);
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        list.findViewById(R.id.btn_delete).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("", text(widget, R.id.v_name));
        assertEquals(View.VISIBLE, visibility(widget, R.id.default_msg));
        assertEquals("No Vehicles Configured yet", text(widget, R.id.default_msg));
        assertEquals(View.GONE, visibility(widget, R.id.next_button));
    }

    /** The widget's other states and limits: signed out, Bluetooth off, a clock change, a second widget. */
    @Test
    public void widgetMessagesAndLimits() throws Exception {
        // No driver signs in here, so once the enabled broadcast, sent explicitly to the provider,
        // is handled, the widget shows the signed-out message.
        int widget = placeWidget();
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, SensAiryAppWidgetProvider.class));
        idle();
        assertEquals("User not logged in\nPlease login to get pressure data", text(widget, R.id.default_msg));
        assertEquals(View.GONE, visibility(widget, R.id.next_button));

        // The shadow adapter is turned off before the broadcast, so the adapter state and the
        // broadcast's STATE_OFF agree.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        assertEquals(View.VISIBLE, visibility(widget, R.id.ble_message_layout));

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        idle();

        // A widget is already placed at the start of this test, so a second configure run is
        // answered RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configure()).getResultCode());
    }
}
