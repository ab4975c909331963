/*
 * Shows a full-screen tyre alert over the lock screen, built from the latest sensor readings, and
 * plays a tone picked by the newest alert's severity. onCreate loads the alerts, binds them,
 * starts a three-minute timeout and, on a fresh launch, requests audio focus and prepares the
 * tone; a relaunch from history goes to SplashActivity instead. The static scheduleAgain flag and
 * GlobalState.alarmScheduled tie together the timeout, the dismiss gesture, the OK button and the
 * receiver: a user dismissal clears both, and an unattended timeout re-arms a broadcast seven
 * minutes out. A ringing or answered call, an empty alert list, or a normal-pressure broadcast
 * that leaves no alerts stops the sound and closes the screen.
 */
package com.dorderel.sensairy.Alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorderel.sensairy.Alarm.adapter.AlertAdapter;
import com.dorderel.sensairy.Alarm.model.AlarmItem;
import com.dorderel.sensairy.Common.GlobalState;
import com.dorderel.sensairy.Common.SensairyApplication;
import com.dorderel.sensairy.Common.TouchGestureListener;
import com.dorderel.sensairy.ListVehicle.ListVehicleScreenActivity;
import com.dorderel.sensairy.R;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.config.ReceiverFilters;
import com.dorderel.sensairy.database.VehicleDatabase;
import com.dorderel.sensairy.data.model.TireStatus;
import com.dorderel.sensairy.splash.SplashActivity;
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

public class Alarm_activity extends AppCompatActivity {

    private TextView heading;
    private MediaPlayer mediaPlayer = null;
    private List<AlarmItem> alerts;

    private AlertAdapter adapter;
    private Button okButton;
    private RelativeLayout dismissLayout;
    private ListView alertList;
    private Handler handler;
    private Runnable dismissRunnable;
    /**
     * Key under which consumedIntent survives recreation; onCreate restores the value and
     * isNewLaunch then overwrites it for the current intent, so it only records whether the latest
     * launch came from history.
     */
    private final String consumedIntentKey = "SAVED_INSTANCE_STATE_CONSUMED_INTENT";
    private boolean consumedIntent;
    private AudioManager audioManager;
    private int streamVolume;
    AudioManager.OnAudioFocusChangeListener audioFocusListener;
    VehicleDatabase database;
    String logTag = Alarm_activity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and outlives one screen: onCreate sets it true
     * when it finds alerts; the dismiss gesture, the OK button, an empty reload and the timeout
     * itself clear it; only the timeout reads it, to decide whether to re-arm.
     */
    private static boolean scheduleAgain = true;
    String tireLabel = "Tire";

    // Stops the alarm as soon as a call comes in or is answered
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                Log.e(logTag, "CALL_STATE_RINGING");
                stopAlarm();
                finish();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                Log.e(logTag, "CALL_STATE_IDLE");
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                Log.e(logTag, "CALL_STATE_OFFHOOK");
                stopAlarm();
                finish();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      // Lets the alert appear over the keyguard, hide the status bar and keep the display on while
      // it is showing.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
              | WindowManager.LayoutParams.FLAG_FULLSCREEN
              | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      setContentView(R.layout.alarm_layout);
      Log.e(logTag, "Alaram activity started ");
      Intent intent = getIntent();
      // The receiver puts true here; in this class the value only appears in the log line below.
      boolean shouldPlaySound = intent.getBooleanExtra(
              "Source_Broadcast", false);
      // A null bundle means a first creation, and the field keeps false.
      if (savedInstanceState != null) {
          consumedIntent = savedInstanceState
                  .getBoolean(consumedIntentKey);
      }
      TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
      if (mgr != null) {
          // Paired with the LISTEN_NONE call in onDestroy.
          mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
      }

      dismissLayout = findViewById(R.id.btm_dismiss);
      okButton = findViewById(R.id.btn_ok);
      alertList = findViewById(R.id.alert_list);
      database = VehicleDatabase.getInstance(this);
      audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
      heading = findViewById(R.id.alarm_heading);
      heading.setText(SensairyApplication.tyreLabel + " Pressure Alert!");
      applyHeadingTypeface();
      streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
      mediaPlayer = new MediaPlayer();
      // playAlarmTone only sets the data source and calls prepare; playback starts here once the
      // player reports prepared, so a skipped prepare means no sound.
      mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

          @Override
          public void onPrepared(MediaPlayer mp) {
              Log.d(logTag," onPrepared called ");
              mp.start();
          }
      });
      Log.e(logTag, "Alaram activity finish called  "
              + shouldPlaySound + " schedule_alarm_again "
              + scheduleAgain + " consumedIntent" + consumedIntent);

      // The returned list is already sorted newest first. On an empty list finish() only requests
      // closing, so the launch check below still runs.
      alerts = loadAlerts();
      if (alerts != null && alerts.size() > 0) {
          Log.e(logTag, " [Alarm] Notificaton first data "
                  + alerts.get(0).toString());
          // Because the list is sorted newest first, the tone follows the newest alert's level,
          // not the most severe level kept in appAlertLevel.
          appNotificationType = alerts.get(0).getAlertLevel();
          adapter = new AlertAdapter(this, alerts);
          alertList.setAdapter(adapter);
          // The timeout is armed only when there is something to show, and scheduleAgain = true
          // lets an unattended alert re-arm when the timeout fires.
          scheduleDismissTimeout();
          scheduleAgain = true;
      } else {
          GlobalState.alarmScheduled = false;
          scheduleAgain = false;
          stopAlarm();
          finish();
      }

      // A relaunch from the recent-apps list goes to SplashActivity and finishes; only a fresh
      // launch requests focus and plays.
      if (!isNewLaunch(intent)) {
          Log.e(logTag, "Alaram activity finish called  ");
          launchSplash();
      } else {
          // Transient focus is requested on the music stream; if the system refuses, the tone is
          // never prepared and the screen stays silent.
          if (audioManager.requestAudioFocus(audioFocusListener,
                  AudioManager.STREAM_MUSIC,
                  AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
              playAlarmTone();
          }
          audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
              @Override
              public void onAudioFocusChange(int focusChange) {
              }
          };

      }
      // The primary gesture on the bottom strip dismisses the alert for good: it clears both
      // reschedule flags, and stopAlarm removes the pending timeout, so nothing is re-armed.
      dismissLayout.setOnTouchListener(new TouchGestureListener(this) {

          @Override
          public void onPrimaryGesture() {

              onAlertHandled();
              GlobalState.alarmScheduled = false;
              scheduleAgain = false;
              stopAlarm();
              finish();

          }

          @Override
          public void onSecondaryGesture() {
          }
      });
      // OK closes the alert the same way as the dismiss gesture, then opens the vehicle list as
      // the root of a new, cleared task.
      okButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              onAlertHandled();
              scheduleAgain = false;
              stopAlarm();
              Intent intent = new Intent(Alarm_activity.this,
                      ListVehicleScreenActivity.class);
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                      | Intent.FLAG_ACTIVITY_CLEAR_TASK);
              GlobalState.alarmScheduled = false;
              startActivity(intent);
              finish();
              // Sets RESULT_CANCELED as the result of this activity.
              finishWithResult();
          }
      });


  }

    private void applyHeadingTypeface() {
        heading.setTypeface(SensairyApplication.appTypeface);
    }

  /**
   * Uses the AudioManager of the given context rather than the audioManager field; stopAlarm calls
   * it on every stop.
   */
  public void releaseAudioFocus(Context context){

	  AudioManager am = (AudioManager)context. getSystemService(Context.AUDIO_SERVICE);
	  am.abandonAudioFocus(null);

  }

  // Returns false when the activity was relaunched from the recent apps list
  private boolean isNewLaunch(Intent intent) {
		// The system sets this flag when the task is started from recent apps; consumedIntent
		// mirrors the result so onSaveInstanceState can store it.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
			Log.e(logTag, "Lunch from history");
			consumedIntent = true;
			return false;
		}
		consumedIntent = false;
		Log.e(logTag, "Lunch from history false");

		return true;
	}

  /**
   * Closes the alarm without stopping the tone here; the stopAlarm call in onDestroy handles that.
   */
  private void launchSplash() {
      startActivity(new Intent(Alarm_activity.this, SplashActivity.class));
      finish();

  }

  private void finishWithResult() {
      Intent intent = new Intent();
      setResult(RESULT_CANCELED, intent);
      finish();
  }

  private void onAlertHandled() {
    }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(consumedIntentKey, consumedIntent);
  }

  @Override
  protected void onResume() {
      super.onResume();
      // The receiver is active only while the activity is resumed, so normal-pressure broadcasts
      // that arrive while it is paused do not refresh the list.
      registerReceiver(alarmReceiver, ReceiverFilters.createFilter());
  }

  @Override
  protected void onPause() {
      super.onPause();
      // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
      // catching it keeps onPause from failing.
      try{
          unregisterReceiver(alarmReceiver);
      }catch(IllegalArgumentException e){
          Log.d(logTag,"Handled unregister Broadcast " +e);
      }
  }

  /**
   * Can run several times for one screen, once on a close path and again from onDestroy; the null
   * checks and the nulled player make a second call skip the player.
   */
  private void stopAlarm() {
      Log.e(logTag,"Stop alarm sound "+ SensairyApplication.locationPermissionGranted);
      SensairyApplication.locationPermissionGranted=false;
      if (handler != null) {
          Log.e(logTag,"Removed call back from schedule runnable ");
          // Removing the pending timeout stops a closed alarm from re-arming or finishing again
          // three minutes later.
          handler.removeCallbacks(dismissRunnable);
      }
      if (mediaPlayer != null) {
          if (mediaPlayer.isPlaying()) {
              mediaPlayer.stop();
          }
          mediaPlayer.release();
          // Nulling the field is what lets later calls, and the guard in playAlarmTone, skip the
          // released player.
          mediaPlayer = null;
      }

      releaseAudioFocus(this);
  }

  /**
   * new Handler() binds to the calling thread's looper, so this runs on the main thread from
   * onCreate; stopAlarm checks the handler field before removing the runnable.
   */
  private void scheduleDismissTimeout() {

      handler = new Handler();
      dismissRunnable = new Runnable() {
          @Override
          public void run() {
              // If nobody dismissed the alert, re-arm once and clear the shared flag so a second
              // firing does not re-arm again.
              if (scheduleAgain) {
                  scheduleAlarmAgain();
                  scheduleAgain = false;
              } else {
                  Log.e(logTag, "Alarm will not schedule again");
              }

              finish();
              GlobalState.alarmScheduled = false;
          }
      };
      // 180000 ms is three minutes.
      handler.postDelayed(dismissRunnable,
			180000);
	}
  
  private  void scheduleAlarmAgain(){
	  
	  Intent intent = new Intent("Pressure_Change");
	    // An implicit broadcast with action "Pressure_Change" and request code 0;
	    // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same action and code, so
	    // repeated timeouts leave a single pending retry.
	    PendingIntent retryPIntent = PendingIntent.getBroadcast(Alarm_activity.this, 0, intent,PendingIntent.FLAG_CANCEL_CURRENT);
	    AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		Calendar now = Calendar.getInstance();
		// 7 * 60 * 1000 = 420000 ms, seven minutes from now; RTC_WAKEUP fires on wall-clock time
		// and wakes the device.
		alarmManager.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis()+7*60*1000, retryPIntent);
		Log.e(logTag, "Arlarm set again "+now.getTime());
      GlobalState.alarmScheduled = true;
  }

  /**
   * Builds one AlarmItem for each reading row whose tyre has a low-pressure, high-pressure or
   * high-temperature flag and whose vehicle name can be found; rows that fail any check are
   * dropped without a message. Pressure flags take priority, and high temperature is only added to
   * their wording.
   */
  private List<AlarmItem> loadAlerts() {
      String content = "";
      int tyreStatusId = 0;
      String flatTireInfo;
      List<AlarmItem> alertList = new ArrayList<AlarmItem>();
      // Column 0 holds the tyre id and column 4 the reading time, which formatAlertTime later
      // parses as yyyy-MM-dd HH:mm:ss; the pressure is read by the "pressure_float" column name.
      Cursor getPressureAlert = database.getLatestReadings();

      if (getPressureAlert != null) {
          while (getPressureAlert.moveToNext()) {
              Log.e(logTag,
                      "Reading added " + getPressureAlert.getString(4));
              String tyreId = getPressureAlert.getString(0);
              int alertLevel = SensairyApplication.levelNone;
              String currentPressure = getPressureAlert.getString(getPressureAlert.getColumnIndex("pressure_float"));
              // Rows without a time (null, the text "null" or "0") are skipped before any tyre
              // lookup.
              if (getPressureAlert.getString(4) != null
                      && (getPressureAlert.getString(4)).compareTo("null") != 0 && (getPressureAlert.getString(4)).compareTo("0") != 0) {

                  /* get tyre info based on tyre id */

                  TireStatus tyreInfo = database
                          .getTireStatus(getPressureAlert.getString(0));
                  if (tyreInfo != null) {
                      String tyreName = tyreInfo.getTireName();

                      tyreInfo.getTirePosition();
                      boolean isFlatTire = (tyreInfo.isFlatTire());
                      boolean isHigerPresure = (tyreInfo.isHigherPressure());
                      boolean isHighTemperature = (tyreInfo.isHighTemperature());
                      int pThresholdHigh = tyreInfo.getHighThreshold();
                      int pThresholdLow = tyreInfo.getLowThreshold();

                      tyreInfo.getOptimalThreshold();
                      // Despite the variable name, this holds the vehicle id, which is used to
                      // look up the vehicle name shown in the message.
                      tyreStatusId = tyreInfo.getVehicleId();
                      Log.e(logTag, "[Alarm] isFlatTire :" + isFlatTire
                              + " isHigerPresure: " + isHigerPresure
                              + " isHighTemperature " + isHighTemperature
                              + " pThresholdHigh " + pThresholdHigh
                              + " pThresholdLow " + pThresholdLow);

                      // A flat or high-pressure tyre gets a graded pressure alert; high
                      // temperature alone is handled in the else branch, with no graded level.
                      if (isHigerPresure || isFlatTire) {
                          flatTireInfo = database.getVehicleName(tyreStatusId);
                          if (flatTireInfo != null) {

                              // Grading compares the current reading with this tyre's thresholds,
                              // so a flagged tyre whose reading is back within range gets
                              // levelNone.
                              alertLevel = resolveAlertLevel(pThresholdHigh,
                                      pThresholdLow, currentPressure);
                              // Keep the most severe level seen so far
                              if (alertLevel > appAlertLevel) {
                                  // The comparison treats a larger level constant as more severe;
                                  // the field is never reset, so it also carries over reloads from
                                  // the receiver.
                                  appAlertLevel = alertLevel;
                              }
                              Log.e(logTag, "[Alarm] type " + alertLevel
                                      + " app level alert " + appAlertLevel + "" + "vehicleName "+flatTireInfo+"");
                              AlarmItem alert = new AlarmItem();
                              alert.setDateTime(getPressureAlert.getString(4));

                              // isFlatTire picks the low-pressure wording and otherwise the
                              // high-pressure wording; isHighTemperature adds the temperature
                              // clause in either case.
                              if (isFlatTire) {
                                  if (isHighTemperature) {
                                      content = tyreName + " "
                                              + SensairyApplication.tyreLabel + " of "
                                              + flatTireInfo
                                              + " has High temperature and Low pressure.";
                                  } else {
                                      content = tyreName + " "
                                              + SensairyApplication.tyreLabel + " of "
                                              + flatTireInfo
                                              + " has Low pressure.";
                                  }
                                  String receivedTime = formatAlertTime(getPressureAlert.getString(4));
                                  alert.setMessage(content);
                                  alert.setDisplayTime(receivedTime);
                              } else {
                                  if (isHighTemperature) {
                                      content = tyreName + " "
                                              + SensairyApplication.tyreLabel + " of "
                                              + flatTireInfo
                                              + " has High temperature and High pressure.";
                                  } else {
                                      content = tyreName + " "
                                              + SensairyApplication.tyreLabel + " of "
                                              + flatTireInfo
                                              + " has High pressure.";
                                  }
                                  String receivedTime = formatAlertTime(getPressureAlert.getString(4));
                                  alert.setMessage(content);
                                  alert.setDisplayTime(receivedTime);
                              }
                              // Only pressure alerts get a level set; temperature-only items keep
                              // whatever AlarmItem holds by default.
                              alert.setAlertLevel(alertLevel);
                              alert.setSensorId(tyreId);
                              alertList.add(alert);
                          }

                      } else {
                          if (isHighTemperature) {
                              flatTireInfo = database
                                      .getVehicleName(tyreStatusId);
                              if (flatTireInfo != null) {
                                  AlarmItem alert = new AlarmItem();
                                  alert.setDateTime(getPressureAlert.getString(4));
                                  content = tyreName + " "
                                          + SensairyApplication.tyreLabel + " of "
                                          + flatTireInfo
                                          + " has High temperature.";
                                  String receivedTime = formatAlertTime(getPressureAlert.getString(4));
                                  alert.setMessage(content);
                                  alert.setDisplayTime(receivedTime);
                                  alert.setSensorId(tyreId);
                                  alertList.add(alert);

                              }
                          }
                      }
                  }
              }
          }
      }

      if (getPressureAlert != null) {
          getPressureAlert.close();
      }
      Log.e(logTag, "Notification list before short " + alertList);
      // Zero or one item needs no sorting; otherwise the list is ordered newest first by reading
      // time.
      if (alertList.size() > 1) {
          sortAlerts(alertList);
          Log.e(logTag,
                  "[Alarm] Notification list after short " + alertList);

      }

      return alertList;

  }

  // Grades how far the pressure lies outside the thresholds:
  // within 10% mild, within 20% moderate, beyond that high
  private int resolveAlertLevel(int pThresholdHigh, int pThresholdLow,
                                String currentPressure) {

      // cp stays 0 when parsing fails, so with a positive low threshold an unreadable value falls
      // through every low-side line and grades as levelHigh.
      float cp = 0f;

      try {
          cp = Float.parseFloat(currentPressure);
      } catch (Exception e) {
          e.printStackTrace();
      }

      Log.d(logTag, "[Alarm] pThresholdHigh " + pThresholdHigh
              + " pThresholdLow " + pThresholdLow + "CP "
              + cp);

      // Low pressure i:e Flat tire
      int alertLevel = SensairyApplication.levelNone;
      // Example with a low threshold of 30: the 10% line is 27 and the 20% line is 24, so 28 is
      // mild, 25 moderate, and 24 or 20 high; a value exactly on a line falls to the next grade.
      if (pThresholdLow > cp) {
          double temp = pThresholdLow - (pThresholdLow * 10f) / 100f;
          if (temp < cp) {
              // Mild low pressure
              alertLevel = SensairyApplication.levelMild;
          } else {
              temp = pThresholdLow - (pThresholdLow * 20f) / 100f;
              if (temp < cp) {
                  // Moderate low presure
                  alertLevel = SensairyApplication.levelModerate;
              } else {
                  // Both outcomes of the 40% test give levelHigh, so any reading at or below the
                  // 20% line is high.
                  temp = pThresholdLow - (pThresholdLow * 40f) / 100.0;
                  if (temp < cp) {
                      // High low pressure
                      alertLevel = SensairyApplication.levelHigh;
                  } else {
                      alertLevel = SensairyApplication.levelHigh;
                  }

              }
          }
      }

      // Higher pressure
      else if (cp > pThresholdHigh) {
          // Example with a high threshold of 40: the lines are at 44 and 48, so 43 is mild, 46
          // moderate, and 48 or above high.
          double temp = pThresholdHigh
                  + ((pThresholdHigh * 10f) / 100.0);
          if (temp > cp) {
              // Mild high pressure
              alertLevel = SensairyApplication.levelMild;
          } else {
              temp = pThresholdHigh + ((pThresholdHigh * 20f) / 100f);
              if (temp > cp) {
                  // Moderate high pressure
                  alertLevel = SensairyApplication.levelModerate;
              } else {
                  temp = pThresholdHigh
                          + ((pThresholdHigh * 40f) / 100f);
                  if (temp > cp) {
                      // High high pressure
                      alertLevel = SensairyApplication.levelHigh;
                  } else {
                      alertLevel = SensairyApplication.levelHigh;
                  }

              }
          }
      }
      // A reading between the two thresholds, both included, returns levelNone.
      return alertLevel;
  }

  /**
   * Highest grade resolveAlertLevel has produced in this activity's loads; playAlarmTone only logs
   * it.
   */
  private int appAlertLevel;

  /**
   * The raw Comparator casts each element to AlarmItem; Collections.sort is stable, so items with
   * equal times keep their query order.
   */
  private void sortAlerts(List<AlarmItem> alerts) {

      Collections.sort(alerts, new Comparator() {
          @Override
          public int compare(Object o1, Object o2) {
              return compareAlarmItems((AlarmItem) o1, (AlarmItem) o2);
          }

          public int compareAlarmItems(AlarmItem o1, AlarmItem o2) {
              int result = compareDates(o1.getDateTime(),o2.getDateTime());
              Log.e(logTag, " compare result " + result);
              return result;
          }

      });
  }

  /**
   * Turns a stored "yyyy-MM-dd HH:mm:ss" time into a short label: a time from today becomes a
   * 12-hour clock time with AM/PM (14:05:00 shows as 02:05 PM), and any other day shows only its
   * year-month-day part, using the device time zone.
   */
  private String formatAlertTime(String dateWithTime) {

      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
      SimpleDateFormat dateOnly = new SimpleDateFormat("yyyy-MM-dd");
      Date date = null;
      try {
          date = format.parse(dateWithTime);

      } catch (ParseException e) {
          e.printStackTrace();
      }

      if (date != null) {
          if (DateUtils.isToday(date.getTime())) {
              return timeFormat.format(date);
          } else {
              return dateOnly.format(date);

          }
      }

      // An unparseable string is returned unchanged, so the list shows the raw stored text.
      return dateWithTime;
  }

  // Newest first
  private int compareDates(String date1, String date2) {

      // Returns a positive value when date1 is older than date2, which is how sortAlerts puts
      // newer readings first.
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date parsedate1 = null, parseddate2 = null;
      try {
          parsedate1 = format.parse(date1);
          parseddate2 = format.parse(date2);
          Log.e(logTag, "Date 1 " + parsedate1 + " date 2 "
                  + parseddate2);

      } catch (ParseException e) {
          e.printStackTrace();
      }
      // If either string fails to parse, the pair counts as equal.
      if (parsedate1 != null && parseddate2 != null) {
          return Long.compare(parseddate2.getTime(), parsedate1.getTime());
      }

      return 0;

  }

  @Override
  protected void onDestroy() {
      Log.e(logTag, "onDestroy");
      TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
      if (mgr != null) {
          mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
      }
      // Called here as well as on every close path, which is why stopAlarm has to allow repeat
      // calls.
      stopAlarm();
      super.onDestroy();
  }

  /**
   * Does not call super, so the back key leaves the alert on screen; it closes only through
   * dismissal, OK, a call, an empty reload or the timeout.
   */
  @Override
  public void onBackPressed() {
      Log.e(logTag, "onBackPressed");
  }

  /* Load the tone set by user and play the sound */
  private void playAlarmTone() {
      // The asset name comes from the user's tone setting for the level, via getToneFileName.
      String toneName = getToneFileName(appNotificationType);
      Log.e(logTag, "[Alarm] tone to play " + toneName + " appNotificationType "+appNotificationType+"appNotificationType "+appAlertLevel);
      AssetFileDescriptor descriptor = UnitConverter
              .getInstance(getApplicationContext()).openAsset(toneName);

      try {
          // After stopAlarm the player is null, and setDataSource is valid only on a fresh, idle
          // player, so both conditions are checked first.
          if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
              mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                      descriptor.getStartOffset(), descriptor.getLength());
              descriptor.close();

              AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
              // At alarm-stream volume 0 the player is never prepared, so the prepared listener
              // never starts playback.
              switch (am.getStreamVolume(AudioManager.STREAM_ALARM)) {
                  case 0:
                      // Silent mode
                      break;
                  default:
                      mediaPlayer.prepare();
                      break;
              }


          }
      } catch (IOException e) {
          e.printStackTrace();
      }
  }

  /**
   * Mild, moderate and high each map to their own tone preference; levelNone or any other value
   * falls back to the general ALARM_TONE setting.
   */
  private String getToneFileName(int alertLavel) {

      if (alertLavel == SensairyApplication.levelMild) {
          return UnitConverter.getInstance(getApplicationContext()).getToneName(
                  PrefKeys.ALARM_TONE_MILD);
      } else if (alertLavel == SensairyApplication.levelModerate) {
          return UnitConverter.getInstance(getApplicationContext()).getToneName(
                  PrefKeys.ALARM_TONE_MODERATE);
      } else if (alertLavel == SensairyApplication.levelHigh) {
          return UnitConverter.getInstance(getApplicationContext()).getToneName(
                  PrefKeys.ALARM_TONE_SEVERE);
      } else {
          return UnitConverter.getInstance(getApplicationContext()).getToneName(
                  PrefKeys.ALARM_TONE);
      }
  }

  /**
   * Registered only between onResume and onPause, with the filter from ReceiverFilters; any other
   * action that filter admits is ignored.
   */
  private final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {

          if (intent.getAction().equals("com.dorderel.sensairy.ACTION_SEND_NOW_NORMAL_PRESSURE")) {
              Log.e(logTag, "got normal pressure notification");
              // Re-reading the readings drops tyres that are back to normal; when none remain, the
              // screen closes the same way as for an empty list in onCreate, and otherwise the
              // tone keeps playing unchanged.
              alerts = loadAlerts();

              if (alerts != null && alerts.size() > 0) {
                  adapter = new AlertAdapter(Alarm_activity.this, alerts);
                  alertList.setAdapter(adapter);
              } else {
                  GlobalState.alarmScheduled = false;
                  scheduleAgain = false;
                  stopAlarm();
                  finish();
              }
          }

      }
  };

  /**
   * Level of the newest alert, set in onCreate and read by playAlarmTone; it stays levelNone when
   * no alerts load.
   */
  private int appNotificationType = SensairyApplication.levelNone;

}
