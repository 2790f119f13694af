/*
 * Builds the kiosk ordering page around the shared ticket in AppLocal. initialize adds one button
 * for each category not hidden from the kiosk. Clicking a category lists its visible products, and
 * clicking a product adds a line to the ticket and redraws the basket and total. order and cancel
 * switch the embedded panel to the payment or cancellation page and pass this page's scene along.
 * initialize must run first, because the other methods use the app, scene and data access it
 * stores.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.Controller;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;

import java.util.ArrayList;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * The kiosk's catalogue and basket.
 */
public class CatalogueController {

    @FXML
    Label label_type;
    @FXML
    VBox pane_categories;
    @FXML
    FlowPane pane_products;
    @FXML
    VBox pane_panier;
    @FXML
    Label label_total;
    private JRootApp app;
    private Scene scene;
    private DataLogicSales dlSales;

    public void initialize(JRootApp app, Scene scene) throws BasicException {
        this.app = app;
        this.scene = scene;
        dlSales = (DataLogicSales) app.getBean(DataLogicSales.class.getName());
        label_type.setText(AppLocal.ticketBorne.getType().toUpperCase());
        // A failure to read the categories propagates out of initialize, whereas product-loading
        // failures in loadProducts are only logged.
        for (CategoryInfo category : dlSales.getCategories()) {
            if (!category.isHidden_borne()) {
                Button button = Controller.button(category.getName(), category.getColor());
                button.setOnAction(event -> loadProducts(category));
                pane_categories.getChildren().add(button);
            }
        }
        loadPanier();
    }

    void loadProducts(CategoryInfo category) {
        // Clearing first makes each category click replace the previous product list instead of
        // appending to it.
        pane_products.getChildren().clear();
        try {
            for (ProductInfoExt product : dlSales.getProductsByCategory(category.getID())) {
                if (!product.isHidden()) {
                    Button button = Controller.button(product.getName() + "\n"
                            + Formats.CURRENCY.formatValue(product.getPriceSell()), product.getColor());
                    button.setPrefHeight(Region.USE_COMPUTED_SIZE);
                    button.setOnAction(event -> {
                        // Each click passes addLine a new line for one unit at the product's sell
                        // price, with no options and empty lists for the last three arguments.
                        AppLocal.ticketBorne.addLine(new TicketLineInfo(product.getID(), product.getName(), null, 1,
                                product.getPriceSell(), null, new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
                        loadPanier();
                    });
                    pane_products.getChildren().add(button);
                }
            }
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    void loadPanier() {
        // Passes itself as the third argument, so the basket view can trigger a redraw of the
        // basket and total after changing the ticket.
        Controller.showBasket(pane_panier, AppLocal.ticketBorne, this::loadPanier);
        label_total.setText("Total " + Formats.CURRENCY.formatValue(AppLocal.ticketBorne.getTotal()));
    }

    public void order() {
        // With no lines in the ticket nothing happens, so the payment page opens only once at
        // least one product has been added.
        if (AppLocal.ticketBorne.getLinesCount() > 0) {
            try {
                BorneScreen<PaymentOrdercontroller> payment = BorneScreen.load("paymentOrder_page.fxml");
                payment.controller.initialize(app, scene);
                app.getFxPanel().setScene(payment.scene);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    public void cancel() {
        try {
            BorneScreen<CancelOrderBornecontroller> cancel = BorneScreen.load("cancelOrder_page.fxml");
            cancel.controller.initialize(app, scene);
            app.getFxPanel().setScene(cancel.scene);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }
}
