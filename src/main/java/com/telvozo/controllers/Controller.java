/*
 * Drives the till's main screen: init starts an empty ticket and draws the category buttons, a
 * category click fills the product pane, and a product click adds a one-unit line, after which
 * loadPanier redraws basket and total. While btn_edit is selected, the same buttons open edit
 * pop-ups instead. Other actions open modal pop-ups, either through LazyModal, reporting back via
 * EventHiddenModal, or through stage(), whose controller is read when the window hides.
 * PaymentController shares the ticket field: it records payments on it, sets lastSentTicket and
 * calls newTicket once paid.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.HBoxCell;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.TPEAndBipper;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.services.OrderService;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import se.walkercrou.places.GoogleServices;
import se.walkercrou.places.Place;

/**
 * The till's main screen: the catalogue, the current ticket and its basket, and
 * the buttons of the pop-ups.
 */
public class Controller {

    @FXML
    FlowPane pane_categories;
    @FXML
    FlowPane pane_products;
    @FXML
    VBox pane_panier;
    @FXML
    Label label_total;
    @FXML
    Button btn_trajet;
    @FXML
    ToggleButton btn_edit;

    /**
     * Delivery address chosen in the geo pop-up; newTicket clears it.
     */
    AddressInfo address;
    /**
     * Used by ShowTravelTime to ask for the travel time between the restaurant and the delivery
     * address.
     */
    GoogleServices client;
    /**
     * These three lists are replaced by new empty ones for each miscellaneous line and handed to
     * that line, so the line and these fields share the same lists.
     */
    List<OptionItemOrder> listChoiceSupplement = new ArrayList<>();
    List<ItemOrderInfo> listChoiceIngredient = new ArrayList<>();
    List<ProductTicket> listProducts = new ArrayList<>();
    TicketInfo ticket;
    /**
     * Id of the last ticket saved by PaymentController.record; cancelOrder sends it to the kitchen
     * for cancellation and then clears it.
     */
    String lastSentTicket;
    /**
     * Pop-up of the current miscellaneous line; its events are destroyed once it is closed.
     */
    LazyModal mLazyModalPopUpDivers;
    /**
     * Created on the first divers click and set back to null when the divers pop-up closes, so
     * each opening builds a new handler and pop-up.
     */
    EventHandler<ActionEvent> mActionEventPopUpDivers;
    JRootApp app;
    Scene scene;
    DataLogicSales dlSales;

    /**
     * Must run after FXML injection, since newTicket writes btn_trajet and pane_panier; dlSales is
     * fetched before loadCategories reads it, and a failure to load the categories is thrown to
     * the caller.
     */
    public void init(JRootApp app, Scene scene) throws BasicException {
        this.app = app;
        this.scene = scene;
        dlSales = (DataLogicSales) app.getBean(DataLogicSales.class.getName());
        client = new GoogleServices();
        newTicket();
        loadCategories();
    }

    void newTicket() {
        // The order mode comes from AppLocal.modeOrder and falls back to "Sur Place" when it is
        // null or empty.
        ticket = new TicketInfo(AppLocal.modeOrder == null || AppLocal.modeOrder.isEmpty() ? "Sur Place" : AppLocal.modeOrder);
        ticket.setCaisse(AppLocal.source_order);
        address = null;
        // Resets the route button, which ShowTravelTime may have extended with a travel time.
        btn_trajet.setText("Trajet");
        loadPanier();
    }

    /**
     * A catalogue button, in the colour ("r,g,b") of its category or product.
     */
    public static Button button(String text, String color) {
        Button button = new Button(text);
        button.setPrefSize(150, 60);
        button.setWrapText(true);
        // Without a colour the button keeps its default style; otherwise the stored colour text
        // goes through ColorUtils.getColor before it becomes a CSS background.
        if (color != null && !color.isEmpty()) {
            button.setStyle("-fx-background-color: " + ColorUtils.getColor(color) + ";");
        }
        return button;
    }

    /**
     * Rebuilds the category pane from scratch, so it can be called again after a category is
     * edited.
     */
    void loadCategories() throws BasicException {
        pane_categories.getChildren().clear();
        for (CategoryInfo category : dlSales.getCategories()) {
            Button button = button(category.getName(), category.getColor());
            button.setOnAction(event -> {
                // Edit mode is read at click time, so toggling btn_edit takes effect without
                // rebuilding the buttons.
                if (btn_edit.isSelected()) {
                    editCategory(category);
                } else {
                    loadProducts(category);
                }
            });
            pane_categories.getChildren().add(button);
        }
    }

    void loadProducts(CategoryInfo category) {
        // The pane is cleared before the query, so if loading fails it stays empty and the error
        // is only logged.
        pane_products.getChildren().clear();
        try {
            for (ProductInfoExt product : dlSales.getProductsByCategory(category.getID())) {
                // The button shows the product name and, on a second line, its sell price
                // formatted as currency.
                Button button = button(product.getName() + "\n" + Formats.CURRENCY.formatValue(product.getPriceSell()),
                        product.getColor());
                button.setOnAction(event -> {
                    if (btn_edit.isSelected()) {
                        editProduct(product, category);
                    } else {
                        // A click in normal mode adds a line of quantity 1 at the sell price, with
                        // three new empty lists, then redraws the basket.
                        ticket.addLine(new TicketLineInfo(product.getID(), product.getName(), null, 1,
                                product.getPriceSell(), null, new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
                        loadPanier();
                    }
                });
                pane_products.getChildren().add(button);
            }
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Rebuilds the basket from the ticket; the X of a line removes it.
     */
    public void loadPanier() {
        // Passing itself as the reload action means a removal from the basket also refreshes the
        // total below.
        showBasket(pane_panier, ticket, this::loadPanier);
        label_total.setText(Formats.CURRENCY.formatValue(ticket.getTotal()));
    }

    /**
     * The basket cells of a ticket: the X of a line, or of the discount, removes
     * it, then the basket is shown again.
     */
    public static void showBasket(VBox pane, TicketInfo ticket, Runnable reload) {
        pane.getChildren().clear();
        // Each cell is sized to the pane's preferred width.
        double width = pane.getPrefWidth();
        List<TicketLineInfo> lines = ticket.getLines();
        for (int i = 0; i < lines.size(); i++) {
            HBoxCell cell = new HBoxCell(lines.get(i), i, true, width, ticket.getType());
            // The index is fixed when the cell is built; it stays right because every removal
            // triggers reload, which rebuilds all cells. With lines A, B, C, removing B calls
            // removeLine(1) and the rebuild gives C index 1.
            int index = i;
            cell.getButton().setOnAction(event -> {
                ticket.removeLine(index);
                reload.run();
            });
            pane.getChildren().add(cell);
        }
        // The discount row only appears for a non-zero discount. With type "pourcentage" and value
        // 10 its label reads "Remise 10%" (in Formats.DOUBLE's format); any other type shows just
        // "Remise".
        if (ticket.getDiscount() != 0) {
            String label = "pourcentage".equals(ticket.getDiscountType())
                    ? "Remise " + Formats.DOUBLE.formatValue(ticket.getDiscountValue()) + "%" : "Remise";
            HBoxCell cell = new HBoxCell(label, Formats.CURRENCY.formatValue(ticket.getDiscount()), width);
            cell.getButton().setOnAction(event -> {
                // Removing the discount sets it to 0 and clears its type.
                ticket.setDiscount(0, null);
                reload.run();
            });
            pane.getChildren().add(cell);
        }
    }

    /**
     * What a LazyModal pop-up gives back when it is closed.
     */
    private static class PopUpResult implements EventHiddenModal {

        /**
         * Receives the pop-up's controller, which the caller casts to the controller class of its
         * FXML.
         */
        private final Consumer<RootController> action;

        PopUpResult(Consumer<RootController> action) {
            this.action = action;
        }

        /**
         * The no-argument callback does nothing; results are read only in the builder variant.
         */
        @Override
        public void onHidden() {
        }

        @Override
        public void onHidden(AppLoaderBuilder builder) {
            // Without a builder or controller, for example when the FXML could not be loaded, the
            // action is skipped and nothing changes.
            if (builder != null && builder.getController() != null) {
                action.accept(builder.getController());
            }
        }
    }

    /**
     * Opens an application-modal LazyModal over the main scene; with onClose null no result is
     * read, and params are handed to LazyModal.load.
     */
    private void popUp(String fxml, int width, int height, Consumer<RootController> onClose, Object... params) {
        new LazyModal(Modality.APPLICATION_MODAL, scene, fxml, new Dimension(width, height),
                onClose == null ? null : new PopUpResult(onClose)).load(params);
    }

    /**
     * Loads an FXML window owned by the main window, modal over the whole application and using
     * the shared stylesheet. The controller comes back through the one-element array; callers must
     * init it and attach any hidden handler before calling show.
     */
    private Stage stage(String fxml, Object[] controller) throws java.io.IOException {
        FXMLLoader loader = new FXMLLoader(getClass().getResource(fxml));
        Parent root = loader.load();
        controller[0] = loader.getController();
        Stage stage = new Stage();
        stage.initOwner(scene.getWindow());
        stage.initModality(Modality.APPLICATION_MODAL);
        Scene popUp = new Scene(root);
        popUp.getStylesheets().add("/styles/styles.css");
        stage.setScene(popUp);
        return stage;
    }

    /**
     * True when the logged-in user holds this permission, else a refusal is shown.
     */
    boolean allowed(String permission) {
        // Only a granted permission returns true; a refused one shows an error notification for
        // 1500 ms, while a lookup failure is logged and returns false without a notification.
        try {
            if (((DataLogicAdmin) app.getBean(DataLogicAdmin.class.getName()))
                    .hasPermission(app.getAppUserView().getUser().getId(), permission)) {
                return true;
            }
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Vous n'avez pas la permission.", 1500,
                    NPosition.BOTTOM_RIGHT);
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        return false;
    }

    public void divers(ActionEvent event) {
        if (!allowed("6")) {
            return;
        }
        // Built lazily; DiversPopUpClosed resets it to null after each pop-up so the next click
        // starts fresh.
        if (mActionEventPopUpDivers == null) {
            mActionEventPopUpDivers = new OpenDiversPopUp(this);
        }
        mActionEventPopUpDivers.handle(event);
    }

    public void discount() {
        if (!allowed("2")) {
            return;
        }
        // The pop-up receives the total with the current discount added back, the discount type
        // (defaulting to "pourcentage") and its value: a ticket at 45 after a discount of 5 sends
        // 50. The result holds the value at index 0, the type at 1 and a validated flag at 2.
        popUp("/fxml/popUp_discount.fxml", 420, 560, controller -> {
            Object[] result = ((DiscountController) controller).getResult();
            if ((Boolean) result[2]) {
                ticket.setDiscount((Double) result[0], (String) result[1]);
                loadPanier();
            }
        }, ticket.getTotal() + ticket.getDiscount(),
                ticket.getDiscountType() == null ? "pourcentage" : ticket.getDiscountType(), ticket.getDiscountValue());
    }

    public void bipper() {
        // Result index 0 is the bipper number and index 1 whether it was confirmed; the order
        // number is passed in as text.
        popUp("/fxml/popUp_borne.fxml", 360, 520, controller -> {
            Object[] result = ((BorneController) controller).getResult();
            if ((Boolean) result[1]) {
                int number = (Integer) result[0];
                ticket.setBipper(number);
                String port = app.getProperties().getProperty("machine.bipper");
                // When a bipper port is configured the number is sent on a separate thread, so the
                // device call does not block the JavaFX thread.
                if (!port.isEmpty()) {
                    Executors.newSingleThreadExecutor().execute(() -> new TPEAndBipper(port).initAndSetNumeroBipper(number));
                }
            }
        }, String.valueOf(ticket.getNumero_order()));
    }

    public void cancelOrder() {
        if (!allowed("3")) {
            return;
        }
        popUp("/fxml/popUp_cancelOrder.fxml", 420, 300, controller -> {
            // Result index 1 tells whether the cancellation was confirmed; a confirmed cancel
            // always starts a new ticket.
            if ((Boolean) ((CancelOrderController) controller).getResult()[1]) {
                String idTicket = lastSentTicket;
                // The kitchen order is cancelled only when the current ticket is still empty and
                // an order was sent, which is the state right after a payment; clearing
                // lastSentTicket first stops a second cancel from sending it again.
                if (ticket.getLinesCount() == 0 && idTicket != null) {
                    lastSentTicket = null;
                    Executors.newSingleThreadExecutor().execute(() -> OrderService.getInstance().cancelOrder(idTicket));
                }
                newTicket();
            }
        });
    }

    public void courses() {
        // The courses and float pop-ups receive the app and report nothing back.
        popUp("/fxml/popUp_courses.fxml", 700, 650, null, app);
    }

    public void fondCaisse() {
        popUp("/fxml/popUp_fondCaisse.fxml", 600, 450, null, app);
    }

    public void geo() {
        try {
            Object[] controller = new Object[1];
            Stage stage = stage("/fxml/popUp_geo.fxml", controller);
            GeoController geo = (GeoController) controller[0];
            // The hidden handler is attached before init and show, so closing the window always
            // runs AddressPopUpClosed.
            stage.setOnHidden(new AddressPopUpClosed(this, geo));
            geo.init(stage);
            stage.show();
        } catch (java.io.IOException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    void editCategory(CategoryInfo category) {
        try {
            Object[] controller = new Object[1];
            Stage stage = stage("/fxml/popUp_editCategory.fxml", controller);
            EditCategoryController edit = (EditCategoryController) controller[0];
            // The category object itself goes to the pop-up, and that same object is saved when
            // result index 2 is true; the category buttons are then redrawn.
            edit.init(stage, category);
            stage.setOnHidden(event -> {
                if ((Boolean) edit.getResult()[2]) {
                    try {
                        dlSales.updateCategory(category);
                        loadCategories();
                    } catch (BasicException ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
            });
            stage.show();
        } catch (java.io.IOException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    void editProduct(ProductInfoExt product, CategoryInfo category) {
        try {
            Object[] controller = new Object[1];
            Stage stage = stage("/fxml/popUp_editProduct.fxml", controller);
            EditProductController edit = (EditProductController) controller[0];
            // As for categories, the same product object is saved when result index 2 is true,
            // then the products of its category are reloaded.
            edit.init(stage, product);
            stage.setOnHidden(event -> {
                if ((Boolean) edit.getResult()[2]) {
                    try {
                        dlSales.updateProduct(product);
                        loadProducts(category);
                    } catch (BasicException ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
            });
            stage.show();
        } catch (java.io.IOException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    public void bornes() {
        try {
            Object[] controller = new Object[1];
            // The bornes controller fills its rows before the window shows; a load or database
            // failure is logged and no window opens.
            Stage stage = stage("/fxml/popUp_bornes.fxml", controller);
            ((BornesController) controller[0]).init(stage, dlSales);
            stage.show();
        } catch (java.io.IOException | BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * The closing of the till, in a dialog: the cash in the drawer is the float, plus
     * the cash payments, less the courses.
     */
    public void closeCaisse() {
        try {
            // The till is found by AppLocal.token, and its payments are read from its opening date
            // up to now.
            CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
            List<PaymentLine> payments = dlSales.loadPayment(caisse.getDateOpen(), new Date());
            double course = dlSales.getTotalCourses();
            // Cash in the drawer is the float less the courses plus each "Espece" payment. With a
            // float of 100, courses of 20 and cash payments of 35 and 15 it comes to 130.
            double cash = caisse.getFondCaisse() - course;
            for (PaymentLine payment : payments) {
                if ("Espece".equals(payment.getM_PaymentType())) {
                    cash += payment.getM_PaymentValue();
                }
            }
            // Effectively final copy of cash so the lambdas below can capture it.
            double turnoverCash = cash;
            // The dialog is a Swing window, so it is built on the Swing event thread, while its
            // JavaFX content is loaded on the JavaFX thread.
            SwingUtilities.invokeLater(() -> {
                JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(app), "Fermeture de la caisse");
                JFXPanel panel = new JFXPanel();
                dialog.setContentPane(panel);
                dialog.setSize(620, 640);
                dialog.setAlwaysOnTop(true);
                Platform.runLater(() -> {
                    try {
                        FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popUp_closeCaisse.fxml"));
                        Parent root = loader.load();
                        CloseCaisseController close = loader.getController();
                        // The controller receives the computed cash, the payments, the courses
                        // total and the dialog.
                        close.init(turnoverCash, payments, course, dialog, false);
                        Scene closeScene = new Scene(root);
                        closeScene.getStylesheets().add("/styles/styles.css");
                        panel.setScene(closeScene);
                        // The listener is added only once the FXML has loaded; if loading fails
                        // the dialog stays empty and closing it does nothing.
                        dialog.addWindowListener(new ClosedDialog(close));
                    } catch (java.io.IOException ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                });
                dialog.setVisible(true);
            });
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Closes the till once its dialog was validated.
     */
    private class ClosedDialog extends java.awt.event.WindowAdapter {

        private final CloseCaisseController close;

        ClosedDialog(CloseCaisseController close) {
            this.close = close;
        }

        @Override
        public void windowClosed(java.awt.event.WindowEvent event) {
            // Result index 1 is the validated flag and index 0 the amount passed to closeCaisse;
            // after closing, app.showCaisse switches the screen.
            if ((Boolean) close.getResult()[1]) {
                try {
                    dlSales.closeCaisse(AppLocal.token, (Double) close.getResult()[0]);
                    app.showCaisse();
                } catch (BasicException ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
        }
    }

    public void pay() {
        // Payment opens only for a ticket with lines; the pop-up gets this controller so it can
        // read the ticket and start the next one.
        if (ticket.getLinesCount() > 0) {
            popUp("/fxml/popUp_payment.fxml", 640, 560, null, this);
        }
    }

    public void backOffice() {
        // The app is a Swing component, so the switch is queued on the Swing event thread.
        SwingUtilities.invokeLater(app::showBackOffice);
    }

    public void logout() {
        app.showLogin();
    }

    /**
     * Closing of the address pop-up: keeps the chosen address on the order, then
     * shows the travel time on the route button.
     */
    static class AddressPopUpClosed implements EventHandler<WindowEvent> {

        final Controller controller;
        private final GeoController geo;

        AddressPopUpClosed(Controller controller, GeoController geo) {
            this.controller = controller;
            this.geo = geo;
        }

        @Override
        public void handle(WindowEvent event) {
            Object[] result = geo.getResult();
            // Index 0 holds the chosen Place, or null when none was chosen, in which case the
            // address and route button are left as they were.
            if (result[0] != null) {
                Place place = (Place) result[0];
                controller.address = new AddressInfo(place.getAddress(), place.getLatitude(), place.getLongitude());
                ExecutorService executor = Executors.newSingleThreadExecutor();
                // The worker thread only posts ShowTravelTime to the JavaFX thread, so the
                // travel-time request itself runs there; shutdown lets the worker end after this
                // one task.
                executor.execute(() -> Platform.runLater(new ShowTravelTime(this)));
                executor.shutdown();
            }
        }
    }

    // Computes the travel time from the restaurant to the delivery address and shows it on the route button.
    static class ShowTravelTime implements Runnable {

        final AddressPopUpClosed owner;

        ShowTravelTime(AddressPopUpClosed owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            String duration = null;
            try {
                // A travel time is asked only when the delivery address is non-empty and the
                // restaurant's address and coordinates are set.
                if (owner.controller.address != null && owner.controller.address.getAddress() != null && !owner.controller.address.getAddress().isEmpty()
                        && AppLocal.addressResto != null && AppLocal.lat != null && !AppLocal.lat.equals("") && AppLocal.lon != null && !AppLocal.lon.equals("")) {
                    // Coordinates that do not parse as numbers throw, and the catch below logs
                    // that.
                    duration = owner.controller.client.duration(
                            Double.parseDouble(AppLocal.lat),
                            Double.parseDouble(AppLocal.lon),
                            owner.controller.address.getLat(),
                            owner.controller.address.getLon());
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
            // A null or "error" answer leaves the button text unchanged; otherwise it reads
            // "Trajet " followed by the answer.
            if (duration != null && !"error".equals(duration)) {
                owner.controller.btn_trajet.setText("Trajet " + duration);
            }
        }
    }

    /**
     * The "divers" button: opens the pop-up of a miscellaneous line.
     */
    static class OpenDiversPopUp implements EventHandler<ActionEvent> {

        final Controller controller;

        OpenDiversPopUp(Controller controller) {
            this.controller = controller;
        }

        @Override
        public void handle(ActionEvent event) {
            try {
                // A new LazyModal is built on each opening and kept in the controller so
                // DiversPopUpClosed can destroy its events.
                controller.mLazyModalPopUpDivers = new LazyModal(Modality.APPLICATION_MODAL, controller.scene,
                        "/fxml/popUp_divers.fxml", new Dimension(520, 520), new DiversPopUpClosed(this));
                // The pop-up receives the tax list and the category list.
                controller.mLazyModalPopUpDivers.load(controller.dlSales.getTaxes(), controller.dlSales.getCategories());
            } catch (BasicException ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    // Adds the miscellaneous line entered in the "divers" pop-up to the ticket once it is closed.
    static class DiversPopUpClosed implements EventHiddenModal {

        Object[] result;
        final OpenDiversPopUp owner;

        DiversPopUpClosed(OpenDiversPopUp owner) {
            this.owner = owner;
        }

        @Override
        public void onHidden() {
            // The result holds the tax at index 0, price at 1, name at 2, quantity at 3 and a
            // validated flag at 4; a shorter or missing result adds nothing.
            if (result != null && result.length >= 5) {
                TaxInfo taxe = (TaxInfo) result[0];
                double priceProduct = (Double) result[1];
                double quantity = (Double) result[3];
                String nameProdut = (String) result[2];
                if ((Boolean) result[4]) {
                    // Fresh lists are given to the new line and stored in the controller, so both
                    // share them.
                    owner.controller.listChoiceSupplement = new ArrayList<>();
                    owner.controller.listChoiceIngredient = new ArrayList<>();
                    owner.controller.listProducts = new ArrayList<>();
                    TicketLineInfo line = new TicketLineInfo(
                            nameProdut,
                            quantity,
                            priceProduct,
                            taxe,
                            Double.valueOf(taxe.getRate()),
                            true,
                            owner.controller.listChoiceIngredient,
                            owner.controller.listChoiceSupplement,
                            owner.controller.listProducts);
                    owner.controller.ticket.addLine(
                            line
                    );
                    owner.controller.loadPanier();
                }
            }
            // Runs whether or not a line was added, so every closing tears down the pop-up and
            // lets the next click build a new one.
            owner.controller.mLazyModalPopUpDivers.destroyEvents();
            owner.controller.mActionEventPopUpDivers = null;
        }

        @Override
        public void onHidden(AppLoaderBuilder mBuilder) {
            if (mBuilder != null && mBuilder.getController() != null) {
                DiversController mController = (DiversController) mBuilder.getController();
                // The result is read from the pop-up's controller; without one it stays null and
                // onHidden adds nothing.
                result = mController.getResult();
            }
            onHidden();
        }
    }
}
