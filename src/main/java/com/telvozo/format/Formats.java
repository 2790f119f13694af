/*
 * Formats numbers for display with DecimalFormat patterns. INT shows no decimals, DOUBLE shows one
 * or two, and CURRENCY shows two and then appends the currency symbol. formatValue returns "" for
 * null before delegating, and each call builds a fresh DecimalFormat.
 */
package com.telvozo.format;

import com.telvozo.pos.forms.AppLocal;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Formatters of the values shown to the user.
 */
public abstract class Formats {

    public static final Formats INT = new FormatsNumber("0");
    public static final Formats DOUBLE = new FormatsNumber("0.0#");
    public static final Formats CURRENCY = new FormatsNumber("0.00") {
        @Override
        public String formatValue(Object value) {
            String text = super.formatValue(value);
            // Only a null value gives empty text, so null shows as "" with no symbol, while any
            // number gets a space and then the symbol.
            return text.isEmpty() ? text : text + " " + getCurrency();
        }
    };

    public String formatValue(Object value) {
        return value == null ? "" : formatValueInt(value);
    }

    protected abstract String formatValueInt(Object value);

    public static String getCurrency() {
        return AppLocal.currency == null || AppLocal.currency.isEmpty() ? "€" : AppLocal.currency;
    }

    private static class FormatsNumber extends Formats {

        private final String pattern;

        FormatsNumber(String pattern) {
            this.pattern = pattern;
        }

        @Override
        protected String formatValueInt(Object value) {
            NumberFormat format = new DecimalFormat(pattern);
            // Casts to Number, so a non-numeric value throws ClassCastException.
            return format.format(((Number) value).doubleValue());
        }
    }
}
