package com.telvozo.pos.util;

/**
 * System folders of the application.
 */
public class SystemUtils {

    public static final String SYS_USER_HOME = System.getProperty("user.home");
}
