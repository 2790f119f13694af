/*
 * JPA entity for one line of a kitchen order. It owns its link to the order through idOrder, while
 * its options, menu items and screen assignments each own their side in their own idLine field and
 * are only mirrored here through mappedBy collections. Because those collections are the inverse
 * side, filling them writes no links: each child needs setIdLine with this line before saving.
 * Unlike Items and the screen entities, it does not extend CloneableEntity.
 */
package fr.brivevio.kitchen.dao.entities;

import java.util.Collection;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

/**
 * A line of a kitchen order, with its options, its menu items and the screens that prepare it.
 */
@Entity
public class LinesOrder {

    /**
     * Generated by the database on insert, so it stays null until the entity is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String name;
    private String status;
    /**
     * Stored as a double, so fractional quantities are kept.
     */
    private double quantity;
    private String size;
    private int numLine;
    private String placeServed;
    private String timeServed;
    private String note;
    private boolean printWarning;
    private String color;
    private boolean sendColor;
    private boolean lineSuivi;
    /**
     * Owning side of the order relation; setIdOrder must be called before saving for the line to
     * be linked to its order.
     */
    @ManyToOne
    private Orders idOrder;
    @OneToMany(mappedBy = "idLine")
    private Collection<Supplements> supplementsCollection;
    @OneToMany(mappedBy = "idLine")
    private Collection<Items> itemsCollection;
    @OneToMany(mappedBy = "idLine")
    private Collection<ScreenLine> screenLineCollection;

    public LinesOrder() {
    }

    /**
     * Sets the descriptive fields only: printWarning, sendColor and lineSuivi stay false and color
     * and idOrder null until their setters are called.
     */
    public LinesOrder(String name, String status, double quantity, String size, int numLine, String placeServed,
            String timeServed, String note) {
        this.name = name;
        this.status = status;
        this.quantity = quantity;
        this.size = size;
        this.numLine = numLine;
        this.placeServed = placeServed;
        this.timeServed = timeServed;
        this.note = note;
    }

    public void setIdOrder(Orders idOrder) {
        this.idOrder = idOrder;
    }

    public void setPrintWarning(boolean printWarning) {
        this.printWarning = printWarning;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSendColor(boolean sendColor) {
        this.sendColor = sendColor;
    }

    /**
     * The line is only followed: no screen prepares anything of it.
     */
    public void setLineSuivi(boolean lineSuivi) {
        this.lineSuivi = lineSuivi;
    }

    public Collection<Supplements> getSupplementsCollection() {
        return supplementsCollection;
    }

    public void setSupplementsCollection(Collection<Supplements> supplementsCollection) {
        this.supplementsCollection = supplementsCollection;
    }

    public Collection<Items> getItemsCollection() {
        return itemsCollection;
    }

    public void setItemsCollection(Collection<Items> itemsCollection) {
        this.itemsCollection = itemsCollection;
    }

    public Collection<ScreenLine> getScreenLineCollection() {
        return screenLineCollection;
    }

    public void setScreenLineCollection(Collection<ScreenLine> screenLineCollection) {
        this.screenLineCollection = screenLineCollection;
    }
}
