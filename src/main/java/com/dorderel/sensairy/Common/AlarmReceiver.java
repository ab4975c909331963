/*
 * Runs when a scheduled broadcast arrives: it reads the login token and the last sync time from
 * SharedPreferences, turns the age of that sync into a status code, logs the user out when
 * VehicleManager reports the sync as outdated, and unless the status says skip starts a
 * LoginPrompt with a forceSync flag. getSyncStatus works on the relative label from
 * AppStateManager.formatLastUpdated, such as "3 days ago", and for day or month gaps queues one
 * date per day into datesToSync. The fields hold per-broadcast state filled by the load methods in
 * onReceive, so the order of those calls matters.
 */
package com.dorderel.sensairy.Common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.dorderel.sensairy.config.AppState;
import com.dorderel.sensairy.config.PrefKeys;
import com.dorderel.sensairy.database.VehicleDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AlarmReceiver extends WakefulBroadcastReceiver {

    String logTag = "AlarmReceiver";
    /**
     * Filled by getSyncStatus with yyyy-MM-dd strings, newest first, one per day to catch up.
     */
    ArrayList<String> datesToSync = new ArrayList<>();
    private String dateToSync;
    private boolean isSyncEnabled = false;
    private String token = null;
    private int userId = -1;
    private boolean isLoggedOut = false;
    public VehicleDatabase repository;
    private String lastSyncDate = null;
    private int dayCount = 0;
    Context context;
    private boolean forceSync = false;
    /**
     * Set by getSyncStatus when the stored sync date falls on a different calendar day from today;
     * reset to false at the start of each call.
     */
    private boolean isDifferentDay = false;


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(logTag, "Recive broadcast for sync data");

        repository = VehicleDatabase.getInstance(context);
        // context must be set before the load methods run, since each of them reads
        // SharedPreferences through it.
        this.context = context;

        loadUserInfo();
        // Must run before getSyncStatus, which reads lastSyncDate.
        loadLastSyncDate();

        int syncStatus = getSyncStatus();

        Log.e(logTag, "Sync status " + syncStatus);

        // Status 2 (missed days queued) forces the sync; status 4 leaves forceSync at its current
        // value and skips the prompt below.
        if (syncStatus == 2) {
            forceSync = true;
        } else if (syncStatus == 1) {
            forceSync = false;
        } else if (syncStatus != 4) {
            forceSync = false;
        }

        Log.e(logTag, "1 !!!!Sync will happen from Receiver "  );
        // The logout check runs for every status, including 4, and before the prompt starts.
        loadSyncState();

        if (syncStatus != 4) {

            Log.e(logTag, "!!!!Sync will happen from Receiver true "  );

            LoginPrompt prompt = new LoginPrompt(context, forceSync);
            prompt.start();

            Log.e(logTag, "!!!!Sync will happen from Receiver  finished  "  );

        }
    }

    private void loadSyncState() {
        Log.d(logTag, "get_date_Shared_pref");

        checkLogoutCondition();
    }

    private void checkLogoutCondition() {
        Log.d(logTag, "get_date_Shared_pref");
        String lastSyncTime, lastModifiedTime;
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                "Sensairyprefrences", Context.MODE_PRIVATE);

        lastSyncTime = prefs.getString(PrefKeys.LAST_SYNC_TIME, null);
        lastModifiedTime = prefs.getString(PrefKeys.LAST_MODIFIED_TIME, null);

        Log.d(logTag, "From Alram LastSyncTime " + lastSyncTime + "Last modified time " + lastModifiedTime);

        // A missing value for either key means no logout check is made.
        if (lastSyncTime != null && lastModifiedTime != null) {

            boolean isPossibleToLogout = VehicleManager.isSyncOutdated(lastSyncTime, lastModifiedTime);

            if (isPossibleToLogout) {
                logout();
            }
        }

    }

    public void logout() {
        Log.e(logTag, "Logout call ");

        // These in-memory values are set before saveLogoutState, which persists them, so the
        // stored role becomes "User" and the stored email null.
        AppState.userType = "User";
        AppState.userEmail = null;

        saveLogoutState();
        clearSharedPrefs();
        markDataCleared();

        Log.d(logTag, "STOP__ service will stop from logout");
        stopService();
    }


    private void stopService() {
        Log.e(logTag, "STOP__Current running service will stop");
    }


    /**
     * Uses commit, so the token, user id, email and login flag are written synchronously before
     * logout continues.
     */
    public void clearSharedPrefs() {
        Context context = this.context;
        SharedPreferences prefs = context.getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TOKEN", null);
        editor.putInt("USERID", -1);
        editor.putString("EMAIL", null);
        editor.putBoolean("ISLOGEDIN", false);
        editor.commit();

        Log.e(logTag, "Clear sghared pref finished  called");
    }

    private void markDataCleared() {
        Log.d(logTag, "Clear data called");

        AppState.dataCleared = true;
    }

    private void saveLogoutState() {
        SharedPreferences prefs = context.getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PrefKeys.USER_ROLE, AppState.userType);
        editor.putString(PrefKeys.USER_EMAIL, AppState.userEmail);

        editor.commit();// this is a blocking call
    }


    // Returns 1 for a normal sync, 2 when missed days were queued, 3 to sync now and 4 to skip syncing
    public int getSyncStatus() {

        // Only a leading yyyy-MM-dd is parsed; on a parse failure date stays null and the code
        // takes the same path as a missing sync time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // This local String dayCount hides the int field of the same name, so the field is written
        // only through this.dayCount below.
        String dayCount = AppStateManager.getInstance().formatLastUpdated(lastSyncDate);
        Calendar lastSyncDecideCal = Calendar.getInstance();
        Calendar curCal = Calendar.getInstance();

        Date date = null;
        try {
            if(lastSyncDate!=null){

                date = simpleDateFormat.parse(lastSyncDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date now = new Date();
        long sec = 0;


        boolean sync_now;
        boolean sameday = false;
        curCal.setTime(now);

        isDifferentDay = false;

        if (date != null) {
            lastSyncDecideCal.setTime(date);
            // Same day means the same year and day-of-year in the device's default time zone.
            sameday = lastSyncDecideCal.get(Calendar.YEAR) == curCal.get(Calendar.YEAR) &&
                    lastSyncDecideCal.get(Calendar.DAY_OF_YEAR) == curCal.get(Calendar.DAY_OF_YEAR);

            // The parsed Date has no time of day, so elapsed time counts from midnight of the
            // stored date; a sync dated yesterday, checked at 10:00 today, gives about 122400
            // seconds.
            long millis = (now.getTime() - date.getTime());

            if(!sameday){
                isDifferentDay = true;
            }


            Log.d(logTag, "same day" + sameday + " date 1 " + lastSyncDecideCal.get(Calendar.DAY_OF_YEAR)
                    + " cal2 " + curCal.get(Calendar.DAY_OF_YEAR) + " year " +
                    (lastSyncDecideCal.get(Calendar.YEAR) == curCal.get(Calendar.YEAR)));


            sec = TimeUnit.MILLISECONDS.toSeconds(millis);

            // Both tests hold only when more than 86470 seconds have passed, so 90000 seconds sets
            // sync_now and 86400 does not.
            if(sec>86370 && 86470<sec){
                sync_now = true;
            }else{
                sync_now = false;
            }


        } else {
            Log.d(logTag, "last sync date null");
            sync_now = true;
        }

        Log.d(logTag, "last sync date   11 " + lastSyncDate + "day count " + dayCount + " sameday " +
                "_sync_now " + sync_now + " sync_mindiff " + isDifferentDay + " sec " + sec);


        // A null label yields a normal sync (1) with no dates queued.
        if (dayCount == null) {
            return 1;
        }else if(dayCount.contains(" minute ago") || dayCount.contains(" minutes ago"))
        {

            // For a label in minutes, return 3 if more than 86370 seconds have passed since
            // midnight of the stored date or the day has changed; a stored date of today gives
            // under a day on the same day, so 4.
            if(sec>86370){
                return 3;
            }else if(isDifferentDay){
                Log.d("Alaram","sync with min diffrent day changed ");
                return 3; //sync now only when sync min is diffrent
            }else{
                return 4;
            }
        } else if (dayCount.contains(" hour ago") || dayCount.contains(" hours ago")){
            Calendar hourLastSyncCal = Calendar.getInstance();
            Calendar yesterDayCal = Calendar.getInstance();

            try {
                date = simpleDateFormat.parse(lastSyncDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            hourLastSyncCal.setTime(date);

            // Yesterday at this moment, compared by calendar day only, to test whether a sync some
            // hours ago fell on the previous day.
            yesterDayCal.add(Calendar.DATE,-1);  // number of days to add

            sameday = hourLastSyncCal.get(Calendar.YEAR) == yesterDayCal.get(Calendar.YEAR) &&
                    hourLastSyncCal.get(Calendar.DAY_OF_YEAR) == yesterDayCal.get(Calendar.DAY_OF_YEAR);

            Log.d(logTag, "same day" + sameday + " date 1 " + hourLastSyncCal.get(Calendar.DAY_OF_YEAR)
                    + " cal2 " + yesterDayCal.get(Calendar.DAY_OF_YEAR) + " year " +
                    (hourLastSyncCal.get(Calendar.YEAR) == yesterDayCal.get(Calendar.YEAR)));

            // If that sync was not yesterday, nothing is returned here and control falls through
            // to the day-count step, which returns 2 or 1 according to this.dayCount.
            if(sameday){
                if(sync_now){
                    return 3;
                }else if(isDifferentDay){
                    return 3;
                }else {
                    Log.d("Alaram","will  not sync acording to date");
                    return 4;
                }
            }
        } else if (dayCount.contains(" day ago")) {
            this.dayCount = 1;
        } else if (dayCount.contains(" days ago")) {
            // Takes the number before " days ago", so "5 days ago" gives 5; any other text left
            // around the number makes parseInt throw NumberFormatException.
            this.dayCount = Integer.parseInt(dayCount.replace(" days ago", ""));
        } else if (dayCount.contains(" month ago")) {
            // Any month label counts as 30 days to queue.
            this.dayCount = 30;
        } else {
            // A label that matches none of the patterns skips syncing.
            return 4;
        }

        Log.d(logTag, "last sync date   11 " + lastSyncDate);

        Calendar cal = Calendar.getInstance();
        if (this.dayCount > 0) {
            // Walks back one day per pass starting from today, so a count of 3 queues today,
            // yesterday and the day before, then returns 2.
            for (int i = 0; i < this.dayCount; i++) {

                try {
                    // add date
                    dateToSync = simpleDateFormat.format(cal.getTime());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                Log.d(logTag, "Date to sync " + dateToSync);
                datesToSync.add(dateToSync);
                cal.add(Calendar.DATE, -1);
            }
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Reads the same LAST_SYNC_TIME key that checkLogoutCondition compares against
     * LAST_MODIFIED_TIME.
     */
    private void loadLastSyncDate() {

        SharedPreferences prefs = context.getSharedPreferences("Sensairyprefrences", Context.MODE_PRIVATE);

        lastSyncDate = prefs.getString(PrefKeys.LAST_SYNC_TIME, null);
        Log.d(logTag, "retrive data from shared pref"+lastSyncDate);

    }

    /**
     * token and userId fall back to null and -1 when the keys are absent.
     */
    public void loadUserInfo() {
        SharedPreferences sharedPref = this.context.getApplicationContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);

        token = sharedPref.getString("TOKEN", null);
        userId = sharedPref.getInt("USERID", -1);

        Log.d(logTag, "getTokenString called " + userId + " " + lastSyncDate);

    }

}
