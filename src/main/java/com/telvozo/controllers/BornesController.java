/*
 * Lists each kiosk returned by dlSales.getBornes() as a row holding its name and a toggle button,
 * inside a pop-up opened by the till. A click flips the kiosk's blocked flag, stores it through
 * DataLogicSales, and then relabels the button on the JavaFX thread through BlockButtonLabel. init
 * must run before the pop-up is shown, since it fills pane_bornes and keeps the stage that
 * closePopUp closes.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.util.LogToFile;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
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
            // The label names the action the click will take: a blocked kiosk shows "Activer" and
            // an active one shows "Désactiver".
            Button btnBlock = new Button(borne.isBlocked() ? "Activer" : "Désactiver");
            btnBlock.setOnAction(new BlockBorne(this, borne, btnBlock));
            Label name = new Label(borne.getName());
            name.setPrefWidth(200);
            // Each row is an HBox with 10 pixels between the 200-wide name label and the button;
            // rows are only appended, so calling init twice would list every kiosk twice.
            pane_bornes.getChildren().add(new HBox(10, name, btnBlock));
        }
    }

    public void closePopUp() {
        stage.close();
    }

    /**
     * The block button of a kiosk: blocks or activates it.
     */
    static class BlockBorne implements EventHandler<ActionEvent> {

        private final BornesController controller;
        final BorneInfo borne;
        final Button btnBlock;

        BlockBorne(BornesController controller, BorneInfo borne, Button btnBlock) {
            this.controller = controller;
            this.borne = borne;
            this.btnBlock = btnBlock;
        }

        @Override
        public void handle(ActionEvent event) {
            // The flag is flipped in memory first so that setBorneBlocked stores the new state.
            borne.setBlocked(!borne.isBlocked());
            try {
                controller.dlSales.setBorneBlocked(borne);
            } catch (BasicException ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
                // When storing fails the flag is flipped back, so the BorneInfo and the button
                // label keep matching the state before the click.
                borne.setBlocked(!borne.isBlocked());
            }
            // The label is always rewritten from the flag, whether or not the store succeeded.
            Platform.runLater(new BlockButtonLabel(this));
        }
    }

    // Updates the block button label according to the borne's blocked state.
    static class BlockButtonLabel implements Runnable {

        final BlockBorne owner;

        BlockButtonLabel(BlockBorne owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            if (owner.borne.isBlocked()) {
                owner.btnBlock.setText("Activer");
            } else {
                owner.btnBlock.setText("Désactiver");
            }
        }
    }
}
