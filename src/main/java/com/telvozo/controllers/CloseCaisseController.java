/*
 * Backs the close-till dialog. init rounds the cash turnover to two decimals, fills in the labels
 * and builds one tile per payment line, plus a "Sortie" tile when course is non-zero. The keypad
 * methods build a decimal string in val_course_fond. valid checks that string against the rounded
 * turnover, records it in result and disposes the Swing dialog. init must run before any other
 * method, because valid and getResult depend on the dialog, result array and turnover it sets.
 */
package com.telvozo.controllers;

import com.telvozo.format.Formats;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.PaymentLine;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.text.TextAlignment;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class CloseCaisseController {

    @FXML
    FlowPane panePayments;
    @FXML
    TextField fondCaisse;
    @FXML
    TextField val_course_fond;
    @FXML
    Label text_course_fond;

    /**
     * Two slots: [0] is the entered amount, boxed Integer 0 until a valid() succeeds and then a
     * Double, and [1] is true only after a successful valid().
     */
    private Object[] result;
    private double course;
    private JDialog dialog;
    private double turnover_cash;
    /**
     * When true, the entered amount is the cash left in the till and valid() applies no upper
     * limit; when false, it is cash taken out and may not exceed turnover_cash.
     */
    private boolean write_fondCaisse;

    public CloseCaisseController() {

    }

    public void init(double turnover_cash, List<PaymentLine> payments, double course, JDialog dialog, boolean write_fondCaisse) {
        this.write_fondCaisse = write_fondCaisse;
        if (write_fondCaisse) {
            text_course_fond.setText("Fond de caisse restant après fermeture");
        } else {
            text_course_fond.setText("retirer de la caisse");
        }

        // "#.##" keeps at most two decimals and has no grouping separator. Under a locale that
        // uses a comma decimal, 1234.567 formats as "1234,57", so the only comma is the decimal
        // one and replacing it gives "1234.57", which Double.valueOf can parse.
        DecimalFormat df = new DecimalFormat("#.##");
        String value_turnover = df.format(turnover_cash);
        value_turnover = value_turnover.replaceAll(",", ".");
        turnover_cash = Double.valueOf(value_turnover);

        // The displayed total and the limit used later in valid() both use this rounded value, not
        // the raw argument.
        fondCaisse.setText(String.valueOf(turnover_cash));
        this.turnover_cash = turnover_cash;
        // result is rebuilt on every init, so a previous validation is forgotten.
        result = new Object[2];
        result[0] = 0;
        result[1] = false;
        this.course = course;
        this.dialog = dialog;
        loadFondCaisse(payments);
    }

    private void loadFondCaisse(List<PaymentLine> payments) {
        for (PaymentLine payment : payments) {
            try {
                // Each tile is 90x115: the icon button takes 60% of the height (69) and the label
                // takes 40% (46).
                GridPane panePayment = new GridPane();
                panePayment.setPrefWidth(90);
                panePayment.getStyleClass().add("bg-white");
                panePayment.setPrefHeight(115);
                panePayment.setHgap(5.0);
                panePayment.setVgap(5.0);
                Button btnPayment = new Button();
                btnPayment.setPrefHeight(panePayment.getPrefHeight() * 0.6);
                btnPayment.setPrefWidth(panePayment.getPrefWidth());
                btnPayment.getStyleClass().add("bg-c91ead");
                // Payment types matched by no case still get a tile, with an empty button and no
                // graphic.
                switch (payment.getM_PaymentType()) {
                    case "Espece":
                        Image imageCash = new Image(getClass().getResourceAsStream("/com/telvozo/images/change.png"));
                        btnPayment.setGraphic(new ImageView(imageCash));
                        break;
                    case "CB":
                        Image imagebCb = new Image(getClass().getResourceAsStream("/com/telvozo/images/carteB.png"));
                        btnPayment.setGraphic(new ImageView(imagebCb));
                        break;
                    case "Ticket Resto":
                        Image imageTr = new Image(getClass().getResourceAsStream("/com/telvozo/images/ticketResto.png"));
                        btnPayment.setGraphic(new ImageView(imageTr));
                        break;
                    case "cashdro":
                        Image imageCashDro = new Image(getClass().getResourceAsStream("/com/telvozo/images/cashdro.png"));
                        btnPayment.setGraphic(new ImageView(imageCashDro));
                        break;
                    case "Debit":
                        // Only the Debit icon is loaded from a URI and scaled to 30x30, so the
                        // resource must exist; a URISyntaxException stops this payment's tile
                        // before it is added, and the loop moves on.
                        Image imageDebit = new Image(getClass().getResource("/com/telvozo/images/debit-card.png").toURI().toString(), 30, 30, false, false);
                        btnPayment.setGraphic(new ImageView(imageDebit));
                        break;
                    case "Avoir":
                        Image imageFree = new Image(getClass().getResourceAsStream("/com/telvozo/images/avoir.png"));
                        btnPayment.setGraphic(new ImageView(imageFree));
                        break;
                    case "cheque":
                        Image imageCheque = new Image(getClass().getResourceAsStream("/com/telvozo/images/check.png"));
                        btnPayment.setGraphic(new ImageView(imageCheque));
                        break;
                }
                Label labelPayment = new Label();
                labelPayment.setPrefHeight(panePayment.getPrefHeight() * 0.4);
                labelPayment.setPrefWidth(panePayment.getPrefWidth());
                labelPayment.setAlignment(Pos.CENTER);
                labelPayment.setTextAlignment(TextAlignment.CENTER);
                labelPayment.setWrapText(true);
                String namePayment = payment.getM_PaymentType();
                // A credit note shows its direction: a value above zero gets " Encaissé", and zero
                // or below gets " Décaissé". For example, Avoir at -20 shows "Avoir Décaissé" over
                // the formatted -20.
                if (namePayment.equals("Avoir")) {
                    if (payment.getM_PaymentValue() > 0) {
                        namePayment += " Encaissé";
                    } else {
                        namePayment += " Décaissé";
                    }
                }

                labelPayment.setText(namePayment + "\n" + Formats.CURRENCY.formatValue(payment.getM_PaymentValue()));
                panePayment.add(btnPayment, 0, 0);
                panePayment.add(labelPayment, 0, 1);
                panePayments.getChildren().add(panePayment);
            } catch (URISyntaxException ex) {
                Logger.getLogger(FondCaisseController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // The outgoing amount gets its own tile only when it is non-zero, and it is shown with a
        // leading minus sign in front of the formatted value.
        if (course != 0.0) {
            GridPane paneCourse = new GridPane();
            paneCourse.setPrefWidth(90);
            paneCourse.setPrefHeight(115);
            paneCourse.setHgap(5.0);
            paneCourse.setVgap(5.0);
            Label labelCourse = new Label();
            labelCourse.setPrefHeight(paneCourse.getPrefHeight() * 0.6);
            labelCourse.setPrefWidth(paneCourse.getPrefWidth());
            labelCourse.setAlignment(Pos.CENTER);
            labelCourse.setTextAlignment(TextAlignment.CENTER);
            labelCourse.setText("Sortie");
            labelCourse.getStyleClass().add("bg-c91ead");
            Label valueCourse = new Label();
            valueCourse.setPrefHeight(paneCourse.getPrefHeight() * 0.4);
            valueCourse.setPrefWidth(paneCourse.getPrefWidth());
            valueCourse.setAlignment(Pos.CENTER);
            valueCourse.setTextAlignment(TextAlignment.CENTER);
            valueCourse.setText("-" + Formats.CURRENCY.formatValue(course));
            paneCourse.add(labelCourse, 0, 0);
            paneCourse.add(valueCourse, 0, 1);
            panePayments.getChildren().add(paneCourse);
        }

    }

    public void select7() {
        writeNumber("7");
    }

    public void select8() {
        writeNumber("8");
    }

    public void select9() {
        writeNumber("9");
    }

    public void select6() {
        writeNumber("6");
    }

    public void select5() {
        writeNumber("5");
    }

    public void select4() {
        writeNumber("4");
    }

    public void select3() {
        writeNumber("3");
    }

    public void select2() {
        writeNumber("2");
    }

    public void select1() {
        writeNumber("1");
    }

    public void select0() {
        writeNumber("0");
    }

    /**
     * Deletes the last character and does nothing when the field is empty.
     */
    public void selectBack() {
        if (val_course_fond.getText().length() >= 1) {
            val_course_fond.setText(val_course_fond.getText().substring(0, val_course_fond.getText().length() - 1));
        }
    }

    /**
     * A point is added only after at least one character and only once, so the text never starts
     * with "." and never holds two points.
     */
    public void selectPoint() {
        if (val_course_fond.getText().length() >= 1 && !val_course_fond.getText().contains(".")) {
            val_course_fond.setText(val_course_fond.getText() + ".");
        }
    }

    /**
     * Appends with no length or value check; the limit is applied only in valid().
     */
    public void writeNumber(String number) {
        val_course_fond.setText(val_course_fond.getText() + number);
    }

    public Object[] getResult() {
        return result;
    }

    public void valid() {
        // An empty field counts as 0, so validating with nothing typed records 0 and closes the
        // dialog.
        double course_result = Double.parseDouble(val_course_fond.getText().isEmpty() ? "0" : val_course_fond.getText());
        // With turnover 50.0 and write_fondCaisse false, 50 is accepted and 60 shows the error.
        // With write_fondCaisse true, any amount is accepted.
        if (write_fondCaisse || course_result <= turnover_cash) {
            result[0] = course_result;
            result[1] = true;
            dialog.dispose();
        } else {
            // On rejection, result stays unchanged and the dialog stays open for another try.
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de saisir une somme qui ne dépasse pas Fond de caisse.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

}
