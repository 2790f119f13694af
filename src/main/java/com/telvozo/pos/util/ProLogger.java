package com.telvozo.pos.util;

import java.io.File;

/**
 * Trace of the exchanges with the devices (card terminal, bipper, display).
 */
public class ProLogger {

    private static final File TRACE_FILE = new File(SystemUtils.SYS_USER_HOME, "procaisse-devices.log");

    public static void log(String message) {
        LogToFile.append(TRACE_FILE, message);
    }
}
