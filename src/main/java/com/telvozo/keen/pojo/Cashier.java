/*
 * Maps the cashiers table by adding only a table name to the sale columns of SaleStatistic.
 * fromMap builds and returns a fresh Cashier through readSale and leaves the object it is called
 * on unchanged.
 */
package com.telvozo.keen.pojo;

import com.datastax.driver.mapping.annotations.Table;
import com.telvozo.keen.MappedModel;

import java.util.Map;

/**
 * Statistics of a cashier's sales in an order.
 */
@Table(keyspace = "procaisse", name = "cashiers", readConsistency = "QUORUM", writeConsistency = "QUORUM",
        caseSensitiveKeyspace = false, caseSensitiveTable = false)
public class Cashier extends SaleStatistic {

    public static String TABLE_NAME = "cashiers";

    public Cashier() {
    }

    public static String dropTable() {
        return dropTable(TABLE_NAME);
    }

    public static String createTable() {
        return createTable(TABLE_NAME, COLUMNS);
    }

    @Override
    public MappedModel fromMap(Map<String, Object> map) {
        return readSale(new Cashier(), map);
    }
}
