/*
 * Holds the keys and timestamp shared by the statistics tables, plus the DDL and fill steps that
 * subclasses reuse. The primary key puts all rows of one licence in one partition, ordered by keen
 * user, order and row id. readKeys is the last step of each fromMap. fillKeysIfNull puts
 * placeholders in missing key parts, since Cassandra rejects null primary key columns.
 */
package com.telvozo.keen.pojo;

import com.datastax.driver.core.Row;
import com.datastax.driver.core.utils.UUIDs;
import com.datastax.driver.mapping.annotations.ClusteringColumn;
import com.datastax.driver.mapping.annotations.PartitionKey;
import com.telvozo.keen.MappedModel;

import java.util.Map;
import java.util.UUID;

/**
 * Keys shared by the statistics tables: the licence, the keen user and the order.
 */
public abstract class StatisticRow implements MappedModel {

    /**
     * With the three clustering columns below, this forms the primary key that createTable
     * declares in the same order.
     */
    @PartitionKey
    private Long procaisse_licence_id;
    @ClusteringColumn(0)
    private String keenio_user_id;
    @ClusteringColumn(1)
    private String order_id;
    /**
     * A random UUID per row, so two rows with the same licence, user and order do not overwrite
     * each other.
     */
    @ClusteringColumn(2)
    private UUID id;
    /**
     * Not a key column, so it may stay null.
     */
    private Long timestamp;

    public Long getProcaisse_licence_id() {
        return procaisse_licence_id;
    }

    public void setProcaisse_licence_id(Long procaisse_licence_id) {
        this.procaisse_licence_id = procaisse_licence_id;
    }

    public String getKeenio_user_id() {
        return keenio_user_id;
    }

    public void setKeenio_user_id(String keenio_user_id) {
        this.keenio_user_id = keenio_user_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    static String dropTable(String table) {
        return "DROP TABLE IF EXISTS " + table;
    }

    /**
     * @param columns the table's own columns, each followed by ", "
     */
    static String createTable(String table, String columns) {
        // For example, createTable("orders", "order_type text, amount double, ") yields a column
        // list ending "amount double, PRIMARY KEY(procaisse_licence_id, keenio_user_id, order_id,
        // id))".
        return "CREATE TABLE IF NOT EXISTS " + table
                + " (procaisse_licence_id bigint, keenio_user_id text, order_id text, id uuid, timestamp bigint, "
                + columns + "PRIMARY KEY(procaisse_licence_id, keenio_user_id, order_id, id))";
    }

    <M extends StatisticRow> M readKeys(M row, Map<String, Object> map) {
        row.setProcaisse_licence_id((Long) map.get("procaisse_licence_id"));
        row.setKeenio_user_id((String) map.get("keenio_user_id"));
        row.setOrder_id((String) map.get("order_id"));
        row.setTimestamp((Long) map.get("timestamp"));
        // A fresh id is set on each call, so reading the same map twice gives two distinct rows.
        row.setId(UUIDs.random());
        // Runs after the map is read, so only keys absent from the map get placeholders. The id
        // just set stays.
        row.fillKeysIfNull();
        return row;
    }

    @Override
    public void fromRow(Row row) {
        // getLong gives 0 for a null column, so a missing licence or timestamp reads back as 0.
        setProcaisse_licence_id(row.getLong("procaisse_licence_id"));
        setKeenio_user_id(row.getString("keenio_user_id"));
        setOrder_id(row.getString("order_id"));
        setId(row.getUUID("id"));
        setTimestamp(row.getLong("timestamp"));
    }

    @Override
    public void fillKeysIfNull() {
        // Each missing part gets a placeholder: licence 0, user "-", order "-", and a random id.
        if (procaisse_licence_id == null) {
            procaisse_licence_id = 0L;
        }
        if (keenio_user_id == null) {
            keenio_user_id = "-";
        }
        if (order_id == null) {
            order_id = "-";
        }
        if (id == null) {
            id = UUIDs.random();
        }
    }
}
