/*
 * Maps the orders table, which adds an order type and an amount to the shared keys of
 * StatisticRow. fromMap fills a new Order from a map and then lets readKeys set the keys and a
 * random id. fromRow reads the keys through the superclass before its own two columns.
 */
package com.telvozo.keen.pojo;

import com.datastax.driver.core.Row;
import com.datastax.driver.mapping.annotations.Table;
import com.telvozo.keen.MappedModel;

import java.util.Map;

/**
 * Statistics of an order: its type and amount.
 */
@Table(keyspace = "procaisse", name = "orders", readConsistency = "QUORUM", writeConsistency = "QUORUM",
        caseSensitiveKeyspace = false, caseSensitiveTable = false)
public class Order extends StatisticRow {

    public static String TABLE_NAME = "orders";

    private String order_type;
    private Double amount;

    public Order() {
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public static String dropTable() {
        return dropTable(TABLE_NAME);
    }

    public static String createTable() {
        // The list ends with ", " because StatisticRow.createTable appends the PRIMARY KEY clause
        // directly after it.
        return createTable(TABLE_NAME, "order_type text, amount double, ");
    }

    @Override
    public MappedModel fromMap(Map<String, Object> map) {
        Order order = new Order();
        order.setOrder_type((String) map.get("order_type"));
        // The cast needs a Double. A map holding 12 as an Integer rather than 12.0 throws
        // ClassCastException.
        order.setAmount((Double) map.get("amount"));
        return readKeys(order, map);
    }

    @Override
    public void fromRow(Row row) {
        super.fromRow(row);
        setOrder_type(row.getString("order_type"));
        // getDouble gives 0.0 for a null column, so a missing amount reads back as 0.0, not null.
        setAmount(row.getDouble("amount"));
    }

    @Override
    public String toString() {
        return "Order{order_id=" + getOrder_id() + ", keenio_user_id=" + getKeenio_user_id() + ", order_type="
                + order_type + ", amount=" + amount + '}';
    }
}
