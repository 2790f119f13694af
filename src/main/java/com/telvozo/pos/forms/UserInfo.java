package com.telvozo.pos.forms;

/**
 * A user as recorded with what he did (courses, tickets).
 */
public class UserInfo {

    private final String id;
    private final String name;

    public UserInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
