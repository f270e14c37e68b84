// Stand-in for kSOAP2's org.ksoap2.serialization.SoapPrimitive, written because no registry serves kSOAP2.
// A text-only response element: its text ("" when empty), or null when it carries xsi:nil="true".
package org.ksoap2.serialization;

public class SoapPrimitive {

    final String namespace;
    final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
