/*
 * Tracks a single unsaved-changes flag. Every document insert, removal or attribute change and
 * every action event sets it to true; only setDirty can clear it.
 */
package com.telvozo.data.user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Whether a form holds unsaved changes: the form's fields and buttons report their edits to it.
 */
public class DirtyManager implements DocumentListener, ActionListener {

    /**
     * Starts out false, so a fresh form counts as unchanged.
     */
    private boolean dirty;

    public DirtyManager() {
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * This is the only way to clear the flag, since the listener methods can only set it.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        dirty = true;
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        dirty = true;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        dirty = true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dirty = true;
    }
}
