/*
 * Handles the alarm broadcast by waking the screen and, if the user appears logged in and no call
 * is in progress, opening Alarm_activity in a fresh task with the Source_Broadcast extra set. When
 * useComponentService is set, the intent goes to AlarmService through startWakefulService instead,
 * under the same two conditions. The wake lock is held only for the duration of onReceive.
 */
package com.dorderel.sensairy.Alarm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.dorderel.sensairy.config.AppState;

import java.util.Calendar;

public class SensAiryAlaram_Reciver extends WakefulBroadcastReceiver {

    String logTag = SensAiryAlaram_Reciver.class.getSimpleName();

    /**
     * Starts true and is overwritten from the call state on each broadcast; phoneListener also
     * updates it while registered.
     */
    private boolean notInCall = true;

    /**
     * False here, so the activity path below is the one taken; true would route the broadcast to
     * AlarmService.
     */
    boolean useComponentService = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e(logTag, "Recevied request from alram");
        Calendar now = Calendar.getInstance();
        now.add(Calendar.SECOND, 5);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM together with ACQUIRE_CAUSES_WAKEUP turns the display on when the lock is
        // acquired; the lock is released at the end of onReceive, after the start request is
        // issued.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, logTag);
        wakeLock.acquire();

        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // The current call state sets notInCall, which gates the launch below.
            mgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            notInCall = mgr.getCallState() == TelephonyManager.CALL_STATE_IDLE;
            // The listener is removed right away, so the decision rests on the synchronous
            // getCallState read and not on later callbacks.
            mgr.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        if (useComponentService) {
            ComponentName comp = new ComponentName(context.getPackageName(),
                    AlarmService.class.getName());

            if (isLoggedIn(context) && notInCall) {
                // setComponent redirects the received intent itself to AlarmService.
                startWakefulService(context, (intent.setComponent(comp)));
            } else {
                Log.e(logTag, "Alarm will not start application is logged out 1 " + notInCall);
            }
        } else {
            Intent alarmIntent = new Intent(context.getApplicationContext(), Alarm_activity.class);
            // NEW_TASK is required to start an activity from a receiver context; CLEAR_TASK clears
            // any existing task so the alert becomes its only screen.
            alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            alarmIntent.putExtra("Source_Broadcast", true);
            if (isLoggedIn(context) && notInCall) {
                context.startActivity(alarmIntent);
            } else {
                Log.e(logTag, "Alarm will not start application is logged out 2 " + notInCall);
            }
        }
        wakeLock.release();
    }

    private boolean isLoggedIn(Context context) {
        SharedPreferences pref = context.getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        // Any one of a true ISLOGEDIN flag, a stored TOKEN or a USERID other than -1 counts as
        // logged in.
        return pref.getBoolean("ISLOGEDIN", false) || pref.getString("TOKEN", null) != null ||pref.getInt("USERID", -1) != -1;
    }

    PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // Ringing or off-hook marks the phone as busy, and idle clears it.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // phone ringing
                Log.e(logTag, "CALL_STATE_RINGING");
                notInCall = false;
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                // phone idle
                Log.e(logTag, "CALL_STATE_IDLE");
                notInCall = true;
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                Log.e(logTag, "CALL_STATE_OFFHOOK");
                notInCall = false;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

}
