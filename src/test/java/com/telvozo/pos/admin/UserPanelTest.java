/*
 * Drives the users' panel of the back office through Swing as the manager of a new install. Before
 * each test the USER_PERMISSIONS, USERS and ROLES tables are dropped, JRootApp is started from
 * defaults.properties, and the first user is logged in with an empty password. After that start a
 * single user named Manager exists. Buttons and fields are reached by their field names through
 * UiSupport and used on the event thread. Dialogs are answered by registering a handler with
 * answerNextDialog before the click that opens them, and results are read back through
 * DataLogicAdmin.getUsers. The tables are dropped once more after all tests.
 */
package com.telvozo.pos.admin;

import static com.telvozo.UiSupport.answerNextDialog;
import static com.telvozo.UiSupport.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.TestDatabase;
import com.telvozo.UiSupport;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.Hashcypher;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The users' panel of the back office, used by the manager of a new install.
 */
class UserPanelTest {

    private JRootApp app;
    private UserPanel panel;
    private DataLogicAdmin dlAdmin;

    @BeforeEach
    void managerOpensTheUsersPanel() throws Exception {
        UiSupport.startJavaFx();
        try (Statement stmt = TestDatabase.newSession().getConnection().createStatement()) {
            // Dropping the three tables makes the start below build the users from nothing.
            stmt.execute("DROP TABLE IF EXISTS USER_PERMISSIONS, USERS, ROLES");
        }
        AppConfig config = AppConfig.getInstance(true, new File(System.getProperty("user.home"), "defaults.properties"));
        config.initAppLocal();
        // JRootApp is built on the event thread and waited for, while start and login run on the
        // test thread.
        SwingUtilities.invokeAndWait(() -> app = new JRootApp(config));
        app.start();
        dlAdmin = (DataLogicAdmin) app.getBean(DataLogicAdmin.class.getName());
        app.login(dlAdmin.getUsers().get(0), "");
        // The lambda cannot throw checked exceptions, so failures of init or activate are wrapped
        // to surface from invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            try {
                panel = new UserPanel();
                panel.init(app);
                panel.activate();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    /**
     * Runs the work on the event thread and waits for it; an exception inside reaches the test
     * wrapped by invokeAndWait.
     */
    private void onSwing(SwingWork work) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                work.run();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    /**
     * A Runnable whose body may throw checked exceptions, as the reflective field lookups do.
     */
    private interface SwingWork {
        void run() throws Exception;
    }

    private void press(String button) throws Exception {
        onSwing(() -> UiSupport.<JButton>field(panel, button).doClick());
    }

    /**
     * Keeps the order getUsers returns, which the assertions compare as a list.
     */
    private List<String> names() throws Exception {
        return dlAdmin.getUsers().stream().map(User::getName).collect(Collectors.toList());
    }

    private void typePassword(String password) throws Exception {
        // Each find takes the first password field still empty, so with "secret" the first call
        // fills one field and the second fills the other; an empty password would fill the same
        // field twice.
        answerNextDialog(dialog -> {
            UiSupport.find(dialog, JPasswordField.class, f -> f.getPassword().length == 0).setText(password);
            UiSupport.find(dialog, JPasswordField.class, f -> f.getPassword().length == 0).setText(password);
            UiSupport.click(dialog.getContentPane(), "OK");
        });
        // The handler has to be registered before the press, because the password dialog opens
        // inside the click.
        press("jBtnPwd");
    }

    @Test
    void aUserIsAddedEditedAndDeleted() throws Exception {
        press("jAdd");
        onSwing(() -> {
            UiSupport.<JTextField>field(panel, "m_jName").setText("Julie");
            JComboBox<Object> roles = field(panel, "m_jRole");
            for (int i = 0; i < roles.getItemCount(); i++) {
                // Selects the role whose ID is "2" by scanning the combo, since its items are
                // RoleInfo objects.
                if ("2".equals(((RoleInfo) roles.getItemAt(i)).getID())) {
                    roles.setSelectedIndex(i);
                }
            }
            UiSupport.<JCheckBox>field(panel, "jCheckBoxPromotion").setSelected(true);
            UiSupport.<JCheckBox>field(panel, "jCheckBoxCancel").setSelected(true);
        });
        typePassword("secret");
        press("jSave");

        assertEquals(List.of("Julie", "Manager"), names());
        User julie = dlAdmin.getUsers().get(0);
        // The stored password is a hash that accepts "secret" and rejects a case change.
        assertTrue(Hashcypher.authenticate("secret", julie.getPassword()));
        assertFalse(Hashcypher.authenticate("secreT", julie.getPassword()));
        assertEquals("2", julie.getRole());
        assertTrue(UiSupport.<JCheckBox>field(panel, "jCheckBoxPromotion").isSelected());
        assertTrue(UiSupport.<JCheckBox>field(panel, "jCheckBoxCancel").isSelected());
        // The two ticked boxes are stored as permissions 2 and 3 of the new user.
        assertTrue(dlAdmin.hasPermission(julie.getId(), "2") && dlAdmin.hasPermission(julie.getId(), "3"));

        onSwing(() -> UiSupport.<JTextField>field(panel, "m_jName").setText("Julie M."));
        press("jSave");
        assertEquals(List.of("Julie M.", "Manager"), names());

        // The confirmation dialog is answered by clicking its first button, which lets the
        // deletion go ahead.
        answerNextDialog(dialog -> UiSupport.find(dialog, JButton.class, b -> true).doClick());
        press("jDelete");
        assertEquals(List.of("Manager"), names());
    }

    @Test
    void theLastManagerCannotBeDeletedAndANameIsRequired() throws Exception {
        // With only the first manager present, pressing delete leaves it in place.
        press("jDelete");
        assertEquals(List.of("Manager"), names());

        press("jAdd");
        // Saving a new user with an empty name stores nothing.
        press("jSave");
        assertEquals(List.of("Manager"), names());
    }

    @Test
    void aDeletedFirstManagerDoesNotComeBackAtTheNextStart() throws Exception {
        press("jAdd");
        onSwing(() -> {
            UiSupport.<JTextField>field(panel, "m_jName").setText("Paul");
            JComboBox<Object> roles = field(panel, "m_jRole");
            for (int i = 0; i < roles.getItemCount(); i++) {
                if ("1".equals(((RoleInfo) roles.getItemAt(i)).getID())) {
                    roles.setSelectedIndex(i);
                }
            }
        });
        typePassword("secret");
        press("jSave");
        // Selects the Manager entry so that it, not Paul, is deleted.
        onSwing(() -> UiSupport.click(panel, "Manager"));
        answerNextDialog(dialog -> UiSupport.find(dialog, JButton.class, b -> true).doClick());
        press("jDelete");
        assertEquals(List.of("Paul"), names());

        // A second start after deleting the first manager must not create it again, and Paul must
        // still log in with his password.
        app.start();

        assertEquals(List.of("Paul"), names());
        assertTrue(app.login(dlAdmin.getUsers().get(0), "secret"));
    }

    @Test
    void everyControlOfTheBackOfficeCanBeReachedInA1024x768Window() throws Exception {
        // The root app is placed in a frame of exactly 1024 by 768 before the back office opens.
        JFrame frame = new JFrame();
        onSwing(() -> {
            frame.setContentPane(app);
            frame.setSize(1024, 768);
            frame.setVisible(true);
            app.showBackOffice();
        });
        // The back office is the showing dialog titled "Gestion", looked up among all windows.
        JDialog dialog = (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()
                && "Gestion".equals(((JDialog) w).getTitle())).findFirst().orElseThrow();
        try {
            assertTrue(dialog.getWidth() <= 1024 && dialog.getHeight() <= 768);
            JTabbedPane tabs = (JTabbedPane) dialog.getContentPane();
            onSwing(() -> {
                UserPanel users = UiSupport.find(tabs, UserPanel.class, p -> true);
                assertReachable(field(users, "jAdd"));
                assertReachable(field(users, "jSave"));
                UiSupport.<JButton>field(users, "jAdd").doClick();
                assertEquals("", UiSupport.<JTextField>field(users, "m_jName").getText());
                // The second tab is validated after selection so its buttons have their final
                // sizes before being checked.
                tabs.setSelectedIndex(1);
                dialog.validate();
                assertReachable(UiSupport.find(tabs, JButton.class, b -> "Enregistrer".equals(b.getText())));
                assertReachable(UiSupport.find(tabs, JButton.class, b -> "Ajouter Image".equals(b.getText())));
            });
        } finally {
            // Both windows are disposed even when an assertion fails, so later tests find no
            // leftover "Gestion" dialog.
            onSwing(() -> {
                dialog.dispose();
                frame.dispose();
            });
        }
    }

    /**
     * Asks the enclosing scroll panes to show the whole control, then passes only when its visible
     * part equals its full size, that is, nothing is clipped.
     */
    private static void assertReachable(JComponent control) {
        control.scrollRectToVisible(new Rectangle(control.getSize()));
        control.getRootPane().validate();
        assertEquals(new Rectangle(control.getSize()), control.getVisibleRect(), control.toString());
    }

    /**
     * Drops the three tables again so the next start begins without the users created here.
     */
    @AfterAll
    static void startAgainWithTheFirstManager() throws Exception {
        try (Statement stmt = TestDatabase.newSession().getConnection().createStatement()) {
            stmt.execute("DROP TABLE IF EXISTS USER_PERMISSIONS, USERS, ROLES");
        }
    }
}
