// Stand-in for the app's servers (merchant-backend.example, api.example, api.store-service.example,
// api.shop-manager.example, api.communityapp.example, ...) and for the Pgyer update service: one
// HTTPS server on 127.0.0.1:443 that keeps real state in memory. The app reaches it under its own
// host names through the hosts file and trust store that the build makes (see pom.xml); the paths
// decide, the host does not. Replies use the app's envelope {resultCode, msg, result}.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStandIn {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static BackendStandIn instance;

    /** One request: method, path parts matched by the route, query and body. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final String body;
        public Matcher match;

        Req(String method, String path, String rawQuery, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) {
                        query.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                    }
                }
            }
        }

        public String group(int i) {
            return match.group(i);
        }

        public String q(String name) {
            return query.get(name);
        }

        public int qInt(String name, int dflt) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? dflt : Integer.parseInt(v);
        }

        public <T> T json(Class<T> type) {
            return GSON.fromJson(body, type);
        }
    }

    /** A reply that is not the JSON envelope (pages, files). */
    public static class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    public final Stores stores = new Stores();
    public final Builds builds = new Builds();
    public final Balances balances = new Balances(stores);
    public final Discounts discounts = new Discounts();
    public final Promotions promotions = new Promotions();
    public final Coupons coupons = new Coupons();
    public final H5Pages h5Pages = new H5Pages();
    public final Orders orders = new Orders(stores, balances);
    public final Files files = new Files(stores);
    public final Labels labels = new Labels(stores);
    public final GoodsShelf goods = new GoodsShelf(stores, labels);
    public final StoreSettings storeSettings = new StoreSettings(stores);
    public final Mq mq = new Mq(stores, balances, orders);

    private BackendStandIn() {
        stores.register(this);
        builds.register(this);
        balances.register(this);
        discounts.register(this);
        promotions.register(this);
        coupons.register(this);
        h5Pages.register(this);
        orders.register(this);
        files.register(this);
        labels.register(this);
        goods.register(this);
        storeSettings.register(this);
        mq.register(this);
    }

    /** Starts the server once per JVM (class loader) and returns it. */
    public static synchronized BackendStandIn start() throws Exception {
        if (instance == null) {
            BackendStandIn s = new BackendStandIn();
            s.listen(Integer.getInteger("standin.port", 443));
            instance = s;
        }
        return instance;
    }

    /** Routes are tried in the order they were added: add specific paths first. */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, pathRegex, handler));
    }

    public static Map<String, Object> ok(Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", "0");
        m.put("msg", "成功");
        m.put("result", result);
        return m;
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", "1");
        m.put("msg", msg);
        return m;
    }

    /** Money as the app shows it: "12.00", or with `signed` "+12.00" / "-0.60". */
    static String money(BigDecimal v, boolean signed) {
        return String.format(Locale.ROOT, signed ? "%+.2f" : "%.2f", v);
    }

    /** One page (0-based) of a list already in order: {listKey, totalPage, currentPage, size, sumNumber}. */
    static Map<String, Object> page(String listKey, List<?> all, int page, int size) {
        size = size <= 0 ? 10 : size;
        int from = (int) Math.min((long) Math.max(page, 0) * size, all.size());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(listKey, new ArrayList<>(all.subList(from, (int) Math.min((long) from + size, all.size()))));
        m.put("totalPage", (all.size() + size - 1) / size);
        m.put("currentPage", page);
        m.put("size", size);
        m.put("sumNumber", all.size());
        return m;
    }

    /**
     * A seed time `days` days back at hour:minute. Today's slots are squeezed into the time gone by
     * since midnight (in the same order), so that "today" has entries and none lies in the future.
     */
    static LocalDateTime seedTime(int days, int hour, int minute) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime midnight = now.toLocalDate().atStartOfDay();
        if (days > 0) {
            return midnight.minusDays(days).plusHours(hour).plusMinutes(minute);
        }
        long gone = Duration.between(midnight, now).getSeconds();
        return midnight.plusSeconds(gone * (hour * 60 + minute) / (24 * 60));
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void listen(int port) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // "//uploadFile/..." and "labelMenus//..." keep their empty segment out of the match; the
            // URI of a target starting with "//" holds its first segment as the authority
            URI uri = ex.getRequestURI();
            String path = (uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "")
                    + uri.getRawPath();
            path = path.replaceAll("/{2,}", "/");
            Req req = new Req(ex.getRequestMethod(), decode(path), uri.getRawQuery(), body);
            reply = null;
            for (Route r : routes) {
                Matcher m = r.path.matcher(req.path);
                if (r.method.equals(req.method) && m.matches()) {
                    req.match = m;
                    synchronized (this) {
                        reply = r.handler.handle(req);
                    }
                    break;
                }
            }
            if (reply == null) {
                status = 404;
                reply = fail("no such call: " + req.method + " " + req.path);
            }
        } catch (Exception e) {
            status = 500;
            reply = fail(String.valueOf(e));
        }
        byte[] bytes;
        String type;
        if (reply instanceof Raw) {
            bytes = ((Raw) reply).bytes;
            type = ((Raw) reply).contentType;
        } else {
            bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
