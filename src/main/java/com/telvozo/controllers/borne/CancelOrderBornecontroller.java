/*
 * Confirmation screen for cancelling a kiosk order, driven by FXML buttons. initialize must run
 * first, because agree and disagree rely on the app and scene it stores. agree drops the shared
 * kiosk ticket and shows the kiosk start view, while disagree restores the previous scene.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.ColorUtils;

import java.awt.Dimension;
import java.awt.Toolkit;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

public class CancelOrderBornecontroller {
    
    private JRootApp m_App;
    /**
     * Scene that was showing before this one, put back on the panel by disagree.
     */
    private Scene catalogScene;
    
    @FXML
    Button btn_sp;
    @FXML
    Button btn_emp;
    @FXML
    ImageView logo;
    @FXML
    GridPane center_pane;
    @FXML
    FlowPane main_pane;
    @FXML
    Button  btn_no;
    @FXML
    Button btn_yes;
        
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    
    public void initialize(JRootApp app, Scene scene) throws BasicException {

        m_App = app;
        catalogScene=scene;

        
        // One colour is used for both the pane background and the button text.
        String color_hex = ColorUtils.getColor(AppLocal.color_borne);
        
        main_pane.setStyle("-fx-background-color: "+color_hex+";");
        
        btn_no.setStyle("-fx-text-fill: "+color_hex+";");
        btn_yes.setStyle("-fx-text-fill: "+color_hex+";");
        
    }
    
       
    public void agree(){
        
        // The ticket is cleared before showBorne is called.
        AppLocal.ticketBorne=null;
        m_App.showBorne();
        
    }
    
    public void disagree(){
        
         // Swaps the saved scene back in, so the existing ticket is left as it was.
         m_App.getFxPanel().setScene(catalogScene);
        
    }


}
