/*
 * Runs the self-order kiosk from its home screen through ordering and payment against a test
 * database. A SerialDevice on the path given as machine.tpe acts as the card terminal: '0' means
 * accepted and '7' means refused. Three NetworkPrinter objects record what the app sends them.
 * startTheKiosk seeds printers, products and a kiosk.properties file, then starts JRootApp. Before
 * each test, home resets the terminal to '0' and shows the kiosk home screen. Helpers look up
 * nodes and buttons in the app's current JFXPanel scene, polling with waitUntil because each
 * screen change replaces that scene.
 */
package com.telvozo.controllers.borne;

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
import com.telvozo.pos.config.JPanelConfiguration;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.util.DBUtils;

import devices.NetworkPrinter;
import devices.SerialDevice;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.media.MediaView;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The self-order kiosk from its home screen to the order number, with stand-ins for
 * the card terminal and the printers.
 */
class KioskTest {

    private static final File HOME = new File(System.getProperty("user.home"));
    /**
     * Serial device whose result decides each card payment; the tests use '0' for accepted and '7'
     * for refused.
     */
    private static SerialDevice terminal;
    /**
     * Kitchen, receipt and label printers. Their ports, read with getPort, go into the PRINTER
     * rows or the settings, and received() returns the text sent so far.
     */
    private static NetworkPrinter kitchen;
    private static NetworkPrinter receipt;
    private static NetworkPrinter labels;
    private static Session session;
    private static AppConfig config;
    private static JRootApp app;

    @BeforeAll
    static void startTheKiosk() throws Exception {
        UiSupport.startJavaFx();
        terminal = new SerialDevice("/tmp/procaisse-tty0");
        kitchen = new NetworkPrinter(0, job -> { });
        receipt = new NetworkPrinter(0, job -> { });
        labels = new NetworkPrinter(0, job -> { });
        session = TestDatabase.newSession("CATEGORIES", "PRODUCTS", "PHOTOS_BORNE", "RECEIPTS", "TICKETLINES", "PAYMENTS",
                "PRINTER WHERE ID <> 1");
        try (Statement stmt = session.getConnection().createStatement()) {
            // The kitchen printer has ID 2 and the label printer ID 3. Burger prints to both,
            // while Frites prints only in the kitchen because its printerLabel is NULL.
            stmt.execute("INSERT INTO PRINTER (ID, NAME, TYPE, IP, NUMBER_TICKET) VALUES (2, 'Cuisine', 'ticket', '127.0.0.1:"
                    + kitchen.getPort() + "', 1), (3, 'Etiquettes', 'label', '127.0.0.1:" + labels.getPort() + "', 1)");
            stmt.execute("INSERT INTO CATEGORIES (ID, NAME) VALUES (1, 'Burgers')");
            stmt.execute("INSERT INTO PRODUCTS (ID, NAME, PRICESELL, CATEGORY, printer, printerLabel) VALUES "
                    + "(1, 'Burger', 10, 1, 2, 3), (2, 'Frites', 2.5, 1, 2, NULL)");
        }
        // Removes images left in the home folder by earlier runs, so the home screen starts with
        // its default chef.png logo.
        FileUtils.deleteDirectory(new File(HOME, "images"));
        File settings = new File(HOME, "kiosk.properties");
        // Writes kiosk mode, the terminal path, the receipt printer's port, a licence type and a
        // welcome message; AppConfig then reads this file.
        Files.writeString(settings.toPath(), "mode.display=borne\ntype.borne=vertical\n"
                + "machine.tpe=/tmp/procaisse-tty0\nmachine.printer=127.0.0.1:" + receipt.getPort() + "\n"
                + "machine.token=t\nlicence.type=restauration\nmessage.welcome=Bienvenue\n");
        config = AppConfig.getInstance(true, settings);
        config.initAppLocal();
        DBUtils.initDB();
        AtomicReference<JRootApp> root = new AtomicReference<>();
        // JRootApp is built on the Swing thread and handed back through the AtomicReference.
        SwingUtilities.invokeAndWait(() -> root.set(new JRootApp(config)));
        app = root.get();
        app.start();
    }

    @AfterAll
    static void unplug() throws Exception {
        terminal.close();
        kitchen.close();
        receipt.close();
        labels.close();
    }

    /**
     * Each test starts at the home screen with an accepting terminal, even if the previous test
     * stopped midway.
     */
    @BeforeEach
    void home() throws Exception {
        terminal.setResult('0');
        app.showBorne();
        shown("#btn_touch");
    }

    /**
     * The app's current scene, or null on error, so it can be polled.
     */
    private static Scene scene() {
        try {
            return onFx(() -> app.getFxPanel().getScene());
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The scene is fetched again after the wait because a screen change can replace it.
     */
    private static Node shown(String selector) throws Exception {
        waitUntil(() -> scene() != null && scene().lookup(selector) != null);
        return scene().lookup(selector);
    }

    /**
     * Waits until a visible button has exactly this text, then fires the first button with that
     * text. Product buttons read "name\nprice".
     */
    private static void press(String text) throws Exception {
        waitUntil(() -> scene().getRoot().lookupAll(".button").stream()
                .anyMatch(b -> b.isVisible() && text.equals(((ButtonBase) b).getText())));
        onFx(() -> {
            app.getFxPanel().getScene().getRoot().lookupAll(".button").stream().map(ButtonBase.class::cast)
                    .filter(b -> text.equals(b.getText())).findFirst().orElseThrow().fire();
            return null;
        });
    }

    private static void fire(String selector) throws Exception {
        ButtonBase button = (ButtonBase) shown(selector);
        onFx(() -> {
            button.fire();
            return null;
        });
    }

    /**
     * All label texts joined by "|", so neighbouring labels can be matched together, for example
     * "Burger|10,00 €".
     */
    private static String labels() throws Exception {
        return onFx(() -> app.getFxPanel().getScene().getRoot().lookupAll(".label").stream().map(n -> ((Label) n).getText())
                .collect(Collectors.joining("|")));
    }

    private static boolean labelsContain(String text) {
        try {
            return labels().contains(text);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Touch, take-away, the Burgers category, then Burger at 10.00 and Frites at 2.50, giving a
     * 12.50 order.
     */
    private static void orderTwoProductsToTakeAway() throws Exception {
        fire("#btn_touch");
        press("A Emporter");
        press("Burgers");
        press("Burger\n10,00 €");
        press("Frites\n2,50 €");
    }

    /**
     * True when the node's bottom edge lies within the scene's height.
     */
    private static boolean onScreen(Node node) throws Exception {
        return onFx(() -> node.localToScene(node.getLayoutBounds()).getMaxY() <= node.getScene().getHeight());
    }

    /**
     * Counts threads named like java.util.Timer's default "Timer-" threads, to check that leaving
     * the home screen leaves no extra one behind.
     */
    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /**
     * Checks the home screen in four forms in turn: the default chef.png logo, a logo chosen in
     * the settings panel and saved as logo_borne.png, a two-picture slideshow and a video. The
     * touch button must lie on screen where checked, and a touch must lead to the dine-in or
     * take-away choice.
     */
    @Test
    void theHomeScreenShowsItsChosenLogoPicturesOrVideoAndATouchStartsAnOrder() throws Exception {
        ImageView logo = (ImageView) shown("#logo");
        assertTrue(onFx(() -> logo.getImage().getUrl()).endsWith("chef.png"));
        assertTrue(onScreen(shown("#btn_touch")));

        File chosen = new File(HOME, "logo.png");
        // logo.png is set up as the next picture to choose before the settings panel's "Ajouter
        // Image" and "Enregistrer" buttons are clicked on the Swing thread.
        UiSupport.chooseNextPicture(chosen);
        SwingUtilities.invokeAndWait(() -> {
            JPanelConfiguration settings = new JPanelConfiguration(config, (DataLogicSales) app.getBean(DataLogicSales.class.getName()));
            UiSupport.click(settings, "Ajouter Image");
            UiSupport.click(settings, "Enregistrer");
        });
        config.initAppLocal();
        app.showBorne();
        // Rebuilding the home screen creates a new #logo node, so the test waits for it to differ
        // from the old one.
        waitUntil(() -> scene().lookup("#logo") != logo);
        ImageView chosenLogo = (ImageView) shown("#logo");
        waitUntil(() -> chosenLogo.getImage() != null && chosenLogo.getImage().getUrl().endsWith("images/logos/logo_borne.png"));

        File pictures = new File(HOME, "images/photosBorne");
        pictures.mkdirs();
        // Writes image0.png and image1.png, 40 and 41 pixels wide, and registers each in
        // PHOTOS_BORNE so the home screen shows them as a slideshow.
        for (int i = 0; i < 2; i++) {
            ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "image" + i + ".png"));
            try (Statement stmt = session.getConnection().createStatement()) {
                stmt.execute("INSERT INTO PHOTOS_BORNE (PATH) VALUES ('image" + i + ".png')");
            }
        }
        // Timer-thread count before the slideshow starts, compared again after the touch.
        long timers = timers();
        app.showBorne();
        waitUntil(() -> scene().lookup("#logo") != chosenLogo);
        ImageView slideshow = (ImageView) shown("#logo");
        AtomicBoolean offFxThread = new AtomicBoolean();
        // Records whether any image change happens off the JavaFX thread; once true,
        // compareAndSet(false, …) no longer changes it.
        slideshow.imageProperty().addListener((property, old, image) -> offFxThread.compareAndSet(false, !Platform.isFxApplicationThread()));
        waitUntil(() -> slideshow.getImage() != null && slideshow.getImage().getUrl().endsWith("image0.png"));
        waitUntil(() -> slideshow.getImage().getUrl().endsWith("image1.png"));
        assertFalse(offFxThread.get());
        // a touch leaves the home screen and stops its slideshow
        fire("#btn_touch");
        shown("#btn_emp");
        waitUntil(() -> timers() == timers);

        File video = new File(HOME, "images/logos/video.mp4");
        video.getParentFile().mkdirs();
        Files.copy(KioskTest.class.getResourceAsStream("/video.mp4"), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Switches the home media to video, then sets it back to Image so later tests see the
        // picture home screen.
        config.setProperty("type.media.home", "Video");
        config.setProperty("video.borne", "video.mp4");
        app.showBorne();
        MediaView media = (MediaView) shown("#media_view");
        waitUntil(() -> media.getMediaPlayer() != null && media.getMediaPlayer().getError() == null
                && media.getMediaPlayer().getStatus() == javafx.scene.media.MediaPlayer.Status.PLAYING);
        assertTrue(onScreen(shown("#btn_touch")));
        config.setProperty("type.media.home", "Image");

        fire("#btn_touch");
        shown("#btn_emp");
        // Leaving the home screen must dispose the video's player.
        waitUntil(() -> media.getMediaPlayer().getStatus() == javafx.scene.media.MediaPlayer.Status.DISPOSED);
    }

    /**
     * Annuler followed by Non keeps both lines on the product screen. Annuler followed by Oui
     * returns home and clears AppLocal.ticketBorne.
     */
    @Test
    void anOrderIsBuiltAndCancellingAsksFirst() throws Exception {
        orderTwoProductsToTakeAway();

        assertTrue(labels().contains("A EMPORTER"));
        assertTrue(labels().contains("Burger|10,00 €"));
        assertTrue(labels().contains("Frites|2,50 €"));
        assertTrue(labels().contains("Total 12,50 €"));

        press("Annuler");
        press("Non");
        shown("#pane_products");
        assertEquals(2, AppLocal.ticketBorne.getLinesCount());

        press("Annuler");
        press("Oui");
        shown("#btn_touch");
        assertNull(AppLocal.ticketBorne);
    }

    /**
     * A card payment accepted with result '0' shows order C<n> for take-away and stores a CB
     * payment of 12.5. The kitchen gets both products, the receipt printer gets TOTAL, the label
     * printer gets Burger, and one kitchen Orders row is written. With '7' the payment is refused
     * and the lines are kept.
     */
    @Test
    void aCardPaymentGivesTheOrderNumberPrintsAndSendsTheOrder() throws Exception {
        orderTwoProductsToTakeAway();
        press("Commander");
        fire("#btn_cb");
        press("Suivant");

        Label number = (Label) shown("#num_order");
        String id = AppLocal.ticketBorne.getId();
        int order = AppLocal.ticketBorne.getNumero_order();
        assertTrue(onFx(number::getText).contains("Votre Numéro Commande \n C" + order + "\nA EMPORTER"));
        assertEquals("CB=12.5", value(session, "SELECT CONCAT(PAYMENT, '=', TOTAL) FROM PAYMENTS WHERE RECEIPT = '" + id + "'"));
        waitUntil(() -> kitchen.received(PrinterHelper.CHARSET).contains("Frites"));
        assertTrue(kitchen.received(PrinterHelper.CHARSET).contains("Burger"));
        waitUntil(() -> receipt.received(PrinterHelper.CHARSET).contains("TOTAL"));
        waitUntil(() -> labels.received(PrinterHelper.CHARSET).contains("Burger"));
        waitUntil(() -> "1".equals(TestDatabase.kitchenValue("SELECT COUNT(*) FROM Orders WHERE idTicket = '" + id + "'")));
        shown("#btn_touch");

        terminal.setResult('7');
        orderTwoProductsToTakeAway();
        press("Commander");
        fire("#btn_cb");
        press("Suivant");
        waitUntil(() -> labelsContain("Paiement refusé."));
        assertEquals(2, AppLocal.ticketBorne.getLinesCount());
        press("Retour");
        shown("#btn_comptoir");

        // the card is accepted but the order cannot be saved: the customer is told
        terminal.setResult('0');
        try (Statement stmt = session.getConnection().createStatement()) {
            // A RECEIPTS row with this ticket's id is inserted beforehand, so saving fails after
            // the card is accepted.
            stmt.execute("INSERT INTO RECEIPTS (ID, DATENEW) VALUES ('" + AppLocal.ticketBorne.getId() + "', NOW())");
        }
        fire("#btn_cb");
        press("Suivant");
        waitUntil(() -> labelsContain("Paiement accepté.\nUne erreur est survenue : merci de vous adresser au comptoir."));
    }

    /**
     * A dine-in order whose second line is switched to take-away must still send both products to
     * the kitchen.
     */
    @Test
    void theTakeAwayProductsOfADineInOrderAreSentToTheKitchenToo() throws Exception {
        fire("#btn_touch");
        press("Sur Place");
        press("Burgers");
        press("Burger\n10,00 €");
        press("Frites\n2,50 €");
        AppLocal.ticketBorne.getLines().get(1).setPlace_served("A Emporter");
        // Kitchen output so far; only text after this offset is checked, so prints from earlier
        // tests don't count.
        int printed = kitchen.received(PrinterHelper.CHARSET).length();
        press("Commander");
        fire("#btn_cb");
        press("Suivant");

        shown("#num_order");
        waitUntil(() -> kitchen.received(PrinterHelper.CHARSET).substring(printed).contains("Frites"));
        assertTrue(kitchen.received(PrinterHelper.CHARSET).substring(printed).contains("Burger"));
        shown("#btn_touch");
    }

    /**
     * Choosing to pay at the counter saves a 12.5 receipt with no PAYMENTS rows, sends one order
     * to the kitchen and shows the order number before returning home.
     */
    @Test
    void anOrderPaidAtTheCounterIsSavedUnpaidAndSent() throws Exception {
        orderTwoProductsToTakeAway();
        press("Commander");
        fire("#btn_comptoir");
        press("Suivant");

        Label number = (Label) shown("#num_order");
        String id = AppLocal.ticketBorne.getId();
        assertTrue(onFx(number::getText).contains("C" + AppLocal.ticketBorne.getNumero_order()));
        assertEquals("12.5", value(session, "SELECT TOTAL FROM RECEIPTS WHERE ID = '" + id + "'"));
        assertEquals("0", value(session, "SELECT COUNT(*) FROM PAYMENTS WHERE RECEIPT = '" + id + "'"));
        waitUntil(() -> "1".equals(TestDatabase.kitchenValue("SELECT COUNT(*) FROM Orders WHERE idTicket = '" + id + "'")));
        shown("#btn_touch");
    }
}
