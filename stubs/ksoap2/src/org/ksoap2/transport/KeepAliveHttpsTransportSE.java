/*
 * Stand-in for ksoap2's KeepAliveHttpsTransportSE: the HTTPS transport; the JDK's connections
 * are kept alive between calls already.
 */
package org.ksoap2.transport;

public class KeepAliveHttpsTransportSE extends HttpsTransportSE {
    public KeepAliveHttpsTransportSE(String host, int port, String file, int timeout) {
        super(host, port, file, timeout);
    }
}
