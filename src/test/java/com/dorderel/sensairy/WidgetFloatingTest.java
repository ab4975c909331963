/*
 * Robolectric tests that drive the floating pressure widget end to end: they seed vehicles, flip
 * the switch in the notification settings, and check the overlay window that the started service
 * adds. Each test gets a fresh backend from setUp, which tearDown stops. The started helper takes
 * the app's next start-service intent and delivers it, creating the service only on the first
 * call. The page helper lays out the newest overlay window so its tyre pages can be read. The app
 * must first queue a start intent, through the switch or a vehicle tap, before started is called.
 */
package com.dorderel.sensairy;

import static com.dorderel.sensairy.TestState.idle;
import static com.dorderel.sensairy.TestState.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorderel.sensairy.Activity.ActivitySettings;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.FloatingNotification.FloatingWidgetService;
import com.dorderel.sensairy.backend.BackendServer;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;


/** The floating widget: switched on in the notification settings, it floats the vehicle's pressures. */
@RunWith(RobolectricTestRunner.class)
public class WidgetFloatingTest {

    /**
     * The same id is given to the car's tyre and to the reading, so the reading lands on the car's
     * first page.
     */
    private static final String SENSOR = "A1:B2:C3:D4:E5:F6";

    private BackendServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        TestState.freshApp(VehicleDatabase.class, UnitConverter.class, ScanManager.class);
        // The flag is static, so a value left by an earlier test in the same process would
        // otherwise carry into this one.
        SensairyApplication.floatingOptionsEnabled = false;
        server = TestState.startBackend();
        app = RuntimeEnvironment.getApplication();
        TestState.enableClicks();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The service the app started, run by the host with the app's intent. */
    private static ServiceController<FloatingWidgetService> started(ServiceController<FloatingWidgetService> running) {
        // getNextStartedService removes the intent from the shadow's queue, so each call consumes
        // one start; with none queued it returns null and the next line throws.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatingWidgetService.class.getName(), start.getComponent().getClassName());
        // Only the first call builds and creates the service; later calls send their intent to the
        // same instance, as Android delivers onStartCommand to a running service.
        if (running == null) {
            running = Robolectric.buildService(FloatingWidgetService.class, start).create();
        }
        running.withIntent(start).startCommand(0, 1);
        // Runs the main-looper work that onStartCommand posted before the caller looks for the
        // overlay window.
        idle();
        return running;
    }

    /** The overlay window's page of tyre `position`, laid out as the window shows it. */
    private static View page(FloatingWidgetService service, int position) {
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // The shadow records every view added to the window manager; the newest one is taken as
        // the overlay.
        View overlay = windows.getViews().get(windows.getViews().size() - 1);
        RecyclerView pages = overlay.findViewById(R.id.float_notification_list);
        // Robolectric does not lay out views added to a window, so without this measure and layout
        // the list has no attached children and findViewByPosition returns null.
        pages.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 4000, 300);
        return pages.getLayoutManager().findViewByPosition(position);
    }

    /** With the overlay permission the switch floats the car's pressures, a reading updates them, another vehicle
     * can be chosen, and the close button switches it off. */
    @Test
    public void floatingWidgetShowsTheChosenVehiclesPressures() throws Exception {
        TestState.signInDriver(server);
        TestState.vehicle("My car", "2", 4, SENSOR);
        TestState.vehicle("My bike", "0", 2, null);
        StartApp.run(StartApp.launcher("com.dorderel.sensairy.splash."));
        ShadowSettings.setCanDrawOverlays(true);
        ActivitySettings settings = TestState.openNotificationSettings();
        CompoundButton floating = settings.findViewById(R.id.float_notification_switch);
        floating.setChecked(true);
        idle();

        ServiceController<FloatingWidgetService> overlay = started(null);
        // The root view's layout params are the ones the service passed to addView, so they carry
        // the window type.
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) page(overlay.get(), 0).getRootView().getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, window.type);
        assertEquals("Tyre 1", text(page(overlay.get(), 0), R.id.float_tire_name));

        ScanManager.getInstance().presentReading(SENSOR, 32f, 25, 90, false);
        // Lets the reading travel from ScanManager to the overlay before the page is read again.
        idle();
        assertEquals("32", text(page(overlay.get(), 0), R.id.float_pressure_value));
        assertEquals("psi", text(page(overlay.get(), 0), R.id.float_pressure_unit));

        GridView vehicles = settings.findViewById(R.id.vehicle_list_for_float);
        // getView builds the grid's second tile, the bike, outside any layout; its click queues
        // another start intent, which started(overlay) delivers to the running service.
        vehicles.getAdapter().getView(1, null, vehicles).performClick();
        started(overlay);
        // The bike was added with 2 tyres, so the pager now holds 2 pages instead of the car's 4.
        assertEquals(2, ((RecyclerView) page(overlay.get(), 0).getParent()).getAdapter().getItemCount());

        // The close button stops the service itself and also turns off the switch and the static
        // flag.
        page(overlay.get(), 0).getRootView().findViewById(R.id.close_btn).performClick();
        idle();
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
        assertFalse(floating.isChecked());
        assertFalse(SensairyApplication.floatingOptionsEnabled);
    }

    /** Without the overlay permission the switch sends the user to grant it and nothing floats; switching the
     * widget off in the settings stops it. */
    @Test
    public void floatingWidgetNeedsTheOverlayPermission() throws Exception {
        TestState.vehicle("My car", "2", 4, SENSOR);
        ShadowSettings.setCanDrawOverlays(false);
        ActivitySettings settings = TestState.openNotificationSettings();
        CompoundButton floating = settings.findViewById(R.id.float_notification_switch);
        floating.setChecked(true);
        idle();
        // The settings screen asks for the permission with startActivityForResult; the shadow
        // hands back that request and removes it from its queue.
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(settings).getNextStartedActivityForResult().intent.getAction());
        assertFalse(floating.isChecked());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // Once the permission is granted, checking the switch again starts the service, and
        // unchecking it makes the service stop itself.
        ShadowSettings.setCanDrawOverlays(true);
        floating.setChecked(true);
        idle();
        ServiceController<FloatingWidgetService> overlay = started(null);
        floating.setChecked(false);
        idle();
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
    }
}
