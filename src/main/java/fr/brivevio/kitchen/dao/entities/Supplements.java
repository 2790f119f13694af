/*
 * JPA entity for a supplement of an order line or of an item. It points to one LinesOrder and one
 * Items through many-to-one links, and ScreenSupplement rows point back to it. Within this class
 * the scalar values are set only by the constructors, while the two links and the screen
 * collection also have setters.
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
 * An option or a removed ingredient ("Sans ...") of a line or of a menu item.
 */
@Entity
public class Supplements extends CloneableEntity {

    /**
     * The database identity column fills this on insert, so it stays null on a new instance until
     * the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String name;
    private int number;
    private boolean ingredient;
    private String note;
    private String status;
    private boolean sortie;
    private boolean bold;
    private boolean sendColor;
    private int numberFlame;
    private String color;
    private String weight;
    @ManyToOne
    private LinesOrder idLine;
    @ManyToOne
    private Items idItem;
    /**
     * This is the inverse side: ScreenSupplement.idSupplement holds the foreign key, so changing
     * only this collection does not change the stored link.
     */
    @OneToMany(mappedBy = "idSupplement")
    private Collection<ScreenSupplement> screenSupplementCollection;

    /**
     * JPA needs this no-argument constructor to build instances when it loads rows.
     */
    public Supplements() {
    }

    /**
     * An option shown at the exit ("sortie") screen.
     */
    public Supplements(boolean sortie, String color, String name, int number, boolean ingredient, String note,
            String status, String weight) {
        // The argument order differs between the two constructors: sortie comes first here but
        // sixth in the full one. Here bold and sendColor default to false and numberFlame to 0.
        this(name, number, ingredient, note, status, sortie, false, false, 0, color, weight);
    }

    public Supplements(String name, int number, boolean ingredient, String note, String status, boolean sortie,
            boolean bold, boolean sendColor, int numberFlame, String color, String weight) {
        this.name = name;
        this.number = number;
        this.ingredient = ingredient;
        this.note = note;
        this.status = status;
        this.sortie = sortie;
        this.bold = bold;
        this.sendColor = sendColor;
        this.numberFlame = numberFlame;
        this.color = color;
        this.weight = weight;
    }

    public void setIdLine(LinesOrder idLine) {
        this.idLine = idLine;
    }

    public void setIdItem(Items idItem) {
        this.idItem = idItem;
    }

    public Collection<ScreenSupplement> getScreenSupplementCollection() {
        return screenSupplementCollection;
    }

    public void setScreenSupplementCollection(Collection<ScreenSupplement> screenSupplementCollection) {
        this.screenSupplementCollection = screenSupplementCollection;
    }
}
