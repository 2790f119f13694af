/*
 * Shows the cash register's takings since it was opened. The total is the sales figure since the
 * opening date, plus the opening float, minus the money taken out, and it is displayed beside one
 * tile per payment line. Each init overload stores the stage, and the overloads that receive an
 * AppView keep it as well. Then initializer fetches the DAO from that view, computes the total,
 * loads the payments and hands off to loadFondCaisse to build the tiles. loadFondCaisse depends on
 * the payments and course fields that initializer fills first.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.PaymentLine;

import fr.brivevio.procaisse.dao.entities.CaisseInfo;

import java.net.URISyntaxException;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;

public class FondCaisseController implements RootController {

  @FXML
  FlowPane pane_main;

  @FXML
  Label label_turnover;

  private AppView app;
  private DataLogicSales dlSales;
  /**
   * Payment lines between the register's opening date and now, filled by initializer before
   * loadFondCaisse reads them.
   */
  private List<PaymentLine> payments ;
  private Stage stage;
  /**
   * Total of money taken out of the register. It is subtracted from the turnover and shown as its
   * own tile when non-zero.
   */
  private double course ;

  /**
   * Builds one 100×110 tile per payment. Each tile is a button taking 60% of the height (66) and a
   * label taking 40% (44).
   */
  private void loadFondCaisse() throws BasicException {
    for(PaymentLine payment : payments){

      // create grid payment

      try{

        // create grid

        GridPane panePayment = new GridPane();
        panePayment.setPrefWidth(100.0);
        panePayment.getStyleClass().add("bg-white");
        panePayment.setPrefHeight(110.0);
        panePayment.setHgap(5.0);
        panePayment.setVgap(5.0);

        // create icons de payment and image dipsonible
        Button btnPayment = new Button();
        btnPayment.setPrefHeight(panePayment.getPrefHeight()*0.6);
        btnPayment.setPrefWidth(panePayment.getPrefWidth());
        btnPayment.getStyleClass().add("bg-c91ead");

        // The payment type picks the icon. A type not listed here gives a button with no graphic,
        // but the tile is still added.
        switch (payment.getM_PaymentType()){
          case "Espece": {
            Image imageCash = new Image(getClass().getResourceAsStream("/com/telvozo/images/change.png"));
            btnPayment.setGraphic(new ImageView(imageCash));
          } break;
          case "CB": {
            Image imagebCb = new Image(getClass().getResourceAsStream("/com/telvozo/images/carteB.png"));
            btnPayment.setGraphic(new ImageView(imagebCb));
          } break;
          case "Ticket Resto": {
            Image imageTr = new Image(getClass().getResourceAsStream("/com/telvozo/images/ticketResto.png"));
            btnPayment.setGraphic(new ImageView(imageTr));
          } break;
          case "cashdro" : {
            Image imageCashDro = new Image(getClass().getResourceAsStream("/com/telvozo/images/cashdro.png"));
            btnPayment.setGraphic(new ImageView(imageCashDro));
          } break;

          case "Debit":
          { Image imageDebit = new Image(getClass().getResource("/com/telvozo/images/debit-card.png").toURI().toString(),30.0,30.0,false,false) ;

            btnPayment.setGraphic(new ImageView(imageDebit));

          } break;

          case "Avoir":
          { Image imageFree = new Image(getClass().getResourceAsStream("/com/telvozo/images/avoir.png")) ;

            btnPayment.setGraphic(new ImageView(imageFree));

          } break;

          case "cheque":
          { Image imageCheque = new Image(getClass().getResourceAsStream("/com/telvozo/images/check.png")) ;

            btnPayment.setGraphic(new ImageView(imageCheque));

          } break ;
        }

        // create label payment and value de payment

        Label labelPayment = new Label();
        labelPayment.setPrefHeight(panePayment.getPrefHeight()*0.4);
        labelPayment.setPrefWidth(panePayment.getPrefWidth());
        labelPayment.setAlignment(Pos.CENTER);
        labelPayment.setTextAlignment(TextAlignment.CENTER);
        labelPayment.setWrapText(true);
        String namePayment = payment.getM_PaymentType();
        // An "Avoir" line is labelled by its sign: a positive value reads "Encaissé", and zero or
        // negative reads "Décaissé".
        if(namePayment.equals("Avoir"))
          if(payment.getM_PaymentValue()>0)
            namePayment += " Encaiss\u00e9" ;
          else namePayment += " D\u00e9caiss\u00e9" ;

        labelPayment.setText(namePayment+"\n"+ Formats.CURRENCY.formatValue(payment.getM_PaymentValue()));

        // add payment to grid payment

        panePayment.add(btnPayment,0,0);
        panePayment.add(labelPayment,0,1);

        // add grid to pane

        pane_main.getChildren().add(panePayment);

      }catch (URISyntaxException ex) {
        Logger.getLogger(FondCaisseController.class.getName()).log(Level.SEVERE, null, ex);
      }
    }

    // The "Sortie" tile is added only when something was taken out, and it is placed after all
    // payment tiles.
    if(course != 0){

      GridPane paneCourse = new GridPane();
      paneCourse.setPrefWidth(100.0);
      paneCourse.setPrefHeight(110.0);
      paneCourse.setHgap(5.0);
      paneCourse.setVgap(5.0);

      // create label course

      Label labelCourse = new Label();
      labelCourse.setPrefHeight(paneCourse.getPrefHeight()*0.6);
      labelCourse.setPrefWidth(paneCourse.getPrefWidth());
      labelCourse.setAlignment(Pos.CENTER);
      labelCourse.setTextAlignment(TextAlignment.CENTER);
      labelCourse.setText("Sortie");
      labelCourse.getStyleClass().add("bg-c91ead");

      // create value course

      Label valueCourse = new Label();
      valueCourse.setPrefHeight(paneCourse.getPrefHeight()*0.4);
      valueCourse.setPrefWidth(paneCourse.getPrefWidth());
      valueCourse.setAlignment(Pos.CENTER);
      valueCourse.setTextAlignment(TextAlignment.CENTER);
      // Prefixes a minus sign to the positive total. For example, 20 is shown as "-" followed by
      // the formatted 20.
      valueCourse.setText("-"+Formats.CURRENCY.formatValue(course));

      // add label and value course to grid

      paneCourse.add(labelCourse,0,0);
      paneCourse.add(valueCourse,0,1);

      // add grid course to pane

      pane_main.getChildren().add(paneCourse);
    }

  }

  public void closePopUp(){

    stage.close();

  }

  /**
   * Needs app to be set already, because it looks up DataLogicSales through it.
   */
  private void initializer() {
    try {
      dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
      CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
      double turnover = dlSales.getCA(caisse.getDateOpen());
      course = dlSales.getTotalCourses();
      turnover += caisse.getFondCaisse();
      // For example, sales of 500 plus a float of 100 minus 20 taken out displays 580.
      turnover -= course ;
      label_turnover.setText(Formats.CURRENCY.formatValue(turnover));

      // Fond de caisse

      payments = dlSales.loadPayment(caisse.getDateOpen(), new Date());

      loadFondCaisse();

    } catch (BasicException ex) {
      // A data error is only logged. Anything not yet set, such as the label or the tiles, stays
      // empty.
      Logger.getLogger(FondCaisseController.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  @Override public void init(Stage mStage) {
    stage = mStage;
    initializer();
  }

  @Override public void init(Stage mStage, Object app) {
    stage = mStage;
    this.app = (AppView) app;
    initializer();
  }

  /**
   * Takes the last AppView found among the arguments and ignores the other objects. A null array
   * leaves app as it was.
   */
  @Override public void init(Stage mStage, Object... objects) {
    stage = mStage;
    if (objects != null) {
      for (Object object : objects) {
        if(object instanceof AppView) app = (AppView) object;
      }
    }
    initializer();
  }

}
