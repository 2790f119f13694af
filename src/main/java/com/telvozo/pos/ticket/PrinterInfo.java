/*
 * Carries one printer row as given to the constructor. Only the id can change afterwards, through
 * setId; the name, type, address, ticket flag, copy count and printer type stay fixed.
 */
package com.telvozo.pos.ticket;

/**
 * A ticket or label printer (table PRINTER).
 */
public class PrinterInfo {

    /**
     * Unlike the other fields this one is not final, so a caller can replace the id once the
     * object is built.
     */
    private int id;
    private final String name;
    private final String type;
    private final String ip;
    private final int with;
    private final int number;
    private final String typePrinter;

    public PrinterInfo(int id, String name, String type, String ip, int with, int number, String typePrinter) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.ip = ip;
        this.with = with;
        this.number = number;
        this.typePrinter = typePrinter;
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

    public String getType() {
        return type;
    }

    public String getIp() {
        return ip;
    }

    /**
     * WITH_TICKET flag.
     */
    public int getWith() {
        return with;
    }

    /**
     * NUMBER_TICKET: copies.
     */
    public int getNumber() {
        return number;
    }

    public String getTypePrinter() {
        return typePrinter;
    }
}
