package com.telvozo.beans;

import java.time.LocalDate;

public class DateUtils {

    /**
     * Today at 00:00.
     */
    public static java.util.Date getToday() {
        return com.telvozo.pos.util.DateUtils.asDate(LocalDate.now());
    }
}
