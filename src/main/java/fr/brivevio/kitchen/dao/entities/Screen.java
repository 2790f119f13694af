/*
 * JPA entity for one kitchen display screen, referenced by ScreenLine and ScreenSupplement. Its id
 * is generated on insert, so getId returns null for a screen not yet saved, and a clone made
 * through CloneableEntity has the same id and name.
 */
package fr.brivevio.kitchen.dao.entities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A kitchen display screen.
 */
@Entity
public class Screen extends CloneableEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String name;

    public Screen() {
    }

    public Screen(String name) {
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
