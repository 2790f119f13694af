package com.telvozo.pos.ticket;

/**
 * Link of a product to an option group (table ITEM_SUPPLEMENTS).
 */
public class SupplementProduct {

    private final int iD;
    private final boolean free_able;

    public SupplementProduct(int iD, boolean free_able) {
        this.iD = iD;
        this.free_able = free_able;
    }

    /**
     * The option group: its web id in received data, its local id when read from the database.
     */
    public int getiD() {
        return iD;
    }

    public boolean isFree_able() {
        return free_able;
    }
}
