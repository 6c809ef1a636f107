/*
 * Formats epoch milliseconds in the device's time zone with a US locale, which keeps the digits
 * ASCII. getDate keeps characters 0 to 9, the yyyy-MM-dd part. getTime keeps characters 11 to 15,
 * which is HH:mm, and drops the seconds. A string shorter than 16 characters makes getTime's
 * substring throw.
 */
package app.rentafen.com.freakyMessenger.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One timestamp format for the whole app, "yyyy-MM-dd HH:mm:ss"; getDate and getTime split it.
 */
public class AppDate {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getFormatedDate(long millis) {
        return new SimpleDateFormat(FORMAT, Locale.US).format(new Date(millis));
    }

    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }

    public static String getDate(long millis) {
        return getDate(getFormatedDate(millis));
    }

    public static String getDate(String timestamp) {
        return timestamp.substring(0, 10);
    }

    public static String getTime(String timestamp) {
        return timestamp.substring(11, 16);
    }
}
