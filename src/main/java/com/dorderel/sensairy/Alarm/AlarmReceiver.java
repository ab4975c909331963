/*
 * Receives an alarm broadcast, looks up a default alarm or notification sound URI, and forwards
 * the same intent to AlarmService through startWakefulService, so the device stays awake while the
 * service works.
 */
package com.dorderel.sensairy.Alarm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class AlarmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("AlarmReceiver", "Recive intent " + intent);

        Uri alarmSound = RingtoneManager.getDefaultUri(AudioManager.STREAM_ALARM);

        if (alarmSound == null) {
            // alert is null, using backup
            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        RingtoneManager.getRingtone(context, alarmSound);

        // setComponent retargets the received intent in place, so AlarmService gets the
        // broadcast's own action and extras, which may include "StopAlarm".
        startWakefulService(context, (intent.setComponent(new ComponentName(context.getPackageName(), AlarmService.class.getName()))));
    }
}
