/*
 * Robolectric tests of adding a vehicle by hand, driven through the screens. The route runs from
 * the empty home or the vehicle list, through the QR screen's manual option and the vehicle-type
 * list, to pairing. Each step pops the intent a screen started, checks its class, and starts the
 * next screen from that intent. The database is then checked for the stored name, type and tyres,
 * and for the 20-tyre device limit.
 */
package com.dorderel.sensairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorderel.sensairy.AddNewProfile.AddFirstVehicleScreen;
import com.dorderel.sensairy.AddNewProfile.AddVehicleByQRCodeScan;
import com.dorderel.sensairy.AddNewProfile.AddVehicleScreenActivity;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.PairSetup_Edit.SetupPairingScreen;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.model.Vehicle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Adding vehicles by hand: the first one from the empty home, another one from the vehicle list. */
@RunWith(RobolectricTestRunner.class)
public class VehicleAddTest {

    /**
     * The vehicle database singleton for this test, shared with the screens under test.
     */
    private VehicleDatabase database;

    @Before
    public void setUp() throws Exception {
        // Dropping the database and unit-converter singletons makes getInstance build them again
        // for this test's application instead of reusing a previous test's.
        TestState.freshApp(VehicleDatabase.class, com.dorderel.sensairy.units.UnitConverter.class);
        database = VehicleDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    static Intent next(Activity from, Class<?> expected) {
        // Pops the intent, so each call sees the next start; with none started, getComponent
        // throws a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the vehicle type at the position in the add-vehicle screen's list of types, then Next. */
    static void chooseTypeAndNext(AddVehicleScreenActivity screen, int type) {
        RecyclerView types = screen.findViewById(R.id.recycler_view_vehicle_image);
        // Scrolls before the layout pass, so the type at that position is among the items laid
        // out.
        types.scrollToPosition(type);
        // A RecyclerView binds view holders only during layout, and there is no screen here. A
        // fixed large size followed by a layout pass makes the item at that position get a holder
        // that can be clicked.
        types.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 20000, 400);
        types.findViewHolderForAdapterPosition(type).itemView.findViewById(R.id.vehicle_image).performClick();
        // Next reads the type picked just before; without the tap it would use the screen's
        // default type.
        screen.findViewById(R.id.btn_next).performClick();
    }

    /** A vehicle stored as the add screens store one: the vehicle row, then its tyres. */
    static int storeVehicle(VehicleDatabase database, String name, int type, int tyres) {
        int vehicleId = (int) database.insertVehicle(new Vehicle(name, String.valueOf(type), tyres));
        // insertTires reports success as a boolean; asserting it stops a test from running on a
        // vehicle without tyres.
        assertTrue(database.insertTires(TestState.tyres(vehicleId, tyres)));
        return vehicleId;
    }

    @Test
    public void addFirstVehicle_fromEmptyHome_storedAndOnToPairing() throws Exception {
        // Runs the Bluetooth-off popup check first; the helper turns Bluetooth back on and clears
        // the started intents it caused.
        TestState.assertBluetoothPopup(AddFirstVehicleScreen.class);
        AddFirstVehicleScreen home = TestState.start(AddFirstVehicleScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), AddFirstVehicleScreen.class));
        home.findViewById(R.id.add_btn).performClick();
        AddVehicleByQRCodeScan qr = TestState.start(AddVehicleByQRCodeScan.class, next(home, AddVehicleByQRCodeScan.class));
        qr.findViewById(R.id.add_manually).performClick();
        Intent manual = next(qr, AddVehicleScreenActivity.class);
        // The manual screen learns from this extra that it was reached from the empty home; the
        // vehicle-list route below leaves it false.
        assertTrue(manual.getBooleanExtra("From Add First Vehicle", false));

        AddVehicleScreenActivity add = TestState.start(AddVehicleScreenActivity.class, manual);
        chooseTypeAndNext(add, 0);
        Intent pairing = next(add, SetupPairingScreen.class);

        // The pairing intent carries the new vehicle's database id, which the checks below look
        // up.
        int vehicleId = pairing.getIntExtra("V_ID", -1);
        assertEquals("My Bike", database.getVehicleName(vehicleId));
        // Type 0 is the first entry of the type list, and the test expects it to be a two-tyre
        // vehicle named My Bike.
        assertEquals(0, database.getVehicleType(vehicleId));
        assertEquals(2, pairing.getIntExtra("TOTAL_TIRE", 0));
        SetupPairingScreen pair = TestState.start(SetupPairingScreen.class, pairing);
        // The tyre rows are checked only after the pairing screen has started.
        assertEquals(2, database.getTireCount(vehicleId));
    }

    @Test
    public void addAnotherVehicle_fromList_takenNameNumbered() throws Exception {
        // Storing My Car first makes the default name taken, so the new vehicle of the same type
        // should be numbered My Car 1.
        storeVehicle(database, "My Car", 2, 4);
        ListVehicleScreenActivity list = TestState.start(ListVehicleScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListVehicleScreenActivity.class));
        list.findViewById(R.id.btn_next).performClick();
        AddVehicleByQRCodeScan qr = TestState.start(AddVehicleByQRCodeScan.class, next(list, AddVehicleByQRCodeScan.class));
        qr.findViewById(R.id.add_manually).performClick();
        Intent manual = next(qr, AddVehicleScreenActivity.class);
        assertEquals(false, manual.getBooleanExtra("From Add First Vehicle", true));

        AddVehicleScreenActivity add = TestState.start(AddVehicleScreenActivity.class, manual);
        chooseTypeAndNext(add, 2);
        Intent pairing = next(add, SetupPairingScreen.class);
        assertEquals("My Car 1", database.getVehicleName(pairing.getIntExtra("V_ID", -1)));
        assertEquals(2, database.getVehicleCount());
    }

    /** 20 tyres a device: "+" on the list shows the limit popup; a vehicle past it is not stored. */
    @Test
    public void tyreLimit_listPopupAndAddRefused() throws Exception {
        // 10 + 7 = 17 tyres are already stored against the device limit of 20.
        storeVehicle(database, "Truck", 4, 10);
        storeVehicle(database, "Semi", 6, 7);
        AddVehicleScreenActivity add = TestState.start(AddVehicleScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddVehicleScreenActivity.class));
        // The test expects a type-2 vehicle to push the 17 tyres past 20, so Next shows the limit
        // toast and starts nothing.
        chooseTypeAndNext(add, 2);
        assertEquals(null, shadowOf(add).getNextStartedActivity());
        assertEquals(add.getString(R.string.exceeds_tire_limit), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Still two vehicles: the refused vehicle was not stored.
        assertEquals(2, database.getVehicleCount());

        // 17 + 3 = 20 tyres, exactly the limit, so the list's "+" refuses before opening any
        // screen.
        storeVehicle(database, "Auto", 1, 3);
        ListVehicleScreenActivity list = TestState.start(ListVehicleScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListVehicleScreenActivity.class));
        list.findViewById(R.id.btn_next).performClick();
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The popup heading is the limit string formatted with the application's tyre label.
        assertEquals(list.getString(R.string.exceeds_tire_limit, SensairyApplication.tyreLabel),
                ((android.widget.TextView) popup.findViewById(R.id.dialog_heading)).getText().toString());
    }
}
