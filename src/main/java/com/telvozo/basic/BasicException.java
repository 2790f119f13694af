/*
 * Checked exception of the data layer, carrying a message, a wrapped cause such as an
 * SQLException, or both.
 */
package com.telvozo.basic;

/**
 * Checked exception of the data layer.
 */
public class BasicException extends Exception {

    public BasicException() {
        super();
    }

    public BasicException(String msg) {
        super(msg);
    }

    public BasicException(Throwable cause) {
        super(cause);
    }

    public BasicException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
