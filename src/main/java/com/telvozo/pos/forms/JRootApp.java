/*
 * Links the Swing window to the JavaFX screens. A JFXPanel fills this panel, and each screen
 * change swaps its Scene on the JavaFX thread while remembering the scene it replaced. start must
 * run first, because it opens the Session that every DataLogic bean receives. getBean creates each
 * bean once by reflection and caches it by class name. Login checks the password hash, stores the
 * user here and in AppLocal.user, then shows either the till or the closed-till screen. The back
 * office opens in a Swing dialog, for roles "0" and "1" only.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.CaisseFermeController;
import com.telvozo.controllers.Controller;
import com.telvozo.controllers.borne.MainController;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.admin.UserPanel;
import com.telvozo.pos.config.JPanelConfiguration;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.Hashcypher;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.CaisseInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * The main window's content: the JavaFX screens run in its JFXPanel. It holds
 * the database session, the DataLogic beans and the logged-in user.
 */
public class JRootApp extends JPanel implements AppView {

    private final AppConfig config;
    private final JFXPanel fxPanel;
    /**
     * Keyed by fully qualified class name. Entries are never removed, so each bean lives as long
     * as this panel.
     */
    private final Map<String, Object> beans = new HashMap<>();
    /**
     * Null until start runs, and beans built before that would be bound to a null session.
     */
    private Session session;
    /**
     * Null until a login succeeds. showCaisse and showBackOffice read its role, so they need a
     * prior login.
     */
    private AppUser user;
    /**
     * The scene shown before the latest show call, not the one on screen.
     */
    private Scene currentScene;

    public JRootApp(AppConfig config) {
        super(new BorderLayout());
        this.config = config;
        fxPanel = new JFXPanel();
        // Keeps the JavaFX runtime alive when no JavaFX window is showing. Otherwise it may shut
        // down, and later Platform.runLater calls would never run.
        Platform.setImplicitExit(false);
        add(fxPanel, BorderLayout.CENTER);
    }

    /**
     * Opens the database, creates its tables when needed and shows the login.
     */
    public void start() throws BasicException {
        session = new Session(config);
        // The script runs on every start, so its statements have to tolerate tables that already
        // exist.
        session.runScript("/sql/procaisse.sql");
        // Only the exact value "borne" selects the kiosk. A missing property gives null and falls
        // through to the login.
        if ("borne".equals(config.getProperty("mode.display"))) {
            showBorne();
        } else {
            showLogin();
        }
    }

    /**
     * The kiosk's home screen.
     */
    public void showBorne() {
        // Runs later on the JavaFX thread, so start returns before the scene loads. A load failure
        // is only logged, and the previous scene stays.
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/home_page.fxml"));
                Dimension dim = AppVarUtils.getScreenDimension();
                Scene scene = new Scene(loader.load(), dim.getWidth(), dim.getHeight());
                scene.getStylesheets().add("/styles/styles.css");
                scene.getStylesheets().add("/styles/app.css");
                // show runs before the controller's initialize, so the new scene is already
                // installed and getCurrentScene gives the screen it replaced.
                show(scene);
                ((MainController) loader.getController()).initialize(this, scene);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        });
    }

    @Override
    public synchronized Object getBean(String className) throws BeanFactoryException {
        Object bean = beans.get(className);
        if (bean == null) {
            try {
                // Needs an accessible no-argument constructor. Any reflection failure, such as an
                // unknown class name, comes back as BeanFactoryException.
                bean = Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new BeanFactoryException(ex);
            }
            // A BeanFactoryApp is initialised with this view, then replaced by what its getBean
            // returns. For BeanFactoryDataSingle subclasses such as DataLogicAdmin, that is the
            // same object, now bound to the session.
            if (bean instanceof BeanFactoryApp) {
                ((BeanFactoryApp) bean).init(this);
                bean = ((BeanFactoryApp) bean).getBean();
            }
            // If construction or init throws, nothing is cached, so the next call tries again.
            beans.put(className, bean);
        }
        return bean;
    }

    @Override
    public AppUserView getAppUserView() {
        // The lambda reads the field on each call, so it reflects later logins and returns null
        // before the first.
        return () -> user;
    }

    @Override
    public AppProperties getProperties() {
        return config;
    }

    @Override
    public Session getSession() {
        return session;
    }

    public JFXPanel getFxPanel() {
        return fxPanel;
    }

    /**
     * The screen shown before the current one.
     */
    public Scene getCurrentScene() {
        return currentScene;
    }

    private void show(Scene scene) {
        // Keeps the outgoing scene before the swap. The first call stores null, since the panel
        // has no scene yet.
        currentScene = fxPanel.getScene();
        fxPanel.setScene(scene);
    }

    public void showLogin() {
        try {
            // Users are read on the calling thread, and only the scene building moves to the
            // JavaFX thread. A query failure is logged and no login screen appears.
            List<User> users = ((DataLogicAdmin) getBean(DataLogicAdmin.class.getName())).getUsers();
            Platform.runLater(() -> show(loginScene(users)));
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    private Scene loginScene(List<User> users) {
        ListView<User> list = new ListView<>(FXCollections.observableArrayList(users));
        // With an empty list nothing is selected and login receives null, which it rejects.
        list.getSelectionModel().selectFirst();
        PasswordField password = new PasswordField();
        Label message = new Label();
        Button enter = new Button("Connexion");
        enter.setDefaultButton(true);
        enter.setOnAction(event -> {
            // On success, login has already queued the till screen, so only failure needs handling
            // here.
            if (!login(list.getSelectionModel().getSelectedItem(), password.getText())) {
                message.setText("Mot de passe incorrect.");
                password.clear();
            }
        });
        VBox box = new VBox(10, new Label("Utilisateur"), list, new Label("Mot de passe"), password, enter, message);
        box.setPadding(new Insets(30));
        box.setMaxWidth(400);
        return new Scene(new StackPane(box));
    }

    /**
     * Logs the user in when the password matches his; then shows the till.
     */
    public boolean login(User candidate, String password) {
        // A null candidate fails before any hash check. Otherwise Hashcypher.authenticate checks
        // the typed text against the stored hash.
        if (candidate == null || !Hashcypher.authenticate(password, candidate.getPassword())) {
            return false;
        }
        user = new AppUser(candidate.getId(), candidate.getName(), candidate.getRole());
        // Also stored globally, so code without a reference to this panel sees the same user.
        AppLocal.user = user;
        showCaisse();
        return true;
    }

    /**
     * The till of this machine when it is open, else the closed-till screen.
     */
    public void showCaisse() {
        Platform.runLater(() -> {
            try {
                // Looks up the till keyed by this machine's token, and null means it is closed.
                CaisseInfo caisse = ((DataLogicSales) getBean(DataLogicSales.class.getName())).getCaisse(AppLocal.token);
                if (caisse == null) {
                    FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/caisseFerme.fxml"));
                    Parent root = loader.load();
                    Scene scene = new Scene(root);
                    // The controller is initialised after its scene is shown. A role that is not
                    // an integer makes parseInt throw, which is only logged.
                    show(scene);
                    ((CaisseFermeController) loader.getController()).init(Integer.parseInt(user.getRole()), this, user, scene);
                } else {
                    FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/caisse.fxml"));
                    Scene scene = new Scene(loader.load());
                    show(scene);
                    ((Controller) loader.getController()).init(this, scene);
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        });
    }

    /**
     * The back office: users and configuration.
     */
    public void showBackOffice() {
        // Only roles "0" and "1" pass. user must be set by a prior login, or this throws
        // NullPointerException.
        if (!"0".equals(user.getRole()) && !"1".equals(user.getRole())) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "La gestion est réservée aux responsables.", 1500,
                    NPosition.BOTTOM_RIGHT);
            return;
        }
        try {
            UserPanel users = new UserPanel();
            users.init(this);
            // activate can throw BasicException, which is logged and keeps the dialog from
            // opening.
            users.activate();
            JTabbedPane tabs = new JTabbedPane();
            tabs.addTab(users.getTitle(), users.getComponent());
            tabs.addTab("Configuration", new JPanelConfiguration(config,
                    (DataLogicSales) getBean(DataLogicSales.class.getName())));
            Window window = SwingUtilities.getWindowAncestor(this);
            JDialog dialog = new JDialog(window, "Gestion");
            dialog.setContentPane(tabs);
            // Without a window ancestor the dialog gets a fixed 1100 by 750 size; otherwise it
            // copies the main window's size.
            dialog.setSize(window == null ? new Dimension(1100, 750) : window.getSize());
            dialog.setLocationRelativeTo(this);
            // The dialog is modeless, so the main window stays usable while it is open.
            dialog.setVisible(true);
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }
}
