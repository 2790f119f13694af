/*
 * Runs the till's payment window end to end. Setup empties the payment-related tables, inserts one
 * product priced 25, writes a settings file that points the card terminal at a serial device and
 * the CashDro and Glory settings at "local", opens the till and builds the kitchen database
 * connection. Each test makes a ticket with TillTest.ticketOf, opens payment through till.pay,
 * finds scenes by CSS selector, and checks labels, the PAYMENTS rows and the kitchen Orders table.
 * All tests share the static till, session and terminal, and pop-up stages are closed before each
 * test.
 */
package com.telvozo.controllers;

import static com.telvozo.TestDatabase.value;
import static com.telvozo.UiSupport.onFx;
import static com.telvozo.UiSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.TestDatabase;
import com.telvozo.UiSupport;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DBUtils;

import devices.SerialDevice;

import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Paying the till's ticket by cash, card, CashDro and the Glory recycler (stand-ins).
 */
class PaymentTest {

    /**
     * The same path is given to the SerialDevice and to machine.tpe, so card payments reach the
     * device the test controls.
     */
    private static final String TERMINAL = "/tmp/procaisse-tty1";
    private static SerialDevice terminal;
    private static Session session;
    private static Controller till;

    @BeforeAll
    static void openTheTill() throws Exception {
        UiSupport.startJavaFx();
        // Opened before the till, so the test can set the terminal's replies and read what it
        // received.
        terminal = new SerialDevice(TERMINAL);
        // Emptying these tables keeps rows from earlier runs out of the counts and totals checked
        // below.
        session = TestDatabase.newSession("CAISSE", "RECEIPTS", "TICKETLINES", "PAYMENTS", "COURSES", "PRODUCTS");
        try (Statement stmt = session.getConnection().createStatement()) {
            stmt.execute("INSERT INTO PRODUCTS (ID, NAME, PRICESELL) VALUES (1, 'Menu', 25)");
        }
        File settings = new File(System.getProperty("user.home"), "payment.properties");
        Files.writeString(settings.toPath(), "machine.tpe=" + TERMINAL + "\ncashdro.url=local\nglory.url=local\n"
                + "machine.token=t\nlicence.type=restauration\nmessage.welcome=Bonjour\n");
        till = TillTest.openTill(AppConfig.getInstance(true, settings));
        // Builds the kitchen SessionFactory, so finished tickets can reach the kitchen Orders
        // table.
        DBUtils.initDB();
    }

    @BeforeEach
    void closePopUps() throws Exception {
        onFx(() -> {
            // Iterates over a copy because closing a stage removes it from the live window list.
            for (Window window : List.copyOf(Window.getWindows())) {
                // Every stage except the till's own scene is closed, such as a payment window left
                // open by an earlier test.
                if (window instanceof Stage && window.getScene() != till.scene) {
                    ((Stage) window).close();
                }
            }
            return null;
        });
    }

    @AfterAll
    static void unplug() throws Exception {
        terminal.close();
    }

    private static Scene payment() throws Exception {
        onFx(() -> {
            till.pay();
            return null;
        });
        // Waits up to 10 s for the payment window to show, then returns its scene.
        waitUntil(() -> find("#montant_text") != null);
        return find("#montant_text");
    }

    private static Scene find(String selector) {
        try {
            // Runs on the JavaFX thread and returns the first showing scene that contains the
            // selector; any error or timeout gives null, so waitUntil simply polls again.
            return onFx(() -> Window.getWindows().stream().filter(Window::isShowing).map(Window::getScene)
                    .filter(s -> s != null && s.lookup(selector) != null).findFirst().orElse(null));
        } catch (Exception ex) {
            return null;
        }
    }

    private static void press(Scene scene, String text) {
        // Throws when no button has this text; callers wrap the call in onFx because fire must run
        // on the JavaFX thread.
        scene.getRoot().lookupAll(".button").stream().map(ButtonBase.class::cast).filter(b -> text.equals(b.getText()))
                .findFirst().orElseThrow().fire();
    }

    private static String text(Scene scene, String selector) {
        try {
            // Returns an empty string on failure, so comparisons inside waitUntil fail and are
            // retried.
            return onFx(() -> ((Label) scene.lookup(selector)).getText());
        } catch (Exception ex) {
            return "";
        }
    }

    private static String payments(TicketInfo ticket) {
        try {
            // Ordering by PAYMENT gives a stable string, for example "CB=15,Espece=10"; the result
            // is null when the ticket has no payments.
            return value(session, "SELECT GROUP_CONCAT(CONCAT(PAYMENT, '=', TOTAL) ORDER BY PAYMENT) FROM PAYMENTS "
                    + "WHERE RECEIPT = '" + ticket.getId() + "'");
        } catch (Exception ex) {
            return null;
        }
    }

    @Test
    void aTicketPaidPartlyInCashAndPartlyByCardIsSavedAndSentToTheKitchen() throws Exception {
        try (Statement stmt = session.getConnection().createStatement()) {
            // Only this ticket's payments may remain, because the cash summary at the end must
            // total CB 15 and Espece 10 exactly.
            stmt.execute("DELETE FROM PAYMENTS");
        }
        TicketInfo ticket = TillTest.ticketOf(till, 25);
        Scene scene = payment();
        TillTest.pay(scene, "Espece", "10");
        // 25 due minus 10 in cash leaves 15,00 €.
        waitUntil(() -> "15,00 €".equals(text(scene, "#remaining_label")));

        // With this reply the till shows "Paiement refusé." and the remaining amount stays at
        // 15,00 €.
        terminal.setResult('7');
        TillTest.pay(scene, "CB", "15");
        waitUntil(() -> "Paiement refusé.".equals(text(scene, "#message")));
        assertEquals("15,00 €", text(scene, "#remaining_label"));

        // a card amount above what remains: the terminal is asked for what remains
        terminal.setResult('0');
        // Clears what the device has received, so the check below sees only the accepted request.
        terminal.clear();
        TillTest.pay(scene, "CB", "20");
        // String.valueOf turns a null result into "null", which never matches, and the commas are
        // replaced to compare with the expected text.
        waitUntil(() -> "CB=15|Espece=10".equals(String.valueOf(payments(ticket)).replace(",", "|")));
        // The check looks for this field in what the terminal received, not for the 20 that was
        // typed.
        assertTrue(new String(terminal.received(), java.nio.charset.StandardCharsets.US_ASCII).contains("00001500"));
        assertEquals("1", value(session, "SELECT COUNT(*) FROM RECEIPTS WHERE ID = '" + ticket.getId() + "'"));
        // A fully paid ticket is replaced by a new one on the till.
        waitUntil(() -> till.ticket != ticket);
        // Read over plain JDBC from the kitchen database; null while it is unreachable, so polling
        // continues.
        waitUntil(() -> "1".equals(TestDatabase.kitchenValue("SELECT COUNT(*) FROM Orders WHERE idTicket = '" + ticket.getId() + "'")));

        onFx(() -> {
            // Opens the cash summary, which shows one tile per payment mode.
            till.fondCaisse();
            return null;
        });
        waitUntil(() -> find("#label_turnover") != null);
        Scene fond = find("#pane_main");
        List<String> tiles = onFx(() -> fond.lookup("#pane_main").lookupAll(".label").stream()
                .map(n -> ((Label) n).getText()).collect(java.util.stream.Collectors.toList()));
        assertEquals(List.of("CB\n15,00 €", "Espece\n10,00 €"), tiles);
    }

    @Test
    void aCashDroSaleFollowsTheInsertedCashAndACancelRecordsNothing() throws Exception {
        TicketInfo ticket = TillTest.ticketOf(till, 12);
        Scene scene = payment();
        // The CashDro button must be visible because cashdro.url is set in the settings.
        assertTrue(onFx(() -> scene.lookup("#cashdroButton").isVisible()));
        TillTest.pay(scene, "cashdro", "12");
        // The inserted total must reach 5,00 € before the window reports the end of the cash-in
        // and a payment of 12 is recorded.
        waitUntil(() -> "5,00 €".equals(text(scene, "#totalIn_label")));
        waitUntil(() -> "Fin d'encaissement en CashDro".equals(text(scene, "#loadingCashDro")));
        waitUntil(() -> "cashdro=12".equals(payments(ticket)));

        TicketInfo cancelled = TillTest.ticketOf(till, 12);
        Scene again = payment();
        TillTest.pay(again, "cashdro", "12");
        waitUntil(() -> "5,00 €".equals(text(again, "#totalIn_label")));
        // Cancels after cash has been inserted; afterwards neither the ticket object nor PAYMENTS
        // may hold a payment.
        onFx(() -> {
            press(again, "Annuler l'opération");
            return null;
        });
        waitUntil(() -> text(again, "#loadingCashDro").startsWith("L'operation est annul"));
        assertTrue(cancelled.getPayments().isEmpty());
        assertEquals(null, payments(cancelled));
    }

    @Test
    void theGloryRecyclerTakesTheCashAndAFailedCancelIsShown() throws Exception {
        TicketInfo ticket = TillTest.ticketOf(till, 8);
        TillTest.pay(payment(), "Espece", "8");
        waitUntil(() -> "Espece=8".equals(payments(ticket)));

        // A new ticket of 8 is placed on the till; the test keeps no reference to it.
        TillTest.ticketOf(till, 8);
        Scene scene = payment();
        AtomicReference<Object> shown = new AtomicReference<>();
        // Installed before pressing cancel so the watcher is already polling when the error dialog
        // opens; it saves the JOptionPane message and clicks the first button to close it.
        UiSupport.answerNextDialog(dialog -> {
            shown.set(UiSupport.find(dialog, JOptionPane.class, p -> true).getMessage());
            UiSupport.find(dialog, JButton.class, b -> true).doClick();
        });
        onFx(() -> {
            press(scene, "Annuler l'opération");
            return null;
        });
        // Polls until the dialog has been answered, about 10 s at most.
        waitUntil(() -> shown.get() != null);
        assertEquals("Cancel Cashin failed. 11", shown.get());
    }
}
