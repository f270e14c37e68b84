// Stand-in for kSOAP2's org.ksoap2.serialization.SoapSerializationEnvelope, written because no
// registry serves kSOAP2. Writes a SOAP 1.2 request and reads the response back:
//   <soap:Envelope xmlns:soap=ENV xmlns:xsi=XSI>
//     <soap:Header>each headerOut element as written</soap:Header>        (only when headerOut is set)
//     <soap:Body><{name} xmlns="{ns}"><{property}>value.toString()</{property}>...</{name}></soap:Body>
//   </soap:Envelope>
// A null property value is written as an empty element with xsi:nil="true". With dotNet the
// property elements are in the object's namespace (what .NET services expect), without it in none.
// In the response, the first element of soap:Body becomes bodyIn (a SoapObject whose properties
// are its child elements: an element with child elements is a SoapObject, a text-only element a
// SoapPrimitive); a soap:Fault there is thrown as SoapFault12.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault12;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void write(XmlSerializer xs) throws IOException {
        xs.setPrefix("soap", ENV);
        xs.setPrefix("xsi", XSI);
        xs.startTag(ENV, "Envelope");
        if (headerOut != null) {
            xs.startTag(ENV, "Header");
            for (Element element : headerOut)
                if (element != null)
                    writeElement(xs, element, "");
            xs.endTag(ENV, "Header");
        }
        xs.startTag(ENV, "Body");
        if (bodyOut != null)
            writeObject(xs, (SoapObject) bodyOut);
        xs.endTag(ENV, "Body");
        xs.endTag(ENV, "Envelope");
    }

    private static void writeElement(XmlSerializer xs, Element element, String defaultNs) throws IOException {
        String ns = element.getNamespace() == null ? "" : element.getNamespace();
        if (!ns.equals(defaultNs))
            xs.setPrefix("", ns);
        xs.startTag(ns, element.getName());
        for (int i = 0; i < element.getAttributeCount(); i++)
            xs.attribute(element.getAttributeNamespace(i), element.getAttributeName(i), element.getAttributeValue(i));
        for (int i = 0; i < element.getChildCount(); i++) {
            Object child = element.getChild(i);
            if (element.getType(i) == Node.ELEMENT)
                writeElement(xs, (Element) child, ns);
            else if (child != null)
                xs.text(child.toString());
        }
        xs.endTag(ns, element.getName());
    }

    private void writeObject(XmlSerializer xs, SoapObject object) throws IOException {
        xs.setPrefix("", object.namespace);
        xs.startTag(object.namespace, object.name);
        String ns = dotNet ? object.namespace : "";
        for (int i = 0; i < object.names.size(); i++) {
            if (!dotNet)
                xs.setPrefix("", ns);
            xs.startTag(ns, object.names.get(i));
            Object value = object.values.get(i);
            if (value == null)
                xs.attribute(XSI, "nil", "true");
            else
                xs.text(value.toString());
            xs.endTag(ns, object.names.get(i));
        }
        xs.endTag(object.namespace, object.name);
    }

    /** Reads a response envelope; the parser must process namespaces. */
    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        bodyIn = null;
        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV, "Envelope");
        p.nextTag();
        if (ENV.equals(p.getNamespace()) && "Header".equals(p.getName())) {
            readValue(p);
            p.nextTag();
        }
        p.require(XmlPullParser.START_TAG, ENV, "Body");
        if (p.nextTag() != XmlPullParser.START_TAG)
            return;
        String ns = p.getNamespace();
        String name = p.getName();
        Object first = readValue(p);
        if (ENV.equals(ns) && "Fault".equals(name)) {
            Object reason = first instanceof SoapObject ? ((SoapObject) first).get("Reason") : null;
            Object text = reason instanceof SoapObject ? ((SoapObject) reason).get("Text") : null;
            throw new SoapFault12(text instanceof SoapPrimitive ? (String) ((SoapPrimitive) text).getValue() : "");
        }
        bodyIn = first instanceof SoapObject ? first : new SoapObject(ns, name);
    }

    /** Reads the element at the parser's START_TAG up to its END_TAG. */
    private static Object readValue(XmlPullParser p) throws IOException, XmlPullParserException {
        String ns = p.getNamespace();
        String name = p.getName();
        boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        int type;
        while ((type = p.next()) != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.START_TAG) {
                if (object == null)
                    object = new SoapObject(ns, name);
                String childName = p.getName();
                object.addProperty(childName, readValue(p));
            } else if (type == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        if (object != null)
            return object;
        return new SoapPrimitive(ns, name, nil ? null : text.toString());
    }
}
