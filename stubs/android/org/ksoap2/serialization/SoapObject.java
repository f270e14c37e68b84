// Stand-in for kSOAP2's org.ksoap2.serialization.SoapObject, written because no registry serves kSOAP2.
// An XML element {namespace}name with named properties kept in order: the request's parameters,
// or the child elements of a response element (SoapObject or SoapPrimitive each).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    /** A primitive's text (null for xsi:nil), else the property's toString(). */
    public String getPropertyAsString(int index) {
        Object value = values.get(index);
        if (value instanceof SoapPrimitive)
            return (String) ((SoapPrimitive) value).getValue();
        return value == null ? null : value.toString();
    }

    /** The first property with this name, or null. */
    Object get(String name) {
        int i = names.indexOf(name);
        return i < 0 ? null : values.get(i);
    }
}
