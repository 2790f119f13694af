/*
 * Appends timestamped lines to files in the user's home folder: log writes a level, a message and
 * an optional stack trace to procaisse.log, and append is the shared writer that Journal and
 * ProLogger also use for their files.
 */
package com.telvozo.pos.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Error log of the application (procaisse.log in the application folder).
 */
public class LogToFile {

    private static final File LOG_FILE = new File(SystemUtils.SYS_USER_HOME, "procaisse.log");

    public static void log(String level, String message, Throwable ex) {
        StringBuilder text = new StringBuilder(level).append(" ").append(message);
        if (ex != null) {
            // Only the stack frames are written, not the exception's class or message, so the
            // message reaches the log only when the caller puts it in message.
            for (StackTraceElement element : ex.getStackTrace()) {
                text.append(System.lineSeparator()).append("\tat ").append(element);
            }
        }
        append(LOG_FILE, text.toString());
    }

    /**
     * Appends one dated line to a journal file of the application folder.
     */
    static synchronized void append(File file, String line) {
        // Synchronized on the class, so lines from concurrent writers do not interleave; the file
        // is opened in append mode and closed on each call, and a failed write sends the line to
        // standard error without its timestamp.
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + line);
        } catch (IOException e) {
            System.err.println(line);
        }
    }
}
