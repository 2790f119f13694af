package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.LazyModal;
import com.telvozo.pos.util.LogToFile;

import java.awt.Dimension;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Modality;

/**
 * The "divers" button: opens the pop-up of a miscellaneous line.
 */
class Controller$16 implements EventHandler<ActionEvent> {

    final Controller controller;

    Controller$16(Controller controller) {
        this.controller = controller;
    }

    @Override
    public void handle(ActionEvent event) {
        try {
            controller.mLazyModalPopUpDivers = new LazyModal(Modality.APPLICATION_MODAL, controller.scene,
                    "/fxml/popUp_divers.fxml", new Dimension(520, 520), new ControllerClosure16x1(this));
            controller.mLazyModalPopUpDivers.load(controller.dlSales.getTaxes(), controller.dlSales.getCategories());
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }
}
