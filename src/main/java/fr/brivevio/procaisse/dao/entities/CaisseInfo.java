package fr.brivevio.procaisse.dao.entities;

import java.util.Date;

/**
 * The open till of a machine (table CAISSE).
 */
public class CaisseInfo {

    private final Date dateOpen;
    private final double fondCaisse;

    public CaisseInfo(Date dateOpen, double fondCaisse) {
        this.dateOpen = dateOpen;
        this.fondCaisse = fondCaisse;
    }

    public Date getDateOpen() {
        return dateOpen;
    }

    /**
     * The opening cash float.
     */
    public double getFondCaisse() {
        return fondCaisse;
    }
}
