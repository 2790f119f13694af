/*
 * Turns exported-statistics text into Long, Double or Integer: null or whitespace-only input gives
 * null, other non-numeric text a ParseException. Every value goes through BigDecimal first, so
 * "12.7" read as an Integer yields 12 instead of failing.
 */
package com.telvozo.pos.util;

import java.text.ParseException;

/**
 * Parses the numbers of exported statistics files; an empty value is null.
 */
public class DataParser {

    public static Long asLong(String s) throws ParseException {
        return isBlank(s) ? null : parse(s).longValue();
    }

    public static Double asDouble(String s) throws ParseException {
        return isBlank(s) ? null : parse(s).doubleValue();
    }

    public static Integer asInteger(String s) throws ParseException {
        return isBlank(s) ? null : parse(s).intValue();
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Number parse(String s) throws ParseException {
        try {
            return new java.math.BigDecimal(s.trim());
        } catch (NumberFormatException ex) {
            // The offset is always 0; it does not point at the bad character.
            throw new ParseException(s, 0);
        }
    }
}
