/*
 * Encrypts application files with AES under a key derived from this machine: getGenerator hashes
 * StringUtils.getToken with SHA-256 and caches the 32-byte result as an AES-256 key, and
 * encryptFileWithAES uses it to write a CBC-encrypted copy with its IV in front. The key depends
 * on the host name and network hardware addresses, so the same file encrypted on a machine with a
 * different token is under a different key.
 */
package com.telvozo.pos.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES copies of the application files, keyed by this machine's token.
 */
public class SignatureGenerator {

    private static SecretKey key;

    /**
     * The AES key of this machine (SHA-256 of its token).
     */
    public static synchronized Object getGenerator() {
        // Lazy cache under the class lock; on failure an IllegalStateException is thrown, key
        // stays null and the next call tries again.
        if (key == null) {
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256")
                        .digest(StringUtils.getToken().getBytes(StandardCharsets.UTF_8));
                key = new SecretKeySpec(hash, "AES");
            } catch (GeneralSecurityException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return key;
    }

    /**
     * Writes target = IV (16 bytes) followed by source encrypted with AES/CBC/PKCS5Padding.
     */
    public static void encryptFileWithAES(File source, File target) throws IOException {
        try {
            byte[] iv = new byte[16];
            // A fresh random IV on each call makes two encryptions of the same file differ;
            // whoever reads the target must take its first 16 bytes as the IV.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) getGenerator(), new IvParameterSpec(iv));
            // The whole file is read into memory, and padding rounds the ciphertext up to the next
            // multiple of 16: a 20-byte file gives 32 bytes and a 32-byte file 48, so the target
            // holds 16 more.
            byte[] encrypted = cipher.doFinal(Files.readAllBytes(source.toPath()));
            byte[] content = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, content, 0, iv.length);
            System.arraycopy(encrypted, 0, content, iv.length, encrypted.length);
            Files.write(target.toPath(), content);
        } catch (GeneralSecurityException ex) {
            // Cipher errors are wrapped so callers only handle IOException.
            throw new IOException(ex);
        }
    }
}
