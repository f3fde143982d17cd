/*
 * Shadows the platform's numeric-address parser so that a host name is never taken for a literal
 * address.
 */
package com.lanterel.jianjiao;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;

/**
 * Host fix for Robolectric: its InetAddressUtils shadow resolves names, so the OSS SDK takes any host
 * (here "localhost") for a numeric address and sends no Host header. Only literal addresses are numeric.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class LiteralInetAddressUtils {
    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (address == null || !address.matches("[0-9.]+|\\[?[0-9a-fA-F:]+\\]?")) return null;
        try {
            return InetAddress.getByName(address);
        } catch (Exception e) {
            return null;
        }
    }
}
