package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.ColorUtils;

import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

/**
 * An order to pay at the counter: it is saved unpaid, sent to the kitchen, its
 * number is shown, then the kiosk returns home.
 */
public class MessageComptoirController {

    @FXML
    VBox main_pane;
    @FXML
    Label num_order;

    public void initialize(JRootApp app) throws BasicException {
        main_pane.setStyle("-fx-background-color: " + ColorUtils.getColor(AppLocal.color_borne) + ";");
        BorneScreen.saveOrder(app);
        num_order.setText("Votre Numéro Commande \n C" + AppLocal.ticketBorne.getNumero_order() + "\n"
                + AppLocal.ticketBorne.getType().toUpperCase());
        new Timer("MessageComptoir Timer").schedule(new TimerTask() {
            @Override
            public void run() {
                Platform.runLater(app::showBorne);
            }
        }, 5000);
    }
}
