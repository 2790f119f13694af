package com.telvozo.beans;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * A panel whose components flow from left to right.
 */
public class JFlowPanel extends JPanel {

    public JFlowPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
    }
}
