/*
 * Opens a stored car from the vehicle list and feeds two live readings through the scan. Taps on
 * its tyres lead into the sensor info screen and its rename popup, and the floating menu opens the
 * sensor mapping screen. Vehicles, sensors and waiting come from ReadingScreensTest's helpers.
 * resetApp runs before each test, so every test starts from an empty database and a fresh scan.
 */
package com.dorderel.sensairy;

import static com.dorderel.sensairy.ReadingScreensTest.database;
import static com.dorderel.sensairy.ReadingScreensTest.idle;
import static com.dorderel.sensairy.ReadingScreensTest.openFromList;
import static com.dorderel.sensairy.ReadingScreensTest.sensor;
import static com.dorderel.sensairy.ReadingScreensTest.storeVehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dorderel.sensairy.Activity.SensorInfoActivity;
import com.sensairy.library.scan.ScanManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One tyre's sensor info with its rename checks, and the sensor-to-tyre list. */
@RunWith(RobolectricTestRunner.class)
public class ReadingSensorsTest {

    @Before
    public void setUp() throws Exception {
        ReadingScreensTest.resetApp();
    }

    @Test
    public void tapAPairedTyreForItsSensorInfoAndRenameIt() throws Exception {
        int carId = storeVehicle("My Car", 2, 4, 2, "psi", "cel");
        // The third tyre (index 2) is renamed so that the rename popup below can be tried with a
        // name that already belongs to another tyre of this car, "Tyre 1 Rear".
        database.renameTire(carId, database.getTireIds(carId).get(2), "Tyre 1 Rear");
        FragmentActivity screen = openFromList(0);
        // Tyre 1 reads under its 27 psi minimum, tyre 2 within its limits.
        ScanManager.getInstance().presentReading(sensor(carId, 0), 20f, 31, 90, false);
        ScanManager.getInstance().presentReading(sensor(carId, 1), 32f, 25, 90, false);
        idle(2);
        View tyres = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // Tyre 2 reads within its limits, so its info screen is run only to check that no warning
        // shows; the next tap then yields the next started intent, tyre 1's.
        tyres.findViewById(R.id.view2).performClick();
        assertEquals(View.GONE, StartApp.run(shadowOf(screen).getNextStartedActivity()).findViewById(R.id.warning_layout).getVisibility());
        tyres.findViewById(R.id.view1).performClick();
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(SensorInfoActivity.class.getName(), info.getComponent().getClassName());
        Activity details = StartApp.run(info);
        // The serial is shown without colons: for vehicle id 1, sensor(1, 0) is A1:B2:C3:D4:01:00
        // and the screen shows A1B2C3D40100.
        assertEquals(sensor(carId, 0).replace(":", ""), ((TextView) details.findViewById(R.id.seral_no_val)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.warning_layout).getVisibility());
        assertEquals(details.getString(R.string.low_pressure), ((TextView) details.findViewById(R.id.text_warning)).getText().toString());

        details.findViewById(R.id.btn_rename).performClick();
        idle(1);
        // The popup is a DialogFragment committed by the click, hence the idle before it is looked
        // up by its tag.
        Dialog rename = ((androidx.fragment.app.DialogFragment) ((FragmentActivity) details).getSupportFragmentManager()
                .findFragmentByTag("RENAME_POPUP")).getDialog();
        EditText name = rename.findViewById(R.id.tire_name_edit);
        TextView message = rename.findViewById(R.id.alert_message);
        name.setText("");
        assertEquals(details.getString(R.string.please_enter_tyre_name), message.getText().toString());
        // An empty name both shows the prompt and disables Allow.
        assertFalse(rename.findViewById(R.id.btn_allow).isEnabled());
        name.setText("Tyre 2");
        // A name already used on this car gives the exists message, formatted with the label
        // "Tyre".
        assertEquals(String.format(details.getString(R.string.tire_name_exits), "Tyre"), message.getText().toString());
        // A longer name that holds the old one is still checked.
        name.setText("Tyre 1 Rear");
        assertFalse(rename.findViewById(R.id.btn_allow).isEnabled());
        name.setText("Front Left");
        rename.findViewById(R.id.btn_allow).performClick();
        idle(1);
        // Allow with a free name stores it in the database for this car.
        assertTrue(database.isTireNameExists("Front Left", carId));
    }

    @Test
    public void sensorMappingListsEachPairedTyre() throws Exception {
        int carId = storeVehicle("My Car", 2, 4, 2, "psi", "cel");
        FragmentActivity screen = openFromList(0);
        ReadingTyresTest.menuItem(screen, R.id.sensor_setting);
        Activity mapping = StartApp.run(shadowOf(screen).getNextStartedActivity());
        ListView list = mapping.findViewById(R.id.settings_sensor_list);
        // The car has four tyres but only the first two carry sensors, so the list holds two rows.
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convert view builds a fresh row for position 1, the second paired
        // tyre.
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("Tyre 2", ((TextView) row.findViewById(R.id.sensor_tire_name)).getText().toString());
        assertEquals(sensor(carId, 1).replace(":", ""), ((TextView) row.findViewById(R.id.sensor_id_text)).getText().toString());
    }
}
