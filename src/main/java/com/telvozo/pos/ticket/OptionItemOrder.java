/*
 * Holds one option picked on a ticket line: its group, name, count and price are fixed at
 * construction, and the display fields are only read here. The stored price is already the total
 * for the picked count. TicketLineInfo.getValue adds it to the line's unit price before
 * multiplying by the line quantity, and printPrice gives the text form for printing.
 */
package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/**
 * An option chosen on a line, for the line's own product (idProduct -1) or for
 * one product of its menu.
 */
public class OptionItemOrder {

    private final int id_groupe_option;
    private final String nameSupplement;
    private final int numberOption;
    /**
     * Callers add this as is and must not multiply it by numberOption; for example, 2 units at
     * 0.50 are stored as 1.00, and on a line of quantity 3 that option adds 3.00 to the value.
     */
    private final double price;
    private final int idProduct;
    private final int idCarte;
    /**
     * Together with idCarte, this places the option within a menu; ProductTicket carries the same
     * pair of fields.
     */
    private final int index_carte;
    private String alias_name_supplement;
    private String color;
    private String weight = "";
    private boolean isBold;
    private boolean send_color;
    private int number_flame;
    private boolean display_screen_sorti;

    /**
     * @param price the total for numberOption units
     */
    public OptionItemOrder(int id_groupe_option, String nameSupplement, int numberOption, double price, int idProduct,
            int idCarte, int index_carte) {
        this.id_groupe_option = id_groupe_option;
        this.nameSupplement = nameSupplement;
        this.numberOption = numberOption;
        this.price = price;
        this.idProduct = idProduct;
        this.idCarte = idCarte;
        this.index_carte = index_carte;
    }

    /**
     * The SUPPLEMENT id of the option's group.
     */
    public int getId_groupe_option() {
        return id_groupe_option;
    }

    public String getNameSupplement() {
        return nameSupplement;
    }

    public String getAlias_name_supplement() {
        return alias_name_supplement;
    }

    public int getNumberOption() {
        return numberOption;
    }

    public double getPrice() {
        return price;
    }

    /**
     * A zero price gives an empty string, so free options print no amount. Any other value,
     * negatives included, goes through the shared currency format.
     */
    public String printPrice() {
        return price != 0.0 ? Formats.CURRENCY.formatValue(price) : "";
    }

    public int getIdProduct() {
        return idProduct;
    }

    public int getIdCarte() {
        return idCarte;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public String getColor() {
        return color;
    }

    public String getWeight() {
        return weight;
    }

    public boolean getIsBold() {
        return isBold;
    }

    public boolean isSend_color() {
        return send_color;
    }

    public int getNumber_flame() {
        return number_flame;
    }

    public boolean isDisplay_screen_sorti() {
        return display_screen_sorti;
    }
}
