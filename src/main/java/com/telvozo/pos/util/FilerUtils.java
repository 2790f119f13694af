package com.telvozo.pos.util;

import java.io.File;

/**
 * Files of the application folder (the user's home).
 */
public class FilerUtils {

    private static final FilerUtils INSTANCE = new FilerUtils();

    public static FilerUtils getInstance() {
        return INSTANCE;
    }

    public File getFileFullPath(String relativePath) {
        return new File(SystemUtils.SYS_USER_HOME, relativePath);
    }
}
