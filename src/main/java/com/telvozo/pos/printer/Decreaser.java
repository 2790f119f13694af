/*
 * Writes one technical-journal event each time a document of a ticket has been printed, using the
 * ticket id, document type and order number given to the constructor.
 */
package com.telvozo.pos.printer;

import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;

import java.util.Date;

/**
 * Records each print of a document of a ticket ("Etiquette", "Ticket cuisine",
 * "Commande") in the technical event journal.
 */
public class Decreaser {

    static final int JET_PRINT = 80;

    private final String ticketId;
    private final String documentType;
    private final int numeroOrder;

    public Decreaser(DataLogicSales dlSales, String ticketId, String documentType, Object unknown, int numeroOrder) {
        this.ticketId = ticketId;
        this.documentType = documentType;
        this.numeroOrder = numeroOrder;
    }

    /**
     * The event carries code JET_PRINT, the label "Impression", the current user id or "" with no
     * user, e.g. "Ticket cuisine C12", the current time in ms and "ticketId@printerName"; any
     * failure is only logged, so printing goes on.
     */
    void printed(String printerName) {
        try {
            Journal.writeToJET(new Event(JET_PRINT, "Impression", AppLocal.user != null ? AppLocal.user.getId() : "",
                    documentType + " C" + numeroOrder, new Date().getTime(), ticketId + "@" + printerName));
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }
}
