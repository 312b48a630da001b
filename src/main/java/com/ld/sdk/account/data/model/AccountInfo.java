/*
 * Holds the account's VIP level and formats millisecond times as dates.
 */
package com.ld.sdk.account.data.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The account center's account data.
 */
public class AccountInfo {
    /** "0" or null: no VIP level. */
    public String vipLevel;

    /**
     * The date of a time in milliseconds, as 2026-12-16.
     */
    public static String formatTime(String millis) {
        // The string must be a decimal long or parseLong throws; the day is taken in the device's
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }
}
