/*
 * Edits one product in a popup: name, order position, an optional sell price and an RGB colour.
 * init must be called first; it copies the product into the fields, decides whether the price row
 * exists, lays out the grid and installs the click and colour handlers. The on-screen keypad
 * methods append to or trim whichever of position or price was clicked last. valider writes the
 * fields back to the same product object and closes the stage. The caller then reads getResult,
 * whose third slot tells whether anything was saved.
 */
package com.telvozo.controllers;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.ProductInfoExt;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class EditProductController {

  private Stage stage ;
  /**
   * Three slots: [0] the product, [1] the order position read in init, [2] a Boolean that valider
   * alone sets to true.
   */
  private Object[] result ;
  private ProductInfoExt product ;
  @FXML
  TextField nameProduct ;
  @FXML
  TextField position ;
  @FXML
  ColorPicker colorPicker ;
  @FXML
  GridPane first_pane ;
  @FXML
  Label labelName ;

  @FXML
  Label labelProsition ;

  @FXML
  Label labelPrice ;

  @FXML
  Label labelColor ;

  @FXML
  GridPane keyborad_pane ;

  @FXML
  TextField price ;
  private int oldPosition ;
  private double heightPane ;
  private String colorProduct ;
  /**
   * Keypad target: "position" sends keys to the position field, and any other value sends them to
   * price. It starts as "position" and each mouse click on a field switches it.
   */
  private String typeText ;
  /**
   * True only when the product has neither different prices nor many sizes. It decides both
   * whether the price row is laid out and whether valider saves the price.
   */
  private boolean existPrice ;

  public void init(Stage stage,ProductInfoExt product) {

    this.product = product ;
    this.stage = stage;
    // Base height for the keypad, which takes 60% of it (240) with a price row and 70% (280)
    // without.
    heightPane = 400 ;
    result=  new Object[3];
    result[0] = product ;
    oldPosition = product.getOrder_item() ;
    result[1] = oldPosition ;
    nameProduct.setText(product.getName());
    if(product.isDifferent_price() || product.isMany_size()){

      existPrice = false ;

    }
    else existPrice = true ;
    // Must come after existPrice is set, because the grid layout is chosen from it.
    addPriceToPane();

    // A stored colour is "r,g,b" with 0–255 parts. For example "255,128,0" gives picker values
    // 1.0, about 0.502 and 0.0, with opacity 1.
    if(product.getColor() != null && !product.getColor().isEmpty()){
      this.colorProduct = product.getColor() ;

      String[] tabColor = product.getColor().split(",");
      Color color = new Color(Double.parseDouble(tabColor[0])/255,Double.parseDouble(tabColor[1])/255,Double.parseDouble(tabColor[2])/255,1) ;
      this.colorPicker.setValue(color);

    }

    else {

      // With no stored colour the picker is emptied and colorProduct keeps its previous value.
      this.colorPicker.setValue(null);

    }
    position.setText(String.valueOf(product.getOrder_item()));
    price.setText(String.valueOf(product.getPriceSell()));
    result[2] = false ;
    price.getProperties().put("vkType",4);
    position.getProperties().put("vkType",4);
    typeText = "position" ;

    price.setOnMouseClicked(new EventHandler<MouseEvent>() {

      @Override

      public void handle(MouseEvent event) {

        typeText = "price" ;

      }

    });

    position.setOnMouseClicked(new EventHandler<MouseEvent>() {

      @Override

      public void handle(MouseEvent event) {

        typeText = "position";

      }

    });

    // recuperer le vlaue de la color picker

    colorPicker.setOnAction(new EventHandler() {

      public void handle(Event t) {

        javafx.scene.paint.Color color = colorPicker.getValue();
        // Converts back to "r,g,b" by truncation: 0.502 × 255 = 128.01 gives 128, so the colour
        // read in init is written back unchanged.
        colorProduct = ((int)(color.getRed()*255))+","+((int)(color.getGreen()*255))+","+((int)(color.getBlue()*255));

      }
    });
  }


  public void valider() {

    // An empty name blocks saving and shows a 1500 error notice at the bottom right; the stage
    // stays open and result[2] stays false.
    if( ! nameProduct.getText().isEmpty()){

      product.setName(nameProduct.getText());
      product.setColor(colorProduct);
      // Position is parsed as a double and then truncated, so "12.7" becomes 12 and an empty field
      // becomes 0.
      product.setOrder_item((int) Double.parseDouble(position.getText().isEmpty()?"0":position.getText()));
      // When the price row is hidden, the product's existing sell price is left untouched.
      if(existPrice)
        product.setPriceSell(Double.parseDouble(price.getText().isEmpty()?"0":price.getText()));
      result[0] = product ;
      result[2] = true ;
      stage.close();
    }
    else
      new NotifyWindow(new JFrame() , NotifyType.ERROR_NOTIFICATION,"Merci de preciser tous les champs.",1500, NPosition.BOTTOM_RIGHT);


  }


  /**
   * Closes without saving, so result[2] stays false.
   */
  public void closePopUp(){

    stage.close();

  }

  public Object[] getResult() {
    return result;
  }


  // Keybord

  public void select0(){

    // Each digit key appends its digit to the active field, with no limit on length.
    if(typeText.equals("position"))
      position.setText(position.getText()+"0");
    else
      price.setText(price.getText()+"0");

  }

  public void select1(){
    if(typeText.equals("position"))
      position.setText(position.getText()+"1");
    else
      price.setText(price.getText()+"1");

  }

  public void select2(){
    if(typeText.equals("position"))
      position.setText(position.getText()+"2");
    else
      price.setText(price.getText()+"2");
  }

  public void select3(){
    if(typeText.equals("position"))
      position.setText(position.getText()+"3");
    else
      price.setText(price.getText()+"3");


  }

  public void select4(){
    if(typeText.equals("position"))
      position.setText(position.getText()+"4");
    else
      price.setText(price.getText()+"4");

  }

  public void select5(){
    if(typeText.equals("position"))
      position.setText(position.getText()+"5");
    else
      price.setText(price.getText()+"5");


  }

  public void select6(){

    if(typeText.equals("position"))
      position.setText(position.getText()+"6");
    else
      price.setText(price.getText()+"6");
  }

  public void select7(){
    if(typeText.equals("position"))
      position.setText(position.getText()+"7");
    else
      price.setText(price.getText()+"7");


  }

  public void select8(){

    if(typeText.equals("position"))
      position.setText(position.getText()+"8");
    else
      price.setText(price.getText()+"8");
  }

  public void select9(){
    if(typeText.equals("position"))
      position.setText(position.getText()+"9");
    else
      price.setText(price.getText()+"9");



  }


  /**
   * A decimal point is added only to a non-empty field that has none yet, so "" stays "" and "3."
   * stays "3.".
   */
  public void selectPoint(){

    if(typeText.equals("position")){
      if(position.getText().length()>=1 && !position.getText().contains(".")){

        position.setText(position.getText()+".") ;

      }
    }
    else{
      if(price.getText().length()>=1 && !price.getText().contains(".")){

        price.setText(price.getText()+".") ;

      }

    }

  }


  /**
   * Removes the last character of the active field; an empty field is left as it is.
   */
  public void selectBack(){

    if(typeText.equals("position")){
      if(position.getText().length()>=1){


        position.setText(position.getText().substring(0,position.getText().length()-1)) ;

      }
    }
    else{
      if(price.getText().length()>=1){


        price.setText(price.getText().substring(0,price.getText().length()-1)) ;

      }

    }

  }

  /**
   * Clears the grid and re-adds the nodes in order. With a price, rows 0–4 hold name, position,
   * price, keypad and colour. Without one, the price label and field are left out and the keypad
   * and colour move up one row.
   */
  public void addPriceToPane() {

    if(existPrice){

      // add label price

      // contrainte de position de cette element
      keyborad_pane.setPrefHeight(heightPane * 0.6);
      first_pane.getChildren().clear();
      first_pane.add(labelName, 0, 0);
      first_pane.add(nameProduct, 1, 0);
      first_pane.add(labelProsition, 0, 1);
      first_pane.add(position, 1, 1);
      first_pane.add(labelPrice, 0, 2);
      first_pane.add(price, 1, 2);
      first_pane.add(keyborad_pane, 1, 3);
      first_pane.add(labelColor, 0, 4);
      first_pane.add(colorPicker, 1, 4);
    }
    else{
      keyborad_pane.setPrefHeight(heightPane * 0.7);
      first_pane.getChildren().clear();
      first_pane.add(labelName, 0, 0);
      first_pane.add(nameProduct, 1, 0);
      first_pane.add(labelProsition, 0, 1);
      first_pane.add(position, 1, 1);
      first_pane.add(keyborad_pane, 1, 2);
      first_pane.add(labelColor, 0, 3);
      first_pane.add(colorPicker, 1, 3);

    }
  }


}
