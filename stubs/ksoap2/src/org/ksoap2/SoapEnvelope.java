/*
 * Stand-in for ksoap2's SoapEnvelope (no registry here serves ksoap2): the SOAP 1.1 envelope with
 * the request body to send (bodyOut) and the reply body that the transport fills in (bodyIn).
 */
package org.ksoap2;

public class SoapEnvelope {
    /** SOAP 1.1, the only version this stand-in speaks. */
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyIn;
    public Object bodyOut;

    public SoapEnvelope(int version) {
    }
}
