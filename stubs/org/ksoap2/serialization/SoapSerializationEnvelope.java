/*
 * Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope of the ksoap2 SOAP library,
 * which no package registry serves. Writes the SOAP 1.1 request envelope around the output
 * SoapObject and reads the reply envelope into bodyIn (a SoapObject, or a SoapFault).
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** true: parameters are written in the method's namespace (document/literal, as .NET wants). */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request envelope as XML text. */
    public String toRequest() {
        SoapObject method = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
        xml.append('<').append(method.name).append(" xmlns=\"").append(escape(method.namespace))
                .append("\">");
        for (Map.Entry<String, Object> property : method.properties.entrySet()) {
            // No type attributes or schema namespace declarations are written, unlike ksoap2,
            // which types each property unless implicitTypes is set.
            xml.append('<').append(property.getKey()).append(dotNet ? ">" : " xmlns=\"\">")
                    .append(escape(String.valueOf(property.getValue())))
                    .append("</").append(property.getKey()).append('>');
        }
        xml.append("</").append(method.name).append("></v:Body></v:Envelope>");
        return xml.toString();
    }

    /** Reads the reply envelope into bodyIn; a SOAP fault is stored there and thrown. */
    public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = new MXParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if ("Header".equals(parser.getName())) {
            read(parser, true);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        parser.nextTag();
        boolean fault = ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName());
        SoapObject body = (SoapObject) read(parser, true);
        if (fault) {
            SoapFault soapFault = new SoapFault(String.valueOf(body.properties.get("faultcode")),
                    String.valueOf(body.properties.get("faultstring")));
            bodyIn = soapFault;
            throw soapFault;
        }
        bodyIn = body;
    }

    /** Reads the element at the parser: its text if it has no child elements, else a SoapObject. */
    private static Object read(XmlPullParser parser, boolean complex)
            throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                object.addProperty(name, read(parser, false));
                complex = true;
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        // Text-only elements come back as plain Strings here, whereas ksoap2 wraps them in
        // SoapPrimitive objects, so callers that test for SoapPrimitive see something else.
        return complex ? object : text.toString();
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
