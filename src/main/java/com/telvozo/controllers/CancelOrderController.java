/*
 * Runs a popup that asks for a cancellation reason. valider requires non-empty text; it then
 * stores the text and true in the result array and closes the stage. cancel stores null and false,
 * then closes. Each init overload sets the stage and creates result, and none of them uses the
 * extra arguments.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class CancelOrderController implements RootController {

    private Stage stage;
    private Object[] result;

    private Scene scene;
    
    @FXML
    TextArea raisonCancel;
    
    public void initializer() {
        result = new Object[2];
        result[0] = null;
        result[1] = false;
    }
    
    /**
     * Resets both slots explicitly, so an earlier value never leaks to a caller after the user
     * cancels.
     */
    public void cancel(){
        result[0] = null;
        result[1] = false;
        stage.close();
    }

    public void valider() {
        // The text is not trimmed, so a reason made only of spaces passes this check.
        if (!raisonCancel.getText().isEmpty()) {
            result[0] = raisonCancel.getText();
            result[1] = true;
            stage.close();
        } else {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Raison d'annulation est obligatoire.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    public Object[] getResult() {
        return result;
    }

    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        // The object argument is not used.
        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
        initializer();
    }
}
