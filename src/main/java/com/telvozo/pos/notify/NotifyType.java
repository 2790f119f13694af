/*
 * Kinds of toast, each carrying the background colour NotifyWindow gives its message label.
 */
package com.telvozo.pos.notify;

import java.awt.Color;

public enum NotifyType {
    SUCCESS_NOTIFICATION(new Color(12, 168, 89)),
    ERROR_NOTIFICATION(new Color(201, 30, 45)),
    DEFAULT_NOTIFICATION(new Color(60, 60, 60));

    final Color color;

    NotifyType(Color color) {
        this.color = color;
    }
}
