/*
 * Holds one cash purchase or withdrawal as a mutable bean: created empty, then filled through
 * setters with the product, its unit and price, the creation and validation dates and the user who
 * recorded it.
 */
package com.telvozo.pos.ticket;

import com.telvozo.pos.forms.UserInfo;

import java.util.Date;

/**
 * A purchase or withdrawal paid from the till's cash ("course").
 */
public class Course {

    private int id;
    private String product;
    private double unit;
    private double price;
    /**
     * Dates are kept as the Date objects passed in, so changing such an object after setting it
     * changes the course too.
     */
    private Date created;
    private Date date_validation;
    private UserInfo user;

    /**
     * Every field starts at 0 or null until set; nothing here checks that a field was filled.
     */
    public Course() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public double getUnit() {
        return unit;
    }

    public void setUnit(double unit) {
        this.unit = unit;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getDate_validation() {
        return date_validation;
    }

    public void setDate_validation(Date date_validation) {
        this.date_validation = date_validation;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
