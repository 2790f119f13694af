/*
 * Holds the company identity printed on receipts, fixed once built; fetchOrStore reads the stored
 * row through DataLogicSales and, when there is none, stores a blank one before returning it.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;

/**
 * Identity of the company printed on the receipts (table MARQUE_NF, one row).
 */
public class MarqueNFC {

    /**
     * Every field is final with no setters, so changing the identity means building a new object.
     */
    private final String company;
    private final String adresse1;
    private final String zipCode;
    private final String city;
    private final String country;
    private final String siret;
    private final String codeNAF;
    private final String intraTVA;

    public MarqueNFC(String company, String adresse1, String zipCode, String city, String country, String siret,
            String codeNAF, String intraTVA) {
        this.company = company;
        this.adresse1 = adresse1;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
        this.siret = siret;
        this.codeNAF = codeNAF;
        this.intraTVA = intraTVA;
    }

    /**
     * The stored identity; a blank one is stored first when there is none.
     */
    public static MarqueNFC fetchOrStore(DataLogicSales dlSales) throws BasicException {
        MarqueNFC marque = dlSales.getMarqueNFC();
        // A null result means no row yet; a blank identity with country "France" is then stored,
        // so the next call reads it back instead of storing again. A BasicException from reading
        // or storing reaches the caller, and a failed store returns nothing.
        if (marque == null) {
            marque = new MarqueNFC("", "", "", "", "France", "", "", "");
            dlSales.addMarqueNFC(marque);
        }
        return marque;
    }

    public String getCompany() {
        return company;
    }

    public String getAdresse1() {
        return adresse1;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getSiret() {
        return siret;
    }

    public String getCodeNAF() {
        return codeNAF;
    }

    public String getIntraTVA() {
        return intraTVA;
    }
}
