/*
 * Immutable journal entry whose package-private fields are read directly by Journal.writeToJET,
 * which joins them with ";" in their declaration order, from code to value.
 */
package com.telvozo.pos.util;

/**
 * Entry of the technical event journal (JET).
 */
public class Event {

    final int code;
    final String description;
    final String userId;
    final String detail;
    final long timestamp;
    final String value;

    public Event(int code, String description, String userId, String detail, long timestamp, String value) {
        this.code = code;
        this.description = description;
        this.userId = userId;
        this.detail = detail;
        this.timestamp = timestamp;
        this.value = value;
    }
}
