package com.dorderel.sensairy.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a stored reading time ("yyyy-MM-dd HH:mm:ss", as VehicleDatabase writes it) as a local
 * date and clock time, e.g. "05 Mar, 02:41 PM".
 */
public class DateTimeHelper {

    private static DateTimeHelper instance;

    private DateTimeHelper() {
    }

    public static synchronized DateTimeHelper getInstance() {
        if (instance == null) {
            instance = new DateTimeHelper();
        }
        return instance;
    }

    // Null when the time is null or does not parse.
    public String toLocalTime(String storedTime) {
        if (storedTime == null) {
            return null;
        }
        try {
            Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(storedTime);
            return new SimpleDateFormat("dd MMM, hh:mm a", Locale.US).format(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
