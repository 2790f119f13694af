/*
 * Loads one kiosk page from the borne templates folder into a scene sized to the screen, with the
 * two application stylesheets, and keeps the page's controller beside it. saveOrder persists the
 * shared kiosk ticket and then hands it to the kitchen service.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;

import fr.brivevio.kitchen.services.OrderDetailService;

import java.awt.Dimension;
import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;

/**
 * A full-screen page of the kiosk (/fx/templates/borne/) and its controller.
 */
final class BorneScreen<T> {

    final Scene scene;
    final T controller;

    private BorneScreen(Scene scene, T controller) {
        this.scene = scene;
        this.controller = controller;
    }

    /**
     * T is not checked against the FXML's controller. A mismatch surfaces as a ClassCastException
     * where the caller first uses the controller field.
     */
    static <T> BorneScreen<T> load(String page) throws IOException {
        FXMLLoader loader = new FXMLLoader(BorneScreen.class.getResource("/fx/templates/borne/" + page));
        Dimension dim = AppVarUtils.getScreenDimension();
        Scene scene = new Scene(loader.load(), dim.getWidth(), dim.getHeight());
        scene.getStylesheets().add("/styles/styles.css");
        scene.getStylesheets().add("/styles/app.css");
        return new BorneScreen<>(scene, loader.getController());
    }

    /**
     * Saves the kiosk's order (it gets its number) and sends it to the kitchen.
     */
    static void saveOrder(JRootApp app) throws BasicException {
        DataLogicSales dlSales = (DataLogicSales) app.getBean(DataLogicSales.class.getName());
        // The ticket is saved before the kitchen send, so it already has its order number when
        // sent. If saving throws, nothing is sent.
        dlSales.saveTicket(AppLocal.ticketBorne);
        new OrderDetailService(dlSales, (DataLogicProduct) app.getBean(DataLogicProduct.class.getName()))
                .sendOrderToKitchen(AppLocal.ticketBorne, false);
    }
}
