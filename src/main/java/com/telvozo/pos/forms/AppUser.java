package com.telvozo.pos.forms;

/**
 * The logged-in user.
 */
public class AppUser {

    private final String id;

    public AppUser(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
