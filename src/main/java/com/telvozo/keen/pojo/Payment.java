/*
 * Maps one payment record to the procaisse.payments Cassandra table, which the @Table annotation
 * reads and writes at QUORUM consistency. A Payment can be built three ways: from a map of text
 * values (fromMapFile), from a map of typed values (fromMap) or from a driver Row (fromRow). The
 * static dropTable and createTable return the CQL for the same table. Both map builders draw a
 * fresh random id and fall back to the timestamp when paid_at is absent. Only fromMap then calls
 * fillKeysIfNull, which puts placeholders into null key columns so the row can be stored.
 */
package com.telvozo.keen.pojo;

import com.datastax.driver.core.Row;
import com.datastax.driver.core.utils.UUIDs;
import com.datastax.driver.mapping.annotations.Column;
import com.datastax.driver.mapping.annotations.PartitionKey;
import com.datastax.driver.mapping.annotations.Table;
import com.telvozo.keen.MappedModel;
import com.telvozo.pos.util.DataParser;

import java.text.ParseException;
import java.util.Map;
import java.util.UUID;

@Table(keyspace = "procaisse", name = "payments", readConsistency = "QUORUM", writeConsistency = "QUORUM",
        caseSensitiveKeyspace = false, caseSensitiveTable = false)
public class Payment implements MappedModel {

    /**
     * Table name used by dropTable and createTable; it is static but not final, so assigning it
     * changes every later query string built from it.
     */
    public static String TABLE_NAME = "payments";

    /**
     * Partition key positions 0 to 4 follow the column order of the PRIMARY KEY clause in
     * createTable: licence id, user id, name, order id, then id.
     */
    @PartitionKey(4)
    @Column(name = "id")
    private UUID id;
    @PartitionKey(2)
    private String name;
    @PartitionKey(1)
    private String keenio_user_id;
    @PartitionKey(0)
    private Long procaisse_licence_id;
    private Double amount;
    private Integer at_spot;
    private Integer delivery;
    private Integer take_away;
    @PartitionKey(3)
    private String order_id;
    private String order_type;
    /**
     * Both times are stored as bigint; paid_at takes the timestamp value when the source supplies
     * no paid_at.
     */
    private Long timestamp;
    private Long paid_at;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeenio_user_id() {
        return keenio_user_id;
    }

    public void setKeenio_user_id(String keenio_user_id) {
        this.keenio_user_id = keenio_user_id;
    }

    public Long getProcaisse_licence_id() {
        return procaisse_licence_id;
    }

    public void setProcaisse_licence_id(Long procaisse_licence_id) {
        this.procaisse_licence_id = procaisse_licence_id;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Integer getAt_spot() {
        return at_spot;
    }

    public void setAt_spot(Integer at_spot) {
        this.at_spot = at_spot;
    }

    public Integer getDelivery() {
        return delivery;
    }

    public void setDelivery(Integer delivery) {
        this.delivery = delivery;
    }

    public Integer getTake_away() {
        return take_away;
    }

    public void setTake_away(Integer take_away) {
        this.take_away = take_away;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getPaid_at() {
        return paid_at;
    }

    public void setPaid_at(Long paid_at) {
        this.paid_at = paid_at;
    }

    public static String dropTable() {
        String mQuery = "DROP TABLE IF EXISTS " + TABLE_NAME;
        return mQuery;
    }

    public static String createTable() {
        // In CQL the first PRIMARY KEY column, procaisse_licence_id, is the partition key and the
        // other four are clustering columns, so every one of the five must be non-null on insert;
        // IF NOT EXISTS leaves an existing table unchanged.
        String mStructure = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + " (id uuid, "
                + "name text, "
                + "keenio_user_id text, "
                + "procaisse_licence_id bigint,"
                + "amount double,"
                + "at_spot int, "
                + "delivery int, "
                + "take_away int, "
                + "order_id text, "
                + "order_type text, "
                + "timestamp bigint, "
                + "paid_at bigint, "
                + "PRIMARY KEY(procaisse_licence_id, keenio_user_id,name, order_id, id))";
        return mStructure;

    }

    /**
     * Numeric fields go through DataParser, and id is always a new random UUID, so loading the
     * same line twice gives two distinct rows. Key columns are not filled in here, so a missing
     * name, user id, order id or licence id stays null.
     */
    public static Payment fromMapFile(Map<String, String> next) throws ParseException {
        Payment mObject = new Payment();
        mObject.setId(UUIDs.random());
        mObject.setName(next.get("name"));
        mObject.setKeenio_user_id(next.get("keenio_user_id"));
        mObject.setProcaisse_licence_id(DataParser.asLong(next.get("procaisse_licence_id")));
        mObject.setAmount(DataParser.asDouble(next.get("amount")));
        mObject.setAt_spot(DataParser.asInteger(next.get("at_spot")));
        mObject.setDelivery(DataParser.asInteger(next.get("delivery")));
        mObject.setTake_away(DataParser.asInteger(next.get("take_away")));
        mObject.setOrder_id(next.get("order_id"));
        mObject.setOrder_type(next.get("order_type"));
        mObject.setTimestamp(DataParser.asLong(next.get("timestamp")));
        // Example: paid_at "" with timestamp "1500" makes paid_at parse from "1500"; a null or
        // empty paid_at always takes the timestamp text.
        String paid_at = next.get("paid_at");
        if (paid_at == null || paid_at.isEmpty()) {
            paid_at = next.get("timestamp");
        }
        mObject.setPaid_at(DataParser.asLong(paid_at));
        return mObject;
    }

    @Override
    public MappedModel fromMap(Map<String, Object> map) throws ParseException {
        Payment mObject = new Payment();
        mObject.setId(UUIDs.random());
        mObject.setName((String) map.get("name"));
        mObject.setKeenio_user_id((String) map.get("keenio_user_id"));
        mObject.setProcaisse_licence_id((Long) map.get("procaisse_licence_id"));
        mObject.setAmount((Double) map.get("amount"));
        mObject.setAt_spot((Integer) map.get("at_spot"));
        mObject.setDelivery((Integer) map.get("delivery"));
        mObject.setTake_away((Integer) map.get("take_away"));
        mObject.setOrder_id((String) map.get("order_id"));
        mObject.setOrder_type((String) map.get("order_type"));
        mObject.setTimestamp((Long) map.get("timestamp"));
        // Only null triggers the timestamp fallback here, since a Long has no empty form.
        Long paid_at = (Long) map.get("paid_at");
        if (paid_at == null) {
            paid_at = (Long) map.get("timestamp");
        }
        mObject.setPaid_at(paid_at);
        // Runs last so placeholders replace only the keys the map left null; id is already set, so
        // that branch never applies on this path.
        mObject.fillKeysIfNull();
        return mObject;
    }

    @Override
    public void fromRow(Row row) {
        setId(row.getUUID("id"));
        setName(row.getString("name"));
        setKeenio_user_id(row.getString("keenio_user_id"));
        setProcaisse_licence_id(row.getLong("procaisse_licence_id"));
        setAmount(row.getDouble("amount"));
        setAt_spot(row.getInt("at_spot"));
        setDelivery(row.getInt("delivery"));
        setTake_away(row.getInt("take_away"));
        setOrder_id(row.getString("order_id"));
        setOrder_type(row.getString("order_type"));
        setTimestamp(row.getLong("timestamp"));
        setPaid_at(row.getLong("paid_at"));
    }

    @Override
    public void fillKeysIfNull() {
        if (procaisse_licence_id == null) {
            procaisse_licence_id = new Long("0");
        }
        if (keenio_user_id == null) {
            keenio_user_id = "-";
        }
        if (name == null) {
            name = "-";
        }
        if (order_id == null) {
            order_id = "-";
        }
        if (id == null) {
            id = UUIDs.random();
        }
    }

    @Override
    public String toString() {
        return "Payment{" +
                "id=" + id +
                ", name=" + name +
                ", keenio_user_id=" + keenio_user_id +
                ", procaisse_licence_id=" + procaisse_licence_id +
                ", amount=" + amount +
                ", at_spot=" + at_spot +
                ", delivery=" + delivery +
                ", take_away=" + take_away +
                ", order_id=" + order_id +
                ", order_type=" + order_type +
                ", timestamp=" + timestamp +
                ", paid_at=" + paid_at +
                '}';
    }
}
