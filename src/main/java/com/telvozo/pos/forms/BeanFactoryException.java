package com.telvozo.pos.forms;

/**
 * Unchecked. JRootApp.getBean wraps any reflection failure in it as the cause.
 */
public class BeanFactoryException extends RuntimeException {

    public BeanFactoryException(String msg) {
        super(msg);
    }

    public BeanFactoryException(Throwable cause) {
        super(cause);
    }
}
