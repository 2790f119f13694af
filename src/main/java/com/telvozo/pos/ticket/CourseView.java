/*
 * Holds the fixed values of one row of the courses' table: product, unit, price and hour text.
 */
package com.telvozo.pos.ticket;

/**
 * A row of the courses' table.
 */
public class CourseView {

    private final String product;
    private final double unit;
    private final double price;
    private final String hour;

    public CourseView(String product, double unit, double price, String hour) {
        this.product = product;
        this.unit = unit;
        this.price = price;
        this.hour = hour;
    }

    public String getProduct() {
        return product;
    }

    public double getUnit() {
        return unit;
    }

    /**
     * "HH:mm".
     */
    public String getHour() {
        return hour;
    }

    /**
     * Returns the price boxed as a Double, never null, since it comes from a primitive field.
     */
    public Double getPrice() {
        return price;
    }
}
