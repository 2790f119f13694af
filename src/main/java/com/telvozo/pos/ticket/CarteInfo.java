/*
 * Holds one menu carte with its name, size and removed flag; only its id can change afterwards,
 * and its product list starts empty.
 */
package com.telvozo.pos.ticket;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu carte (table CARTE) and its products.
 */
public class CarteInfo {

    private int id;
    private final String name;
    private final String sizeCarte;
    private final boolean removed;
    /**
     * getCarteItems returns this list itself, so items a caller adds stay on the carte.
     */
    private final List<CarteItemInfo> carteItems = new ArrayList<>();

    public CarteInfo(int id, String name, String sizeCarte, boolean removed) {
        this.id = id;
        this.name = name;
        this.sizeCarte = sizeCarte;
        this.removed = removed;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getSizeCarte() {
        return sizeCarte;
    }

    public boolean isRemoved() {
        return removed;
    }

    public List<CarteItemInfo> getCarteItems() {
        return carteItems;
    }
}
