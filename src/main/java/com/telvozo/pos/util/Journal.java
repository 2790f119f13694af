package com.telvozo.pos.util;

import java.io.File;

/**
 * Technical event journal (JET): one line per event, appended to
 * procaisse.jet in the application folder.
 */
public class Journal {

    public static final String JET_DESC_MODIF_ALL_PARAMS = "Modification des paramètres";
    public static final String JET_EDITOR_FUNCTION = "Fonction éditeur";
    public static final String JET_DESCRIPTION = "Paramètres de l'application";

    private static final File JET_FILE = new File(SystemUtils.SYS_USER_HOME, "procaisse.jet");

    public static void writeToJET(Event event) throws Exception {
        LogToFile.append(JET_FILE, event.code + ";" + event.description + ";" + event.userId + ";" + event.detail
                + ";" + event.timestamp + ";" + event.value);
    }
}
