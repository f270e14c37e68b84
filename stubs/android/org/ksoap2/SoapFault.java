// Stand-in for kSOAP2's org.ksoap2.SoapFault, written because no registry serves kSOAP2.
// Thrown by the transport when the server answers with a SOAP fault; the message is the fault's text.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public SoapFault(String message) {
        super(message);
    }
}
