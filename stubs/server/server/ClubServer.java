/*
 * Routes each request in handle: POSTs go to soap, which parses the SOAP 1.2 envelope, takes the
 * first element in its Body as the operation and checks the AuthHeader. It then decrypts that
 * operation's listed parameters and runs Club.call while holding the lock on club, so only one
 * call runs at a time. The result is wrapped in an opName Response/Result envelope, and a refusal
 * or failure comes back as a SOAP fault with status 500.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the club's SOAP web service (club_v1.asmx), for running the app locally.
 * Listens on 127.0.0.1 only, port -Dclub.port (default 8037, 0 = any free port); point the app at it with
 * -Ddorsaza.club=http://127.0.0.1:8037/club_v1.asmx.
 * POST (any path): a SOAP 1.2 call, dispatched on the body element's name (the SOAP action is ignored).
 * GET /img/{name}.png: a small solid PNG; GET /files/{app file}: the newest app's file.
 */
public class ClubServer {

    static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
    static final String NAMESPACE = "http://namespace.example/";

    private final HttpServer http;
    private final Club club;

    private ClubServer(HttpServer http, Club club) {
        this.http = http;
        this.club = club;
    }

    public static void main(String[] args) throws Exception {
        ClubServer server = start(Integer.getInteger("club.port", 8037));
        System.out.println("Club stand-in: -Ddorsaza.club=http://127.0.0.1:" + server.port() + "/club_v1.asmx");
        InsuranceServer insurance = InsuranceServer.start(Integer.getInteger("insurance.port", 8038));
        System.out.println("Insurance stand-in: -Ddorsaza.insurance=http://127.0.0.1:" + insurance.port() + "/apiv1/");
    }

    /** Starts a server with fresh data from the data file; port 0 takes any free port. */
    public static ClubServer start(int port) throws Exception {
        HttpServer http = listen(port);
        ClubServer server = new ClubServer(http, Club.load());
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    /** An HTTP server bound to 127.0.0.1 only; port 0 takes any free port. Both stand-ins listen this way. */
    static HttpServer listen(int port) throws IOException {
        return HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    }

    /** The address the app reached the stand-in at (its Host header), for the links an answer holds. */
    static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod())) {
                soap(ex, base(ex));
            } else if ("GET".equals(ex.getRequestMethod()) && path.matches("/img/[\\w-]+\\.png")) {
                send(ex, 200, "image/png", png(path.substring(5)));
            } else if ("GET".equals(ex.getRequestMethod()) && path.equals("/files/" + club.appFileName())) {
                // an empty zip archive stands in for the apk
                send(ex, 200, "application/vnd.android.package-archive", new byte[] {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex, String base) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element envelope;
        try {
            envelope = f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
        } catch (Exception e) {
            fault(ex, "soap:Sender", "Not XML: " + e.getMessage());
            return;
        }
        Element header = child(envelope, "Header"), body = child(envelope, "Body");
        List<Element> calls = body == null ? List.of() : children(body);
        if (calls.isEmpty()) {
            fault(ex, "soap:Sender", "No operation in the SOAP body");
            return;
        }
        Element call = calls.get(0);
        String op = call.getLocalName();
        if (!authorised(header == null ? null : child(header, "AuthHeader"))) {
            System.out.println(op + " refused: bad AuthHeader");
            fault(ex, "soap:Sender", "Bad AuthHeader");
            return;
        }
        if (!Club.ENCRYPTED.containsKey(op)) {
            System.out.println(op + " refused: unknown operation");
            fault(ex, "soap:Sender", "Unknown operation " + op);
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (Element p : children(call)) {
            String name = p.getLocalName(), value = p.getTextContent();
            if (Club.ENCRYPTED.get(op).contains(name)) {
                try {
                    value = Crypt.PARAMETER.decrypt(value);
                } catch (Exception e) {
                    System.out.println(op + " refused: " + name + " is not encrypted with the parameter key");
                    fault(ex, "soap:Sender", name + " is not encrypted with the parameter key");
                    return;
                }
            }
            params.put(name, value);
        }
        System.out.println(op + " " + params);
        String result;
        try {
            synchronized (club) {
                result = club.call(op, params, base);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fault(ex, "soap:Receiver", String.valueOf(e));
            return;
        }
        send(ex, 200, "application/soap+xml; charset=utf-8", envelope("<" + op + "Response xmlns=\"" + NAMESPACE + "\"><" + op + "Result>"
                + escape(result) + "</" + op + "Result></" + op + "Response>"));
    }

    /** Username and Password must each decrypt, with the header key, to WEB_AUTH_HEADER. */
    private static boolean authorised(Element auth) {
        if (auth == null) return false;
        try {
            return Crypt.WEB_AUTH_HEADER.equals(Crypt.HEADER.decrypt(child(auth, "Username").getTextContent()))
                    && Crypt.WEB_AUTH_HEADER.equals(Crypt.HEADER.decrypt(child(auth, "Password").getTextContent()));
        } catch (Exception e) {
            return false;
        }
    }

    private static void fault(HttpExchange ex, String code, String reason) throws IOException {
        send(ex, 500, "application/soap+xml; charset=utf-8", envelope("<soap:Fault><soap:Code><soap:Value>" + code + "</soap:Value></soap:Code>"
                + "<soap:Reason><soap:Text xml:lang=\"en\">" + escape(reason) + "</soap:Text></soap:Reason></soap:Fault>"));
    }

    private static byte[] envelope(String bodyContent) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP12 + "\"><soap:Body>"
                + bodyContent + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** A 64x64 PNG of one colour picked from the name. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }

    private static Element child(Element parent, String localName) {
        for (Element e : children(parent)) {
            if (localName.equals(e.getLocalName())) return e;
        }
        return null;
    }
}
