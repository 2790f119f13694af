/*
 * Renders kitchen tickets, kiosk receipts and labels into an in-memory ESC/POS buffer and sends it
 * over TCP to each printer address. Each public method fills one Document per target printer
 * through chained text, style, columns, rule and cut calls; kitchen tickets and labels are sent
 * only when at least one line went in, the receipt always. Sending opens a socket, writes the
 * buffer once per copy and closes it; after a successful send the Decreaser records the print.
 * Kitchen printing logs an unreachable printer and carries on, while receipt and label printing
 * throw to the caller.
 */
package com.telvozo.pos.printer;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.printer.escpos.ESCPOS;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.norm.beans.EnteteInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Kitchen tickets, customer receipts and labels, printed in ESC/POS text on
 * network printers: the address is "host" (port 9100) or "host:port".
 */
public class PrinterHelper {

    /**
     * Encoding of every text line; it matches the code page each Document selects on the printer,
     * so text bytes and printer agree.
     */
    public static final Charset CHARSET = Charset.forName("IBM00858");
    /**
     * Characters per printed line, used by rule and columns.
     */
    private static final int WIDTH = 42;
    /**
     * Port used when the address has no ":port" part.
     */
    private static final int DEFAULT_PORT = 9100;
    private static final byte[] CODE_PAGE_858 = {0x1B, 0x74, 19};
    /**
     * Style sequences are written raw into the buffer; each ON must be followed by its OFF, or the
     * style runs on into later lines.
     */
    private static final byte[] DOUBLE_ON = {0x1D, 0x21, 0x11};
    private static final byte[] DOUBLE_OFF = {0x1D, 0x21, 0x00};
    private static final byte[] REVERSE_ON = {0x1D, 0x42, 1};
    private static final byte[] REVERSE_OFF = {0x1D, 0x42, 0};
    private static final byte[] FEED_AND_CUT = {0x1D, 0x56, 66, 3};

    public PrinterHelper() {
    }

    /**
     * One ticket per printer with the lines it prepares: its own products and
     * the products of menus sent to it.
     */
    public void printKitchenTickets(TicketInfo ticket, String typeOrder, List<PrinterInfo> printers,
            List<TicketLineInfo> lines, Object unknown5, Object unknown6, Object unknown7, boolean displayQuantity,
            boolean printFondNoir, boolean separateOptions, boolean displayNumOrder, boolean displayNameServeur,
            String message, Decreaser decreaser, Object unknown15) {
        // Each printer gets its own document, built from the full line list and filtered to what
        // that printer prepares.
        for (PrinterInfo printer : printers) {
            Document doc = new Document();
            if (printFondNoir) {
                doc.style(REVERSE_ON);
            }
            // The header prints double size, reversed when printFondNoir is set, and both styles
            // are reset before the body.
            doc.style(DOUBLE_ON).text(typeOrder.toUpperCase());
            if (displayNumOrder) {
                doc.text("C" + ticket.getNumero_order());
            }
            doc.style(DOUBLE_OFF).style(REVERSE_OFF);
            if (message != null && !message.isEmpty()) {
                doc.text(message);
            }
            doc.text(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(ticket.getDate()));
            if (displayNameServeur && ticket.getCaisse() != null) {
                doc.text("Caisse : " + ticket.getCaisse());
            }
            doc.rule();
            boolean printed = false;
            for (TicketLineInfo line : lines) {
                // Separator lines print only once this printer already has a line, so no document
                // starts with one; they never set printed themselves.
                if (line.isNext()) {
                    if (printed) {
                        doc.text(line.getNextRetourn());
                    }
                    continue;
                }
                // Only the menu products sent to this printer are kept for the line.
                List<ProductTicket> products = new ArrayList<>();
                for (ProductTicket product : line.getListProducts()) {
                    if (product.getPrinterID() == printer.getId()) {
                        products.add(product);
                    }
                }
                // The line is kept when its own printer is this one or any of its products goes
                // here; e.g. a menu whose drink goes to the bar appears at the bar with only the
                // drink listed beneath it.
                if (line.getPrinterID() != printer.getId() && products.isEmpty()) {
                    continue;
                }
                printed = true;
                String name = displayQuantity ? line.printPanier() : line.getNameProduct();
                doc.style(DOUBLE_ON).text(line.getSizeProduct() == null ? name : name + " - " + line.getSizeProduct())
                        .style(DOUBLE_OFF);
                // Passing -1, -1 selects the removed ingredients and options of the line's own
                // product; each product below then gets its own through its id and menu index.
                printDetails(doc, line, -1, -1, separateOptions);
                for (ProductTicket product : products) {
                    doc.text("  > " + product.getNameProduct());
                    printDetails(doc, line, product.getIdProduct(), product.getIndex_carte(), separateOptions);
                }
                if (line.getNote() != null) {
                    doc.text("  Note : " + line.getNote());
                }
            }
            // A printer with no matching line gets no document and no journal event.
            if (printed) {
                doc.rule().cut();
                // Sent printer.getNumber() times; a network failure is logged in print and the
                // loop goes on with the next printer.
                print(printer.getIp(), printer.getNumber(), doc, printer.getName(), decreaser);
            }
        }
    }

    /**
     * Prints the "sans" ingredients, then the options, of one product of the line; with idProduct
     * -1 the menu index is not compared, otherwise it must match too, so two identical products in
     * one menu keep their own details.
     */
    private static void printDetails(Document doc, TicketLineInfo line, int idProduct, int indexCarte,
            boolean separateOptions) {
        for (ItemOrderInfo ingredient : line.getListIngredients()) {
            if (ingredient.getIdProduct() == idProduct && (idProduct == -1 || ingredient.getIndex_carte() == indexCarte)) {
                doc.text("    sans " + ingredient.getNameSupplement());
            }
        }
        List<String> options = new ArrayList<>();
        for (OptionItemOrder option : line.getListSupplements()) {
            if (option.getIdProduct() == idProduct && (idProduct == -1 || option.getIndex_carte() == indexCarte)) {
                // A count above 1 is prefixed: two Cheddar options give "2 Cheddar", one gives
                // "Cheddar".
                options.add((option.getNumberOption() > 1 ? option.getNumberOption() + " " : "") + option.getNameSupplement());
            }
        }
        // Either one "+" line per option or all options on one line, e.g. "    + 2 Cheddar,
        // Bacon"; with no options nothing is printed.
        if (separateOptions) {
            for (String option : options) {
                doc.text("    + " + option);
            }
        } else if (!options.isEmpty()) {
            doc.text("    + " + String.join(", ", options));
        }
    }

    /**
     * The customer receipt of a kiosk order, on this machine's printer (setting machine.printer).
     */
    public void printRappelTickets(int numeroOrder, TicketInfo ticket, EnteteInfo header, long unknown,
            Decreaser decreaser) throws Exception {
        Document doc = new Document();
        doc.style(DOUBLE_ON).text(header.getCompany()).style(DOUBLE_OFF)
                .text(header.getAddress1())
                .text(header.getZipCode() + " " + header.getCity())
                .text(header.getCountry())
                .text("SIRET : " + header.getSiret())
                .text("NAF : " + header.getCodeNAF())
                .text("TVA : " + header.getIntraTVA());
        if (header.getHeader() != null && !header.getHeader().isEmpty()) {
            doc.text(header.getHeader());
        }
        doc.rule().style(DOUBLE_ON).text(header.getDocumentType() + " C" + numeroOrder).style(DOUBLE_OFF)
                .text(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(header.getTicketDate()))
                .text(ticket.getType())
                .rule();
        // Separator lines are left out; every other line prints its basket text and price on one
        // row, then its menu products and options indented.
        for (TicketLineInfo line : ticket.getLines()) {
            if (line.isNext()) {
                continue;
            }
            String name = line.getSizeProduct() == null ? line.printPanier() : line.printPanier() + " - " + line.getSizeProduct();
            doc.columns(name, Formats.CURRENCY.formatValue(line.getValue()));
            for (ProductTicket product : line.getListProducts()) {
                doc.text("  " + product.getNameProduct());
            }
            for (OptionItemOrder option : line.getListSupplements()) {
                doc.text("  + " + option.getNameSupplement());
            }
        }
        // The total row is double size; e.g. "TOTAL" and a 7-character amount are padded with 30
        // spaces to reach WIDTH.
        doc.rule().style(DOUBLE_ON).columns("TOTAL", Formats.CURRENCY.formatValue(ticket.getTotal())).style(DOUBLE_OFF);
        if (header.getFooter() != null && !header.getFooter().isEmpty()) {
            doc.text(header.getFooter());
        }
        // Without a software version an empty line is printed before the cut.
        doc.text(header.getSoftwareVersion() == null ? "" : "ProCaisse " + header.getSoftwareVersion()).cut();
        // One copy to this machine's printer; a send failure propagates, so the print is recorded
        // only after success.
        send(AppLocal.MACHINE_PRINTER, 1, doc);
        decreaser.printed(AppLocal.MACHINE_PRINTER);
    }

    /**
     * One label per unit of each line sent to a label printer.
     */
    public void printLabel(TicketInfo ticket, String status, List<PrinterInfo> labelPrinters, Decreaser decreaser)
            throws Exception {
        // All labels for one printer go into one document; an exception at one printer stops the
        // remaining printers.
        for (PrinterInfo printer : labelPrinters) {
            Document doc = new Document();
            boolean printed = false;
            for (TicketLineInfo line : ticket.getLines()) {
                if (line.isNext() || line.getPrinterLabel() != printer.getId()) {
                    continue;
                }
                // One label per unit: a multiply of 3 gives three labels, 0 or less gives none.
                for (int unit = 0; unit < line.getMultiply(); unit++) {
                    printed = true;
                    doc.columns("C" + ticket.getNumero_order(), status)
                            .style(DOUBLE_ON).text(line.getSizeProduct() == null ? line.getNameProduct()
                            : line.getNameProduct() + " - " + line.getSizeProduct()).style(DOUBLE_OFF);
                    if (AppLocal.printIngredientAtLabel) {
                        List<String> names = new ArrayList<>();
                        for (SupplementItemInfo ingredient : line.getListIngredientsIN()) {
                            names.add(ingredient.getName());
                        }
                        doc.text(String.join(", ", names));
                    }
                    if (AppLocal.printIngredientExclus) {
                        for (ItemOrderInfo ingredient : line.getListIngredients()) {
                            doc.text("sans " + ingredient.getNameSupplement());
                        }
                    }
                    if (AppLocal.printNote && line.getNote() != null) {
                        doc.text(line.getNote());
                    }
                    // With an auto-cutter each label is cut off; otherwise only a blank line
                    // separates labels.
                    if (AppLocal.autoCutter) {
                        doc.cut();
                    } else {
                        doc.text("");
                    }
                }
            }
            if (printed) {
                send(printer.getIp(), printer.getNumber(), doc);
                decreaser.printed(printer.getName());
            }
        }
    }

    /**
     * Sends the document, then records the print; only IOException is caught and logged, so a
     * non-numeric port (NumberFormatException) still reaches the caller.
     */
    private static void print(String address, int copies, Document doc, String printerName, Decreaser decreaser) {
        try {
            send(address, copies, doc);
            decreaser.printed(printerName);
        } catch (IOException ex) {
            LogToFile.log("sever", "Impression impossible sur " + printerName + " (" + address + ")", ex);
        }
    }

    private static void send(String address, int copies, Document doc) throws IOException {
        // The address is split on ':': "printer" uses port 9100, "printer:9101" uses 9101, and any
        // further parts are ignored.
        String[] hostPort = address.trim().split(":");
        // try-with-resources closes the socket after the flush or on failure.
        try (Socket socket = new Socket()) {
            // The connection attempt gives up after 3000 ms with an IOException.
            socket.connect(new InetSocketAddress(hostPort[0],
                    hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : DEFAULT_PORT), 3000);
            OutputStream out = socket.getOutputStream();
            // A copy count below 1 still prints once; each copy is the whole buffer, starting
            // again with INIT.
            for (int copy = 0; copy < Math.max(1, copies); copy++) {
                doc.bytes.writeTo(out);
            }
            out.flush();
        }
    }

    /**
     * ESC/POS text being built.
     */
    private static class Document {

        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        /**
         * Every document starts by resetting the printer and selecting the code page that CHARSET
         * encodes for.
         */
        Document() {
            style(ESCPOS.INIT).style(CODE_PAGE_858);
        }

        Document style(byte[] sequence) {
            bytes.writeBytes(sequence);
            return this;
        }

        /**
         * Appends the line and a newline, encoded in CHARSET; characters the charset cannot map
         * are replaced.
         */
        Document text(String line) {
            bytes.writeBytes((line + "\n").getBytes(CHARSET));
            return this;
        }

        Document columns(String left, String right) {
            // Lengths are counted in chars, not bytes: "TOTAL" (5) and "12,50 €" (7) give 42 − 12
            // = 30 spaces; when both together exceed the width, one space is kept and the line
            // runs past WIDTH.
            int spaces = Math.max(1, WIDTH - left.length() - right.length());
            return text(left + " ".repeat(spaces) + right);
        }

        Document rule() {
            return text("-".repeat(WIDTH));
        }

        /**
         * The cut bytes are appended like a style, so anything written after cut prints on the
         * next piece of paper.
         */
        Document cut() {
            return style(FEED_AND_CUT);
        }
    }
}
