/*
 * An immutable tax rate with its id and name.
 */
package com.telvozo.pos.ticket;

/**
 * A tax rate (table TAXES).
 */
public class TaxInfo {

    private final int id;
    private final String name;
    private final double rate;

    public TaxInfo(int id, String name, double rate) {
        this.id = id;
        this.name = name;
        this.rate = rate;
    }

    public int getId() {
        return id;
    }

    public double getRate() {
        return rate;
    }

    /**
     * Whenever the object is turned into text, its name is what shows.
     */
    @Override
    public String toString() {
        return name;
    }
}
