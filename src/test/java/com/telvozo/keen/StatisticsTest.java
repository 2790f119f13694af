/*
 * Writes POS statistics to Cassandra through the writer classes and reads them back. A
 * stats.properties holding licence 42 is written to the user's home and loaded into AppConfig once
 * for the class. Each writer's migrate creates its table in the procaisse keyspace and, when given
 * true, empties it. writeList stores the writer's list, and findByIdOrderAndUserKeen reads rows
 * back between openSession and closeSession. Payment is also parsed from a line of an exported
 * file and from a plain map.
 */
package com.telvozo.keen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.datastax.driver.core.Session;
import com.telvozo.keen.pojo.Cashier;
import com.telvozo.keen.pojo.Order;
import com.telvozo.keen.pojo.Payment;
import com.telvozo.keen.writer.AbstractWriter;
import com.telvozo.keen.writer.CashierWriter;
import com.telvozo.keen.writer.CategoryWriter;
import com.telvozo.keen.writer.OptionCategoryWriter;
import com.telvozo.keen.writer.OptionWriter;
import com.telvozo.keen.writer.OrderItemWriter;
import com.telvozo.keen.writer.OrderWriter;
import com.telvozo.pos.forms.AppConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Online statistics written to the Cassandra that scripts/test starts (127.0.0.1:9042).
 */
class StatisticsTest {

    @BeforeAll
    static void licence() throws Exception {
        File settings = new File(System.getProperty("user.home"), "stats.properties");
        // Licence 42 is the licence the writers run under; order lookups are expected to return
        // only rows of this licence.
        Files.writeString(settings.toPath(), "licence.id=42\n");
        AppConfig.getInstance(true, settings).initAppLocal();
    }

    private static Order order(String user, String id, long licence, double amount) {
        Order order = new Order();
        order.setProcaisse_licence_id(licence);
        order.setKeenio_user_id(user);
        order.setOrder_id(id);
        order.setOrder_type("Sur Place");
        order.setAmount(amount);
        return order;
    }

    /**
     * Opens and closes its own session on each call; COUNT(*) comes back as a single long in the
     * first column of one row.
     */
    private static long count(String table) {
        try (Session session = OKeenProject.getInstance().connect()) {
            return session.execute("SELECT COUNT(*) FROM " + table).one().getLong(0);
        }
    }

    @Test
    void migrateCreatesEachTableAndEmptiesItOnRequest() {
        List<AbstractWriter<?>> writers = List.of(new CashierWriter(), new CategoryWriter(), new OptionWriter(),
                new OptionCategoryWriter(), new OrderItemWriter(), new OrderWriter());
        // Each writer is migrated with true, which creates its table, and its session is closed
        // before the schema is inspected.
        for (AbstractWriter<?> writer : writers) {
            writer.migrate(true);
            writer.closeSession();
        }
        try (Session session = OKeenProject.getInstance().connect()) {
            for (String table : List.of("cashiers", "categories", "options", "option_categories", "order_items", "orders")) {
                // The table name is passed as the assertion message, so a failure names the
                // missing table.
                assertNotNull(session.getCluster().getMetadata().getKeyspace("procaisse").getTable(table), table);
            }
        }

        // One stored order, then migrate(false) must keep it and migrate(true) must empty the
        // table.
        new OrderWriter(new ArrayList<>(List.of(order("u1", "o1", 42, 10)))).writeList();
        OrderWriter writer = new OrderWriter();
        writer.migrate(false);
        assertEquals(1, count("orders"));
        writer.migrate(true);
        assertEquals(0, count("orders"));
        writer.closeSession();
    }

    @Test
    void ordersAreFoundByLicenceUserAndOrder() {
        OrderWriter migration = new OrderWriter();
        // Starts from an empty orders table so the lookups below see only the rows written here.
        migration.migrate(true);
        migration.closeSession();
        // A writer built without a list writes nothing and reports false.
        assertFalse(new OrderWriter().writeList());

        // Two orders share user u1 and order o2 but differ in licence, 42 and 7.
        assertTrue(new OrderWriter(new ArrayList<>(List.of(order("u1", "o1", 42, 12.5), order("u1", "o2", 42, 30),
                order("u2", "o3", 42, 8), order("u1", "o2", 7, 99)))).writeList());

        OrderWriter reader = new OrderWriter();
        reader.openSession();
        // Returns the licence-42 row with amount 30, not the licence-7 row with 99, so the
        // configured licence is part of the lookup.
        Order found = reader.findByIdOrderAndUserKeen("u1", "o2");
        assertEquals(30.0, found.getAmount());
        assertEquals(42L, found.getProcaisse_licence_id());
        assertEquals("Sur Place", found.getOrder_type());
        // o3 exists but belongs to user u2, so looking it up as u1 gives null.
        assertNull(reader.findByIdOrderAndUserKeen("u1", "o3"));
        assertNull(reader.findByIdOrderAndUserKeen("u1", "unknown"));
        reader.closeSession();
    }

    @Test
    void everyCashierRowOfAnOrderIsFound() {
        CashierWriter migration = new CashierWriter();
        migration.migrate(true);
        migration.closeSession();
        List<Cashier> cashiers = new ArrayList<>();
        for (String name : List.of("Paul", "Anne")) {
            Cashier cashier = new Cashier();
            cashier.setProcaisse_licence_id(42L);
            cashier.setKeenio_user_id("u1");
            cashier.setOrder_id("o1");
            cashier.setName(name);
            cashiers.add(cashier);
        }
        assertTrue(new CashierWriter(cashiers).writeList());

        CashierWriter reader = new CashierWriter();
        reader.openSession();
        // Both cashier rows of order o1 come back as one list; an order with no rows gives null
        // rather than an empty list.
        assertEquals(2, reader.findByIdOrderAndUserKeen("u1", "o1").size());
        assertNull(reader.findByIdOrderAndUserKeen("u1", "o2"));
        reader.closeSession();
    }

    @Test
    void aPaymentOfAnExportedFileFallsBackOnItsTimestampAndGetsItsKeys() throws Exception {
        Map<String, String> line = new HashMap<>();
        line.put("name", "CB");
        line.put("procaisse_licence_id", "42");
        line.put("amount", "19.99");
        line.put("timestamp", "1700000000");
        // An empty paid_at makes fromMapFile take the time from timestamp, as the first assertion
        // shows.
        line.put("paid_at", "");

        Payment payment = Payment.fromMapFile(line);

        assertEquals(1700000000L, payment.getPaid_at());
        assertEquals(19.99, payment.getAmount());

        // A map with only an amount gets "-" for user and order, 0 for licence and a generated id.
        Payment fromMap = (Payment) new Payment().fromMap(Map.of("amount", 5.0));
        assertEquals("-", fromMap.getKeenio_user_id());
        assertEquals("-", fromMap.getOrder_id());
        assertEquals(0L, fromMap.getProcaisse_licence_id());
        assertNotNull(fromMap.getId());
    }
}
