/*
 * Stand-in for org.ksoap2.serialization.SoapObject of the ksoap2 SOAP library, which no package
 * registry serves. An element with named properties: the request method with its parameters,
 * or a parsed reply element, whose properties are Strings (text-only children) or SoapObjects.
 */
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {

    final String namespace;

    final String name;

    /** Properties in the order they were added or read. */
    final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        // A second property with the same name replaces the first here, whereas ksoap2 keeps both
        // in order.
        properties.put(name, value);
        return this;
    }

    public Object getProperty(String name) {
        if (!properties.containsKey(name)) {
            throw new RuntimeException("illegal property: " + name);
        }
        return properties.get(name);
    }
}
