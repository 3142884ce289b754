/*
 * Stand-in for org.ksoap2.transport.AndroidHttpTransport of the ksoap2 SOAP library, which no
 * package registry serves. POSTs the SOAP 1.1 request to the URL given at construction, with the
 * SOAPAction header, and reads the reply into the envelope. Network failures are IOExceptions; a
 * SOAP fault is thrown as SoapFault, itself an IOException.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class AndroidHttpTransport {

    /** Connect and read timeout in milliseconds. */
    private static final int TIMEOUT = 20000;

    private final String url;

    /** Set by the callers; this stand-in keeps no request or reply dumps. */
    public boolean debug;

    public AndroidHttpTransport(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope)
            throws IOException, XmlPullParserException {
        byte[] request = envelope.toRequest().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            // A SOAP 1.1 fault comes with status 500; any other status but 200 is an IOException.
            int status = connection.getResponseCode();
            // Only a status-500 reply is read as a SOAP envelope here; ksoap2 falls back to the
            // error stream whenever opening the input stream fails, whatever the status.
            InputStream in = status == HttpURLConnection.HTTP_INTERNAL_ERROR
                    ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try {
                envelope.parseResponse(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
