/*
 * Walks the network interfaces to find an IPv4 address to report for this device.
 */
package com.galnovik.mobilepos.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** The device's IPv4 address. */
public class IPUtils {

    /** First non-loopback IPv4 address of the device's interfaces; "" when none. */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and their addresses are taken in the order the system enumerates them,
            // and the first match wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) return a.getHostAddress();
                }
            }
        } catch (Exception e) {
            // If enumeration throws, the search stops and the method falls through to the empty
            // result.
            e.printStackTrace();
        }
        return "";
    }
}
