/*
 * Runs a pop-up that collects a miscellaneous sale line: a tax, an optional category, a price and
 * a quantity, and hands them back through a five-slot array. The caller passes lists of TaxInfo
 * and CategoryInfo to init(Stage, Object...), which tells them apart by their first element before
 * initializer resets the result and fills the two combo boxes. Keypad buttons write into whichever
 * of price or qtt was last pressed. valider checks the input and sets result[4] to true only when
 * everything passes, then closes the stage, so the caller reads getResult afterwards.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.TaxInfo;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class DiversController implements RootController{
    private List<TaxInfo> taxes = new ArrayList<>();
    private Stage stage;
    /**
     * Slots: 0 the TaxInfo, 1 the price as Double, 2 the label "diver " plus the category name, 3
     * the quantity as Double, 4 a Boolean that is true only after valider accepts the input.
     */
    private Object[] result;
    @FXML
    TextField price;
    @FXML
    TextField qtt;
    private boolean textPrice;
    private ObservableList<TaxInfo> data;
    private ObservableList<CategoryInfo> dataCategories;
    private List<CategoryInfo> categories = new ArrayList<>();
    @FXML
    ComboBox tvaCombo;
    @FXML
    ComboBox categoryCombo;
    /**
     * Target of the keypad buttons; starts as price and changes when either field is pressed with
     * the mouse.
     */
    private TextField focusedTextField;
    
    /**
     * Slots 0 to 3 are written even when the input is then rejected, so only result[4] tells the
     * caller the line is valid. Example: price "5" and an empty qtt give result[3] = 0.0, the
     * quantity message appears, result[4] stays false and the pop-up stays open.
     */
    public void valider(){
        TaxInfo taxe = (TaxInfo)tvaCombo.getSelectionModel().getSelectedItem();
        CategoryInfo categorie = (CategoryInfo)categoryCombo.getSelectionModel().getSelectedItem();
        String nameCategory = "";
        if(categorie != null){
            nameCategory = categorie.getName();
        }
        if(taxe!=null && !price.getText().isEmpty()){
            result[0] = taxe;
            result[1] = Double.parseDouble(price.getText()) ;
            // The category is optional; without one the label is "diver " followed by an empty
            // name.
            result[2] = "diver "+nameCategory ;
            result[3] = Double.parseDouble(qtt.getText().isEmpty()?"0":qtt.getText()) ;
            // Quantity is checked before price, so when both are zero only the quantity message
            // shows.
            if((Double)result[3]==0.0){
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,"Merci de saisir une quantité supérieur à 0.", 1500, NPosition.BOTTOM_RIGHT);
            }else if((Double)result[1]==0.0){
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,"Merci de saisir un prix supérieur à 0.", 1500, NPosition.BOTTOM_RIGHT);
            }else{
                result[4] = true;
                stage.close();
            }
        }else{
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,"Merci de preciser tous les champs.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }
    public void closePopUp(){
        stage.close();;
    }
    
    public Object[] getResult(){
        return result;
    }
    /**
     * Does nothing when no field has focus.
     */
    private void fillTextField(String data) {
        if (focusedTextField != null) {
            focusedTextField.setText(focusedTextField.getText() + data);
        }
    }
    
    public void select0() {
        fillTextField("0");
    }

    public void select1() {
        fillTextField("1");
    }

    public void select2() {
        fillTextField("2");
    }

    public void select3() {
        fillTextField("3");
    }

    public void select4() {
        fillTextField("4");
    }

    public void select5() {
        fillTextField("5");
    }

    public void select6() {
        fillTextField("6");
    }

    public void select7() {
        fillTextField("7");
    }

    public void select8() {
        fillTextField("8");
    }

    public void select9() {
        fillTextField("9");
    }

    /**
     * Adds a point only to non-empty text that has none yet, so "" stays "" and "1.5" is
     * unchanged.
     */
    public void selectPoint() {
        if (focusedTextField != null && focusedTextField.getText().length() >= 1 && !focusedTextField.getText().contains(".")) {
            fillTextField(".");
        }
    }

    public void selectBack() {
        if (focusedTextField != null && focusedTextField.getText().length() >= 1) {
            focusedTextField.setText(focusedTextField.getText().substring(0, focusedTextField.getText().length() - 1));
        }
    }
    /**
     * Runs on every init, so result returns to no tax, zero price and quantity, and false; the
     * first tax is preselected and no category is.
     */
    private void initializer() {
        result = new Object[5];
        result[0]= null;
        result[1]= 0.0;
        result[2]= null;
        result[3]= 0.0;
        result[4]= false;
        data = FXCollections.observableArrayList(taxes);
        tvaCombo.setItems(data);
        tvaCombo.getSelectionModel().selectFirst();
        
        
        dataCategories = FXCollections.observableArrayList(categories);
        categoryCombo.setItems(dataCategories);
        
        price.getProperties().put("vkType", 4);
        qtt.getProperties().put("vkType", 4);
        // Both fields are not editable, so their text comes only from the keypad methods, which
        // gives Double.parseDouble in valider digits with at most one point.
        price.setEditable(false);
        qtt.setEditable(false);
        focusedTextField = price;
        price.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                focusedTextField = price;
            }
        });
        qtt.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                focusedTextField = qtt;
            }
        });
    }
    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();
    }

    /**
     * The object is ignored, so the combos get whatever taxes and categories already hold, empty
     * lists unless set earlier.
     */
    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;
        initializer();
       
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        for (Object object : objects) {
            // Empty lists and non-list objects are skipped; a later list of the same kind replaces
            // an earlier one.
            if(object != null && object instanceof List){
                List list = (List)object;
                if(list.size()>0){            
                    if(list.get(0) instanceof TaxInfo){
                        taxes =  (List)object;
                    }else if(list.get(0) instanceof CategoryInfo){
                        categories =  (List)object;
                    }
                    
                }
            }
            
        }
        initializer();
    }
    
}
