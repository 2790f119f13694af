/*
 * Describes one product picked inside a menu line, fixed at construction. Its price is the extra
 * charged for that pick. TicketLineInfo.getValue adds it to the line's unit price, and printPrice
 * turns it into text.
 */
package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/**
 * A product chosen inside a menu line.
 */
public class ProductTicket {

    private final int idProduct;
    private final String nameProduct;
    private final int numberProduct;
    private final double price;
    private final int printerID;
    private final int idCarte;
    private final int index_carte;

    /**
     * @param price the supplement paid for this product in the menu
     * @param printerID its kitchen printer, -1 = none
     */
    public ProductTicket(int idProduct, String nameProduct, int numberProduct, double price, int printerID, int idCarte,
            int index_carte) {
        this.idProduct = idProduct;
        this.nameProduct = nameProduct;
        this.numberProduct = numberProduct;
        this.price = price;
        this.printerID = printerID;
        this.idCarte = idCarte;
        this.index_carte = index_carte;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public int getNumberProduct() {
        return numberProduct;
    }

    /**
     * Package-private, unlike the other getters, so only classes in this package, such as
     * TicketLineInfo, read the raw amount; other code gets the formatted text from printPrice.
     */
    double getPrice() {
        return price;
    }

    /**
     * Zero gives an empty string, so picks with no extra charge print no amount.
     */
    public String printPrice() {
        return price != 0.0 ? Formats.CURRENCY.formatValue(price) : "";
    }

    public int getPrinterID() {
        return printerID;
    }

    public int getIdCarte() {
        return idCarte;
    }

    public int getIndex_carte() {
        return index_carte;
    }
}
