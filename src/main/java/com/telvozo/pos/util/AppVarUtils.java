package com.telvozo.pos.util;

import com.telvozo.pos.ticket.TicketInfo;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Variables shared by the whole application.
 */
public class AppVarUtils {

    public static String PROCAISSE_PROPERTIES_ENCRYPTED = new File(SystemUtils.SYS_USER_HOME,
            "procaisse.properties.aes").getPath();

    /**
     * Settings described in the event journal by their meaning rather than their key.
     */
    public static Map<String, String> propertiesDescription = new HashMap<>();

    /**
     * Tickets that could not reach the kitchen database (created when the first one fails).
     */
    public static List<TicketInfo> QUEUE_TICKET_KITCHEN;

    static {
        propertiesDescription.put("db.URL", "Adresse de la base de données");
        propertiesDescription.put("format.currency", "Devise");
        propertiesDescription.put("mode.display", "Mode d'affichage");
        propertiesDescription.put("color.borne", "Couleur de la borne");
        propertiesDescription.put("message.welcome", "Message de bienvenue");
    }

    public static Dimension getScreenDimension() {
        return Toolkit.getDefaultToolkit().getScreenSize();
    }
}
