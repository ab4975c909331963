/*
 * Robolectric test of the daily pressure history behind a tyre's sensor info screen. It builds a
 * server-shaped history answer, parses it with SensorRegistry and saves the groups in the
 * database, the same way the sign-in restore stores them. It then taps the first tyre's view on
 * the reading screen, runs the sensor info activity that tap starts, and checks the chart's entry
 * count and value range.
 */
package com.dorderel.sensairy;

import static com.dorderel.sensairy.ReadingScreensTest.database;
import static com.dorderel.sensairy.ReadingScreensTest.openFromList;
import static com.dorderel.sensairy.ReadingScreensTest.sensor;
import static com.dorderel.sensairy.ReadingScreensTest.storeVehicle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.dorderel.sensairy.Expandeble_view.chart.charts.LineChart;
import com.dorderel.sensairy.Expandeble_view.chart.data.LineData;
import com.dorderel.sensairy.server.sensors.SensorRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tyre's sensor info screen draws the sensor's stored daily pressure history. */
@RunWith(RobolectricTestRunner.class)
public class ReadingHistoryTest {

    @Before
    public void setUp() throws Exception {
        ReadingScreensTest.resetApp();
    }

    @Test
    public void sensorInfoChartsTheStoredDailyPressures() throws Exception {
        int carId = storeVehicle("My Car", 2, 5, 1, "psi", "cel");
        // three days of the server's history for the sensor, stored as the sign-in restore stores them
        JSONArray days = new JSONArray();
        for (int day = 1; day <= 3; day++) {
            // Day d stores pressure 30+d, min 28+d, mid 31+d and max 33+d, so over days 1 to 3 the
            // pressures run 31 to 33 and the minimums 29 to 31.
            days.put(new JSONObject().put("date", "2026-12-0" + day).put("pressure", 30 + day)
                    .put("min_pressure", 28 + day).put("mid_pressure", 31 + day).put("max_pressure", 33 + day));
        }
        // The history is keyed by the sensor id without colons, while sensor(carId, 0) returns it
        // with them.
        JSONObject answer = new JSONObject().put("history", new JSONObject().put(sensor(carId, 0).replace(":", ""), days));
        database.saveSensorGroups(SensorRegistry.getInstance(RuntimeEnvironment.getApplication()).parseSensorHistory(answer));

        FragmentActivity screen = openFromList(0);
        screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.view1).performClick();
        // Runs the intent the tap started so the info screen and its chart actually exist.
        Activity info = StartApp.run(shadowOf(screen).getNextStartedActivity());
        LineData drawn = ((LineChart) info.findViewById(R.id.reading_chart)).getLineData();
        // Three entries with a range of 29 to 31 match only the min_pressure values; pressure, mid
        // and max would give 31–33, 32–34 and 34–36.
        assertEquals(3, drawn.getEntryCount());
        assertEquals(29f, drawn.getYMin(), 0.01f);
        assertEquals(31f, drawn.getYMax(), 0.01f);
    }
}
