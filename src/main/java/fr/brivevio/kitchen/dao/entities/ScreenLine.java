/*
 * JPA join entity that assigns a Screen to a LinesOrder with a status; it owns both foreign keys,
 * so setIdLine, not the line's screenLineCollection, is what stores the link. A shallow clone
 * shares the same Screen and line.
 */
package fr.brivevio.kitchen.dao.entities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A screen that prepares a line; origin "line" or "supplement".
 */
@Entity
public class ScreenLine extends CloneableEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String status;
    private String origin;
    @ManyToOne
    private Screen idScreen;
    @ManyToOne
    private LinesOrder idLine;

    public ScreenLine() {
    }

    /**
     * Sets the screen but not the line; setIdLine must follow before saving.
     */
    public ScreenLine(String status, Screen screen, String origin) {
        this.status = status;
        this.idScreen = screen;
        this.origin = origin;
    }

    public Screen getIdScreen() {
        return idScreen;
    }

    public void setIdLine(LinesOrder idLine) {
        this.idLine = idLine;
    }
}
