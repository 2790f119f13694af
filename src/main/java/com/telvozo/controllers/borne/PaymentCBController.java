/*
 * Shows the total of the kiosk's current ticket and runs the card payment on a background thread,
 * so the JavaFX thread is not blocked while the terminal waits. The result comes back through
 * Platform.runLater. An accepted payment is recorded on the ticket, the order is saved and the
 * confirmation screen replaces this one. A refusal shows a message and the back button. The scene
 * showing when initialize runs is kept so back() can return to it.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.payment.CardTerminal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

/**
 * Payment of the kiosk's order on the card terminal (setting machine.tpe).
 */
public class PaymentCBController {

    @FXML
    VBox main_pane;
    @FXML
    Label label_total;
    @FXML
    Label message;
    @FXML
    Button btn_back;
    private JRootApp app;
    private Scene paymentChoice;

    public void initialize(JRootApp app) throws BasicException {
        this.app = app;
        // Read before this controller changes any scene, so back() restores the scene that was
        // showing when this screen was opened.
        paymentChoice = app.getFxPanel().getScene();
        main_pane.setStyle("-fx-background-color: " + ColorUtils.getColor(AppLocal.color_borne) + ";");
        TicketInfo ticket = AppLocal.ticketBorne;
        label_total.setText("Total " + Formats.CURRENCY.formatValue(ticket.getTotal()));
        String port = app.getProperties().getProperty("machine.tpe");
        // A single-thread executor for one task; shutdown() below lets that task run to the end
        // and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            boolean accepted = CardTerminal.pay(port, ticket.getTotal());
            Platform.runLater(() -> {
                if (accepted) {
                    paid(ticket);
                } else {
                    message.setText("Paiement refusé.");
                    btn_back.setVisible(true);
                }
            });
        });
        executor.shutdown();
    }

    private void paid(TicketInfo ticket) {
        try {
            // The card payment is recorded as fully tendered, with amount and tendered both equal
            // to the total, so no change is due.
            ticket.getPayments().add(new PaymentInfo("CB", ticket.getTotal(), ticket.getTotal()));
            BorneScreen.saveOrder(app);
            BorneScreen<MessageCBController> done = BorneScreen.load("payment_message_cb.fxml");
            done.controller.initialize(app);
            app.getFxPanel().setScene(done.scene);
        } catch (Exception ex) {
            // The card is already charged at this point, so the message says the payment went
            // through and sends the customer to the counter.
            LogToFile.log("sever", ex.getMessage(), ex);
            message.setText("Paiement accepté.\nUne erreur est survenue : merci de vous adresser au comptoir.");
        }
    }

    /**
     * Back to the choice of the payment.
     */
    public void back() {
        app.getFxPanel().setScene(paymentChoice);
    }
}
