package com.example.bet_sia;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's address, shown on each screen and sent with the login.
 */
public class NetworkUtils {

    /**
     * Returns the first non-loopback IPv4 address, or null when there is none or the interfaces
     * cannot be listed.
     */
    public static String getIPAddress() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            System.out.println("getIPAddress  " + ex.getMessage());
        }
        return null;
    }
}
