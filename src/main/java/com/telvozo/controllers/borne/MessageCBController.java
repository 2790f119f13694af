/*
 * Confirmation screen shown after a kiosk order is placed. It paints the order number and type in
 * the kiosk colour, then starts three independent print jobs for the same ticket: kitchen tickets,
 * a recall ticket and labels. `initialize` reads the print flags and creates the shared lists and
 * DAO before any job starts. Each job then runs on its own single-thread executor: the prepare
 * methods fill `printers`, `printersLabel`, `productToSend` and `productLater`, and the matching
 * print routine reads them. After five seconds a timer returns to the home screen without waiting
 * for the print jobs.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.norm.beans.EnteteInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class MessageCBController {
    
    @FXML
    GridPane main_pane;
    
    @FXML
    Label num_order;
    
    @FXML
    Label text_message;
    
    /**
     * Kiosk colour, used as the pane background and as the text colour of both labels.
     */
    private String color_hex;
    
    private DataLogicSales dlSales;
    /**
     * Distinct kitchen printers for this ticket, filled by `prepareTicketCuisine`.
     */
    private List<PrinterInfo> printers;
    /**
     * Distinct label printers, filled by `prepareLabel`.
     */
    protected List<PrinterInfo> printersLabel;
    /**
     * Lines for the first kitchen ticket; after a split by `sortLines`, only the lines not marked
     * for take-away.
     */
    private List<TicketLineInfo> productToSend;
    /**
     * Take-away lines of a dine-in order; stays empty unless `sortLines` splits the ticket.
     */
    private List<TicketLineInfo> productLater;
    
    
    private boolean printFond;
    private boolean isSeparate;
    /**
     * On by default; only the exact value "no" turns it off.
     */
    private boolean displayNumOrder;
    /**
     * On by default; only `deactive.quantity` set to "yes" hides quantities.
     */
    private boolean displayQuantity;
    private boolean displayNameServeur;
    
    private Timer m_timer;
    
    /**
     * The flags, the four lists and `dlSales` are all set before the print methods are called,
     * because the background tasks read them as soon as they start. All three tasks receive the
     * same object returned by `clone`, not `AppLocal.ticketBorne` itself.
     */
    public void initialize(JRootApp m_App) throws BasicException{
        
        color_hex = ColorUtils.getColor(AppLocal.color_borne);
        
        main_pane.setStyle("-fx-background-color: "+color_hex+";");
        num_order.setStyle("-fx-text-fill: "+color_hex+";");
        text_message.setStyle("-fx-text-fill: "+color_hex+";");
        
        // `AppLocal.type_borne` must not be null here; the horizontal layout uses the smaller text
        // class.
        if(AppLocal.type_borne.equals("horizontal")){
            num_order.getStyleClass().add("text-size-20");
            text_message.getStyleClass().add("text-size-20");
        }else{
            num_order.getStyleClass().add("text-size-30");
            text_message.getStyleClass().add("text-size-30");
        }
        
        
        // For order number 12 of type "Sur Place" the label reads "Votre Numéro Commande", then
        // "C12", then "SUR PLACE" on three lines.
        num_order.setText("Votre Numéro Commande \n C"+AppLocal.ticketBorne.getNumero_order()+
                "\n"+AppLocal.ticketBorne.getType().toUpperCase());
        
        displayNameServeur = m_App.getProperties().getProperty("display.nameServeur") != null
                && "yes".equals(m_App.getProperties().getProperty("display.nameServeur"));
        
        displayNumOrder = m_App.getProperties().getProperty("display.numberOrder") == null
                || !"no".equals(m_App.getProperties().getProperty("display.numberOrder"));
        
        printFond = m_App.getProperties().getProperty("print.fondNoir") != null
                && "yes".equals(m_App.getProperties().getProperty("print.fondNoir"));
        
        isSeparate = m_App.getProperties().getProperty("separate.option") != null
                && "yes".equals(m_App.getProperties().getProperty("separate.option"));
        
        displayQuantity = m_App.getProperties().getProperty("deactive.quantity") == null
                || !"yes".equals(m_App.getProperties().getProperty("deactive.quantity"));
        
        printers = new ArrayList<>();
        printersLabel = new ArrayList<>();
        
        productToSend = new ArrayList<>();
        productLater = new ArrayList<>();
        
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        
        TicketInfo ticketToSend = (TicketInfo) AppLocal.ticketBorne.clone(); 
        printKitchen(ticketToSend);
        
        printTicketCaisse(ticketToSend);
        
        printLabel(ticketToSend);
        
        // Non-daemon timer that fires once after 5000 ms. On the JavaFX thread it cancels itself,
        // ending its thread, and shows the home screen, whether or not printing has finished.
        m_timer = new Timer("MessageCBCatalogue Timer (MessageCBController)- " + System.currentTimeMillis());
        m_timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                m_timer.cancel();
                                m_App.showBorne();
                            }
                        });
                    }
                },
                5000);
        
    }
    
    /**
     * For each line not flagged `isNext`, it loads the product and its ingredients and attaches
     * the ingredients to the line. If the product has a label printer (not -1), it records that
     * printer on the line and adds the printer to `printersLabel` once. A failure on one line is
     * logged and the loop moves to the next line.
     */
    private void prepareLabel(TicketInfo ticket) {

        printersLabel.clear();

        List<TicketLineInfo> lines = ticket.getLines();

        for (TicketLineInfo line : lines) {
            if (!line.isNext()) {
                try {

                    ProductInfoExt productTmp;
                    productTmp = dlSales.getProductInfoById(line.getProductID());
                    List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID());
                    line.setListIngredientsIN(ingrediens);

                    if (productTmp != null && productTmp.getPrinterLabel() != - 1) {
                        line.setPrinterLabel(productTmp.getPrinterLabel());
                        PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterLabel());

                        int found = -1;
                        for (PrinterInfo printer : printersLabel) {
                            // Deduplication by id: two lines sent to label printer 3 give a single
                            // entry in `printersLabel`.
                            if (printer.getId() == printerTmp.getId()) {
                                found = 1;
                            }
                        }
                        if (found == -1) {
                            printersLabel.add(printerTmp);
                        }

                    }

                } catch (Exception e) {
                     LogToFile.log("sever", e.getMessage(), e);
                    
                }

            }
        }

    }
    
    /**
     * Prepares and prints the labels on a separate single-thread executor. `shutdown` lets the
     * submitted task finish but accepts no new ones, so the worker thread ends after printing.
     */
    private void printLabel(TicketInfo ticket) {
        
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                prepareLabel(ticket);
                PrinterHelper printer = new PrinterHelper();
                Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Etiquette", null, ticket.getNumero_order());
                try {
                    printer.printLabel(ticket, "EN ATTENTE", printersLabel, decreaser);
                } catch (Exception ex) {
                   LogToFile.log("sever", ex.getMessage(), ex); 
                    
                }
                
            }
        });
        executor.shutdown();
        
    }
    
    /**
     * Rebuilds the kitchen lists from scratch. Lines flagged `isDiver` are skipped. A line flagged
     * `isNext` becomes a blank marker line with `next` set, kept in order among the sent lines. A
     * menu line is sent if any of its component products or the menu product itself has a printer,
     * and the printers of all of those are collected. A plain line is sent only if its product has
     * a printer.
     */
    private void prepareTicketCuisine(TicketInfo ticket) {

        printers.clear();
        productToSend.clear();
        productLater.clear();

        List<TicketLineInfo> lines = ticket.getLines();

        for (TicketLineInfo line : lines) {
            if (!line.isDiver()) {
                if (!line.isNext()) {

                    if (line.isMenu()) {

                        boolean sendProduct = false;

                        try {
                            List<ProductTicket> productsMenu = line.getListProducts();
                            for (ProductTicket product : productsMenu) {

                                if (product.getPrinterID() != -1) {
                                    sendProduct = true;
                                    PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                    int found = -1;
                                    for (PrinterInfo printer : printers) {
                                        if (printer.getId() == printerTmp.getId()) {
                                            found = 1;
                                        }
                                    }
                                    if (found == -1) {
                                        printers.add(printerTmp);
                                    }

                                }
                            }

                            ProductInfoExt productTmp;

                            productTmp = dlSales.getProductInfoById(line.getProductID());

                            // If the product lookup returns null, the resulting exception is
                            // caught below and the whole menu line is left out of `productToSend`,
                            // although printers already found for its components stay in
                            // `printers`.
                            if (productTmp.getPrinterID() != -1) {
                                sendProduct = true;
                                line.setPrinterID(productTmp.getPrinterID());
                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                int found = -1;
                                for (PrinterInfo printer : printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1) {
                                    printers.add(printerTmp);
                                }

                            }

                            if (sendProduct) {
                                productToSend.add(line);

                            }

                        } catch (Exception e) {
                             LogToFile.log("sever", e.getMessage(), e);
                            
                        }

                    } else {
                        try {

                            ProductInfoExt productTmp;

                            productTmp = dlSales.getProductInfoById(line.getProductID());

                            // As with menus, a null product here is caught and logged and the line
                            // is not sent.
                            if (productTmp.getPrinterID() != -1) {

                                line.setPrinterID(productTmp.getPrinterID());
                                productToSend.add(line);

                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                int found = -1;
                                for (PrinterInfo printer : printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1) {
                                    printers.add(printerTmp);
                                }

                            }

                        } catch (Exception e) {
                             LogToFile.log("sever", e.getMessage(), e);
                            
                        }

                    }

                } else {

                    TicketLineInfo linePrevious = new TicketLineInfo();
                    linePrevious.setNext(true);
                    productToSend.add(linePrevious);

                }

            }
        }

    }

    /**
     * Runs on its own thread in a fixed order: build the lists, split off take-away lines, then
     * print. The first call sends `productToSend` under the ticket's type. The second sends
     * `productLater` under the take-away type and has no lines unless `sortLines` split the order.
     */
    private void printKitchen(TicketInfo ticket) {
        
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                
                prepareTicketCuisine(ticket);

                PrinterHelper printer = new PrinterHelper();

                Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Ticket cuisine", null, ticket.getNumero_order());
                
                sortLines(ticket);

                // send products
                printer.printKitchenTickets(ticket, ticket.getType(), printers, productToSend, null, null, null, displayQuantity, printFond, isSeparate, 
                            displayNumOrder, displayNameServeur, "commande payée", decreaser, null);
                
                // then the take-away products of a dine-in order, on their own ticket
                printer.printKitchenTickets(ticket, "A Emporter", printers, productLater, null, null, null, displayQuantity, printFond, isSeparate,
                            displayNumOrder, displayNameServeur, "commande payée", decreaser, null);
                
            }
        });
        executor.shutdown();

    }
    
    /**
     * Fetches the business identity through `MarqueNFC.fetchOrStore`, builds the ticket header
     * with it, the ticket's date, line count, id, header and footer, and prints the recall ticket
     * under the order number. Any failure is logged and nothing is printed.
     */
    private void printTicketCaisse(TicketInfo ticket){

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    ticket.setTotal(ticket.getTotal());

                    MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
                    EnteteInfo entetTicket = new EnteteInfo("", "0", "5.0.18", 0, marqueNF.getCompany(), marqueNF.getAdresse1(), marqueNF.getZipCode(), marqueNF.getCity(),
                            marqueNF.getCountry(), marqueNF.getSiret(), marqueNF.getCodeNAF(), marqueNF.getIntraTVA(), ticket.getDate(), "Commande",
                            ticket.getLinesCount(), ticket.getId(),AppLocal.header,AppLocal.footer,"pending","");
                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Commande", null, ticket.getNumero_order());
                    printer.printRappelTickets(ticket.getNumero_order(),ticket, entetTicket, 0L, decreaser);

                } catch (Exception ex) {
                     LogToFile.log("sever", ex.getMessage(), ex);
                    
                }

            }
        });
        executor.shutdown();

    }
    
    /**
     * Splits only dine-in ("Sur Place") orders that contain at least one take-away ("A Emporter")
     * line. Example: lines A (dine-in), B (take-away), C (no place set) give `productToSend` = [A,
     * C] and `productLater` = [B]. Blank marker lines have no place set and stay with the dine-in
     * lines. In every other case both lists are left unchanged.
     */
    private void sortLines(TicketInfo ticket) {

        List<TicketLineInfo> linesSP = new ArrayList<>();

        boolean printLater = ticket.getType().equals("Sur Place");

        if (printLater) {

            int found_take_away = -1;

            for (TicketLineInfo line : productToSend) {
                if (line.getPlace_served() != null && line.getPlace_served().equals("A Emporter")) {
                    found_take_away = 1;
                    break;
                }

            }

            if (found_take_away == -1) {
                printLater = false;
            }

        }

        if (printLater) {

            for (TicketLineInfo line : productToSend) {

                TicketLineInfo newLine = new TicketLineInfo(line);
                // The printer id is set explicitly on the copy, so the routing chosen in
                // `prepareTicketCuisine` is kept.
                newLine.setPrinterID(line.getPrinterID());
                if (line.getPlace_served() != null && line.getPlace_served().equals("A Emporter")) {

                    productLater.add(newLine);
                } else {
                    linesSP.add(newLine);
                }

            }

            // The list is replaced in place rather than reassigned, so it remains the same list
            // object held in the field.
            productToSend.clear();
            productToSend.addAll(linesSP);

        }

    }

    
}
