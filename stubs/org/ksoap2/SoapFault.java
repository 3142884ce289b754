/*
 * Stand-in for org.ksoap2.SoapFault of the ksoap2 SOAP library, which no package registry serves.
 * A SOAP fault sent by the server. AndroidHttpTransport.call throws it after storing it in
 * bodyIn, and, being an IOException, the callers' IOException branches handle it.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public final String faultcode;

    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        // getMessage gives faultcode and faultstring here; ksoap2's SoapFault returns the
        // faultstring alone.
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
