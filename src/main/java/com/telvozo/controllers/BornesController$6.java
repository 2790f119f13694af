package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.util.LogToFile;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;

/**
 * The block button of a kiosk: blocks or activates it.
 */
class BornesController$6 implements EventHandler<ActionEvent> {

    private final BornesController controller;
    final BorneInfo borne;
    final Button btnBlock;

    BornesController$6(BornesController controller, BorneInfo borne, Button btnBlock) {
        this.controller = controller;
        this.borne = borne;
        this.btnBlock = btnBlock;
    }

    @Override
    public void handle(ActionEvent event) {
        borne.setBlocked(!borne.isBlocked());
        try {
            controller.dlSales.setBorneBlocked(borne);
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        Platform.runLater(new BornesControllerClosure6x3(this));
    }
}
