/*
 * JPA entity for a product within an order line, carrying its own options. Many Items belong to
 * one LinesOrder through idLine, while Supplements hold the link back in their idItem field, which
 * owns that relation, so the collection here only mirrors it. Cloning through CloneableEntity is
 * shallow: a copy shares the line and the option collection of its original.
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
 * A product of a menu line, with its options.
 */
@Entity
public class Items extends CloneableEntity {

    /**
     * Generated by the database on insert, so it stays null until the entity is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String name;
    private int number;
    private String status;
    private int id_item;
    private int id_carte;
    @ManyToOne
    private LinesOrder idLine;
    @OneToMany(mappedBy = "idItem")
    private Collection<Supplements> supplementsCollection;

    public Items() {
    }

    /**
     * Leaves idLine unset; setIdLine must be called before saving for the row to be attached to
     * its line.
     */
    public Items(String name, int number, String status, int idProduct, int idCarte) {
        this.name = name;
        this.number = number;
        this.status = status;
        this.id_item = idProduct;
        this.id_carte = idCarte;
    }

    /**
     * The product id (main database).
     */
    public int getId_item() {
        return id_item;
    }

    public int getId_carte() {
        return id_carte;
    }

    public void setIdLine(LinesOrder idLine) {
        this.idLine = idLine;
    }

    public Collection<Supplements> getSupplementsCollection() {
        return supplementsCollection;
    }

    public void setSupplementsCollection(Collection<Supplements> supplementsCollection) {
        this.supplementsCollection = supplementsCollection;
    }
}
