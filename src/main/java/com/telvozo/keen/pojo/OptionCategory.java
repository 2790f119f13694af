/*
 * Maps the option_categories table with the shared sale columns, and createTable and dropTable
 * give its DDL strings. fromMap returns a new OptionCategory filled by readSale rather than
 * changing the receiver.
 */
package com.telvozo.keen.pojo;

import com.datastax.driver.mapping.annotations.Table;
import com.telvozo.keen.MappedModel;

import java.util.Map;

/**
 * Statistics of the options of one option group sold in an order.
 */
@Table(keyspace = "procaisse", name = "option_categories", readConsistency = "QUORUM", writeConsistency = "QUORUM",
        caseSensitiveKeyspace = false, caseSensitiveTable = false)
public class OptionCategory extends SaleStatistic {

    public static String TABLE_NAME = "option_categories";

    public OptionCategory() {
    }

    public static String dropTable() {
        return dropTable(TABLE_NAME);
    }

    public static String createTable() {
        return createTable(TABLE_NAME, COLUMNS);
    }

    @Override
    public MappedModel fromMap(Map<String, Object> map) {
        return readSale(new OptionCategory(), map);
    }
}
