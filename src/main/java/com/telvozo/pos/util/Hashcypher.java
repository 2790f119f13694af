package com.telvozo.pos.util;

import java.awt.Component;
import java.awt.GridLayout;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Hashed passwords of the users: "sha256:" followed by the hexadecimal SHA-256.
 */
public class Hashcypher {

    public static String hashString(String password) {
        try {
            StringBuilder hex = new StringBuilder("sha256:");
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Whether the typed password matches the stored hash; a user without password always matches.
     */
    public static boolean authenticate(String password, String hash) {
        return hash == null || hash.isEmpty() || hash.equals(hashString(password == null ? "" : password));
    }

    /**
     * Asks twice for a new password; its hash, or null when cancelled, empty or not confirmed.
     */
    public static String changePassword(Component parent) {
        JPasswordField first = new JPasswordField();
        JPasswordField second = new JPasswordField();
        JPanel panel = new JPanel(new GridLayout(4, 1));
        panel.add(new JLabel("Nouveau mot de passe"));
        panel.add(first);
        panel.add(new JLabel("Confirmation"));
        panel.add(second);
        if (JOptionPane.showConfirmDialog(parent, panel, "Mot de passe", JOptionPane.OK_CANCEL_OPTION)
                != JOptionPane.OK_OPTION) {
            return null;
        }
        String password = new String(first.getPassword());
        if (password.isEmpty() || !password.equals(new String(second.getPassword()))) {
            JOptionPane.showMessageDialog(parent, "Les mots de passe ne correspondent pas.");
            return null;
        }
        return hashString(password);
    }
}
