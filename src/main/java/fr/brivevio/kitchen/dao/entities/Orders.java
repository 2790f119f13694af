/*
 * JPA entity for an order sent to the kitchen screens, identified by a database-generated id. It
 * holds no collection of its lines; each LinesOrder points to it through idOrder, so lines are
 * attached from their side. The creation time is stored with both date and time.
 */
package fr.brivevio.kitchen.dao.entities;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * An order shown on the kitchen screens.
 */
@Entity
public class Orders {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private int numberOrder;
    /**
     * Starts at -1, so an order stays recognisable as unnumbered until setNumOrderKitchen gives it
     * a kitchen number.
     */
    private int numOrderKitchen = -1;
    private int bipper;
    private String source;
    private String type;
    private String status;
    @Temporal(TemporalType.TIMESTAMP)
    private Date created;
    private boolean afterRestart;
    private String idTicket;
    /**
     * Primitive fields default to false, and sourceCancel to null, unless loaded otherwise from
     * the database.
     */
    private boolean canceled;
    private String sourceCancel;

    public Orders() {
    }

    public void setNumberOrder(int numberOrder) {
        this.numberOrder = numberOrder;
    }

    public void setBipper(int bipper) {
        this.bipper = bipper;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * "pending".
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setAfterRestart(boolean afterRestart) {
        this.afterRestart = afterRestart;
    }

    public void setIdTicket(String idTicket) {
        this.idTicket = idTicket;
    }

    /**
     * -1 = not yet numbered.
     */
    public int getNumOrderKitchen() {
        return numOrderKitchen;
    }

    public void setNumOrderKitchen(int numOrderKitchen) {
        this.numOrderKitchen = numOrderKitchen;
    }
}
