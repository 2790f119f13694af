package com.telvozo.data.user;

/**
 * Whether a form holds unsaved changes.
 */
public class DirtyManager {

    private boolean dirty;

    public DirtyManager() {
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
