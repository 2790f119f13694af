package com.telvozo.pos.ticket;

/**
 * An ingredient of a product (table ITEM_INGREDIENTS).
 */
public class ItemIngredientInfo {

    private final int id_supplement_item;

    public ItemIngredientInfo(int id_supplement_item) {
        this.id_supplement_item = id_supplement_item;
    }

    public int getId_supplement_item() {
        return id_supplement_item;
    }
}
