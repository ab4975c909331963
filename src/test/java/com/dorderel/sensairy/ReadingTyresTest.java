/*
 * Drives the reading screen's floating menu to add, delete and interchange tyres, then checks the
 * database, the toasts and the displayed sensor ids. menuItem opens the floating menu and taps an
 * item, drag replays a touch and drag-and-drop sequence from one tyre's view onto a target, and
 * confirmPopup presses Allow on the newest dialog. Tests call them in that order. menuItem is also
 * used by ReadingSensorsTest.
 */
package com.dorderel.sensairy;

import static com.dorderel.sensairy.ReadingScreensTest.database;
import static com.dorderel.sensairy.ReadingScreensTest.idle;
import static com.dorderel.sensairy.ReadingScreensTest.openFromList;
import static com.dorderel.sensairy.ReadingScreensTest.sensor;
import static com.dorderel.sensairy.ReadingScreensTest.storeVehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.dorderel.sensairy.Common.SensairyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tyres on the reading screen: add and delete (with the 20-tyre limit) and interchange. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTyresTest {

    @Before
    public void setUp() throws Exception {
        ReadingScreensTest.resetApp();
    }

    /**
     * Each click is followed by an idle, so the "Floating Menu" fragment is present before its
     * view is searched and the item's action has run before the caller goes on.
     */
    static void menuItem(FragmentActivity screen, int item) {
        screen.findViewById(R.id.fab_main).performClick();
        idle(1);
        screen.getSupportFragmentManager().findFragmentByTag("Floating Menu").getView().findViewById(item).performClick();
        idle(1);
    }

    /** A finger put on the tyre's touch area and dropped on the target view, as the drag-and-drop delivers it. */
    static void drag(FragmentActivity screen, int touchArea, int targetId) throws Exception {
        View layout = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        View source = layout.findViewById(touchArea);
        View target = layout.findViewById(targetId);
        long now = SystemClock.uptimeMillis();
        // A down and then, 50 ms later, a move of 35 px on each axis, as a finger starting a drag
        // would send them to the touch area.
        source.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        source.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 40, 40, 0));
        // DragEvent has no public factory, so the platform's hidden static obtain is called by
        // reflection; getMethod throws NoSuchMethodException if the runtime's signature differs.
        java.lang.reflect.Method obtain = DragEvent.class.getMethod("obtain", int.class, float.class, float.class, float.class,
                float.class, int.class, Object.class, android.content.ClipDescription.class, android.content.ClipData.class,
                android.view.SurfaceControl.class, Class.forName("com.android.internal.view.IDragAndDropPermissions"), boolean.class);
        // DRAG_STARTED goes to the layout, which passes it on to its children; DROP goes straight
        // to the target at (1, 1); DRAG_ENDED reports a successful result.
        layout.dispatchDragEvent((DragEvent) obtain.invoke(null, DragEvent.ACTION_DRAG_STARTED, 0f, 0f, 0f, 0f, 0, null, null, null, null, null, false));
        target.dispatchDragEvent((DragEvent) obtain.invoke(null, DragEvent.ACTION_DROP, 1f, 1f, 0f, 0f, 0, null, null, null, null, null, false));
        layout.dispatchDragEvent((DragEvent) obtain.invoke(null, DragEvent.ACTION_DRAG_ENDED, 0f, 0f, 0f, 0f, 0, null, null, null, null, null, true));
        idle(1);
    }

    static void confirmPopup() {
        // getLatestDialog returns the most recently shown dialog, so this call must follow the
        // action that opened the popup.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_allow).performClick();
        idle(1);
    }

    @Test
    public void addATyreThenDeleteOne() throws Exception {
        int carId = storeVehicle("My Car", 2, 4, 2, "psi", "cel");
        FragmentActivity screen = openFromList(0);

        menuItem(screen, R.id.add_tyres);
        View form = screen.getSupportFragmentManager().findFragmentByTag("Edit_Tyre_Fragment").getView();
        // With four stored tyres, the add form proposes "Tyre 5".
        assertEquals("Tyre 5", ((EditText) form.findViewById(R.id.tyre_name_edit)).getText().toString());
        ((EditText) form.findViewById(R.id.tyre_name_edit)).setText("Spare");
        form.findViewById(R.id.btn_save).performClick();
        idle(1);
        // Save removes the form fragment and stores a fifth tyre under the typed name.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("Edit_Tyre_Fragment"));
        assertEquals(5, database.getTireCount(carId));
        assertTrue(database.isTireNameExists("Spare", carId));

        screen.finish();
        screen = openFromList(0);
        menuItem(screen, R.id.delete_tyres);
        // Dropping tyre 1 on the bottom toolbar asks for a delete; confirming it brings the count
        // back to four and files tyre 1's sensor among the deleted sensor ids.
        drag(screen, R.id.view1, R.id.bottom_toolbar);
        confirmPopup();
        assertEquals(4, database.getTireCount(carId));
        assertTrue(database.getDeletedSensorIds(false).contains(sensor(carId, 0)));
        assertEquals("Tyre 1 " + SensairyApplication.tyreLabelLower + " " + screen.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noTyreIsAddedPastTwentyOnTheDevice() throws Exception {
        storeVehicle("My Car", 2, 4, 1, "psi", "cel");
        // The stored tyres total 4 + 11 + 5 = 20 across the device, so the car opened at position
        // 0 cannot take another: no form opens and the toast names the limit of 20.
        storeVehicle("My Semi Truck", 4, 11, 0, "psi", "cel");
        storeVehicle("My Pickup", 6, 5, 0, "psi", "cel");
        FragmentActivity screen = openFromList(0);
        menuItem(screen, R.id.add_tyres);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("Edit_Tyre_Fragment"));
        assertEquals(String.format(screen.getString(R.string.exitstirelimits), 20), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interchangeSwapsTheSensorsOfTwoTyres() throws Exception {
        int carId = storeVehicle("My Car", 2, 4, 2, "psi", "cel");
        FragmentActivity screen = openFromList(0);
        menuItem(screen, R.id.interchange_tyres);
        // Tyre 1 carries sensor 0 and tyre 4 carries none, since only two tyres are paired; the
        // swap leaves tyre 1 empty and puts sensor 0 on tyre 4.
        drag(screen, R.id.view1, R.id.tyre_4);
        screen.findViewById(R.id.btn_done).performClick();
        idle(1);
        confirmPopup();
        java.util.List<Integer> tires = database.getTireIds(carId);
        assertNull(database.getSensorIds(java.util.Collections.singletonList(tires.get(0))).stream().findFirst().orElse(null));
        assertEquals(sensor(carId, 0), database.getSensorIds(java.util.Collections.singletonList(tires.get(3))).get(0));
        // The wait lets the screen refresh before the moved sensor id, shown without colons, is
        // looked for.
        idle(3);
        ReadingScreensTest.text(screen, sensor(carId, 0).replace(":", ""));
    }
}
