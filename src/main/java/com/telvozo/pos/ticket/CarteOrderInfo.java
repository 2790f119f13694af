package com.telvozo.pos.ticket;

/**
 * Link of a product to a menu carte (table CARTE_MENU).
 */
public class CarteOrderInfo {

    private final int id;
    private final int number_carte;

    public CarteOrderInfo(int id, int number_carte) {
        this.id = id;
        this.number_carte = number_carte;
    }

    /**
     * The carte: its web id in received data, its local id when read from the database.
     */
    public int getId() {
        return id;
    }

    public int getNumber_carte() {
        return number_carte;
    }
}
