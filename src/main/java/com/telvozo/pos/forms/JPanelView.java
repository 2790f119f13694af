/*
 * Implementations give a title and a Swing component, and activate may fail with BasicException.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;

import javax.swing.JComponent;

/**
 * A back-office panel.
 */
public interface JPanelView {

    String getTitle();

    void activate() throws BasicException;

    boolean deactivate();

    JComponent getComponent();
}
