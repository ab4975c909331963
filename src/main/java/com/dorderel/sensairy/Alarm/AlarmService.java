/*
 * Turns the latest tire readings into alarms: onHandleIntent builds a list of pressure and
 * temperature violations from VehicleDatabase, plays a tone chosen by the first item's alert
 * level, and posts one notification that lists every message. When there are violations it also
 * posts a runnable that, three minutes later, arms a one-shot AlarmManager broadcast for another
 * check seven minutes after that. The media player and the reschedule flag are static, so every
 * instance of the service shares them. A "StopAlarm" intent from the notification's Cancel action,
 * or a ringing or answered call, stops the tone and removes this instance's pending reschedule. An
 * empty list stops the tone and leaves no notification.
 */
package com.dorderel.sensairy.Alarm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dorderel.sensairy.Alarm.model.AlarmItem;
import com.dorderel.sensairy.Common.BaseActivity2;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.data.model.TireStatus;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.units.UnitConverter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AlarmService extends IntentService {

    /**
     * Violations from the last buildAlarmList call, sorted newest first when there are two or
     * more; element 0 picks the tone and the notification's content line.
     */
    private List<AlarmItem> alarmList;
    /**
     * Assigned in onHandleIntent, so showNotification can only run after onHandleIntent has set
     * it.
     */
    public NotificationManager notificationManager;
    private VehicleDatabase vehicleDatabase;
    /**
     * Kept as fields so stopAlarm can remove the runnable from the same handler that
     * scheduleReschedule posted it to.
     */
    private Handler handler;
    private Runnable rescheduleRunnable;
    /** Static, so the Cancel action, which reaches a new instance of the service, stops the tone that is playing. */
    private static MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * alarmToneType holds the alert level (0 to 3) of the first alarm and is passed to
     * getToneName.
     */
    private int streamVolume, alarmToneType;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Set to true when a pass finds violations and false when it finds none. The runnable clears
     * it after rescheduling once, so a pass re-arms AlarmManager at most once.
     */
    private static boolean shouldReschedule = true;
    String logTag = "AlarmService";

    String channelId = "SensAiryAlarm";
    String channelName = "SensAiryAlarm";
    /**
     * The same id is used to cancel and to post, so each pass replaces the previous alarm
     * notification instead of adding a new one. It is also the content PendingIntent's request
     * code.
     */
    int notificationId = 98198298;

    String tireLabel = "Tire";


    public AlarmService() {
        // IntentService uses this name for its worker thread.
        super("AlarmService");


    }

    /**
     * Runs on the IntentService worker thread, one intent at a time.
     */
    @Override
    public void onHandleIntent(Intent intent) {


        Log.e(logTag, "onHandleIntent  " + intent);

        PendingIntent pending = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels the old notification before any branch, so a stop request or a pass with no
        // violations leaves none on screen.
        notificationManager.cancel(notificationId);

        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm != null) {
            // The listener is registered on every intent, including stop requests, so calls that
            // ring later still stop the tone.
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // "StopAlarm" comes from the notification's Cancel action. The method returns before the
        // database is read, so the tone stops and nothing is rebuilt.
        if ("StopAlarm".equals(intent.getAction())) {
            Log.e(logTag, "called to cancel service");
            stopAlarm();
            stopSelf();
            return;

        }


        vehicleDatabase = VehicleDatabase.getInstance(this);

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);


        // The static player from an earlier pass is released before it is replaced, so only one
        // player exists at a time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // Playback starts only from this callback, once playAlarmTone's prepare has finished.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.d(logTag, " onPrepared called ");
                mp.start();
            }
        });

        alarmList = buildAlarmList();

        // The list is never null here because buildAlarmList always returns a list. The null check
        // is harmless.
        if (alarmList != null && alarmList.size() > 0) {
            alarmToneType = alarmList.get(0).getAlertLevel();
            // The flag is set after the post. The runnable only reads it three minutes later, so
            // this order does not matter.
            scheduleReschedule();
            shouldReschedule = true;
        } else {
            //This conditon countere the scenerio when Alarm has no violation but still trigger again and again at every schedule
            BaseActivity2.alarmRescheduled = false;
            shouldReschedule = false;
            stopAlarm();
            return;
        }

        //play alarm only if audio focus is granted

        if (audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            playAlarmTone();
        }

        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                //ignore focus changes
            }
        };

        Log.e(logTag, "createNotification");
        showNotification(alarmList);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Alarm", " Service distroyed ");
    }

    /**
     * Stops the alarm when a call rings or is answered
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                Log.e(logTag, "CALL_STATE_RINGING");
                stopAlarm();

            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                Log.e(logTag, "CALL_STATE_IDLE");

            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                Log.e(logTag, "CALL_STATE_OFFHOOK");
                stopAlarm();
            }

            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * The list must be non-empty because get(0) supplies the content line. Tapping the
     * notification opens ListVehicleScreenActivity in a cleared task, and Cancel sends "StopAlarm"
     * back to this service.
     */
    public void showNotification(List<AlarmItem> alarmList) {


        Uri notificationSound = Uri.parse("android.resource://android_asset/Alarms/Carbon");
        Log.e(logTag, " Notification sound path " + notificationSound);

        Intent intent = new Intent(this, ListVehicleScreenActivity.class);
        intent.putExtra("Notify_V_ID", 10);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("com.dorderel.sensairy.123456", notificationId);

        // FLAG_UPDATE_CURRENT keeps a single PendingIntent for this request code and replaces its
        // extras with the ones set above.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent snoozeIntent = new Intent(this, AlarmService.class);
        snoozeIntent.setAction("StopAlarm");
        PendingIntent snoozePendingIntent = PendingIntent.getService(this, 0, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The newest violation is the notification's line; the expanded text lists them all.
        StringBuilder alarmMessages = new StringBuilder();
        for (AlarmItem alarmItem : alarmList) {
            // The messages are joined with newlines, so two items with messages A and B give
            // "A\nB".
            alarmMessages.append(alarmMessages.length() > 0 ? "\n" : "").append(alarmItem.getMessage());
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only once. On Android 8 and later, the channel's settings
            // (high importance, no vibration) decide how the notification alerts, not the
            // builder's sound.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("PressureAlert");
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);
            }

            // Instantiate a Builder object.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
            // setContentText is called twice; the later call wins, so the collapsed line shows the
            // first alarm's message.
            notificationBuilder.setContentTitle("SensAiry").setSmallIcon(R.drawable.notification_icon4)
                    .setContentText(getString(R.string.app_name)).setContentIntent(pendingIntent).setContentText(alarmList.get(0).getMessage())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(alarmMessages))
                    .setSmallIcon(R.drawable.notification_icon4).setAutoCancel(true).setContentIntent(pendingIntent).setSound(notificationSound)
                    .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Cancel", snoozePendingIntent).setChannelId(channelName);

            // Issue the notification with notification manager.
            notificationManager.notify(notificationId, notificationBuilder.build());

            Log.e(logTag, "createNotification sent if");

        } else {

            // Below Android 8 the notification is not auto-cancelled and is grouped under
            // "SensAiry1". It stays until it is replaced or cancelled.
            Notification.Action dismissAlaram = new Notification.Action.Builder(android.R.drawable.ic_menu_close_clear_cancel
                    , "Cancel", snoozePendingIntent)
                    .build();

            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM).build();

            Notification.Builder notificationBuilder = new Notification.Builder(this);

            Log.d(logTag, "Notification_Test HIGH pressure or LOW pressure");

            notificationBuilder.setStyle(new Notification.BigTextStyle(notificationBuilder).bigText(alarmMessages).setBigContentTitle("Sensairy"))
                    .setContentText(alarmList.get(0).getMessage())
                    .setSmallIcon(R.drawable.notification_icon4)
                    .setAutoCancel(false)
                    .setContentTitle("Sensairy")
                    .addAction(dismissAlaram)
                    .setContentIntent(pendingIntent)
                    .setGroup("SensAiry1");

            // Because the ID remains unchanged, the existing notification is updated.
            notificationManager.notify(notificationId, notificationBuilder.build());

            Log.e(logTag, "createNotification sent else");
        }


    }

    /**
     * Opens the tone asset named by getToneName. It sets the data source only if the player exists
     * and is not already playing, and calls prepare only when the alarm stream volume is non-zero,
     * so a muted alarm stream plays nothing. An IOException is printed and ignored.
     */
    private void playAlarmTone() {

        Log.e(logTag, "Alram tone to play " + getToneName(alarmToneType) + " soundType " + alarmToneType);
        AssetFileDescriptor afd = UnitConverter.getInstance(getApplicationContext()).openAsset(getToneName(alarmToneType));
        try {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The descriptor is closed right after setDataSource; the player keeps its own
                // reference to the data.
                afd.close();

                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.getStreamVolume(android.media.AudioManager.STREAM_ALARM) != 0) {
                    mediaPlayer.prepare();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Levels 1, 2 and 3 map to the mild, moderate and severe tone preferences. Any other value,
     * including levelNone (0), falls back to the general ALARM_TONE preference.
     */
    private String getToneName(int alarmToneType) {
        if (alarmToneType == levelMild) {
            return UnitConverter.getInstance(getApplicationContext()).getToneName(PrefKeys.ALARM_TONE_MILD);
        } else if (alarmToneType == levelModerate) {
            return UnitConverter.getInstance(getApplicationContext()).getToneName(PrefKeys.ALARM_TONE_MODERATE);
        } else if (alarmToneType == levelSevere) {
            return UnitConverter.getInstance(getApplicationContext()).getToneName(PrefKeys.ALARM_TONE_SEVERE);
        }
        return UnitConverter.getInstance(getApplicationContext()).getToneName(PrefKeys.ALARM_TONE);
    }

    /**
     * Abandons audio focus with a null listener; stopAlarm calls this after the player has been
     * released.
     */
    public void releaseAudioFocus(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(null);
    }

    /**
     * getAlertLevel returns these levels, and getToneName matches alarmToneType against them.
     */
    int levelNone = 0, levelMild = 1, levelModerate = 2, levelSevere = 3;

    /**
     * Stops the alarm sound and releases the audio focus
     */
    private void stopAlarm() {


        Log.e(logTag, "Stop alarm sound" + " " + SensairyApplication.locationPermissionGranted);
        SensairyApplication.locationPermissionGranted = false;

        // Removing the runnable means that stopping within the three-minute window prevents the
        // AlarmManager re-arm.
        if (handler != null) {
            Log.e(logTag, "Removed call back from schedule runnable ");
            handler.removeCallbacks(rescheduleRunnable);
        }

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // The static player is released and nulled, so a later Cancel or call finds no player,
            // and the next pass creates a new one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        releaseAudioFocus(this);

    }

    /**
     * schedule reschedule runnable for 3 min
     */
    private void scheduleReschedule() {
        // The handler runs on the main looper, so the delayed runnable does not depend on the
        // worker thread that runs onHandleIntent.
        handler = new Handler(Looper.getMainLooper());
        rescheduleRunnable = new Runnable() {
            @Override
            public void run() {
                // The first run re-arms the alarm and clears the flag. A run that finds the flag
                // already cleared only logs.
                if (shouldReschedule) {
                    setRescheduleAlarm();
                    shouldReschedule = false;
                } else {
                    Log.e(logTag, "Alarm will not schedule again");
                }
                BaseActivity2.alarmRescheduled = false;
            }
        };
        // The delay is 3 × 60 × 1000 = 180000 ms.
        handler.postDelayed(rescheduleRunnable, 3 * 60 * 1000);
    }

    /**
     * Re-schedule the Alarm
     */
    private void setRescheduleAlarm() {

        Intent alarmIntent = new Intent("Pressure_Change");
        PendingIntent pUpdateBroadcast = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager tirePressureAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Calendar c = Calendar.getInstance();

        long firstMillis = 7 * 60 * 1000;

        tirePressureAlarm.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() + firstMillis, pUpdateBroadcast);

        Log.e(logTag, "Arlarm set again " + c.getTime());

        BaseActivity2.alarmRescheduled = true;
    }


    /**
     * Builds the alarm list from the latest readings, sorted by date time
     *
     * @return the alarm list
     */
    private List<AlarmItem> buildAlarmList() {

        List<AlarmItem> alarmList = new ArrayList<>();
        Cursor cursor = vehicleDatabase.getLatestReadings();
        if (cursor != null) {
            while (cursor.moveToNext()) {

                Log.e(logTag, "Reading added " + cursor.getString(4));


                String vehicleId = cursor.getString(0);
                int alarmType = levelNone;

                String pressure = cursor.getString(2);

                // Rows whose time column is null, the text "null" or "0" are skipped, as are rows
                // with no TireStatus.
                if (cursor.getString(4) != null && cursor.getString(4).compareTo("null") != 0 &&
                        cursor.getString(4).compareTo("0") != 0) {
                    TireStatus tireStatus = vehicleDatabase.getTireStatus(cursor.getString(0));
                    if (tireStatus != null) {

                        String tireName = tireStatus.getTireName();
                        tireStatus.getTirePosition();

                        boolean isFlatTire = tireStatus.isFlatTire();
                        boolean isHigherPresure = tireStatus.isHigherPressure();
                        boolean isHighTemperature = tireStatus.isHighTemperature();
                        int pThresholdHigh = tireStatus.getHighThreshold();
                        int pThresholdLow = tireStatus.getLowThreshold();
                        tireStatus.getOptimalThreshold();

                        Log.e(logTag, "Alarm isFlatTire :" + isFlatTire + " isHigherPresure: " + isHigherPresure + " isHighTemperature " + isHighTemperature + " pThresholdHigh " + pThresholdHigh + " pThresholdLow " + pThresholdLow);
                        //condition for pressure violation
                        if (isHigherPresure || isFlatTire) {

                            String vehicleName = vehicleDatabase.getVehicleName(tireStatus.getVehicleId());
                            // continue moves on to the next row, so a tire whose vehicle has no
                            // name gives no alarm.
                            if (vehicleName == null)
                                continue;

                            alarmType = getAlertLevel(pThresholdHigh, pThresholdLow, pressure);
                            Log.e(logTag, "Alert type " + alarmType);

                            AlarmItem alarmItem = new AlarmItem();
                            alarmItem.setDateTime(cursor.getString(4));

                            String msgAlerText;
                            String displayTime;

                            if (isFlatTire) {
                                // if Pressure is below the low pressure threshold .
                                if (isHighTemperature) {
                                    msgAlerText = "The " + tireName + " " + SensairyApplication.tyreLabel + " of " + vehicleName + " has High temperature and Low pressure.";

                                } else {
                                    msgAlerText = "The " + tireName + " " + SensairyApplication.tyreLabel + " of " + vehicleName + " has Low pressure.";

                                }

                                displayTime = formatDisplayDate(cursor.getString(4));
                                alarmItem.setMessage(msgAlerText);
                                alarmItem.setDisplayTime(displayTime);

                            } else {

                                //if Pressure is above the higher pressure threshold.
                                if (isHighTemperature) {
                                    msgAlerText = "The " + tireName + " " + SensairyApplication.tyreLabel + " of " + vehicleName + " has High temperature and High pressure.";

                                } else {
                                    msgAlerText = "The " + tireName + " " + SensairyApplication.tyreLabel + " of " + vehicleName + " has High pressure.";

                                }

                                displayTime = formatDisplayDate(cursor.getString(4));
                                alarmItem.setMessage(msgAlerText);
                                alarmItem.setDisplayTime(displayTime);
                            }


                            alarmItem.setAlertLevel(alarmType);
                            alarmItem.setSensorId(vehicleId);
                            alarmList.add(alarmItem);

                        }//condition for temparature
                        else if (isHighTemperature) {

                            String vehicleName = vehicleDatabase.getVehicleName(tireStatus.getVehicleId());
                            if (vehicleName == null)
                                continue;

                            AlarmItem alarmItem = new AlarmItem();
                            alarmItem.setDateTime(cursor.getString(4));

                            String msgAlerText;
                            String displayTime;
                            msgAlerText = "The " + tireName + " " + SensairyApplication.tyreLabel + " of " + vehicleName + " has High temperature.";

                            displayTime = formatDisplayDate(cursor.getString(4));
                            alarmItem.setMessage(msgAlerText);
                            alarmItem.setDisplayTime(displayTime);


                            alarmItem.setSensorId(vehicleId);

                            alarmList.add(alarmItem);
                        }
                    }

                }
            }
            cursor.close();

        }
        Log.e(logTag, "Notification list before short " + alarmList);
        // A single item needs no sorting; when there are two or more, newest is first.
        if (alarmList.size() > 1) {
            sortAlarms(alarmList);
            Log.e(logTag, "Notification list after short " + alarmList);

        }

        return alarmList;
    }


    /**
     * The bands are percentages of the crossed threshold, computed with integer division. With a
     * low threshold of 30, the cut-offs are 27, 24 and 18: p 28 is mild, 25 is moderate, and 20 or
     * 10 are severe. With a high threshold of 40, the cut-offs are 44, 48 and 56, so p 45 is
     * moderate. A value equal to either threshold is levelNone. An unparsable pressure stays 0,
     * which rates as severe against any positive low threshold.
     */
    private int getAlertLevel(int higherp, int lowerp, String pressure) {
        float p = 0;

        try {
            p = Float.parseFloat(pressure);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int level = levelNone;
        int p_threshold_higher = higherp;
        int p_threshold_lower = lowerp;
        if (p_threshold_lower > p) {

            if (p_threshold_lower - ((p_threshold_lower * 10) / 100) < p) {
                level = levelMild;
            } else if (p_threshold_lower - ((p_threshold_lower * 20) / 100) < p) {
                level = levelModerate;
            } else if (p_threshold_lower - ((p_threshold_lower * 40) / 100) < p) {
                level = levelSevere;
            } else {
                level = levelSevere;
            }
        } else if (p > p_threshold_higher) {
            if (p_threshold_higher + ((p_threshold_higher * 10) / 100) > p) level = levelMild;
            else if (p_threshold_higher + ((p_threshold_higher * 20) / 100) > p) {
                level = levelModerate;
            } else if (p_threshold_higher + ((p_threshold_higher * 40) / 100) > p) {
                level = levelSevere;
            } else {
                level = levelSevere;
            }
        }
        return level;
    }

    /**
     * The comparator orders items newest first. Unparsable times compare as equal, and
     * Collections.sort is stable, so those items keep their database order.
     */
    private void sortAlarms(List<AlarmItem> alarmList) {
        Collections.sort(alarmList, new Comparator<AlarmItem>() {
            @Override
            public int compare(AlarmItem o1, AlarmItem o2) {

                int sortResult = compareDates(o1.getDateTime(), o2.getDateTime());


                Log.e(logTag, " compare result " + sortResult);

                return sortResult;
            }
        });
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss". A reading from today keeps only the 12-hour time with its
     * AM/PM marker (14:05:00 becomes 02:05 plus the marker). Other days keep only the date part,
     * and text that can't be parsed is returned unchanged.
     */
    private String formatDisplayDate(String originalDate) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat tempOnlyTime = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat sdfOnlyDate = new SimpleDateFormat("yyyy-MM-dd");
        Date date2 = null;

        try {
            date2 = simpleDateFormat.parse(originalDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date2 != null) {
            if (DateUtils.isToday(date2.getTime())) {
                originalDate = tempOnlyTime.format(date2);
            } else {
                originalDate = sdfOnlyDate.format(date2);
            }
        }
        return originalDate;
    }

    private int compareDates(String date1, String date2) {

        String OLD_FORMAT = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(OLD_FORMAT);

        Date date3 = null;
        Date date4 = null;
        try {
            date3 = simpleDateFormat.parse(date1);
            date4 = simpleDateFormat.parse(date2);

            Log.e(logTag, "Date 1 " + date3 + " date 2 " + date4);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date3 == null || date4 == null) {
            return 0;
        }
        //newer dates are sorted first
        return Long.compare(date4.getTime(), date3.getTime());
    }

}
