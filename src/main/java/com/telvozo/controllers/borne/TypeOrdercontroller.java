/*
 * Starts a kiosk order. Each of the two choices replaces the shared AppLocal ticket with a new one
 * of that type, stamps it with this kiosk's name, and shows the catalogue page. initialize must
 * run first to store the app and tint the background with the kiosk colour.
 */
package com.telvozo.controllers.borne;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.layout.VBox;

/**
 * The kiosk's choice of eating on site or taking away; it starts the order.
 */
public class TypeOrdercontroller {

    @FXML
    VBox main_pane;
    private JRootApp app;

    public void initialize(JRootApp app, Scene scene) {
        this.app = app;
        main_pane.setStyle("-fx-background-color: " + ColorUtils.getColor(AppLocal.color_borne) + ";");
    }

    public void chooseSurPlace() {
        start("Sur Place");
    }

    public void chooseEmporter() {
        start("A Emporter");
    }

    private void start(String type) {
        // This must come before the catalogue loads, because CatalogueController.initialize reads
        // this ticket's type and basket.
        AppLocal.ticketBorne = new TicketInfo(type);
        AppLocal.ticketBorne.setCaisse(AppLocal.name_borne);
        try {
            BorneScreen<CatalogueController> catalogue = BorneScreen.load("catalogue_page.fxml");
            catalogue.controller.initialize(app, catalogue.scene);
            app.getFxPanel().setScene(catalogue.scene);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }
}
