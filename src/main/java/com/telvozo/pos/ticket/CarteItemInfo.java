package com.telvozo.pos.ticket;

/**
 * A product of a menu carte with its price in the menu (table CARTE_ITEM).
 */
public class CarteItemInfo {

    private int id_carte;
    private final int id_item;
    private final double price;

    public CarteItemInfo(int id_carte, int id_item, double price) {
        this.id_carte = id_carte;
        this.id_item = id_item;
        this.price = price;
    }

    public int getId_carte() {
        return id_carte;
    }

    public void setId_carte(int id_carte) {
        this.id_carte = id_carte;
    }

    public int getId_item() {
        return id_item;
    }

    public double getPrice() {
        return price;
    }
}
