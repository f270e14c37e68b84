// Stand-in for kSOAP2's org.ksoap2.SoapFault12, written because no registry serves kSOAP2.
// A SOAP 1.2 fault; the message is the text of its soap:Reason/soap:Text.
package org.ksoap2;

public class SoapFault12 extends SoapFault {

    public SoapFault12(String reason) {
        super(reason);
    }
}
