/*
 * Stand-in, not the real rates service: a small HTTP server on this machine for the exchange
 * rates that LoadCurrencyRateTask asks for. It answers GET /api/live?access_key=...&currencies=A,B
 * with a JSON object whose "quotes" hold "USDA" and "USDB", units of each currency per US dollar,
 * taken from the table RATES below. If a requested code is not in the table, the object has no
 * quotes. Any access key is taken. Start it with
 *     java stubs/ratesserver/RatesServer.java [port]
 * (port 8090 by default) and point the app at it with the system property
 * familybudget.rates.url=http://localhost:<port>.
 */
package ratesserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class RatesServer {

    /** Units of each currency per US dollar. */
    private static final String[][] RATES = {
            {"USD", "1"},
            {"EUR", "0.92"},
            {"GBP", "0.79"},
            {"CNY", "7.24"},
            {"RUB", "90.5"},
            {"JPY", "151.6"},
            {"CHF", "0.9"},
            {"UAH", "39.4"},
            {"KZT", "447.2"},
            {"BYN", "3.27"},
    };

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = start(port);
        System.out.println("Rates stand-in on http://localhost:" + server.getAddress().getPort());
    }

    /** Starts the server on the port of this machine's loopback address; 0 takes a free port. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/live", RatesServer::live);
        server.start();
        return server;
    }

    private static void live(HttpExchange exchange) throws IOException {
        Map<String, String> table = new LinkedHashMap<>();
        for (String[] rate : RATES) {
            table.put(rate[0], rate[1]);
        }
        // with no currencies asked for, every rate of the table is given
        String asked = String.join(",", table.keySet());
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("currencies=")) {
                asked = URLDecoder.decode(pair.substring("currencies=".length()), "UTF-8");
            }
        }

        StringBuilder quotes = new StringBuilder();
        String unknown = null;
        for (String code : asked.split(",")) {
            code = code.trim().toUpperCase();
            if (code.isEmpty()) continue;
            if (!table.containsKey(code)) {
                unknown = code;
                break;
            }
            quotes.append(quotes.length() == 0 ? "" : ",")
                    .append("\"USD").append(code).append("\":").append(table.get(code));
        }

        String json;
        if (unknown != null) {
            json = "{\"success\":false,\"error\":{\"code\":202,\"info\":\"Unknown currency code: "
                    + unknown.replaceAll("[^A-Z0-9]", "") + "\"}}";
        } else {
            json = "{\"success\":true,\"source\":\"USD\",\"quotes\":{" + quotes + "}}";
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
