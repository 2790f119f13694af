/*
 * Where a toast window is placed: screen centre or bottom-right corner.
 */
package com.telvozo.pos.notify;

public enum NPosition {
    CENTER,
    BOTTOM_RIGHT
}
