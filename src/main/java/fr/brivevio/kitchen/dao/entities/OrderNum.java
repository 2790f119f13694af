/*
 * JPA entity for the kitchen order-number counter; DBUtils.initDB inserts row 1 with number 1 and
 * the current time when it is missing. The id is assigned, not generated, so the caller chooses
 * it.
 */
package fr.brivevio.kitchen.dao.entities;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The next kitchen order number (single row, id 1) and the day it was started.
 */
@Entity
public class OrderNum {

    @Id
    private int id;
    private int numOrder;
    @Temporal(TemporalType.TIMESTAMP)
    private Date initializdAt;

    public OrderNum() {
    }

    public OrderNum(int id, int numOrder, Date initializdAt) {
        this.id = id;
        this.numOrder = numOrder;
        this.initializdAt = initializdAt;
    }

    public int getNumOrder() {
        return numOrder;
    }

    public Date getInitializdAt() {
        return initializdAt;
    }
}
