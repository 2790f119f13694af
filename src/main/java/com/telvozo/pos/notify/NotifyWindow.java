/*
 * Builds a toast window sized by its packed label, places it according to NPosition, and closes
 * itself through a one-shot timer.
 */
package com.telvozo.pos.notify;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Toast message: shown by the constructor for the given time, then closed.
 */
public class NotifyWindow extends JWindow {

    private static final int MARGIN = 20;

    public NotifyWindow(JFrame owner, NotifyType type, String message, int durationMs, NPosition position) {
        super(owner);
        JLabel label = new JLabel(message);
        label.setOpaque(true);
        label.setBackground(type.color);
        label.setForeground(Color.WHITE);
        label.setFont(label.getFont().deriveFont(Font.BOLD, 16f));
        label.setBorder(BorderFactory.createEmptyBorder(15, 25, 15, 25));
        getContentPane().add(label);
        // Packing first gives the window its final size, which the placement below needs.
        pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Any value other than CENTER, null included, gives the corner; e.g. a 1920×1080 screen
        // and a 300×60 window give (810, 510) centred or (1600, 1000) in the corner.
        if (position == NPosition.CENTER) {
            setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
        } else {
            setLocation(screen.width - getWidth() - MARGIN, screen.height - getHeight() - MARGIN);
        }
        setAlwaysOnTop(true);
        Timer timer = new Timer(durationMs, e -> dispose());
        timer.setRepeats(false);
        // The timer starts in the same queued task that shows the window, so the duration counts
        // from display; when it fires, dispose closes the window.
        SwingUtilities.invokeLater(() -> {
            setVisible(true);
            timer.start();
        });
    }
}
