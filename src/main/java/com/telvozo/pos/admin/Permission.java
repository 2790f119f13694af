package com.telvozo.pos.admin;

/**
 * A permission of a user: "0" open the drawer, "1" unlock the till, "2" add a promotion,
 * "3" cancel an order, "4" transfer an order, "5" statistics by e-mail, "6" add a
 * miscellaneous product, "7" lock the till.
 */
public class Permission {

    private final String id;
    private final String label;

    public Permission(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
