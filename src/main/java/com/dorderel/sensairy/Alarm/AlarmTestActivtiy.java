/*
 * Shows a test screen whose button arms a one-time AlarmManager broadcast to AlarmReceiver at
 * 11:13 local time today, so the receiver-to-service alarm path can be tried by hand.
 */
package com.dorderel.sensairy.Alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorderel.sensairy.R;
import com.dorderel.sensairy.logging.AppLog;

import java.util.Calendar;

public class AlarmTestActivtiy extends AppCompatActivity {
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    private Button alarmButton;
    private TextView statusText;
    String logTag = "AlarmTestActivtiy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alarm_test_ui);

        statusText = findViewById(R.id.textView);
        alarmButton = findViewById(R.id.alarm_btn);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scheduleTestAlarm();
            }
        });
    }


    /**
     * Only hour and minute are set, so seconds and milliseconds keep the current values. If 11:13
     * has already passed today, AlarmManager fires the alarm at once. RTC does not wake a sleeping
     * device.
     */
    private void scheduleTestAlarm(){

        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.HOUR_OF_DAY,11);
        cal.set(Calendar.MINUTE,13);

        // Request code 0 and flags 0 reuse the matching PendingIntent, so each press replaces the
        // previously set alarm instead of adding a second one.
        alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
        alarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(), alarmIntent);
        AppLog.debug(logTag, "Alarm is set :" + cal.getTime());
    }
}
