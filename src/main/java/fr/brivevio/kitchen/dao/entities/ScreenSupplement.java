/*
 * JPA join entity that assigns a Screen to one option with a status; it owns both foreign keys, so
 * setIdSupplement is what stores the link to the option. A shallow clone through CloneableEntity
 * shares the same Screen and option.
 */
package fr.brivevio.kitchen.dao.entities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A screen that prepares an option or a removed ingredient.
 */
@Entity
public class ScreenSupplement extends CloneableEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String status;
    @ManyToOne
    private Screen idScreen;
    @ManyToOne
    private Supplements idSupplement;

    public ScreenSupplement() {
    }

    /**
     * Sets the screen but not the option; setIdSupplement must follow before saving.
     */
    public ScreenSupplement(Screen screen, String status) {
        this.idScreen = screen;
        this.status = status;
    }

    public Screen getIdScreen() {
        return idScreen;
    }

    public void setIdSupplement(Supplements idSupplement) {
        this.idSupplement = idSupplement;
    }
}
