/*
 * Runs a popup in which the user types a bipper number on an on-screen keypad for an order. The
 * selectN handlers append one digit each to the bipper label, and selectBack removes the last
 * digit. Valider turns the typed digits into an int, stores it in the shared result array and
 * closes the stage. One of the init overloads must run before any handler, because it sets the
 * stage and creates result.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class BorneController implements RootController {

    private Stage stage;
    
    /**
     * Slot 0 holds the validated number as an Integer, or null; slot 1 is true only after Valider
     * succeeds. Callers read it through getResult once the stage has closed.
     */
    private Object[] result;

    @FXML
    Label label_num_order;
    
    @FXML
    Label bipper;
    
    @FXML
    Button btn_back;
    
    private String num_order;
    
    public void Valider() {
        // The label only receives digits from the select handlers, so non-empty text is all
        // digits; for example, pressing 1 then 2 gives "12", which parses to 12.
        if(!bipper.getText().isEmpty()){
            result[0] = Integer.parseInt(bipper.getText());
            result[1] = true;
            stage.close();
        } else {
            // On empty input, result stays as it is and the stage stays open, so the user can keep
            // typing.
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de saisir le numéro de bipper", 1500, NPosition.BOTTOM_RIGHT);
        }
    }
    
    public Object[] getResult() {
        return result;
    }

    public void closePopUp() {
        stage.close();
    }
    
    public void select0() {
        bipper.setText(bipper.getText()+"0");
    }

    public void select1() {
        bipper.setText(bipper.getText()+"1");
    }
    
    public void select2() {
        bipper.setText(bipper.getText()+"2");
    }

    public void select3() {
        bipper.setText(bipper.getText()+"3");
    }
    
    public void select4() {
        bipper.setText(bipper.getText()+"4");
    }

    public void select5() {
        bipper.setText(bipper.getText()+"5");
    }
    
    public void select6() {
        bipper.setText(bipper.getText()+"6");
    }

    public void select7() {
        bipper.setText(bipper.getText()+"7");
    }
    
    public void select8() {
        bipper.setText(bipper.getText()+"8");
    }

    public void select9() {
        bipper.setText(bipper.getText()+"9");
    }
    
    public void selectBack() {
        // The guard stops substring from running on empty text; for example, "12" becomes "1".
        if (bipper.getText().length() >= 1) {
            bipper.setText(bipper.getText().substring(0, bipper.getText().length() - 1));
        }
    }

    /**
     * Touches FXML-injected controls, so it must run after injection. It resets result to {null,
     * false}, so closing through closePopUp reports that nothing was validated.
     */
    private void initializer() {
        btn_back.setText("<");
        label_num_order.setText("Commnde "+num_order);
        result = new Object[2];
        result[0] = null;
        result[1] = false;
    }

    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;
        this.num_order = (String) object;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
        // Non-String arguments are ignored, and if several Strings are passed, the last one
        // becomes num_order.
        if (objects != null) {
            for (Object object : objects) {
                if (object instanceof String) {
                    this.num_order = (String) object;
                }
            }
        }
        initializer();
    }
}
