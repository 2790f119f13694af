/*
 * Links an option group to one kitchen screen and has the same shape as ScreenProduct. Every value
 * is fixed at construction except id_supplement, which setId_supplement can reassign.
 */
package com.telvozo.pos.ticket;

/**
 * Table SCREENS_GROUP_SUPPLEMENT: a kitchen screen of an option group.
 */
public class ScreenSupplementInfo {

    private final int id;
    /**
     * Not final, so setId_supplement can point the link at another group id once the object is
     * built.
     */
    private int id_supplement;
    private final int id_screen;
    private final String name_screen;

    public ScreenSupplementInfo(int id, int id_supplement, int id_screen, String name_screen) {
        this.id = id;
        this.id_supplement = id_supplement;
        this.id_screen = id_screen;
        this.name_screen = name_screen;
    }

    public int getId() {
        return id;
    }

    public int getId_supplement() {
        return id_supplement;
    }

    public void setId_supplement(int id_supplement) {
        this.id_supplement = id_supplement;
    }

    /**
     * Id of the Screen in the kitchen database.
     */
    public int getId_screen() {
        return id_screen;
    }

    public String getName_screen() {
        return name_screen;
    }
}
