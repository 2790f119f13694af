/*
 * Drives the till's JavaFX main screen and its pop-ups against a test database, sharing one
 * session, one JRootApp and one Controller across every test. openTheTill seeds a category and two
 * products, then openTill starts the app, logs the manager in, opens the till and shows
 * caisse.fxml in its own stage. Before each test, newTicket closes every other stage and gives the
 * controller a fresh ticket. Most tests call a controller handler through open, which polls until
 * a showing window's scene holds a given selector, then fire buttons by their text with press and
 * read the outcome back from the database or from labels. Because state is shared, tests that
 * count PAYMENTS, COURSES or BORNES rows clear those tables first.
 */
package com.telvozo.controllers;

import static com.telvozo.TestDatabase.value;
import static com.telvozo.UiSupport.onFx;
import static com.telvozo.UiSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.TestDatabase;
import com.telvozo.UiSupport;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.Permission;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.awt.Window;
import java.io.File;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The till's main screen and its pop-ups, with a till opened with a float of 100.00.
 */
class TillTest {

    /**
     * Database session shared by every test; sql, payments and valueOrNull all query over it.
     */
    private static Session session;
    private static JRootApp app;
    /**
     * The one till controller all tests drive; newTicket resets its ticket before each test, but
     * anything else it holds carries over from one test to the next.
     */
    private static Controller till;

    /**
     * Seeds category 1 with Burger at 20 and Cola at 2.5, so loadProducts has buttons to fire and
     * later tests can rely on product IDs 1 and 2.
     */
    @BeforeAll
    static void openTheTill() throws Exception {
        UiSupport.startJavaFx();
        session = TestDatabase.newSession("CATEGORIES", "PRODUCTS", "CAISSE", "COURSES", "PAYMENTS", "BORNES");
        sql("INSERT INTO CATEGORIES (ID, NAME, order_category) VALUES (1, 'Boissons', 1)",
                "INSERT INTO PRODUCTS (ID, NAME, PRICESELL, CATEGORY) VALUES (1, 'Burger', 20, 1), (2, 'Cola', 2.5, 1)");
        // Settings are read from defaults.properties in the user's home folder and handed to
        // openTill.
        AppConfig config = AppConfig.getInstance(true, new File(System.getProperty("user.home"), "defaults.properties"));
        till = openTill(config);
        app = till.app;
    }

    /**
     * Starts the program with these settings, logs the manager in, opens the till with a
     * float of 100.00 and shows its main screen in a window.
     */
    static Controller openTill(AppConfig config) throws Exception {
        config.initAppLocal();
        AtomicReference<JRootApp> root = new AtomicReference<>();
        // Builds JRootApp on the Swing event thread; invokeAndWait blocks until construction ends,
        // and the AtomicReference carries the instance back to this thread.
        SwingUtilities.invokeAndWait(() -> root.set(new JRootApp(config)));
        JRootApp app = root.get();
        app.start();
        // Logs in the user whose id is manager (orElseThrow stops setup if none exists), then
        // opens the till under AppLocal.token with 100 in the manager's name, so payments and the
        // closing dialog start from that float.
        app.login(((DataLogicAdmin) app.getBean(DataLogicAdmin.class.getName())).getUsers().stream()
                .filter(u -> "manager".equals(u.getId())).findFirst().orElseThrow(), "");
        ((DataLogicSales) app.getBean(DataLogicSales.class.getName())).openCaisse(AppLocal.token, 100, "manager");
        // The FXML is loaded and shown inside onFx, whose result is the controller; init receives
        // the app and this scene, and newTicket later compares window scenes against it to tell
        // the main stage from pop-ups.
        return onFx(() -> {
            FXMLLoader loader = new FXMLLoader(Controller.class.getResource("/fxml/caisse.fxml"));
            Scene scene = new Scene(loader.load(), 1200, 700);
            Stage stage = new Stage();
            stage.setScene(scene);
            stage.show();
            Controller controller = loader.getController();
            controller.init(app, scene);
            return controller;
        });
    }

    /**
     * Closing leftover stages stops popUp from matching a pop-up that a finished or failed test
     * left open; the main stage is kept because its scene is till.scene.
     */
    @BeforeEach
    void newTicket() throws Exception {
        onFx(() -> {
            // The window list is copied first because closing a stage removes it from the live
            // list being iterated.
            for (javafx.stage.Window window : List.copyOf(javafx.stage.Window.getWindows())) {
                if (window instanceof Stage && window.getScene() != till.scene) {
                    ((Stage) window).close();
                }
            }
            till.newTicket();
            return null;
        });
    }

    /**
     * Runs the statements in order on a single Statement closed by try-with-resources; the first
     * one that fails throws, and the rest are skipped.
     */
    private static void sql(String... statements) throws Exception {
        try (Statement stmt = session.getConnection().createStatement()) {
            for (String sql : statements) {
                stmt.execute(sql);
            }
        }
    }

    /**
     * Returns the first showing window whose scene contains the selector. Any exception from onFx
     * becomes an empty result, so waitUntil can poll this without failing.
     */
    private static Optional<Scene> popUp(String selector) {
        try {
            return onFx(() -> javafx.stage.Window.getWindows().stream().filter(javafx.stage.Window::isShowing)
                    .map(javafx.stage.Window::getScene).filter(s -> s != null && s.lookup(selector) != null).findFirst());
        } catch (Exception ex) {
            return Optional.empty();
        }
    }

    /**
     * The selector has to be one that only the expected pop-up holds: the main stage is also a
     * showing window, so a selector present in the main scene would return the main scene at once.
     */
    private static Scene open(Runnable handler, String selector) throws Exception {
        onFx(() -> {
            handler.run();
            return null;
        });
        waitUntil(() -> popUp(selector).isPresent());
        return popUp(selector).get();
    }

    /**
     * Unchecked cast to whatever node type the caller assigns; a wrong type surfaces only where
     * the result is used, and a selector that matches nothing gives null.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Node> T node(Scene scene, String selector) {
        return (T) scene.lookup(selector);
    }

    /**
     * For each text in turn, fires the first node with style class button whose text equals it
     * exactly. An unknown text throws an AssertionError carrying that text, so the failure names
     * the missing button.
     */
    private static void press(Scene scene, String... texts) throws Exception {
        onFx(() -> {
            for (String text : texts) {
                scene.getRoot().lookupAll(".button").stream().map(ButtonBase.class::cast)
                        .filter(b -> text.equals(b.getText())).findFirst().orElseThrow(() -> new AssertionError(text)).fire();
            }
            return null;
        });
    }

    /**
     * Starts a fresh ticket holding one Burger line at the given price and refreshes the basket
     * with loadPanier. The returned instance is the ticket whose id later payment and kitchen
     * queries look up.
     */
    static TicketInfo ticketOf(Controller till, double price) throws Exception {
        return onFx(() -> {
            till.newTicket();
            till.ticket.addLine(new TicketLineInfo(1, "Burger", null, 1, price, null, new ArrayList<>(), new ArrayList<>(),
                    new ArrayList<>()));
            till.loadPanier();
            return till.ticket;
        });
    }

    /**
     * Presses the payment type's button, types the amount into #montant_text and presses Payer, in
     * that order, all within the given payment scene.
     */
    static void pay(Scene payment, String type, String amount) throws Exception {
        press(payment, type);
        onFx(() -> {
            ((TextField) node(payment, "#montant_text")).setText(amount);
            return null;
        });
        press(payment, "Payer");
    }

    /**
     * Lists the receipt's payments as "type total tendered", ordered by total and joined by "|".
     * For example, two cash payments give "Espece 10 10|Espece 15 20".
     */
    private static String payments(TicketInfo ticket) throws Exception {
        return value(session, "SELECT GROUP_CONCAT(CONCAT_WS(' ', PAYMENT, TOTAL, TENDERED) ORDER BY TOTAL SEPARATOR '|') "
                + "FROM PAYMENTS WHERE RECEIPT = '" + ticket.getId() + "'");
    }

    /**
     * A 25.00 ticket is paid with 10 and then 20. The first payment is stored as 10 tendered 10;
     * the second only needs to cover the remaining 15, so it is stored as total 15 with 20
     * tendered and 5,00 € change is shown. Once the ticket is fully paid, the controller switches
     * to a new ticket.
     */
    @Test
    void aPaymentAboveWhatRemainsKeepsTheChangeAndNoCashDroIsOfferedWithoutOne() throws Exception {
        TicketInfo ticket = ticketOf(till, 25);
        Scene payment = open(till::pay, "#montant_text");
        // With these settings, the payment screen must not show a CashDro button.
        assertFalse(onFx(() -> node(payment, "#cashdroButton").isVisible()));

        pay(payment, "Espece", "10");
        pay(payment, "Espece", "20");

        assertEquals("Espece 10 10|Espece 15 20", payments(ticket));
        waitUntil(() -> UiSupport.noticeShown("Rendu 5,00 €"));
        assertTrue(till.ticket != ticket);
    }

    /**
     * Texts of all labels in the basket pane, in lookup order.
     */
    private static List<String> basket() throws Exception {
        return onFx(() -> till.pane_panier.lookupAll(".label").stream().map(n -> ((Label) n).getText())
                .collect(Collectors.toList()));
    }

    /**
     * divers(null) opens the miscellaneous-line pop-up. The test picks the 10 % tax and the first
     * category, keys 4.50 on the keypad and sets the quantity to 2, so the line totals 2 × 4.50 =
     * 9.00.
     */
    @Test
    void aMiscellaneousLineIsAddedAndAnEmptyQuantityOrPriceRefused() throws Exception {
        Scene divers = open(() -> till.divers(null), "#tvaCombo");
        onFx(() -> {
            ComboBox<TaxInfo> taxes = node(divers, "#tvaCombo");
            // get() fails the test if no tax has a rate of exactly 0.1.
            taxes.getSelectionModel().select(taxes.getItems().stream().filter(t -> t.getRate() == 0.1).findFirst().get());
            ComboBox<Object> categories = node(divers, "#categoryCombo");
            categories.getSelectionModel().selectFirst();
            return null;
        });
        press(divers, "4", ".", "5", "0");
        onFx(() -> {
            ((TextField) node(divers, "#qtt")).setText("2");
            return null;
        });
        press(divers, "Valider");

        waitUntil(() -> till.ticket.getLinesCount() == 1);
        TicketLineInfo line = till.ticket.getLines().get(0);
        // The expected line name is "diver " followed by the first category's name, and the basket
        // must show it as "2 x " plus that name.
        String name = "diver " + till.dlSales.getCategories().get(0).getName();
        assertEquals(name, line.getNameProduct());
        assertEquals(9.0, till.ticket.getTotal());
        assertTrue(basket().contains("2 x " + name));

        // A second pop-up gets only "4" and no quantity; Valider must leave it open and add no
        // line.
        Scene refused = open(() -> till.divers(null), "#tvaCombo");
        press(refused, "4", "Valider");
        assertTrue(popUp("#tvaCombo").isPresent());
        assertEquals(1, till.ticket.getLinesCount());

        // with no category defined yet, the pop-up still opens with the taxes
        onFx(() -> {
            ((Stage) refused.getWindow()).close();
            return null;
        });
        // Every category is marked removed to check that the taxes still load. The finally block
        // restores them, so later tests still find category 1.
        sql("UPDATE CATEGORIES SET removed = 1");
        try {
            Scene noCategory = open(() -> till.divers(null), "#tvaCombo");
            assertTrue(onFx(() -> ((ComboBox<?>) node(noCategory, "#tvaCombo")).getItems().size() > 0));
        } finally {
            sql("UPDATE CATEGORIES SET removed = 0");
        }
    }

    /**
     * Fires the first product button (Burger at 20.00), then applies a 10 % discount: 10 % of
     * 20.00 takes 2.00 off, leaving 18.00, shown in the basket as -2,00 €.
     */
    @Test
    void aPercentDiscountIsTakenOffAndASumAboveTheTotalRefused() throws Exception {
        onFx(() -> {
            till.loadProducts(till.dlSales.getCategories().get(0));
            ((ButtonBase) till.pane_products.getChildren().get(0)).fire();
            return null;
        });
        assertEquals(20.0, till.ticket.getTotal());

        press(open(till::discount, "#btn_percent"), "1", "0", "Valider");
        waitUntil(() -> till.ticket.getDiscount() == 2.0);
        assertEquals(18.0, till.ticket.getTotal());
        assertTrue(basket().contains("-2,00 €"));

        // In the sum mode, the test keys 25, which is above the 18.00 total. The pop-up must stay
        // open and the discount must stay at 2.00.
        Scene sum = open(till::discount, "#btn_somme");
        press(sum, "Somme", "<", "<", "<", "<", "2", "5", "Valider");
        assertTrue(popUp("#btn_somme").isPresent());
        assertEquals(2.0, till.ticket.getDiscount());
    }

    /**
     * Sets the restaurant's position and address in AppLocal, which are static and stay set for
     * later tests. The test then searches for Rivoli, takes the first suggestion and expects the
     * route button to read "Trajet 1 min".
     */
    @Test
    void theDeliveryAddressGivesTheRouteTime() throws Exception {
        AppLocal.lat = "48.8566";
        AppLocal.lon = "2.3522";
        AppLocal.addressResto = "Hôtel de Ville, Paris";
        Scene geo = open(till::geo, "#autoComplete");
        onFx(() -> {
            ((TextField) node(geo, "#autoComplete")).setText("Rivoli");
            return null;
        });
        ListView<?> list = node(geo, "#listView");
        // Suggestions arrive asynchronously, so the list is polled until it fills.
        waitUntil(() -> !list.getItems().isEmpty());
        onFx(() -> {
            list.getSelectionModel().select(0);
            return null;
        });

        // The route time is computed after the selection, so the test waits for the button text to
        // change before checking the chosen address.
        waitUntil(() -> till.btn_trajet.getText().startsWith("Trajet "));
        assertEquals("10 Rue de Rivoli, 75004 Paris", till.address.getAddress());
        assertEquals("Trajet 1 min", till.btn_trajet.getText());
    }

    /**
     * Bipper 12 is kept on the ticket, and a Valider with nothing keyed is refused. Two tickets
     * are then paid so the kitchen holds two orders. Cancelling with a reason must mark only the
     * second, most recent order as canceled.
     */
    @Test
    void theBipperNumberIsKeptAndAnnulerCancelsTheLastOrderSentToTheKitchen() throws Exception {
        press(open(till::bipper, "#bipper"), "1", "2", "Valider");
        waitUntil(() -> till.ticket.getBipper() == 12);
        press(open(till::bipper, "#bipper"), "Valider");
        assertTrue(popUp("#bipper").isPresent());

        TicketInfo first = ticketOf(till, 20);
        pay(open(till::pay, "#montant_text"), "Espece", "20");
        TicketInfo second = ticketOf(till, 2.5);
        pay(open(till::pay, "#montant_text"), "Espece", "2.5");
        // Adding 0 turns the canceled flag into a number, so it reads back as "0" or "1".
        String kitchen = "SELECT canceled + 0 FROM Orders WHERE idTicket = '";
        // Both orders must reach the kitchen database before cancelling; otherwise the most recent
        // order might not be the second ticket.
        waitUntil(() -> TestDatabase.kitchenValue(kitchen + first.getId() + "'") != null
                && TestDatabase.kitchenValue(kitchen + second.getId() + "'") != null);

        // Valider with no reason typed must leave the cancel pop-up open.
        press(open(till::cancelOrder, "#raisonCancel"), "Valider");
        assertTrue(popUp("#raisonCancel").isPresent());
        Scene cancel = popUp("#raisonCancel").get();
        onFx(() -> {
            ((TextArea) node(cancel, "#raisonCancel")).setText("Client parti");
            return null;
        });
        press(cancel, "Valider");

        waitUntil(() -> "1".equals(TestDatabase.kitchenValue(kitchen + second.getId() + "'")));
        assertEquals("0", TestDatabase.kitchenValue(kitchen + first.getId() + "'"));
    }

    /**
     * Starts from an empty COURSES table, adds Pain at 3.20 and edits the selected row to 3.50. It
     * then reopens the pop-up, checks that yesterday's list is empty, and deletes the row from
     * today's list.
     */
    @Test
    void coursesAreAddedEditedAndDeletedForTheChosenDay() throws Exception {
        sql("DELETE FROM COURSES");
        Scene courses = open(till::courses, "#text_product");
        onFx(() -> {
            ((TextField) node(courses, "#text_product")).setText("Pain");
            ((TextField) node(courses, "#text_price")).setText("3.20");
            return null;
        });
        press(courses, "Ajouter");
        TableView<?> table = node(courses, "#tableView");
        assertEquals(1, onFx(() -> table.getItems().size()));
        onFx(() -> {
            table.getSelectionModel().select(0);
            ((TextField) node(courses, "#text_price")).setText("3.50");
            return null;
        });
        press(courses, "Valider");
        // The stored row must read "Pain|3.5", showing that Valider saved the edited price.
        assertEquals("Pain|3.5", value(session, "SELECT CONCAT_WS('|', PRODUCT, PRICE) FROM COURSES"));

        Scene again = open(till::courses, "#text_product");
        TableView<?> list = node(again, "#tableView");
        onFx(() -> {
            ((DatePicker) node(again, "#datePicker")).setValue(LocalDate.now().minusDays(1));
            return null;
        });
        // Choosing yesterday reloads the table, and the row added today must not appear.
        assertEquals(0, onFx(() -> list.getItems().size()));
        onFx(() -> {
            ((DatePicker) node(again, "#datePicker")).setValue(LocalDate.now());
            list.getSelectionModel().select(0);
            return null;
        });
        press(again, "Supprimer");
        assertEquals("0", value(session, "SELECT COUNT(*) FROM COURSES"));
    }

    /**
     * Seeds 20 in cash, 15 by card and a 5.00 purchase. The turnover must read 130,00 €, which
     * matches the 100 float + 20 + 15 − 5. The purchase appears as -5,00 €, and pane_main holds
     * three tiles.
     */
    @Test
    void theCashFloatShowsTheTurnoverAndTheTotalOfEachPayment() throws Exception {
        sql("DELETE FROM PAYMENTS", "DELETE FROM COURSES",
                "INSERT INTO PAYMENTS (ID, PAYMENT, TOTAL, DATENEW) VALUES ('a', 'Espece', 20, NOW()), ('b', 'CB', 15, NOW())",
                "INSERT INTO COURSES (PRODUCT, UNIT, PRICE, CREATED) VALUES ('Pain', 1, 5, NOW())");

        Scene fond = open(till::fondCaisse, "#label_turnover");

        assertEquals("130,00 €", ((Label) node(fond, "#label_turnover")).getText());
        List<String> tiles = onFx(() -> node(fond, "#pane_main").lookupAll(".label").stream()
                .map(n -> ((Label) n).getText()).collect(Collectors.toList()));
        assertTrue(tiles.contains("-5,00 €"), tiles.toString());
        assertEquals(3, onFx(() -> ((javafx.scene.layout.Pane) node(fond, "#pane_main")).getChildren().size()));
    }

    /**
     * With edit mode on, a category button opens its editor. An empty name is refused; then the
     * name Softs, position 3 and red are saved, and red is stored as "255,0,0".
     */
    @Test
    void categoriesAndProductsAreEditedOnTheTill() throws Exception {
        onFx(() -> {
            till.btn_edit.setSelected(true);
            return null;
        });
        Scene category = open(() -> ((ButtonBase) till.pane_categories.getChildren().get(0)).fire(), "#nameCategory");
        onFx(() -> {
            ((TextField) node(category, "#nameCategory")).setText("");
            return null;
        });
        press(category, "Valider");
        assertTrue(popUp("#nameCategory").isPresent());
        onFx(() -> {
            ((TextField) node(category, "#nameCategory")).setText("Softs");
            ((TextField) node(category, "#position")).setText("3");
            ColorPicker picker = node(category, "#colorPicker");
            picker.setValue(Color.RED);
            picker.fireEvent(new javafx.event.ActionEvent());
            return null;
        });
        press(category, "Valider");
        // Saving can finish after Valider returns, so the test polls for the new name before
        // checking colour and position.
        waitUntil(() -> "Softs".equals(valueOrNull("SELECT NAME FROM CATEGORIES WHERE ID = 1")));
        assertEquals("255,0,0|3", value(session, "SELECT CONCAT_WS('|', color, order_category) FROM CATEGORIES WHERE ID = 1"));

        onFx(() -> {
            till.loadProducts(till.dlSales.getCategories().get(0));
            return null;
        });
        // The second product button is expected to edit product 2, which becomes Coca at 3 with
        // position 2.
        Scene product = open(() -> ((ButtonBase) till.pane_products.getChildren().get(1)).fire(), "#nameProduct");
        onFx(() -> {
            ((TextField) node(product, "#nameProduct")).setText("Coca");
            ((TextField) node(product, "#price")).setText("3");
            ((TextField) node(product, "#position")).setText("2");
            return null;
        });
        press(product, "Valider");
        waitUntil(() -> "Coca|3|2".equals(valueOrNull("SELECT CONCAT_WS('|', NAME, PRICESELL, order_item) FROM PRODUCTS WHERE ID = 2")));
        // Edit mode is turned off again so later tests fire product buttons normally; this step
        // runs only if the checks above pass.
        onFx(() -> {
            till.btn_edit.setSelected(false);
            return null;
        });
    }

    /**
     * Turns any query error into null, so waitUntil can poll a query that fails while data is
     * still being written.
     */
    private static String valueOrNull(String sql) {
        try {
            return value(session, sql);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Kiosk 1 starts unblocked. Désactiver must set BLOCKED to 1 and relabel its button Activer,
     * which in turn sets BLOCKED back to 0.
     */
    @Test
    void aKioskIsBlockedThenActivated() throws Exception {
        sql("DELETE FROM BORNES", "INSERT INTO BORNES (ID, NAME, BLOCKED) VALUES (1, 'Borne 1', FALSE)");
        Scene bornes = open(till::bornes, "#pane_bornes");

        press(bornes, "Désactiver");
        waitUntil(() -> "1".equals(valueOrNull("SELECT BLOCKED FROM BORNES WHERE ID = 1")));
        waitUntil(() -> popUpHas(bornes, "Activer"));

        press(bornes, "Activer");
        waitUntil(() -> "0".equals(valueOrNull("SELECT BLOCKED FROM BORNES WHERE ID = 1")));
        waitUntil(() -> popUpHas(bornes, "Désactiver"));
    }

    /**
     * Like popUp, turns errors into false so it can be polled.
     */
    private static boolean popUpHas(Scene scene, String text) {
        try {
            return onFx(() -> scene.getRoot().lookupAll(".button").stream()
                    .anyMatch(b -> text.equals(((ButtonBase) b).getText())));
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * A 13.70 ticket paid with 20 leaves 6,30 € change, and a 5.00 purchase follows. The closing
     * dialog must propose 108.7 (100 float + 13.70 − 5.00), counting the sale without the change.
     * A withdrawal of 999 is refused, 30 is taken out and stored as RETRAIT, and a later till's
     * dialog proposes only its own 100.
     */
    @Test
    void theClosingCountsTheSalesWithoutChangeRefusesMoreThanTheCashAndKeepsWhatIsTakenOut() throws Exception {
        sql("DELETE FROM PAYMENTS", "DELETE FROM COURSES");
        TicketInfo ticket = ticketOf(till, 13.7);
        pay(open(till::pay, "#montant_text"), "Espece", "20");
        assertEquals("Espece 13.7 20", payments(ticket));
        waitUntil(() -> UiSupport.noticeShown("Rendu 6,30 €"));
        Scene courses = open(till::courses, "#text_product");
        onFx(() -> {
            ((DatePicker) node(courses, "#datePicker")).setValue(LocalDate.now().minusDays(1));
            ((DatePicker) node(courses, "#datePicker")).setValue(LocalDate.now());
            ((TextField) node(courses, "#text_product")).setText("Pain");
            ((TextField) node(courses, "#text_price")).setText("5");
            return null;
        });
        press(courses, "Ajouter");

        // The closing screen is a JavaFX scene hosted in the JDialog's JFXPanel.
        JDialog dialog = closingDialog();
        Scene scene = ((JFXPanel) dialog.getContentPane()).getScene();
        assertEquals("108.7", onFx(() -> ((TextField) node(scene, "#fondCaisse")).getText()));

        press(scene, "9", "9", "9", "Valider");
        // The dialog is still displayable, so the 999 entry was not accepted.
        assertTrue(dialog.isDisplayable());
        press(scene, "<", "<", "<", "3", "0", "Valider");

        DataLogicSales dlSales = till.dlSales;
        // getCaisse returns null once the till is closed; an error while polling counts as not
        // closed yet.
        waitUntil(() -> {
            try {
                return dlSales.getCaisse(AppLocal.token) == null;
            } catch (Exception ex) {
                return false;
            }
        });
        // After closing, the app must switch to a screen holding #pane_center.
        waitUntil(() -> {
            try {
                return onFx(() -> app.getFxPanel().getScene().lookup("#pane_center") != null);
            } catch (Exception ex) {
                return false;
            }
        });
        assertNull(dlSales.getCaisse(AppLocal.token));
        assertEquals("30", value(session, "SELECT RETRAIT FROM CAISSE ORDER BY ID DESC LIMIT 1"));
        Thread.sleep(1000); // DATE_OPEN keeps whole seconds: the second till opens after the purchase of the first
        dlSales.openCaisse(AppLocal.token, 100, "manager");

        JDialog later = closingDialog();
        // The newly opened till proposes 100.0, so sales and purchases from the earlier till are
        // not counted.
        assertEquals("100.0", onFx(() -> ((TextField) node(((JFXPanel) later.getContentPane()).getScene(), "#fondCaisse")).getText()));
        // The dialog is disposed on the Swing thread so it does not linger into later tests.
        SwingUtilities.invokeAndWait(later::dispose);
    }

    /**
     * Asks the till to close and waits for its dialog's screen.
     */
    private static JDialog closingDialog() throws Exception {
        // closeCaisse runs through onFx and its dialog appears later, so the test polls for the
        // dialog and then for its JFXPanel to get a scene.
        onFx(() -> {
            till.closeCaisse();
            return null;
        });
        waitUntil(() -> closeDialog() != null);
        JDialog dialog = closeDialog();
        waitUntil(() -> ((JFXPanel) dialog.getContentPane()).getScene() != null);
        return dialog;
    }

    /**
     * First showing JDialog whose content pane is a JFXPanel, or null if there is none.
     */
    private static JDialog closeDialog() {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane() instanceof JFXPanel) {
                return (JDialog) window;
            }
        }
        return null;
    }

    /**
     * A waiter with role "3" and no permissions is refused the discount, cancel and miscellaneous
     * pop-ups as well as the back office. Once given the three named permissions, the waiter can
     * open those pop-ups. Only the manager, logged back in, gets the "Gestion" dialog.
     */
    @Test
    void aWaiterNeedsThePermissionsOfDiscountCancelAndMiscellaneousAndOnlyAManagerOpensTheBackOffice() throws Exception {
        // Removes a waiter left over from an earlier run so addUser starts clean.
        sql("DELETE FROM USER_PERMISSIONS WHERE USER_ID = 'serveur'", "DELETE FROM USERS WHERE ID = 'serveur'");
        DataLogicAdmin dlAdmin = (DataLogicAdmin) app.getBean(DataLogicAdmin.class.getName());
        User waiter = new User();
        waiter.setId("serveur");
        waiter.setName("Serveur");
        waiter.setRole("3");
        dlAdmin.addUser(waiter, List.of(), "manager");
        try {
            app.login(waiter, "");
            onFx(() -> {
                till.discount();
                till.cancelOrder();
                till.divers(null);
                return null;
            });
            till.backOffice();
            // Both refusal notices must appear before the test checks that no pop-up or
            // back-office dialog opened.
            waitUntil(() -> UiSupport.noticeShown("Vous n'avez pas la permission.")
                    && UiSupport.noticeShown("La gestion est réservée aux responsables."));
            assertFalse(popUp("#btn_percent").isPresent() || popUp("#raisonCancel").isPresent() || popUp("#tvaCombo").isPresent());
            assertNull(backOfficeDialog());

            dlAdmin.updateUser(waiter, List.of(new Permission("2", "Ajouter promotion"), new Permission("3", "Annulation commande"),
                    new Permission("6", "Ajouter Produit Divers")), "manager");
            open(till::discount, "#btn_percent");
            open(till::cancelOrder, "#raisonCancel");
            open(() -> till.divers(null), "#tvaCombo");
        } finally {
            // Logging the manager back in inside finally keeps later tests running as manager even
            // if this one fails.
            app.login(dlAdmin.getUsers().stream().filter(u -> "manager".equals(u.getId())).findFirst().orElseThrow(), "");
        }
        till.backOffice();
        waitUntil(() -> backOfficeDialog() != null);
        SwingUtilities.invokeAndWait(() -> backOfficeDialog().dispose());
    }

    /**
     * First showing JDialog titled "Gestion", or null.
     */
    private static JDialog backOfficeDialog() {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing() && "Gestion".equals(((JDialog) window).getTitle())) {
                return (JDialog) window;
            }
        }
        return null;
    }
}
