/*
 * Holds one size of a product with seven prices, one per kind of sale, all fixed in the
 * constructor. Only ID and idProduct can change later. idProduct is not a constructor argument, so
 * it stays 0 until setIdProduct links the size to its product.
 */
package com.telvozo.pos.ticket;

/**
 * A size of a product and its prices by kind of sale (table PRODUCTS_SIZE).
 */
public class ProductSizeInfo {

    private int ID;
    /**
     * Set only through setIdProduct; reading it before that call gives 0, the int default.
     */
    private int idProduct;
    private final String name;
    private final String label_size;
    /**
     * Base price. The six fields below it hold the on-site, take-away, delivery, bar, terrace and
     * happy-hour prices as separate values, and this class never picks or derives one from
     * another.
     */
    private final double price;
    private final double price_sp;
    private final double price_emp;
    private final double price_lv;
    private final double price_bar;
    private final double price_terasse;
    private final double price_happy_hour;

    public ProductSizeInfo(int ID, String name, String label_size, double price, double price_sp, double price_emp,
            double price_lv, double price_bar, double price_terasse, double price_happy_hour) {
        this.ID = ID;
        this.name = name;
        this.label_size = label_size;
        this.price = price;
        this.price_sp = price_sp;
        this.price_emp = price_emp;
        this.price_lv = price_lv;
        this.price_bar = price_bar;
        this.price_terasse = price_terasse;
        this.price_happy_hour = price_happy_hour;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    public String getName() {
        return name;
    }

    public String getLabel_size() {
        return label_size;
    }

    public double getPrice() {
        return price;
    }

    /**
     * On-site price.
     */
    public double getPrice_sp() {
        return price_sp;
    }

    /**
     * Take-away price.
     */
    public double getPrice_emp() {
        return price_emp;
    }

    /**
     * Delivery price.
     */
    public double getPrice_lv() {
        return price_lv;
    }

    public double getPrice_bar() {
        return price_bar;
    }

    public double getPrice_terasse() {
        return price_terasse;
    }

    public double getPrice_happy_hour() {
        return price_happy_hour;
    }
}
