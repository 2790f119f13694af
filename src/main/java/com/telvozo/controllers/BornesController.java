package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * The kiosks of the restaurant, each with its block button.
 */
public class BornesController {

    @FXML
    VBox pane_bornes;
    DataLogicSales dlSales;
    private Stage stage;

    public void init(Stage stage, DataLogicSales dlSales) throws BasicException {
        this.stage = stage;
        this.dlSales = dlSales;
        for (BorneInfo borne : dlSales.getBornes()) {
            Button btnBlock = new Button(borne.isBlocked() ? "Activer" : "Désactiver");
            btnBlock.setOnAction(new BornesController$6(this, borne, btnBlock));
            Label name = new Label(borne.getName());
            name.setPrefWidth(200);
            pane_bornes.getChildren().add(new HBox(10, name, btnBlock));
        }
    }

    public void closePopUp() {
        stage.close();
    }
}
