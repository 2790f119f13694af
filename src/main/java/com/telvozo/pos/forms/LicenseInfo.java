/*
 * Holds the licence ID of this installation, given once at construction and only read afterwards.
 */
package com.telvozo.pos.forms;

/**
 * Licence of this installation.
 */
public class LicenseInfo {

    private final String licenseID;

    public LicenseInfo(String licenseID) {
        this.licenseID = licenseID;
    }

    public String getLicenseID() {
        return licenseID;
    }
}
