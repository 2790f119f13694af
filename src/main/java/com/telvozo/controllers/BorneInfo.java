/*
 * Holds a kiosk's id and name, both fixed at construction, and a blocked flag. The flag is the
 * only field a setter can change after creation.
 */
package com.telvozo.controllers;

/**
 * A self-order kiosk of the restaurant (table BORNES).
 */
public class BorneInfo {

    private final int id;
    private final String name;
    private boolean blocked;

    public BorneInfo(int id, String name, boolean blocked) {
        this.id = id;
        this.name = name;
        this.blocked = blocked;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
