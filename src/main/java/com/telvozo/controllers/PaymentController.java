/*
 * Runs the payment pop-up for the till's current ticket. init reads the ticket from the Controller
 * passed as first argument, computes what is still due and sets up the optional cash machines. pay
 * routes the typed amount by the selected type to the card terminal, the cashDro machine, the
 * glory recycler or straight to record. Every completed payment goes through record, which adds a
 * PaymentInfo and, once nothing is due, saves the ticket, sends it to the kitchen and hands
 * control back to the till. OperationCheackerSales polls a running cashDro operation, which cancel
 * and finish stop through cancelType.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.CardTerminal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;

import com.glory.fcc.service.BrueBoxServiceStub;

import devices.CashDro;

import fr.brivevio.kitchen.services.OrderDetailService;

import java.util.concurrent.Executors;

import javax.swing.JFrame;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import org.json.JSONObject;

/**
 * Payment of the till's ticket: cash (through the Glory recycler when one is
 * configured), card terminal, CashDro, meal vouchers and cheques, split as wanted.
 */
public class PaymentController implements RootController {

    @FXML
    TextField montant_text;
    @FXML
    Label remaining_label;
    @FXML
    Label message;
    @FXML
    Button payButton;
    @FXML
    Button cancelButton;
    @FXML
    Button finishButton;
    @FXML
    Button cashdroButton;
    @FXML
    GridPane right_footer_pane;
    @FXML
    Label loadingCashDro;
    @FXML
    Label totalIn_label;
    @FXML
    Label totalRest_label;

    /**
     * Amount still due, rounded after each change; record closes the ticket once it reaches zero
     * or below.
     */
    double remaining;
    /**
     * Set to "C" by cancel or "F" by finish just before the cashDro task is cancelled;
     * OperationCheackerSales.cancelled reads it to choose how the operation ends.
     */
    String cancelType = "";
    CashDro cashDro;
    /**
     * Set from the text of the clicked type button; cash is the default.
     */
    private String paymentType = "Espece";
    private Stage stage;
    private Controller till;
    private TicketInfo ticket;
    private AppProperties properties;
    private BrueBoxServiceStub glory;
    private OperationCheackerSales cashDroOperation;

    @Override
    public void init(Stage stage) {
        this.stage = stage;
    }

    @Override
    public void init(Stage stage, Object arg) {
        // A single argument is wrapped so both forms share one setup.
        init(stage, new Object[]{arg});
    }

    @Override
    public void init(Stage stage, Object... args) {
        this.stage = stage;
        // The first argument must be the till's Controller; its ticket, app properties and dlSales
        // are used from here on.
        till = (Controller) args[0];
        ticket = till.ticket;
        properties = till.app.getProperties();
        // Starts from the ticket total less the payments already on it, so reopening the pop-up
        // continues where it left off: a total of 30 with 12.50 already paid leaves 17.50.
        remaining = ticket.getTotal();
        for (PaymentInfo payment : ticket.getPayments()) {
            remaining = NumericUtils.round(remaining - payment.getTotal());
        }
        // Each machine is created only when its URL property is non-empty.
        if (!properties.getProperty("cashdro.url").isEmpty()) {
            cashDro = new CashDro(properties.getProperty("cashdro.url"));
        }
        if (!properties.getProperty("glory.url").isEmpty()) {
            glory = new BrueBoxServiceStub(properties.getProperty("glory.url"));
        }
        // Without a cashDro the button is hidden and takes no layout space.
        cashdroButton.setVisible(cashDro != null);
        cashdroButton.setManaged(cashDro != null);
        // Cancel starts enabled only when a glory recycler exists; finish stays disabled until a
        // cashDro operation starts.
        cancelButton.setDisable(glory == null);
        finishButton.setDisable(true);
        showRemaining();
    }

    private void showRemaining() {
        remaining_label.setText(Formats.CURRENCY.formatValue(remaining));
        // The field is filled with a dot as decimal separator, whatever Formats.DOUBLE produces.
        montant_text.setText(Formats.DOUBLE.formatValue(remaining).replace(',', '.'));
    }

    /**
     * A payment type button: its text is the type.
     */
    public void selectType(ActionEvent event) {
        // The button text must match "CB", "cashdro" or "Espece" for pay to use a device; any
        // other text is recorded directly.
        paymentType = ((Button) event.getSource()).getText();
        message.setText(paymentType);
    }

    public void pay() {
        double amount;
        try {
            // A comma is accepted as decimal separator, and the amount is rounded with
            // NumericUtils before use.
            amount = NumericUtils.round(Double.parseDouble(montant_text.getText().replace(',', '.')));
        } catch (NumberFormatException ex) {
            message.setText("Montant invalide.");
            return;
        }
        if (amount <= 0) {
            message.setText("Montant invalide.");
        } else if ("CB".equals(paymentType)) {
            // Card payments are capped at what is still due.
            payByCard(Math.min(amount, remaining));
        } else if ("cashdro".equals(paymentType) && cashDro != null) {
            payButton.setDisable(true);
            cancelButton.setDisable(false);
            finishButton.setDisable(false);
            cancelType = "";
            // The typed amount is sent in cents, 12.34 becoming 1234, and is not capped; when the
            // polling task succeeds the same amount is recorded.
            cashDroOperation = new OperationCheackerSales(cashDro.startOperation("sale", Math.round(amount * 100)), "sale");
            cashDroOperation.setOnSucceeded(event -> record("cashdro", amount));
            Executors.newSingleThreadExecutor().execute(cashDroOperation);
        } else if ("Espece".equals(paymentType) && glory != null) {
            payButton.setDisable(true);
            // Cash through the recycler is capped at what is due and sent in cents as an int; the
            // pay button stays disabled until the recycler reports.
            double asked = Math.min(amount, remaining);
            glory.startchangeOperation((int) Math.round(asked * 100), new GloryChange(asked));
        } else {
            // Other types record the full amount, and record itself caps the paid part at what is
            // due.
            record(paymentType, amount);
        }
    }

    private void payByCard(double amount) {
        payButton.setDisable(true);
        message.setText("Paiement par carte en cours...");
        String port = properties.getProperty("machine.tpe");
        // The terminal call blocks, so it runs on a worker thread and its outcome is applied on
        // the JavaFX thread; the pay button is enabled again either way.
        Executors.newSingleThreadExecutor().execute(() -> {
            boolean accepted = CardTerminal.pay(port, amount);
            Platform.runLater(() -> {
                payButton.setDisable(false);
                if (accepted) {
                    record("CB", amount);
                } else {
                    message.setText("Paiement refusé.");
                }
            });
        });
    }

    /**
     * The cash recycler took the cash.
     */
    private class GloryChange extends ChangeCompleteEvent {

        private final double amount;

        GloryChange(double amount) {
            this.amount = amount;
        }

        @Override
        public void receiveResultchangeOperation(BrueBoxServiceStub.ChangeResponse result) {
            // Only a result code of 0 records the payment; any other code leaves the pay button
            // disabled until cancel.
            super.receiveResultchangeOperation(result);
            if (result.getChangeResponse().getResult().intValue() == 0) {
                // The outcome is applied on the JavaFX thread, where the controls live.
                Platform.runLater(() -> {
                    payButton.setDisable(false);
                    record("Espece", amount);
                });
            }
        }
    }

    /**
     * Stops the machine's operation, giving back what was inserted.
     */
    public void cancel() {
        if (cashDroOperation != null && cashDroOperation.isRunning()) {
            // cancelType must be set before cancelling, since the task's cancelled callback reads
            // it and then ends the operation as a cancellation.
            cancelType = "C";
            cashDroOperation.cancel();
        } else if (glory != null) {
            // Without a running cashDro operation the recycler's cash-in is cancelled and paying
            // becomes possible again.
            glory.startcashinCancelOperation(new CancelCashinCompleteEvent());
            payButton.setDisable(false);
        }
    }

    /**
     * Ends the CashDro operation, keeping what was inserted.
     */
    public void finish() {
        if (cashDroOperation != null && cashDroOperation.isRunning()) {
            cancelType = "F";
            cashDroOperation.cancel();
            // The kept amount is what went in less what came out, in cents: 2000 in and 500 out
            // records 15.00.
            record("cashdro", NumericUtils.round((cashDroOperation.totalIn - cashDroOperation.totalOut) / 100));
        }
    }

    void record(String type, double amount) {
        // The paid part is capped at what is due while the full amount given is kept as well; with
        // 17.50 due and 20 given, 17.50 counts as paid.
        PaymentInfo payment = new PaymentInfo(type, Math.min(amount, remaining), amount);
        ticket.getPayments().add(payment);
        remaining = NumericUtils.round(remaining - payment.getTotal());
        message.setText(type + " " + Formats.CURRENCY.formatValue(amount));
        showRemaining();
        // Once nothing is due the ticket is saved, sent to the kitchen and its id kept for
        // cancelOrder; a change notification shows for 5 seconds when change is due.
        if (remaining <= 0) {
            try {
                DataLogicSales dlSales = till.dlSales;
                dlSales.saveTicket(ticket);
                new OrderDetailService(dlSales, (DataLogicProduct) till.app.getBean(DataLogicProduct.class.getName()))
                        .sendOrderToKitchen(ticket, false);
                till.lastSentTicket = ticket.getId();
                if (payment.getChange() > 0) {
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Rendu " + payment.printChange(), 5000,
                            NPosition.CENTER);
                }
                stage.close();
                // The till starts a new ticket only after the pop-up closes; if saving fails the
                // pop-up stays open with the payments still on the ticket.
                till.newTicket();
            } catch (BasicException ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
                message.setText("Le ticket n'a pas pu être enregistré.");
            }
        }
    }

    public void closePopUp() {
        stage.close();
    }

/**
 * Polls a running cashDro operation once per second on a worker thread; amounts are in cents and
 * divided by 100 for display. Being an inner class, it updates the pop-up's labels and reads
 * remaining and cancelType.
 */
class OperationCheackerSales extends Task<Void> {

        String  operationId = "";
        String  operationType = "";
        double totalIn = 0.0;
        double totalOut = 0.0;
        double total = 0.0;

    public OperationCheackerSales(String operationId,String operationType){
        this.operationId=operationId;
        this.operationType=operationType;
    }
    @Override
        protected Void call() throws Exception {
        JSONObject op = null;
        cashDro.test = 1;
        // Poll the CashDro operation status every second until finished or cancelled
        while (!isCancelled()) {
            // The loop stops when the task is cancelled or the operation state is "F"; a null
            // status just waits for the next poll.
            Thread.sleep(1000);
            op = cashDro.checkOperationStatus(operationId);
            if (op != null) {
                if(operationType.equals("sale")){
                    totalIn = op.getDouble("totalin");
                    totalOut = op.getDouble("totalout");
                    total = op.getDouble("total");
                    // For a sale, progress is capped at the total once more was inserted than
                    // asked.
                    if (totalIn<=total){
                        updateProgress(totalIn, total);
                        Platform.runLater(new Runnable() {
                            public void run() {
                                totalIn_label.setText(Formats.CURRENCY.formatValue(totalIn /100));
                                totalRest_label.setText(Formats.CURRENCY.formatValue((total-totalIn ) /100));
                            }
                        });

                    }else{
                        updateProgress(total, total);
                        Platform.runLater(new Runnable() {
                            public void run() {
                                totalIn_label.setText(Formats.CURRENCY.formatValue(totalIn /100));
                                totalRest_label.setText(Formats.CURRENCY.formatValue((total-totalIn ) /100));

                            }
                        });
                    }
                }else if(operationType.equals("payment")){
                    // For a payment, progress follows what the machine has given out.
                    totalIn = op.getDouble("totalin");
                    totalOut = op.getDouble("totalout");
                    total = op.getDouble("total");
                    updateProgress(totalOut, total);
                    Platform.runLater(new Runnable() {
                        public void run() {
                            montant_text.setText(Formats.DOUBLE.formatValue(total / 100));
                            totalIn_label.setText(Formats.CURRENCY.formatValue(total / 100));
                            totalRest_label.setText(Formats.CURRENCY.formatValue((total - totalOut) / 100));
                        }
                    });

                }

                // State "F", in any letter case, ends polling and lets the task succeed.
                if(op.getString("state").equalsIgnoreCase("F")){
                    break;
                }
            } else {
                continue;
            }
        }
        return null;
    }

        @Override
        protected void updateProgress(double workDone, double max) {
            super.updateProgress(workDone, max);
        }

        @Override
        protected void cancelled() {
            // With "F" the operation is ended keeping the money, otherwise it is cancelled; either
            // way it is then marked imported.
            if (cancelType.equals("F")) {
                cashDro.doEndFinish(operationId);
                cashDro.setOperationImported(operationId);
                right_footer_pane.getChildren().clear();
                right_footer_pane.add(loadingCashDro, 0, 0);
                loadingCashDro.setText("L'operation est arr\u0623\u06bet\u0623\u00a9e \u0623\u00a0 "
                        + Formats.CURRENCY.formatValue((totalIn - totalOut) / 100));
                loadingCashDro.setStyle("-fx-text-fill: red ;");
            } else {
                right_footer_pane.getChildren().clear();
                right_footer_pane.add(loadingCashDro, 0, 0);
                loadingCashDro.setText("L'operation est annul\u0623\u00a9e ");
                loadingCashDro.setStyle("-fx-text-fill: red ;");
                cashDro.doEndCancel(operationId);
                cashDro.setOperationImported(operationId);

            }

            // Paying stays possible only while something is due, and both machine buttons are
            // disabled afterwards.
            if (remaining>0) {
                payButton.setDisable(false);
                montant_text.setText(Formats.DOUBLE.formatValue(remaining));
            }else {
                montant_text.setText(Formats.DOUBLE.formatValue( 0));
            }
            totalRest_label.setText(Formats.DOUBLE.formatValue(remaining));
            totalIn_label.setText(Formats.DOUBLE.formatValue( 0));
            cancelButton.setDisable(true);
            finishButton.setDisable(true);
            super.cancelled();
        }

        @Override
        protected void succeeded() {
            // Resets the buttons and shows the end message; the handler set in pay records the
            // amount separately.
            Platform.runLater(new Runnable() {
                public void run() {
                    cancelButton.setDisable(true);
                    finishButton.setDisable(true);
                    right_footer_pane.getChildren().clear();
                    right_footer_pane.add(loadingCashDro, 0, 0);
                    if (remaining>0) {
                        payButton.setDisable(false);
                        montant_text.setText(Formats.DOUBLE.formatValue(remaining));
                    }else {
                        montant_text.setText(Formats.DOUBLE.formatValue(0));
                    }
                    if(operationType.equals("payment")){
                        loadingCashDro.setText("Fin de payement en CashDro");
                    }else {
                        loadingCashDro.setText("Fin d'encaissement en CashDro");
                    }
                    loadingCashDro.setStyle("-fx-text-fill: white ;");
                }
            });
            // The finished operation is marked imported, as on cancellation.
            cashDro.setOperationImported(operationId);
            super.succeeded();
        }
    }
}
