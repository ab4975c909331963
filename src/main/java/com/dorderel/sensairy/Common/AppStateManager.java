package com.dorderel.sensairy.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Turns stored reading and sync times into the "last updated" text the screens show, and keeps
 * the progress of the pairing screens.
 */
public class AppStateManager {

    private static AppStateManager instance;

    // Pairing progress: the screen on top, the tyres to pair, and the current step.
    private int activeScreen;
    private int totalTires;
    private int step;

    private AppStateManager() {
    }

    public static synchronized AppStateManager getInstance() {
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }

    public void setActiveScreen(int activeScreen) {
        this.activeScreen = activeScreen;
    }

    public void setTotalTires(int totalTires) {
        this.totalTires = totalTires;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * The time since a "yyyy-MM-dd HH:mm:ss" timestamp as text: "Just now", "1 minute ago",
     * "5 minutes ago", "2 hours ago", "3 days ago", "1 month ago", "2 years ago". A time in the
     * future counts as now. Null when the timestamp is null or does not parse.
     */
    public String formatLastUpdated(String timestamp) {
        if (timestamp == null) {
            return null;
        }
        Date time;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timestamp);
        } catch (ParseException e) {
            return null;
        }
        long seconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - time.getTime());
        if (seconds < 60) {
            return "Just now";
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return ago(minutes, "minute");
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return ago(hours, "hour");
        }
        long days = hours / 24;
        if (days < 30) {
            return ago(days, "day");
        }
        if (days < 365) {
            return ago(days / 30, "month");
        }
        return ago(days / 365, "year");
    }

    private static String ago(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
