/*
 * Checks that kitchen order numbers count up from 1 and restart when the day of the counter row
 * changes, and that cancelling one ticket leaves the others alone. Before each test the database
 * is emptied and counter row 1 is set to 1 and dated now. The add helper stores a pending order
 * with one line through the service singleton, and the tests read the kitchen number from the
 * returned order.
 */
package fr.brivevio.kitchen.services;

import static fr.brivevio.kitchen.services.KitchenDatabase.column;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.brivevio.kitchen.dao.entities.LinesOrder;
import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.impl.OrderDao;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Numbering and cancelling of the kitchen orders.
 */
class OrderServiceTest {

    @BeforeEach
    void emptyKitchen() throws Exception {
        KitchenDatabase.initEmpty();
        // Dating the counter today stops the first order from triggering a daily restart, so it
        // gets 1.
        KitchenDatabase.sql("UPDATE OrderNum SET numOrder = 1, initializdAt = NOW() WHERE id = 1");
    }

    private static Orders add(String idTicket) {
        Orders order = new Orders();
        order.setIdTicket(idTicket);
        order.setStatus("pending");
        assertTrue(OrderService.getInstance().addOrder(order,
                List.of(new LinesOrder("Cola", "pending", 1, "", 1, null, null, null))));
        return order;
    }

    @Test
    void successiveOrdersGetSuccessiveNumbersUntilTheDayChanges() throws Exception {
        assertEquals(1, add("A").getNumOrderKitchen());
        assertEquals(2, add("B").getNumOrderKitchen());

        // Dating the counter yesterday makes C restart at 1 and D get 2.
        KitchenDatabase.sql("UPDATE OrderNum SET initializdAt = NOW() - INTERVAL 1 DAY WHERE id = 1");

        assertEquals(1, add("C").getNumOrderKitchen());
        assertEquals(2, add("D").getNumOrderKitchen());
    }

    @Test
    void cancellingAnOrderMarksOnlyThatTicket() throws Exception {
        add("T1");
        add("T2");

        new OrderDao().cancelOrder("T1");

        // Adding 0 turns the canceled flag into a digit, and IFNULL turns T2's missing source into
        // an empty field.
        assertEquals(List.of("T1|1|caisse", "T2|0|"), column("SELECT CONCAT_WS('|', idTicket, canceled + 0, "
                + "IFNULL(sourceCancel, '')) FROM Orders ORDER BY idTicket"));
    }
}
