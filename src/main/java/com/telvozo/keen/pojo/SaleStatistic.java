/*
 * Adds name, quantity and amount to the shared statistics keys. Subclasses pass COLUMNS to
 * createTable and call readSale from their fromMap. fromRow and toString serve every subclass
 * alike, and toString names the concrete class.
 */
package com.telvozo.keen.pojo;

import com.datastax.driver.core.Row;

import java.util.Map;

/**
 * A statistics row of something sold in an order: its name, quantity and amount.
 */
public abstract class SaleStatistic extends StatisticRow {

    /**
     * Each column ends with ", " since createTable appends the PRIMARY KEY clause right after this
     * string.
     */
    static final String COLUMNS = "name text, quantity int, amount double, ";

    private String name;
    private Integer quantity;
    private Double amount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    <M extends SaleStatistic> M readSale(M row, Map<String, Object> map) {
        row.setName((String) map.get("name"));
        // The casts need exactly Integer and Double in the map. A missing key leaves the field
        // null.
        row.setQuantity((Integer) map.get("quantity"));
        row.setAmount((Double) map.get("amount"));
        return readKeys(row, map);
    }

    @Override
    public void fromRow(Row row) {
        super.fromRow(row);
        setName(row.getString("name"));
        // getInt and getDouble turn a null column into 0 and 0.0.
        setQuantity(row.getInt("quantity"));
        setAmount(row.getDouble("amount"));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{order_id=" + getOrder_id() + ", keenio_user_id=" + getKeenio_user_id()
                + ", name=" + name + ", quantity=" + quantity + ", amount=" + amount + '}';
    }
}
