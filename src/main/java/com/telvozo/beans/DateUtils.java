package com.telvozo.beans;

public class DateUtils {

    /**
     * Today, at the time it is now.
     */
    public static java.util.Date getToday() {
        // A new Date on each call, so two calls can differ.
        return new java.util.Date();
    }
}
