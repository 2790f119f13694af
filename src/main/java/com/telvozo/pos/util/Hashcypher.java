/*
 * Produces and checks the stored form of user passwords. hashString draws a fresh 16-byte salt,
 * derives a 256-bit key with PBKDF2-HMAC-SHA256 over ITERATIONS rounds, and joins scheme, count,
 * salt and key with colons. authenticate splits a stored value and derives the key again with the
 * salt and count read from it, or compares against the "sha256:" form for any other value.
 * changePassword collects a new password in a Swing dialog and returns what hashString makes of
 * it.
 */
package com.telvozo.pos.util;

import java.awt.Component;
import java.awt.GridLayout;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HexFormat;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Hashed passwords of the users: "pbkdf2:" followed by the iterations, the salt and the
 * PBKDF2-HMAC-SHA256 of the password (hexadecimal); hashes stored as "sha256:" followed by
 * the hexadecimal SHA-256 are still checked.
 */
public class Hashcypher {

    /**
     * Only new hashes use this count; authenticate reads the count stored in each hash, so
     * changing it leaves existing hashes valid.
     */
    private static final int ITERATIONS = 310000;

    public static String hashString(String password) {
        byte[] salt = new byte[16];
        // A new salt on each call means the same password hashes to a different string every time,
        // so stored values can only be checked through authenticate, never compared directly.
        new SecureRandom().nextBytes(salt);
        return "pbkdf2:" + ITERATIONS + ":" + HexFormat.of().formatHex(salt) + ":" + HexFormat.of().formatHex(pbkdf2(password, salt, ITERATIONS));
    }

    private static byte[] pbkdf2(String password, byte[] salt, int iterations) {
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, iterations, 256)).getEncoded();
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static String sha256(String password) {
        try {
            // The prefix is part of the result, so authenticate can compare whole stored strings
            // with equals.
            return "sha256:" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Whether the typed password matches the stored hash; a user without password always matches.
     */
    public static boolean authenticate(String password, String hash) {
        if (hash == null || hash.isEmpty()) {
            return true;
        }
        // A null entry is hashed as the empty string rather than failing.
        String typed = password == null ? "" : password;
        // For example, "pbkdf2:310000:<32 hex>:<64 hex>" splits into 4 parts; hex holds no colons,
        // so the split is exact.
        String[] parts = hash.split(":");
        if (parts.length == 4 && "pbkdf2".equals(parts[0])) {
            byte[] expected = HexFormat.of().parseHex(parts[3]);
            // A malformed count throws NumberFormatException and bad hex throws
            // IllegalArgumentException; neither is caught here.
            return MessageDigest.isEqual(expected, pbkdf2(typed, HexFormat.of().parseHex(parts[2]), Integer.parseInt(parts[1])));
        }
        // Any other value, including a pbkdf2 string with the wrong number of fields, is compared
        // with the SHA-256 form and matches only if equal.
        return hash.equals(sha256(typed));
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
        // Cancel or closing the dialog returns null without showing a message.
        if (JOptionPane.showConfirmDialog(parent, panel, "Mot de passe", JOptionPane.OK_CANCEL_OPTION)
                != JOptionPane.OK_OPTION) {
            return null;
        }
        String password = new String(first.getPassword());
        // An empty password gets the same message as two entries that differ.
        if (password.isEmpty() || !password.equals(new String(second.getPassword()))) {
            JOptionPane.showMessageDialog(parent, "Les mots de passe ne correspondent pas.");
            return null;
        }
        return hashString(password);
    }
}
