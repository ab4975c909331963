/*
 * Stores a two-tyre car with both tyres paired and deletes one tyre from its sensor info screen.
 * It then sees the delete refused on the last tyre and unpairs that tyre's sensor. tapTyre reaches
 * the info screen through the vehicle list, and popup presses an info screen button and returns
 * the dialog it shows, so the test can check the database after each confirmed popup.
 */
package com.dorderel.sensairy;

import static com.dorderel.sensairy.ReadingScreensTest.database;
import static com.dorderel.sensairy.ReadingScreensTest.idle;
import static com.dorderel.sensairy.ReadingScreensTest.openFromList;
import static com.dorderel.sensairy.ReadingScreensTest.sensor;
import static com.dorderel.sensairy.ReadingScreensTest.storeVehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** A tyre's delete and unpair from its sensor info screen, with the refusal to delete the only tyre. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTyreEditTest {

    @Before
    public void setUp() throws Exception {
        ReadingScreensTest.resetApp();
    }

    /** Opens the vehicle from the list and taps the tyre's view; returns the sensor info screen it opens, its coach mark read. */
    private static FragmentActivity tapTyre(int tyreView) throws Exception {
        FragmentActivity screen = openFromList(0);
        screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(tyreView).performClick();
        FragmentActivity info = (FragmentActivity) StartApp.run(shadowOf(screen).getNextStartedActivity());
        // Finishing the reading screen leaves the info screen as the one under test; the next
        // tapTyre opens a new reading screen from the list.
        screen.finish();
        android.view.View gotIt = info.findViewById(R.id.coachmark_got_it);
        // The coach mark may be absent, so it is dismissed only when its view exists.
        if (gotIt != null) {
            gotIt.performClick();
            idle(1);
        }
        return info;
    }

    private static Dialog popup(FragmentActivity info, int button, String tag) {
        info.findViewById(button).performClick();
        // Idling lets the click's dialog transaction commit before the tag lookup.
        idle(1);
        return ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void deleteATyreAndUnpairASensorButKeepTheLastTyre() throws Exception {
        int carId = storeVehicle("My Car", 2, 2, 2, "psi", "cel");
        // The ids are read before the delete, so tires.get(0) still names the remaining first tyre
        // after tyre 2 is gone.
        List<Integer> tires = database.getTireIds(carId);

        FragmentActivity info = tapTyre(R.id.view2);
        popup(info, R.id.btn_delete, "DELETE_TIRE_POPUP").findViewById(R.id.btn_allow).performClick();
        idle(1);
        assertTrue(info.isFinishing());
        assertEquals(1, database.getTireCount(carId));

        info = tapTyre(R.id.view1);
        // With one tyre left, the delete button shows a refusal dialog under its own tag instead
        // of the confirm popup, and confirming it leaves the count at one.
        Dialog refused = popup(info, R.id.btn_delete, "ALERT_DELET_TIRE");
        assertEquals("Minimum one Tyre is needed per vehicle. Action cannot be performed!",
                ((TextView) refused.findViewById(R.id.dialog_content)).getText().toString());
        refused.findViewById(R.id.btn_allow).performClick();
        idle(1);
        assertEquals(1, database.getTireCount(carId));

        assertEquals(sensor(carId, 0), database.getSensorIds(Collections.singletonList(tires.get(0))).get(0));
        // Unpair uses the same popup tag as delete; confirming it removes the tyre's sensor and
        // closes the screen.
        popup(info, R.id.btn_unpair, "DELETE_TIRE_POPUP").findViewById(R.id.btn_allow).performClick();
        idle(1);
        assertTrue(info.isFinishing());
        assertTrue(database.getSensorIds(Collections.singletonList(tires.get(0))).isEmpty());
    }
}
