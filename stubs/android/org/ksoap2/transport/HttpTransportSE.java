// Stand-in for kSOAP2's org.ksoap2.transport.HttpTransportSE, written because no registry serves
// kSOAP2. Posts the envelope to the URL with HttpURLConnection, Content-Type
// application/soap+xml;charset=utf-8;action="<soapAction>", and reads the answer into the envelope.
// The timeout (milliseconds) applies to connecting and to reading. A SOAP fault is thrown as
// SoapFault12 (whatever the HTTP status); any other HTTP error status as IOException.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {

    private final String url;
    private final int timeout;

    /** When set, call() keeps the request and response text in requestDump and responseDump. */
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlSerializer xs = new KXmlSerializer();
        xs.setOutput(out, "UTF-8");
        xs.startDocument("UTF-8", null);
        env.write(xs);
        xs.endDocument();
        byte[] request = out.toByteArray();
        if (debug)
            requestDump = new String(request, "UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream os = connection.getOutputStream();
            os.write(request);
            os.close();

            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            byte[] response = in == null ? new byte[0] : readAll(in);
            if (debug)
                responseDump = new String(response, "UTF-8");

            XmlPullParser parser = new KXmlParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new ByteArrayInputStream(response), null);
            if (status >= 400) {
                try {
                    env.parse(parser);
                } catch (XmlPullParserException notSoap) {
                    // no fault to report: the status is the error
                }
                env.bodyIn = null;
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            env.parse(parser);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
