/*
 * Builds a per-machine token once and checks strings for blankness; the token is the input of
 * SignatureGenerator's key, so anything changing the host name or network hardware changes that
 * key.
 */
package com.telvozo.pos.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.TreeSet;
import java.util.UUID;

public class StringUtils {

    private static String token;

    /**
     * Token of this machine, built from its host name and the hardware
     * addresses of its network interfaces: the same on every call.
     */
    public static synchronized String getToken() {
        if (token == null) {
            // The TreeSet sorts and deduplicates the parts, so the token does not depend on the
            // order in which interfaces are listed.
            TreeSet<String> parts = new TreeSet<>();
            try {
                parts.add(InetAddress.getLocalHost().getHostName());
                for (NetworkInterface net : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    byte[] mac = net.getHardwareAddress();
                    // Loopback interfaces and those without a hardware address are skipped; each
                    // remaining address becomes a name-based UUID string.
                    if (mac != null && !net.isLoopback()) {
                        parts.add(UUID.nameUUIDFromBytes(mac).toString());
                    }
                }
            } catch (Exception ex) {
                // The error is logged and the token is still built from whatever was collected
                // before it, even nothing, and cached for later calls.
                LogToFile.log("sever", ex.getMessage(), ex);
            }
            // Parts joined with "|" are hashed into a name-based UUID, so the token is always a
            // 36-character string.
            token = UUID.nameUUIDFromBytes(String.join("|", parts).getBytes(StandardCharsets.UTF_8)).toString();
        }
        return token;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
