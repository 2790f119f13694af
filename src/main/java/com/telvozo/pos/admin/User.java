/*
 * Holds one USERS row as DataLogicAdmin reads and writes it, with every column kept as a String.
 * It is filled through setters by USER_READ and bound in writeUser in a fixed order. toString
 * returns the name, which is what the login list shows.
 */
package com.telvozo.pos.admin;

/**
 * A user of the till (table USERS); the password is the hash of Hashcypher, null when none.
 */
public class User {

    /**
     * Not generated here: addUser inserts whatever id has been set.
     */
    private String id;
    private String name;
    private String password;
    private String email;
    private String role;
    private String fingerprint;

    public User() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * "0" super admin, "1" manager, "2", "3".
     */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    @Override
    public String toString() {
        return name;
    }
}
