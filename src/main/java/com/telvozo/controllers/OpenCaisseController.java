/*
 * Drives a keypad dialog for the cash float. Digit buttons append to the fondCaisse field and the
 * back button removes the last character. valider parses the text as the float, opens the till
 * through DataLogicSales, closes the dialog and shows the till screen. init must run before
 * valider, because valider uses the stage, app and user that init stores.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.LogToFile;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * Opens this machine's till with the cash float typed on the keypad.
 */
public class OpenCaisseController {

    @FXML
    TextField fondCaisse;
    @FXML
    Label message;
    private Stage stage;
    private JRootApp app;
    private AppUser user;

    public void init(Stage stage, Scene sceneCaisse, int role, JRootApp app, AppUser user) {
        this.stage = stage;
        this.app = app;
        this.user = user;
    }

    @FXML
    public void select(ActionEvent event) {
        String key = ((Button) event.getSource()).getText();
        // Appends the key unless it is a second decimal point, so the text holds at most one dot;
        // e.g. "12." followed by "." stays "12.".
        if (!(".".equals(key) && fondCaisse.getText().contains("."))) {
            fondCaisse.setText(fondCaisse.getText() + key);
        }
    }

    @FXML
    public void selectBack() {
        String text = fondCaisse.getText();
        fondCaisse.setText(text.isEmpty() ? text : text.substring(0, text.length() - 1));
    }

    @FXML
    public void valider() {
        // A lone "." would make Double.parseDouble throw, so it is rejected along with empty text;
        // ".5" passes and parses as 0.5.
        if (fondCaisse.getText().isEmpty() || ".".equals(fondCaisse.getText())) {
            message.setText("Saisissez le fond de caisse.");
            return;
        }
        try {
            DataLogicSales dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
            dlSales.openCaisse(AppLocal.token, Double.parseDouble(fondCaisse.getText()), user.getId());
            stage.close();
            app.showCaisse();
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            message.setText("La caisse n'a pas pu être ouverte.");
        }
    }

    @FXML
    public void cancel() {
        stage.close();
    }
}
