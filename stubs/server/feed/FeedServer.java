// Stand-in for the app's servers, which can't be had here: the news feed (https://feedN.example/bfa/,
// https://newsfeedN.example/bfa/) and the store's details page (https://play.google.com/store/apps/details).
// An HTTPS server on 127.0.0.1:443 over the items in stubs/server/news.json; the JVM reaches it through
// stubs/server/hosts (-Djdk.net.hosts.file) and trusts it through stubs/server/feed.p12.
// The store page gives the latest version from the system property feed.version (default 1.20.3), then
// the first-run text from feed.welcome (left out when empty).
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FeedServer {
    static final int PAGE = 14;
    /** host and path of every request, in order */
    public static final List<String> requests = new ArrayList<>();
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        // newest first
        final List<JSONObject> items = new ArrayList<>();
        JSONArray data = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/news.json")), StandardCharsets.UTF_8));
        for (int i = data.length() - 1; i >= 0; i--) {
            items.add(data.getJSONObject(i));
        }
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server/feed.p12")) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        // Conscrypt, as the app's side uses under Robolectric: the JDK's own TLS fails on the server side
        // once Robolectric has put Conscrypt first
        SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        ssl.init(kmf.getKeyManagers(), null, null);
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        } catch (BindException e) {
            System.out.println("feed stand-in: port 443 is taken, the running one serves");
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            try {
                handle(exchange, items);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange, List<JSONObject> items) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (requests) {
            requests.add(exchange.getRequestHeaders().getFirst("Host") + path + (query == null ? "" : "?" + query));
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        // Unlike the real store details page, this answers with a bare body holding only the
        // version and, when feed.welcome is not empty, the welcome text, each in an h3 element.
        if (path.equals("/store/apps/details")) {
            String welcome = System.getProperty("feed.welcome",
                    "Welcome! Pull a list down to refresh it; the VPN switch opens articles through the proxy.");
            String html = "<html><body><h3>" + System.getProperty("feed.version", "1.20.3") + "</h3>"
                    + (welcome.isEmpty() ? "" : "<h3>" + welcome + "</h3>") + "</body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/bfa/a5.php") || path.equals("/bfa/aa5.php")) {
            String search = params.get("srch");
            String cat = params.get("cat");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject item : items) {
                if ((search == null || item.getString("titr").contains(search))
                        && (cat == null || item.getString("src").equals(cat))) {
                    found.add(item);
                }
            }
            int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
            JSONArray page = new JSONArray();
            for (int i = offset; i < Math.min(offset + PAGE, found.size()); i++) {
                JSONObject item = found.get(i);
                page.put(new JSONObject().put("id", item.getInt("id")).put("titr", item.getString("titr"))
                        .put("src", item.getString("src")).put("date", item.getString("date")).put("fol", item.getString("fol")));
            }
            send(exchange, 200, "application/json; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/bfa/b5.php")) {
            JSONObject item = find(items, params.get("offset"), null);
            if (item == null) {
                send(exchange, 404, "text/plain", "no such article".getBytes(StandardCharsets.UTF_8));
            } else {
                String link = item.getString("link");
                send(exchange, 200, "text/plain", (link + "####" + URLEncoder.encode(link, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.startsWith("/bfa/pics/") && path.endsWith(".jpg")) {
            String[] parts = path.substring("/bfa/pics/".length(), path.length() - ".jpg".length()).split("/");
            JSONObject item = parts.length == 2 ? find(items, parts[1], parts[0]) : null;
            if (item == null) {
                send(exchange, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
            } else {
                // a plain picture in a colour of the item's own
                BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = image.createGraphics();
                g.setColor(Color.getHSBColor((item.getInt("id") % 12) / 12f, 0.5f, 0.8f));
                g.fillRect(0, 0, 160, 120);
                ByteArrayOutputStream jpg = new ByteArrayOutputStream();
                ImageIO.write(image, "jpg", jpg);
                send(exchange, 200, "image/jpeg", jpg.toByteArray());
            }
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject find(List<JSONObject> items, String id, String folder) throws Exception {
        for (JSONObject item : items) {
            if (String.valueOf(item.getInt("id")).equals(id) && (folder == null || item.getString("fol").equals(folder))) {
                return item;
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
