/*
 * Links a product to one kitchen screen by screen id and name. Apart from id_product, which
 * setId_product can change, every value is fixed at construction.
 */
package com.telvozo.pos.ticket;

/**
 * Table SCREENS_PRODUCT: a kitchen screen of a product.
 */
public class ScreenProduct {

    private final int id;
    /**
     * Not final, so setId_product can point the link at another product id after it is built.
     */
    private int id_product;
    private final int id_screen;
    private final String name_screen;

    public ScreenProduct(int id, int id_product, int id_screen, String name_screen) {
        this.id = id;
        this.id_product = id_product;
        this.id_screen = id_screen;
        this.name_screen = name_screen;
    }

    public int getId() {
        return id;
    }

    public int getId_product() {
        return id_product;
    }

    public void setId_product(int id_product) {
        this.id_product = id_product;
    }

    /**
     * Id of the Screen in the kitchen database.
     */
    public int getId_screen() {
        return id_screen;
    }

    public String getName_screen() {
        return name_screen;
    }
}
