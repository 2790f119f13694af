/*
 * Builds HBoxCell nodes for ticket lines and checks what they display without showing them.
 * collect flattens the JavaFX node tree depth-first, texts keeps the Label texts in that order,
 * and hasButton reports whether any Button exists. Tests cover a menu line with a removed
 * ingredient, an option and two products, a fully paid line, and lines with 100 % and 10 %
 * discounts.
 */
package com.telvozo.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The basket cell of a line, as the till and the kiosk show it (needs a display: Xvfb).
 */
class HBoxCellTest {

    @BeforeAll
    static void startJavaFx() {
        // The expected amounts such as "22,00 €" use the French comma and euro sign, so the locale
        // is set before any cell formats them.
        Locale.setDefault(Locale.FRANCE);
        try {
            // The toolkit must be running before JavaFX controls are created.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // started by another test
        }
    }

    private static void collect(Node node, List<Node> nodes) {
        // The parent is added before its children, so the list of label texts follows the layout
        // order.
        nodes.add(node);
        if (node instanceof Parent) {
            for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
                collect(child, nodes);
            }
        }
    }

    private static List<String> texts(HBoxCell cell) {
        List<Node> nodes = new ArrayList<>();
        collect(cell, nodes);
        List<String> texts = new ArrayList<>();
        for (Node node : nodes) {
            if (node instanceof Label) {
                texts.add(((Label) node).getText());
            }
        }
        return texts;
    }

    private static boolean hasButton(HBoxCell cell) {
        List<Node> nodes = new ArrayList<>();
        collect(cell, nodes);
        return nodes.stream().anyMatch(node -> node instanceof Button);
    }

    private static TicketLineInfo menuLine() {
        List<ItemOrderInfo> removed = new ArrayList<>(List.of(new ItemOrderInfo(311, "Salade", null, -1, -1, 0)));
        List<OptionItemOrder> options = new ArrayList<>(List.of(new OptionItemOrder(30, "Ketchup", 2, 1.0, -1, -1, 0)));
        List<ProductTicket> products = new ArrayList<>(List.of(new ProductTicket(100, "Cheese", 1, 0, 7, 40, 0),
                new ProductTicket(101, "Frites", 1, 0.5, -1, 40, 1)));
        // The line quantity is 2 and the unit price 11.0; these give "2 x" and 22,00 € (2 × 11.00)
        // in the first two labels.
        return new TicketLineInfo(5, "Menu Cheese", "M", 2, 11.0, null, removed, options, products);
    }

    @Test
    void aMenuLineShowsItsProductsOptionsAndRemovedIngredients() {
        HBoxCell cell = new HBoxCell(menuLine(), 0, true, 400, "Sur Place");

        // Expected order: title, total, removed ingredient, option and its amount, then each
        // product; the Cheese product, priced 0, shows an empty price label, and the Frites show
        // 0,50 €.
        assertEquals(List.of("2 x Menu Cheese - M", "22,00 €", " sans Salade", "+4 Ketchup", "2,00 €",
                " 2 Cheese", "", " 2 Frites", "0,50 €"), texts(cell));
        // An unpaid line has a delete button.
        assertTrue(hasButton(cell));
    }

    @Test
    void aPaidLineCannotBeDeleted() {
        TicketLineInfo line = menuLine();
        // With both units paid, no button is expected.
        line.setUnits_paid(2);

        assertEquals(false, hasButton(new HBoxCell(line, 0, true, 400, "Sur Place")));
    }

    @Test
    void aDiscountLineShowsOffertOrItsPercentage() {
        TicketLineInfo offered = new TicketLineInfo(6, "Cola", null, 1, 2.5, null, new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>());
        offered.applyDiscount(100, null);
        // A 100 % discount on 2.5 shows " Offert" and -2,50 €.
        assertEquals(List.of(" Offert", "-2,50 €"), texts(new HBoxCell(offered, 1, 400)));

        TicketLineInfo promotion = menuLine();
        // A 10 % discount shows its percentage in the label instead of " Offert".
        promotion.applyDiscount(10, null);
        // 10 % of (11.00 + 1.00 + 0.50) x 2
        assertEquals(List.of(" promotion 10%", "-2,50 €"), texts(new HBoxCell(promotion, 1, 400)));
    }
}
