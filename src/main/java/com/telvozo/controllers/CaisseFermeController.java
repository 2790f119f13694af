/*
 * Drives the screen shown while the till is closed. init must run first: it stores the app, user,
 * role and till scene that back and openCaisse later read, and it puts either the open-till pane
 * or a message into the center pane. openCaisse builds a modal popup from FXML and passes the same
 * context to its controller, while exit journals a shutdown event and ends the JVM.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;

import java.util.Date;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

public class CaisseFermeController {

    @FXML
    private ImageView logo;
    /**
     * Owner window for the open-till popup, and handed on to that popup's controller.
     */
    private Scene sceneCaisse;
    private JRootApp app;
    @FXML
    Button btn_exit;
    @FXML
    Button btn_back;
    private int role;
    private AppUser user;
    @FXML
    FlowPane pane_center;
    @FXML
    FlowPane pane_btn_open;
    @FXML
    Label message_caisse;
    private DataLogicAdmin dlUser;

    public void init(int role, JRootApp app, AppUser user, Scene sceneCaisse) throws BasicException {
        this.app = app;
        this.sceneCaisse = sceneCaisse;
        this.role = role;
        this.user = user;
        Image img_logo = new Image(getClass().getResourceAsStream("/images/store.png"));
        // The admin data logic is looked up by class name from the app's bean registry and cast,
        // so that name must resolve to a DataLogicAdmin.
        dlUser = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        // The user's permission "1" decides what the center pane shows; clearing it first leaves
        // exactly one child, either the open-till pane or the message label.
        if (dlUser.hasPermission(user.getId(), "1")) {
            pane_center.getChildren().clear();
            pane_center.getChildren().add(pane_btn_open);
        } else {
            pane_center.getChildren().clear();
            pane_center.getChildren().add(message_caisse);
        }
        logo.setSmooth(true);
        logo.setPreserveRatio(true);
        logo.setImage(img_logo);
        Image image = new Image(getClass().getResourceAsStream("/com/telvozo/images/exit.png"));
        btn_exit.setGraphic(new ImageView(image));
        Image imageback = new Image(getClass().getResourceAsStream("/com/telvozo/images/go_back_xhdpi.png"));
        btn_back.setGraphic(new ImageView(imageback));
    }

    public void exit() {
        try {
            // The journal write has its own catch, so a failure to record the event is only logged
            // and never stops the exit; with no logged-in user the id field is empty.
            Journal.writeToJET(new Event(40, "Arret de l'application", AppLocal.user != null ? AppLocal.user.getId() : "", "", new Date().getTime(), ""));
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        System.exit(0);
    }

    public void back() {
        // Restores whatever scene the app reports as current, which is not necessarily
        // sceneCaisse.
        app.getFxPanel().setScene(app.getCurrentScene());
    }

    public void openCaisse() {
        try {
            String fxmlFile = "/fxml/popUp_openCaisse.fxml";
            FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
            Parent rootNode = loader.load();
            OpenCaisseController controller = loader.getController();
            Scene scenePop = new Scene(rootNode, 500, 400);
            scenePop.getStylesheets().add("/styles/styles.css");
            final Stage modalStage = new Stage();
            modalStage.setScene(scenePop);
            // Because the popup is owned by the till window and is APPLICATION_MODAL, the other
            // windows of the application take no input until it closes.
            modalStage.initOwner(sceneCaisse.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);
            // The popup controller receives its stage and the shared context before show, so it is
            // ready before the user can interact.
            controller.init(modalStage, sceneCaisse, role, app, user);
            modalStage.show();
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {

                }
            });
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

}
