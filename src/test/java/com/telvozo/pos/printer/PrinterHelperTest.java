/*
 * Builds a two-line order in which Cheese is routed to printer 7 and Cola to printer 8. It prints
 * kitchen tickets, a receipt and labels to NetworkPrinter servers on free local ports, then
 * inspects the text they received. Each test creates its devices through device(), and stopDevices
 * closes them afterwards. The French locale set in order makes amounts print with a decimal comma,
 * as in 17,00 €.
 */
package com.telvozo.pos.printer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.TestDatabase;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import devices.NetworkPrinter;

import fr.brivevio.norm.beans.EnteteInfo;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Kitchen tickets, receipt and labels of a two-line order, sent to printer stand-ins on 127.0.0.1.
 */
class PrinterHelperTest {

    /**
     * Every device a test creates is kept here so stopDevices can close it.
     */
    private final List<NetworkPrinter> devices = new ArrayList<>();
    private TicketInfo ticket;
    private Decreaser decreaser;

    private NetworkPrinter device() throws Exception {
        // Port 0 lets the system pick a free port, which getPort then reports for the PrinterInfo
        // address; the job handler does nothing.
        NetworkPrinter device = new NetworkPrinter(0, job -> { });
        devices.add(device);
        return device;
    }

    private static String received(NetworkPrinter device, int jobs) throws InterruptedException {
        // Waits at most 100 × 50 ms = 5 s for the expected job count, then returns whatever text
        // arrived.
        for (int i = 0; i < 100 && device.jobCount() < jobs; i++) {
            Thread.sleep(50);
        }
        return device.received(PrinterHelper.CHARSET);
    }

    private static TicketLineInfo line(int product, String name, double quantity, double price, int printer) {
        TicketLineInfo line = new TicketLineInfo(product, name, null, quantity, price, null, new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>());
        // The printer ID sends the line only to the PrinterInfo with the same ID.
        line.setPrinterID(printer);
        return line;
    }

    @BeforeEach
    void order() {
        // Set before any amount is formatted, so prices print with a decimal comma.
        Locale.setDefault(Locale.FRANCE);
        ticket = new TicketInfo("Sur Place");
        ticket.setNumero_order(12);
        // 2 × 8.5 gives the 17,00 € line; with Cola's 2.5 the total is 19,50 €.
        ticket.addLine(line(100, "Cheese", 2, 8.5, 7));
        ticket.addLine(line(102, "Cola", 1, 2.5, 8));
        decreaser = new Decreaser(null, ticket.getId(), "Ticket cuisine", null, 12);
    }

    @AfterEach
    void stopDevices() throws Exception {
        for (NetworkPrinter device : devices) {
            device.close();
        }
    }

    @Test
    void eachKitchenPrinterReceivesOnlyItsLines() throws Exception {
        NetworkPrinter grill = device();
        NetworkPrinter bar = device();
        List<PrinterInfo> printers = List.of(
                new PrinterInfo(7, "Grill", "ticket", "127.0.0.1:" + grill.getPort(), 1, 1, "kitchen"),
                new PrinterInfo(8, "Bar", "ticket", "127.0.0.1:" + bar.getPort(), 1, 1, "kitchen"));

        new PrinterHelper().printKitchenTickets(ticket, ticket.getType(), printers, ticket.getLines(), null, null, null,
                true, false, true, true, false, "commande payée", decreaser, null);

        String grillText = received(grill, 1);
        // The order type prints in capitals, and order number 12 prints as C12.
        assertTrue(grillText.contains("SUR PLACE"));
        assertTrue(grillText.contains("C12"));
        assertTrue(grillText.contains("2 x Cheese"));
        assertFalse(grillText.contains("Cola"));
        String barText = received(bar, 1);
        assertTrue(barText.contains("C12"));
        assertTrue(barText.contains("Cola"));
        assertFalse(barText.contains("Cheese"));
    }

    @Test
    void theReceiptCarriesTheCompanyTheLinesAndTheTotal() throws Exception {
        Session session = TestDatabase.newSession("MARQUE_NF");
        DataLogicSales dlSales = new DataLogicSales();
        dlSales.init(session);
        // On an empty MARQUE_NF the first fetch returns an empty company and leaves row 1, which
        // the UPDATE below fills and the second fetch reads.
        assertEquals("", MarqueNFC.fetchOrStore(dlSales).getCompany());
        try (Statement stmt = session.getConnection().createStatement()) {
            stmt.execute("UPDATE MARQUE_NF SET COMPANY = 'Chez Paul', SIRET = '12345678900011' WHERE ID = 1");
        }
        MarqueNFC marque = MarqueNFC.fetchOrStore(dlSales);
        EnteteInfo header = new EnteteInfo("", "0", "5.0.18", 0, marque.getCompany(), marque.getAdresse1(),
                marque.getZipCode(), marque.getCity(), marque.getCountry(), marque.getSiret(), marque.getCodeNAF(),
                marque.getIntraTVA(), ticket.getDate(), "Commande", ticket.getLinesCount(), ticket.getId(),
                "Bienvenue", "Merci de votre visite", "pending", "");
        NetworkPrinter receiptPrinter = device();
        // The receipt goes to the printer named in AppLocal.MACHINE_PRINTER, not to a PrinterInfo
        // list.
        AppLocal.MACHINE_PRINTER = "127.0.0.1:" + receiptPrinter.getPort();

        new PrinterHelper().printRappelTickets(12, ticket, header, 0L, decreaser);

        String text = received(receiptPrinter, 1);
        assertTrue(text.contains("Chez Paul"));
        assertTrue(text.contains("SIRET : 12345678900011"));
        assertTrue(text.contains("Commande C12"));
        assertTrue(text.contains("2 x Cheese"));
        assertTrue(text.contains("17,00 €"));
        // The (?s) flag lets .* span line breaks, and the spaces between TOTAL and the amount may
        // vary in number.
        assertTrue(text.matches("(?s).*TOTAL +19,50 €.*"));
        assertTrue(text.contains("Merci de votre visite"));
    }

    @Test
    void aLabelPrinterReceivesOneLabelPerProduct() throws Exception {
        NetworkPrinter labels = device();
        // Both lines point at label printer 9.
        ticket.getLines().get(0).setPrinterLabel(9);
        ticket.getLines().get(1).setPrinterLabel(9);

        new PrinterHelper().printLabel(ticket, "EN ATTENTE",
                List.of(new PrinterInfo(9, "Etiquettes", "label", "127.0.0.1:" + labels.getPort(), 0, 1, "label")),
                decreaser);

        String text = received(labels, 1);
        // One label per unit: Cheese's quantity of 2 plus one Cola gives three labels; split with
        // -1 counts every occurrence.
        assertEquals(3, text.split("EN ATTENTE", -1).length - 1);
        assertEquals(2, text.split("Cheese", -1).length - 1);
        assertEquals(1, text.split("Cola", -1).length - 1);
    }
}
