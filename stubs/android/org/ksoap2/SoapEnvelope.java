// Stand-in for kSOAP2's org.ksoap2.SoapEnvelope, written because no registry serves kSOAP2.
// Holds what goes out and what came back; SOAP 1.2 only (the version the app uses).
package org.ksoap2;

import org.kxml2.kdom.Element;

public class SoapEnvelope {

    /** SOAP 1.2, envelope namespace {@link #ENV}. */
    public static final int VER12 = 120;

    public static final String ENV = "http://www.w3.org/2003/05/soap-envelope";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;

    /** Elements written, as they are, into soap:Header. */
    public Element[] headerOut;

    /** What goes into soap:Body. */
    public Object bodyOut;

    /** The first element of the response body, read back by the transport; null until then. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
