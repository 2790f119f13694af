/*
 * toString gives only the name, so a list showing RoleInfo objects shows their names.
 */
package com.telvozo.pos.admin;

/**
 * A role of the users (table ROLES).
 */
public class RoleInfo {

    private final String id;
    private final String name;

    public RoleInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getID() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
