/*
 * Converts a LocalDate to a Date at midnight in the JVM's default time zone.
 */
package com.telvozo.pos.util;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public class DateUtils {

    public static Date asDate(LocalDate date) {
        return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
