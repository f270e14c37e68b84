package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import static server.ClubServer.base;
import static server.ClubServer.png;
import static server.ClubServer.send;

/**
 * Stand-in for the insurance REST server (apiv1) the app calls through Retrofit, for running the app locally.
 * Listens on 127.0.0.1 only, port -Dinsurance.port (default 8038, 0 = any free port); point the app at it with
 * -Ddorsaza.insurance=http://127.0.0.1:8038/apiv1/.
 * Under /apiv1/: the lists, quotes and orders of Insurance, answered as {status, code, msg, data}; errors answer
 * HTTP 4xx with {"status":false,"data":{"message":"..."}}.
 * GET /img/{name}.png: a small solid PNG (the insurers' logos); GET /pay/{order}: the order's payment page.
 */
public class InsuranceServer {

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final Insurance insurance;

    private InsuranceServer(HttpServer http, Insurance insurance) {
        this.http = http;
        this.insurance = insurance;
    }

    /** Starts a server with fresh data from the data file; port 0 takes any free port. */
    public static InsuranceServer start(int port) throws Exception {
        HttpServer http = ClubServer.listen(port);
        InsuranceServer server = new InsuranceServer(http, Insurance.load());
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            if (path.startsWith("/apiv1/")) {
                api(ex, method + " " + path.substring(7), base(ex));
            } else if ("GET".equals(method) && path.matches("/img/[\\w-]+\\.png")) {
                send(ex, 200, "image/png", png(path.substring(5)));
            } else if ("GET".equals(method) && path.startsWith("/pay/")) {
                String page;
                synchronized (insurance) {
                    page = insurance.paymentPage(path.substring(5));
                }
                if (page == null) send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                error(ex, 404, "Not found: " + method + " " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** call is the method and the path under /apiv1/; GET parameters come in the query, POST ones as a form. */
    private void api(HttpExchange ex, String call, String base) throws IOException {
        Map<String, String> p = form("POST".equals(ex.getRequestMethod())
                ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery());
        JsonElement data;
        try {
            synchronized (insurance) {
                data = switch (call) {
                    case "GET brand" -> insurance.brands();
                    case "GET model" -> insurance.models(p);
                    case "GET coverage" -> insurance.coverages();
                    case "GET third-party" -> insurance.thirdParty(p);
                    case "GET third-party/province" -> insurance.provinces();
                    case "GET third-party/city" -> insurance.cities(p);
                    case "POST third-party-add/create" -> insurance.createThirdParty(p, base);
                    case "GET country" -> insurance.countries();
                    case "GET timeof-travel" -> insurance.lengthsOfStay();
                    case "GET travel-insurance" -> insurance.travel(p);
                    case "POST travel-insurance-add/create" -> insurance.createTravel(p, base);
                    default -> throw new Insurance.Refusal(404, "Not found: " + call);
                };
            }
        } catch (Insurance.Refusal r) {
            System.out.println(call + " refused: " + r.getMessage());
            error(ex, r.status, r.getMessage());
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("code", "200");
        o.addProperty("msg", "");
        o.add("data", data);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** The error shape the app reads with ErrorResponseModel. */
    private void error(HttpExchange ex, int status, String message) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.add("data", data);
        send(ex, status, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** name=value pairs of a query or a url-encoded form. */
    private static Map<String, String> form(String text) {
        Map<String, String> p = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return p;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return p;
    }
}
