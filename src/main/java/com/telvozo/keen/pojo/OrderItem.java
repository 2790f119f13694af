/*
 * Maps the order_items table with the name, quantity and amount columns of SaleStatistic. fromMap
 * returns a new OrderItem built by readSale and leaves the receiver untouched.
 */
package com.telvozo.keen.pojo;

import com.datastax.driver.mapping.annotations.Table;
import com.telvozo.keen.MappedModel;

import java.util.Map;

/**
 * Statistics of a product line of an order.
 */
@Table(keyspace = "procaisse", name = "order_items", readConsistency = "QUORUM", writeConsistency = "QUORUM",
        caseSensitiveKeyspace = false, caseSensitiveTable = false)
public class OrderItem extends SaleStatistic {

    public static String TABLE_NAME = "order_items";

    public OrderItem() {
    }

    public static String dropTable() {
        return dropTable(TABLE_NAME);
    }

    public static String createTable() {
        return createTable(TABLE_NAME, COLUMNS);
    }

    @Override
    public MappedModel fromMap(Map<String, Object> map) {
        return readSale(new OrderItem(), map);
    }
}
