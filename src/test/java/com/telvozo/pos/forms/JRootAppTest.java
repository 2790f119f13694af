/*
 * Starts the whole JRootApp on JavaFX against a database whose user, role, permission and till
 * tables were dropped. The tests then drive login and the closed-till screen.
 * startOnAnEmptyDatabase builds the app once, on the Swing thread. It keeps app and its
 * DataLogicAdmin in static fields that every test shares, so user changes made by one test stay in
 * the database for the next. shown and openCaissePopUp poll the JavaFX scene, because the UI
 * updates asynchronously.
 */
package com.telvozo.pos.forms;

import static com.telvozo.UiSupport.onFx;
import static com.telvozo.UiSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.TestDatabase;
import com.telvozo.UiSupport;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.Permission;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.util.Hashcypher;

import fr.brivevio.procaisse.dao.entities.CaisseInfo;

import java.io.File;
import java.sql.Statement;
import java.util.List;

import javax.swing.SwingUtilities;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The start on an empty database, the login and the closed till.
 */
class JRootAppTest {

    /**
     * Built once in startOnAnEmptyDatabase and shared by every test.
     */
    private static JRootApp app;
    private static DataLogicAdmin dlAdmin;

    @BeforeAll
    static void startOnAnEmptyDatabase() throws Exception {
        UiSupport.startJavaFx();
        try (Statement stmt = TestDatabase.newSession().getConnection().createStatement()) {
            // With these tables dropped, app.start has to recreate them and a manager user, as the
            // first test expects.
            stmt.execute("DROP TABLE IF EXISTS USER_PERMISSIONS, USERS, ROLES, CAISSE");
        }
        AppConfig config = AppConfig.getInstance(true, new File(System.getProperty("user.home"), "defaults.properties"));
        config.initAppLocal();
        // invokeAndWait runs the constructor on the Swing event thread and blocks until it is
        // done, so app is set before start is called.
        SwingUtilities.invokeAndWait(() -> app = new JRootApp(config));
        app.start();
        dlAdmin = (DataLogicAdmin) app.getBean(DataLogicAdmin.class.getName());
    }

    private static User user(String id) throws Exception {
        // The users are read fresh from the database on each call, so updates are seen; a missing
        // id throws and fails the test.
        return dlAdmin.getUsers().stream().filter(u -> u.getId().equals(id)).findFirst().orElseThrow();
    }

    private static Node shown(String selector) throws Exception {
        // Polls until the panel has a scene containing the selector; an exception from onFx counts
        // as not shown yet, so polling goes on.
        waitUntil(() -> {
            try {
                return onFx(() -> app.getFxPanel().getScene() != null
                        && app.getFxPanel().getScene().lookup(selector) != null);
            } catch (Exception ex) {
                return false;
            }
        });
        return onFx(() -> app.getFxPanel().getScene().lookup(selector));
    }

    @Test
    void theManagerOfANewInstallLogsInAndAWrongPasswordIsRefused() throws Exception {
        app.showLogin();
        ListView<?> users = (ListView<?>) shown(".list-view");
        assertTrue(onFx(() -> users.getItems().toString()).contains("Manager"));

        User manager = user("manager");
        // The stored password is set to a Hashcypher hash of 1234, so only that password may log
        // in.
        manager.setPassword(Hashcypher.hashString("1234"));
        dlAdmin.updateUser(manager, dlAdmin.getPermissionByUser("manager"), "manager");

        assertFalse(app.login(user("manager"), "0000"));
        assertTrue(app.login(user("manager"), "1234"));
        // A successful login stores the user in AppLocal.user.
        assertEquals("manager", AppLocal.user.getId());
        // the hash is salted: the same password gives another hash
        assertNotEquals(Hashcypher.hashString("1234"), user("manager").getPassword());

        // a password stored before as a plain SHA-256 still logs in
        manager.setPassword("sha256:03ac674216f3e15c761ee1a5e255f067953623c8b388b4459e13f978d7c846f4");
        dlAdmin.updateUser(manager, dlAdmin.getPermissionByUser("manager"), "manager");
        assertTrue(app.login(user("manager"), "1234"));

        // Clearing the password lets the other test log the manager in with an empty password.
        manager.setPassword(null);
        dlAdmin.updateUser(manager, dlAdmin.getPermissionByUser("manager"), "manager");
    }

    @Test
    void theClosedTillIsOpenedByAUserWithThePermissionToUnlockIt() throws Exception {
        User waiter = new User();
        waiter.setId("waiter");
        waiter.setName("Serveur");
        waiter.setRole("3");
        dlAdmin.addUser(waiter, List.of(new Permission("2", "Ajouter promotion")), "manager");

        // A waiter, whose only permission is the one added above, sees just the message node in
        // the centre pane and no open button.
        app.login(user("waiter"), "");
        Pane center = (Pane) shown("#message_caisse").getParent();
        assertEquals(1, onFx(() -> center.getChildren().size()));

        app.login(user("manager"), "");
        Button open = (Button) shown("#btn_open");
        onFx(() -> {
            open.fire();
            return null;
        });
        // Opening the till shows its own Stage, found by its #fondCaisse node, so it is awaited
        // before use.
        waitUntil(() -> openCaissePopUp() != null);
        Scene popUp = openCaissePopUp();
        onFx(() -> {
            // The keys type 150.00 and then press Ouvrir, which gives the expected opening float
            // of 150.0.
            for (String key : new String[]{"1", "5", "0", ".", "0", "0", "Ouvrir"}) {
                popUp.getRoot().lookupAll(".button").stream().map(Button.class::cast)
                        .filter(button -> key.equals(button.getText())).findFirst().orElseThrow().fire();
            }
            return null;
        });

        CaisseInfo caisse = ((DataLogicSales) app.getBean(DataLogicSales.class.getName())).getCaisse(AppLocal.token);
        assertNotNull(caisse);
        assertEquals(150.0, caisse.getFondCaisse());
        // The open date must lie within two minutes of now.
        assertTrue(Math.abs(caisse.getDateOpen().getTime() - System.currentTimeMillis()) < 120_000);
    }

    /**
     * Scans the showing stages for the till pop-up; it returns null while none is found or when
     * onFx fails, so waitUntil keeps polling.
     */
    private static Scene openCaissePopUp() {
        try {
            return onFx(() -> Window.getWindows().stream().filter(w -> w instanceof Stage && w.isShowing())
                    .map(Window::getScene).filter(s -> s.lookup("#fondCaisse") != null).findFirst().orElse(null));
        } catch (Exception ex) {
            return null;
        }
    }
}
