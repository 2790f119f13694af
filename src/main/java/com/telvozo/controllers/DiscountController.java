/*
 * Runs a keypad popup for entering a discount, either as a percentage or as a fixed amount in the
 * app currency. A caller opens it through init, which stores the stage, reads the order total,
 * mode and any previous discount from its arguments, then calls initializer to build the result
 * array and draw the current mode. Digit, point and back handlers edit the discount label text,
 * and Valider checks that text against the mode's limit. If it passes, Valider fills the result
 * array and closes the stage, so the caller should read getResult after the popup closes.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.format.Formats;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class DiscountController implements RootController{
    private Stage stage;
    private double discountReturn;
    /**
     * Three slots: the accepted discount value, the mode string, and whether it was confirmed;
     * slot 2 stays false until Valider accepts an entry.
     */
    private Object[] result;
    private double total;
    private String type;
    private String currency;
    @FXML
    Button btn_percent;
    @FXML
    Button btn_somme;
    @FXML
    Label discount;
    @FXML
    Label currencyText;
    public void closePopUp() {
        stage.close();
    }
    /**
     * Draws the mode without changing the type field. Only "pourcentage" shows "%"; null or any
     * other string shows the currency. Each button gets exactly one of the two style classes, and
     * the contains checks keep a class from being added twice.
     */
    public void setType(String type) {
        if ("pourcentage".equals(type)) {
            currencyText.setText("%");
            if (btn_percent.getStyleClass().contains("btn_typeOrder")) {
                btn_percent.getStyleClass().remove("btn_typeOrder");
            }
            if (!btn_percent.getStyleClass().contains("btn_typeOrder_selected")) {
                btn_percent.getStyleClass().add("btn_typeOrder_selected");
            }
            if (btn_somme.getStyleClass().contains("btn_typeOrder_selected")) {
                btn_somme.getStyleClass().remove("btn_typeOrder_selected");
            }
            if (!btn_somme.getStyleClass().contains("btn_typeOrder")) {
                btn_somme.getStyleClass().add("btn_typeOrder");
            }

        } else {
            currencyText.setText(currency);
            if (btn_percent.getStyleClass().contains("btn_typeOrder_selected")) {
                btn_percent.getStyleClass().remove("btn_typeOrder_selected");
            }
            if (!btn_percent.getStyleClass().contains("btn_typeOrder")) {
                btn_percent.getStyleClass().add("btn_typeOrder");
            }
            if (btn_somme.getStyleClass().contains("btn_typeOrder")) {
                btn_somme.getStyleClass().remove("btn_typeOrder");
            }
            if (!btn_somme.getStyleClass().contains("btn_typeOrder_selected")) {
                btn_somme.getStyleClass().add("btn_typeOrder_selected");
            }
        }
    }

    /**
     * Unlike setType, this also stores the mode, so Valider applies the 100 limit afterwards.
     */
    public void selectPrercent() {
        type = "pourcentage";
        currencyText.setText("%");
        if (btn_percent.getStyleClass().contains("btn_typeOrder")) {
            btn_percent.getStyleClass().remove("btn_typeOrder");
        }
        if (!btn_percent.getStyleClass().contains("btn_typeOrder_selected")) {
            btn_percent.getStyleClass().add("btn_typeOrder_selected");
        }
        if (btn_somme.getStyleClass().contains("btn_typeOrder_selected")) {
            btn_somme.getStyleClass().remove("btn_typeOrder_selected");
        }
        if (!btn_somme.getStyleClass().contains("btn_typeOrder")) {
            btn_somme.getStyleClass().add("btn_typeOrder");
        }
    }

    /**
     * Stores the amount mode, so Valider then compares the entry against total instead of 100.
     */
    public void selectSomme() {
        type = "somme";
        currencyText.setText(currency);

        if (btn_percent.getStyleClass().contains("btn_typeOrder_selected")) {
            btn_percent.getStyleClass().remove("btn_typeOrder_selected");
        }
        if (!btn_percent.getStyleClass().contains("btn_typeOrder")) {
            btn_percent.getStyleClass().add("btn_typeOrder");
        }
        if (btn_somme.getStyleClass().contains("btn_typeOrder")) {
            btn_somme.getStyleClass().remove("btn_typeOrder");
        }
        if (!btn_somme.getStyleClass().contains("btn_typeOrder_selected")) {
            btn_somme.getStyleClass().add("btn_typeOrder_selected");
        }
    }

    /**
     * Appends with no length limit, so a long entry keeps growing until Valider parses it.
     */
    private void fillTextDiscount(String value) {
        final StringBuilder mBuilder = new StringBuilder(discount.getText());
        discount.setText(mBuilder.append(value).toString());
    }

    public void select0() {
        fillTextDiscount("0");
    }

    public void select1() {
        fillTextDiscount("1");
    }

    public void select2() {
        fillTextDiscount("2");
    }

    public void select3() {
        fillTextDiscount("3");
    }

    public void select4() {
        fillTextDiscount("4");
    }

    public void select5() {
        fillTextDiscount("5");
    }

    public void select6() {
        fillTextDiscount("6");
    }

    public void select7() {
        fillTextDiscount("7");
    }

    public void select8() {
        fillTextDiscount("8");
    }

    public void select9() {
        fillTextDiscount("9");
    }

    /**
     * Drops the last character and does nothing when the label is empty.
     */
    public void selectBack() {
        if (discount.getText().length() >= 1) {
            discount.setText(discount.getText().substring(0, discount.getText().length() - 1));
        }
    }

    /**
     * Needs at least one digit and no existing point, so text never starts with "." and holds one
     * point at most; a trailing point such as "12." still parses as 12.0.
     */
    public void selectPoint() {
        if (discount.getText().length() >= 1 && !discount.getText().contains(".")) {
            discount.setText(discount.getText() + ".");
        }
    }

    /**
     * An empty entry is accepted as a zero percentage discount. In percentage mode the stored
     * value is the number typed, so 15 means 15%, and anything over 100 is rejected. In amount
     * mode it must not exceed total: with total 40, an entry of 45 is refused and the error notice
     * is shown instead of closing.
     */
    public void Valider() {
        boolean valide = false;
        if(discount.getText().isEmpty()){
            valide = true;
            discountReturn = 0.0;
            type="pourcentage";
        }else{
           if ("pourcentage".equals(type)) {
                if(Double.parseDouble(discount.getText())<=100.0){
                    discountReturn = (Double.parseDouble(discount.getText())*total)/100;
                    discountReturn = (Double.parseDouble(discount.getText()));
                    valide = true;
                }
           }else{
               if(Double.parseDouble(discount.getText())<=total){
                    discountReturn = (Double.parseDouble(discount.getText()));
                    valide = true;
                }
           }
        }
        if(valide){
            result[0] = discountReturn;
            result[1] = type;
            result[2] = true;
            stage.close();
        }else{
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "La promotion est supérieure au prix.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }
    public Object[] getResult(){
        return result;
    }
    
    /**
     * Must run after stage and the fields from init are set, because it copies discountReturn and
     * type into the result and styles the buttons from type. A previous discount above zero, such
     * as 10.0, is prefilled as "10.0", and new digits are appended after it.
     */
    private void initializer(){
       
        result = new Object[3];
        currency = Formats.getCurrency();
        result[0] = discountReturn;
        result[1] = type;
        result[2] = false;
        setType(type);
        if(discountReturn>0){
            discount.setText(String.valueOf(discountReturn));
        }
    }
    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();
    }

    /**
     * The argument is ignored, so type stays null and total stays 0, which puts Valider in amount
     * mode with a zero limit.
     */
    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        if(objects!= null){
            // The index counts every argument, Strings included. Only a Double in the first
            // position becomes total, and any later Double becomes discountReturn, so (120.0,
            // "somme", 10.0) gives total 120 and discount 10, while ("somme", 50.0) leaves total
            // at 0.
            int i = 0;
            for (Object object : objects) {
                if(object instanceof String){
                    type = (String)object;
                }else if(object instanceof Double){
                    if(i==0){
                        total = (Double) object;
                    }else{
                        discountReturn = (Double) object;
                   }
                }
                i++;
            }
        }
         initializer();
    }
    
}
