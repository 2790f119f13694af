/*
 * Edits one category in a popup: init copies the category's name, order and colour into the form,
 * and valider writes the edited values back and closes the stage. The caller reads getResult
 * afterwards, an array of the category, its original order and a saved flag. The saved flag is
 * true only when valider succeeded. The colour is kept as an "r,g,b" string of 0–255 integers, and
 * the on-screen digit buttons type the order into the position field.
 */
package com.telvozo.controllers;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CategoryInfo;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class EditCategoryController {

  private Stage stage;
  /**
   * Holds three slots: [0] the category, [1] the order it had before editing, [2] whether valider
   * saved it. It is null until init runs.
   */
  private Object[] result ;
  private CategoryInfo category ;
  @FXML
  TextField nameCategory ;
  @FXML
  TextField position ;

  @FXML
  ColorPicker colorPicker ;
  /**
   * Colour as "r,g,b". It stays null when the category had no colour and the user never picks one,
   * and valider then stores null.
   */
  private String colorCategory ;
  private int oldPosition ;

  /**
   * Must run before valider or any keypad method, since it sets the stage, the category and the
   * result array they use.
   */
  public void init(Stage stage , CategoryInfo category ) {
    this.category = category ;
    this.stage = stage;
    result = new Object[3];
    result[0] = category;
    oldPosition = category.getOrdercategory() ;
    result[1] = oldPosition;
    nameCategory.setText(category.getName());
    if(category.getColor() != null && !category.getColor().isEmpty()){
      colorCategory = category.getColor() ;
      String[] tabColor = category.getColor().split(",");
      // Splits the stored channels and scales them to 0–1. For example, "0,255,0" becomes
      // Color(0.0, 1.0, 0.0, 1).
      Color color = new Color(Double.parseDouble(tabColor[0])/255,Double.parseDouble(tabColor[1])/255,Double.parseDouble(tabColor[2])/255,1) ;
      colorPicker.setValue(color);
    }
    else{

      colorPicker.setValue(null);

    }
    position.setText(String.valueOf(category.getOrdercategory()));
    result[2] = false ;
    position.getProperties().put("vkType",4);
    // recuperer le vlaue de la color picker

    colorPicker.setOnAction(new EventHandler() {

      public void handle(Event t) {

        Color color = colorPicker.getValue();
        // Converts back by multiplying by 255 and truncating to int. Green 1.0 gives 255, so the
        // pick round-trips to "0,255,0".
        colorCategory = ((int)(color.getRed()*255))+","+((int)(color.getGreen()*255))+","+((int)(color.getBlue()*255));
      }

    });

  }

  public void valider() {

    // A blank name only shows an error notification and leaves the popup open with result[2] still
    // false.
    if( ! nameCategory.getText().isEmpty()){
      category.setName(nameCategory.getText());
      category.setColor(colorCategory);
      // An empty position field is saved as order 0. Any other text must parse as an int.
      category.setOrdercategory(Integer.parseInt(position.getText().isEmpty()?"0":position.getText()));
      result[0] = category ;
      result[1] = oldPosition;
      result[2] = true ;
      stage.close();
    }
    else
      new NotifyWindow(new JFrame() , NotifyType.ERROR_NOTIFICATION,"Merci de preciser tous les champs.",1500, NPosition.BOTTOM_RIGHT);


  }


  public void closePopUp(){

    stage.close();

  }

  public Object[] getResult() {
    return result;
  }


  // Keybord

  public void select0(){

    position.setText(position.getText()+"0");


  }

  public void select1(){

    position.setText(position.getText()+"1");


  }

  public void select2(){

    position.setText(position.getText()+"2");


  }

  public void select3(){

    position.setText(position.getText()+"3");


  }

  public void select4(){

    position.setText(position.getText()+"4");


  }

  public void select5(){

    position.setText(position.getText()+"5");


  }

  public void select6(){

    position.setText(position.getText()+"6");


  }

  public void select7(){

    position.setText(position.getText()+"7");


  }

  public void select8(){

    position.setText(position.getText()+"8");


  }

  public void select9(){

    position.setText(position.getText()+"9");


  }




  public void selectBack(){

    // Does nothing when the field is already empty, so substring never gets a negative end.
    if(position.getText().length()>=1){


      position.setText(position.getText().substring(0,position.getText().length()-1)) ;

    }
  }

}
