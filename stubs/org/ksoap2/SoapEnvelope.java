/*
 * Stand-in for org.ksoap2.SoapEnvelope of the ksoap2 SOAP library, which no package registry
 * serves. Written from this project's callers (WebServiceClient, WebService,
 * com.raldetra.ConfWebServiceClient): the SOAP 1.1 version and the request and reply bodies.
 */
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1. */
    public static final int VER11 = 110;

    /** Namespace of the SOAP 1.1 envelope. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    /** Reply body: a SoapObject, or the SoapFault the server sent. */
    public Object bodyIn;

    /** Request body. */
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
