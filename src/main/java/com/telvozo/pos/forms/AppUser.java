/*
 * An immutable id, name and role for the logged-in user, built by JRootApp.login from the chosen
 * User. getUserInfo makes a new UserInfo on each call.
 */
package com.telvozo.pos.forms;

/**
 * The logged-in user.
 */
public class AppUser {

    private final String id;
    private final String name;
    private final String role;

    public AppUser(String id, String name, String role) {
        this.id = id;
        this.name = name;
        this.role = role;
    }

    public String getId() {
        return id;
    }

    /**
     * "0" super admin, "1" manager, "2", "3".
     */
    public String getRole() {
        return role;
    }

    public UserInfo getUserInfo() {
        return new UserInfo(id, name);
    }
}
