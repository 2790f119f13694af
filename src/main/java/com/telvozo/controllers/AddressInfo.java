/*
 * Immutable holder of a delivery address text and its latitude and longitude, all set once in the
 * constructor.
 */
package com.telvozo.controllers;

/**
 * The delivery address of the current order.
 */
public class AddressInfo {

    private final String address;
    private final double lat;
    private final double lon;

    public AddressInfo(String address, double lat, double lon) {
        this.address = address;
        this.lat = lat;
        this.lon = lon;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
