/*
 * Sets up a restaurant with Grill and Bar screens and sends orders through OrderDetailService. The
 * screens are created in the kitchen database through Hibernate. Routing rows go into the POS
 * tables: Menu Cheese, supplement 311 and group 30 go to Grill, and Cola goes to Bar.
 * sendOrderToKitchen finishes asynchronously, so the results are polled from the kitchen tables.
 * The last two tests clear the Hibernate session factory to force a new connection to the kitchen
 * database, and one of them also resets the OrderService singleton.
 */
package fr.brivevio.kitchen.services;

import static fr.brivevio.kitchen.services.KitchenDatabase.column;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.TestDatabase;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;

import fr.brivevio.kitchen.dao.config.HibernateTools;
import fr.brivevio.kitchen.dao.entities.Screen;
import fr.brivevio.kitchen.dao.impl.ScreenDao;

import java.lang.reflect.Field;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A new restaurant sends a paid order to its kitchen screens.
 */
class OrderDetailServiceTest {

    private OrderDetailService service;
    private int grill;
    private int bar;

    @BeforeEach
    void restaurant() throws Exception {
        KitchenDatabase.initEmpty();
        ScreenDao screenDao = new ScreenDao();
        // The screens are saved in one transaction; their ids are read after commit and used in
        // the routing rows below.
        Transaction tx = screenDao.getCurrentSession().beginTransaction();
        Screen grillScreen = new Screen("Grill");
        Screen barScreen = new Screen("Bar");
        screenDao.save(grillScreen);
        screenDao.save(barScreen);
        tx.commit();
        screenDao.close();
        grill = grillScreen.getId();
        bar = barScreen.getId();

        Session session = TestDatabase.newSession("PRODUCTS", "SCREENS_PRODUCT", "SCREENS_SUPPLEMENT",
                "SCREENS_GROUP_SUPPLEMENT");
        try (Statement stmt = session.getConnection().createStatement()) {
            // Only 103 has a colour with send_color true; 102 has none.
            stmt.execute("INSERT INTO PRODUCTS (ID, NAME, PRICESELL, color, send_color) VALUES "
                    + "(103, 'Menu Cheese', 11, '255,0,0', TRUE), (102, 'Cola', 2.5, NULL, FALSE)");
            stmt.execute("INSERT INTO SCREENS_PRODUCT (ID_PRODUCT, ID_SCREEN, NAME_SCREEN) VALUES "
                    + "(103, " + grill + ", 'Grill'), (102, " + bar + ", 'Bar')");
            // Supplement 311 is the Salade removed from the menu, routed to Grill.
            stmt.execute("INSERT INTO SCREENS_SUPPLEMENT (ID_SUPPLEMENT, ID_SCREEN, NAME_SCREEN) VALUES (311, " + grill + ", 'Grill')");
            // Group 30 matches the Ketchup option's id, routed to Grill.
            stmt.execute("INSERT INTO SCREENS_GROUP_SUPPLEMENT (ID_GROUP_SUPPLEMENT, ID_SCREEN, NAME_SCREEN) VALUES (30, "
                    + grill + ", 'Grill')");
        }
        DataLogicSales dlSales = new DataLogicSales();
        dlSales.init(session);
        DataLogicProduct dlProduct = new DataLogicProduct();
        dlProduct.init(session);
        service = new OrderDetailService(dlSales, dlProduct);
    }

    private static TicketInfo order() {
        TicketInfo ticket = new TicketInfo("Sur Place");
        ticket.setNumero_order(12);
        ticket.setBipper(5);
        List<ProductTicket> products = new ArrayList<>(List.of(new ProductTicket(100, "Cheese", 1, 0, -1, 40, 0),
                new ProductTicket(101, "Frites", 1, 0, -1, 40, 1)));
        List<OptionItemOrder> options = new ArrayList<>(List.of(new OptionItemOrder(30, "Ketchup", 1, 0.5, 100, 40, 0)));
        // The removed Salade reaches the kitchen as the supplement "Sans Salade".
        List<ItemOrderInfo> removed = new ArrayList<>(List.of(new ItemOrderInfo(311, "Salade", null, 100, 40, 0)));
        ticket.addLine(new TicketLineInfo(103, "Menu Cheese", null, 1, 11, null, removed, options, products));
        ticket.addLine(new TicketLineInfo(102, "Cola", null, 2, 2.5, null, new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>()));
        // This line has no product ID and is not expected among LinesOrder, which lists only Cola
        // and Menu Cheese.
        ticket.addLine(new TicketLineInfo("diver Boissons", 1, 3, new TaxInfo(2, "TVA 10%", 0.1), 0.1, true,
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
        return ticket;
    }

    /**
     * Polls up to 100 × 100 ms = 10 s for at least one row and returns an empty list if none
     * appears.
     */
    private static List<String> waitFor(String sql) throws Exception {
        for (int i = 0; i < 100; i++) {
            List<String> rows = column(sql);
            if (!rows.isEmpty()) {
                return rows;
            }
            Thread.sleep(100);
        }
        return List.of();
    }

    @Test
    void aPaidOrderReachesTheKitchenScreens() throws Exception {
        TicketInfo ticket = order();

        service.sendOrderToKitchen(ticket, false);

        List<String> order = waitFor("SELECT CONCAT_WS('|', id, status, type, bipper, numberOrder) FROM Orders "
                + "WHERE idTicket = '" + ticket.getId() + "'");
        assertEquals(1, order.size());
        String[] fields = order.get(0).split("\\|");
        // The fields are status, order type, bipper 5 and order number 12.
        assertEquals("pending|Sur Place|5|12", String.join("|", fields[1], fields[2], fields[3], fields[4]));
        String id = fields[0];
        assertEquals(List.of("Cola", "Menu Cheese"), column("SELECT name FROM LinesOrder WHERE idOrder_id = " + id
                + " ORDER BY name"));
        // The menu line's id scopes the item and supplement queries to this order.
        String menu = column("SELECT id FROM LinesOrder WHERE name = 'Menu Cheese' AND idOrder_id = " + id).get(0);
        assertEquals(List.of("Cheese", "Frites"), column("SELECT name FROM Items WHERE idLine_id = " + menu + " ORDER BY name"));
        // The Ketchup option and the removed Salade both end up as supplements of the Cheese item.
        assertEquals(List.of("Ketchup", "Sans Salade"), column("SELECT S.name FROM Supplements S JOIN Items I "
                + "ON S.idItem_id = I.id WHERE I.name = 'Cheese' AND I.idLine_id = " + menu + " ORDER BY S.name"));
        assertEquals(List.of("Grill"), column("SELECT S.name FROM ScreenLine L JOIN Screen S ON L.idScreen_id = S.id "
                + "WHERE L.idLine_id = " + menu));
        assertEquals(List.of("Bar"), column("SELECT S.name FROM ScreenLine L JOIN Screen S ON L.idScreen_id = S.id "
                + "JOIN LinesOrder O ON L.idLine_id = O.id WHERE O.name = 'Cola' AND O.idOrder_id = " + id));
        // The Ketchup supplement reaches Grill through its group's routing row.
        assertEquals(List.of("Grill"), column("SELECT S.name FROM ScreenSupplement X JOIN Screen S ON X.idScreen_id = S.id "
                + "JOIN Supplements P ON X.idSupplement_id = P.id WHERE P.name = 'Ketchup'"));
    }

    @Test
    void anOrderThatCannotReachTheKitchenIsQueued() throws Exception {
        // Clearing the factory and changing the kitchen port makes the next kitchen connection use
        // the new port; the queue is nulled first so the loop below can see it being created.
        HibernateTools.setSessionFactory(null);
        AppLocal.port_kitchen_db = "1";
        AppVarUtils.QUEUE_TICKET_KITCHEN = null;
        TicketInfo ticket = order();

        service.sendOrderToKitchen(ticket, false);

        for (int i = 0; i < 100 && AppVarUtils.QUEUE_TICKET_KITCHEN == null; i++) {
            Thread.sleep(100);
        }
        // The ticket that could not be sent must be waiting in the queue.
        assertTrue(AppVarUtils.QUEUE_TICKET_KITCHEN.contains(ticket));
    }

    @Test
    void aCancelAsTheFirstKitchenCallAfterAStartLeavesTheNumberingWorking() throws Exception {
        // Clearing the factory and, by reflection, the OrderService singleton makes cancelOrder
        // the first kitchen call after a fresh start.
        HibernateTools.setSessionFactory(null);
        Field instance = OrderService.class.getDeclaredField("m_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        OrderService.getInstance().cancelOrder("none");
        TicketInfo first = order();
        TicketInfo second = order();

        service.sendOrderToKitchen(first, false);
        List<String> number = waitFor("SELECT numOrderKitchen FROM Orders WHERE idTicket = '" + first.getId() + "'");
        service.sendOrderToKitchen(second, false);

        // The second order must get the kitchen number right after the first's, so the cancel left
        // numbering intact.
        assertEquals(List.of(String.valueOf(Integer.parseInt(number.get(0)) + 1)),
                waitFor("SELECT numOrderKitchen FROM Orders WHERE idTicket = '" + second.getId() + "'"));
    }
}
