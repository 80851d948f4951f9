// Stand-in for the app's HTTP servers (the backend's anchor_audios function and the iTunes search): a small
// com.sun.net.httpserver server on 127.0.0.1 answering from SampleData; start() points "functions.base" and
// "itunes.base" at it.
package localbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class LocalHttpServer {
    private static String base;

    private LocalHttpServer() {
    }

    /** Starts the server once and returns its base URL, "http://127.0.0.1:PORT/". */
    public static synchronized String start() {
        if (base == null) {
            HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/anchor_audios", LocalHttpServer::anchorAudios);
            server.createContext("/search", LocalHttpServer::search);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        System.setProperty("functions.base", base);
        System.setProperty("itunes.base", base);
        return base;
    }

    /** GET /anchor_audios: the "anchor_audios" section, or 404 when the data has none. */
    private static void anchorAudios(HttpExchange exchange) throws IOException {
        JSONObject audios = SampleData.root().optJSONObject("anchor_audios");
        send(exchange, audios == null ? 404 : 200, audios == null ? "{}" : audios.toString());
    }

    /** GET /search?term=&media=&limit=: "itunes" entries whose trackName or artistName matches the term. */
    private static void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String term = query.getOrDefault("term", "").toLowerCase(Locale.ROOT);
        // No upper bound is applied, while iTunes returns at most 200 results; a limit that is not
        // a number makes this handler throw.
        int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
        JSONArray catalogue = SampleData.root().optJSONArray("itunes");
        JSONArray results = new JSONArray();
        // Results keep the order of the "itunes" array and are not ranked by relevance as the
        // iTunes search ranks them.
        for (int i = 0; catalogue != null && i < catalogue.length() && results.length() < limit; i++) {
            JSONObject item = catalogue.optJSONObject(i);
            if ("music".equals(query.get("media")) && !"song".equals(item.optString("kind"))) continue;
            if (matches(term, item.optString("trackName")) || matches(term, item.optString("artistName"))) {
                results.put(item);
            }
        }
        try {
            send(exchange, 200, new JSONObject().put("resultCount", results.length()).put("results", results).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Either text holds the other, ignoring case (the app sends "artist title" as one term). */
    private static boolean matches(String term, String name) {
        name = name.toLowerCase(Locale.ROOT);
        return !term.isEmpty() && !name.isEmpty() && (name.contains(term) || term.contains(name));
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
