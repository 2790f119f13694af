/*
 * JavaFX controller for the kiosk screen where the customer picks how to pay. It colours its
 * buttons with the kiosk colour. It gives each button an icon and a caption. It records the chosen
 * mode on the shared static AppLocal.ticketBorne, which other screens read. initialize must run
 * first, because it stores the application and the catalog scene that the other methods use. After
 * a choice, next swaps the window to either the card-payment scene or the pay-at-counter message
 * scene, and cancelPayment puts the catalog scene back.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

import org.apache.commons.io.FileUtils;

public class PaymentOrdercontroller {
     private JRootApp m_App;
    
    @FXML
    ImageView logo;
    
    @FXML
    Button btn_cb;
    
    @FXML
    Button btn_comptoir;
    
    @FXML
    FlowPane main_pane;
    
    @FXML
    GridPane pane_type;
    
    @FXML
    Button btn_cancel;
    
    private String color_hex;
    
    /**
     * The scene that cancelPayment restores; it stays null until initialize stores it.
     */
    private Scene catalogScene;
    
    /**
     * Screen size read once when the controller is built; addIconToButton and the image methods
     * size everything from it.
     */
    Dimension dim = AppVarUtils.getScreenDimension();
    
    /**
     * Method to init the payment mode screen
     *
     * @param app the application
     * @param catalogScene scene shown again when the payment is cancelled
     */
    public void initialize(JRootApp app, Scene catalogScene) throws BasicException {
        // The order matters here: color_hex must be set before addIconToButton runs, because that
        // method uses it to colour the captions.
        this.m_App = app;
        this.catalogScene = catalogScene;
        color_hex = ColorUtils.getColor(AppLocal.color_borne);
        main_pane.setStyle("-fx-background-color: " + color_hex + ";");
        // setStyle replaces the button's whole inline style, so a later call to selected or
        // deselected swaps this text fill for their border style.
        btn_cb.setStyle("-fx-text-fill: "+color_hex+";");
        btn_comptoir.setStyle("-fx-text-fill: "+color_hex+";");

        addIconToButton();

    }
    
    /**
     * Stores the exact string "CB", which next compares against to choose the card-payment path.
     */
    public void chooseCB(){
        AppLocal.ticketBorne.setModePayment("CB");
        selected(btn_cb);
        deselected(btn_comptoir);        
    }

    /**
     * With no mode chosen this does nothing. Any mode other than "CB", such as "Au Comptoir",
     * leads to the counter message screen.
     */
    public void next() {
        if (AppLocal.ticketBorne.getModePayment() != null) {
            if (AppLocal.ticketBorne.getModePayment().equals("CB")) {
                showPaymentCB();
            } else {
                showMessageComptoir();
            }
        }
    }

    /**
     * Loads the card-payment layout into a full-screen scene and attaches the two stylesheets. It
     * initialises that screen's controller with the application and then shows the scene on the
     * app's FX panel. On an I/O or BasicException the error is logged and the current scene stays
     * on screen.
     */
    private void showPaymentCB() {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_cb.fxml"));
            Parent rootNode = loader.load();
            PaymentCBController controller = loader.getController();
            Scene paymentScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
            //Add css files to scene
            paymentScene.getStylesheets().add("/styles/styles.css");
            paymentScene.getStylesheets().add("/styles/app.css");
            // This call comes after load, because the loaded controller's @FXML fields are only
            // filled in during load.
            controller.initialize(m_App);
            m_App.getFxPanel().setScene(paymentScene);
        } catch (IOException | BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Same steps as showPaymentCB, but with the counter-message layout and its controller.
     */
    private void showMessageComptoir() {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_message_comptoir.fxml"));
            Parent rootNode = loader.load();
            MessageComptoirController controller = loader.getController();
            Scene paymentScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
            //Add css files to scene
            paymentScene.getStylesheets().add("/styles/styles.css");
            paymentScene.getStylesheets().add("/styles/app.css");
            controller.initialize(m_App);
            m_App.getFxPanel().setScene(paymentScene);
        } catch (IOException | BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }
    
    /**
     * The stored text matches the counter caption and is not "CB", so next sends it to the message
     * screen.
     */
    public void chooseComptoir(){
        AppLocal.ticketBorne.setModePayment("Au Comptoir");
        selected(btn_comptoir);
        deselected(btn_cb);
    }
          
    /**
     * Marks the chosen button with a 3 px green border; deselected uses the same border in white,
     * so the layout does not shift when the choice changes.
     */
    public void selected(Button btn){
        btn.setStyle("-fx-border-color: #0ca859; -fx-border-insets: 1; -fx-border-width: 3; -fx-border-style: solid");          
    }
        
    public void deselected(Button btn){
        btn.setStyle("-fx-border-color: #ffffff; -fx-border-insets: 1; -fx-border-width: 3; -fx-border-style: solid");
    }
    
    /**
     * Builds a two-row GridPane graphic for each button: the icon takes 80% of the pane height and
     * the caption 20%. On a 1920x1080 screen each pane is 1920*0.25 = 480 wide and
     * 1080*0.8*0.55*0.5 = 237.6 high. That gives an icon row of 190.08 and a caption row of 47.52.
     */
    private void addIconToButton() {

        try {
            //Get width and height of button
            double width = dim.getWidth() * 0.25;
            double height = dim.getHeight() * 0.8 * 0.55 * 0.5;         
            GridPane paneCB = new GridPane();
            GridPane paneComptoir = new GridPane();
            Label iconCB = new Label();
            Label iconComptoir = new Label();
            Label nameCB = new Label("Carte bancaire");
            Label nameComptoir = new Label("Au Comptoir");
            paneCB.setPrefHeight(height);
            paneCB.setPrefWidth(width);
            paneCB.setAlignment(Pos.CENTER);
            paneComptoir.setAlignment(Pos.CENTER);
            paneComptoir.setPrefHeight(height);
            paneComptoir.setPrefWidth(width);
            iconCB.setAlignment(Pos.CENTER);
            iconComptoir.setAlignment(Pos.CENTER);
            nameCB.setAlignment(Pos.CENTER);
            nameComptoir.setAlignment(Pos.CENTER);
            nameCB.setStyle("-fx-text-fill: " + color_hex + ";");
            nameCB.getStyleClass().add("text-size-20");
            nameComptoir.setStyle("-fx-text-fill: " + color_hex + ";");
            nameComptoir.getStyleClass().add("text-size-20");
            nameCB.setWrapText(true);
            nameComptoir.setWrapText(true);
            //size icons and names relative to their pane
            iconCB.setPrefHeight(paneCB.getPrefHeight() * 0.8);
            iconCB.setPrefWidth(paneCB.getPrefWidth());
            iconComptoir.setPrefHeight(paneComptoir.getPrefHeight() * 0.8);
            iconComptoir.setPrefWidth(paneComptoir.getPrefWidth());
            nameCB.setPrefHeight(paneCB.getPrefHeight() * 0.2);
            nameCB.setPrefWidth(paneCB.getPrefWidth());
            nameComptoir.setPrefHeight(paneComptoir.getPrefHeight() * 0.2);
            nameComptoir.setPrefWidth(paneComptoir.getPrefWidth());
            setImageCB(iconCB);
            setImageComptoir(iconComptoir);          
            //add components in the parent panel
            paneCB.add(iconCB, 0, 0);
            paneCB.add(nameCB, 0, 1);
            paneComptoir.add(iconComptoir, 0, 0);
            paneComptoir.add(nameComptoir, 0, 1);
            btn_cb.setGraphic(paneCB);
            btn_comptoir.setGraphic(paneComptoir);

            //Save label and panes associated to the button
            btn_cb.getProperties().put("label", nameCB);

            btn_comptoir.getProperties().put("label", nameComptoir);

            btn_cb.getProperties().put("pane", paneCB);
            btn_comptoir.getProperties().put("pane", paneComptoir);

        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }
        
    /**
     * Copies the classpath image to a file and loads an Image from that file's URI. It fits the
     * image to 20% of the screen width, for example 1920*0.25*0.8 = 384, and the height follows
     * from the image's aspect ratio. If no Image is made, the label keeps no graphic.
     */
    private void setImageCB(Label iconCB) {
        try {
            //calculate size of image regarding screen resolution            
            double widthImage = dim.getWidth() * 0.25 * 0.8;
            File image = null;
            Image img_logo = null;

            InputStream inputStream = getClass().getResourceAsStream("/com/telvozo/images/Cartebancaire.png");
            // write the inputStream to a temporary file
            image = new File("src/main/resources/targetFile.tmp");
            FileUtils.copyInputStreamToFile(inputStream, image);

            // The Image is only created when the copy left a file on disk.
            if (image.exists()) {
                img_logo = new Image(image.toURI().toString());
            }

            if (img_logo != null) {
                ImageView image_back = new ImageView();
                image_back.setImage(img_logo);
                image_back.setFitWidth(widthImage);
                image_back.setPreserveRatio(true);
                image_back.setSmooth(true);
                image_back.setCache(true);
                iconCB.setGraphic(image_back);
            }
        } catch (IOException ex) {
            Logger.getLogger(PaymentOrdercontroller.class.getName()).log(Level.SEVERE, null, ex);
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }
    
    /**
     * Same copy-then-load steps as setImageCB, using the JPEG counter image and the same
     * 20%-of-screen-width fit.
     */
    private void setImageComptoir(Label iconComptoir) {
        try {
            //calculate size of image regarding screen resolution            
            double widthImage = dim.getWidth() * 0.25 * 0.8;
            File image = null;
            Image img_logo = null;

            InputStream inputStream = getClass().getResourceAsStream("/com/telvozo/images/comptoire.jpg");
            // write the inputStream to a temporary file
            image = new File("src/main/resources/targetFile.tmp");
            FileUtils.copyInputStreamToFile(inputStream, image);

            if (image.exists()) {
                img_logo = new Image(image.toURI().toString());
            }

            if (img_logo != null) {
                ImageView image_back = new ImageView();
                image_back.setImage(img_logo);
                image_back.setFitWidth(widthImage);
                image_back.setPreserveRatio(true);
                image_back.setSmooth(true);
                image_back.setCache(true);
                iconComptoir.setGraphic(image_back);
            }
        } catch (IOException ex) {
            Logger.getLogger(PaymentOrdercontroller.class.getName()).log(Level.SEVERE, null, ex);
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }
    
     /**
      * The null checks make this do nothing if initialize has not yet supplied the application;
      * after that, it swaps the stored catalog scene back onto the panel.
      */
     public void cancelPayment(){
        if(m_App != null && m_App.getFxPanel() != null){
            m_App.getFxPanel().setScene(catalogScene);
        }
    }
}
