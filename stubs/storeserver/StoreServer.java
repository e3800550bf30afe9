/*
 * Stand-in for the store's backend and tracking servers (hosts appshop.example, appstore.example,
 * tracking.example, store-service.example and store.example), which can't be had. A small working
 * replacement on the JDK's HTTP server: every answer is computed from the request and from its data
 * file, stubs/storeserver/store-data.json (read from the working directory, the project root).
 * Requests arrive through the JVM's HTTP proxy setting, so the request line holds the absolute URL;
 * only its path (runs of '/' collapsed) and query are used, on any host.
 *
 * Parameters common to every endpoint: partner, lang (accepted; lang is ignored). List endpoints
 * page when the query has page=N (from 1; optional limit=M, default 5); without page they answer the
 * whole list. AppDetails objects carry the data's fields plus cname from the category.
 *
 * Backend, under /api-backend/:
 *   GET  api/store                          Store {name, partner, analytics_id}
 *   GET  api/store/check-version?version=N  {status:1, message, link} when N is below the data's
 *                                           version_code, else {status:0}
 *   GET  api/categories                     [Category {id, name, icon}]
 *   GET  api/apps-group/home                [AppsGroup {id, name, url, apps:[AppDetails]}]; url is the
 *                                           group's list, api/apps-group?id=<id>...&page={page}
 *   GET  api/apps-group?id=                 [AppDetails] of that group
 *   GET  api/apps-partner | apps-download | apps-like | apps-share
 *                                           [AppDetails] newest first | by total_download | total_like
 *                                           | total_share, highest first
 *   GET  api/apps-category?cid=             [AppDetails] of that category
 *   GET  app/search?keyword=                [AppDetails] whose name, id, vendor or cname contains it
 *   GET  api/collections                    [AppCollection {Oid, name, desc, banner, status, partner,
 *                                           permalink, apps:[package]}]
 *   GET  api/collection-details?collection_id=   AppCollection, or null
 *   GET  api/apps-in-collection?collection_id=   [AppDetails]
 *   GET  api/app?app_id=<package>           AppDetails, or the JSON literal null when not found
 *   GET  api/comments?app_id=&page=         [AppComment {avatar, name, content, partner, app_id, ip,
 *                                           time}], newest first, 5 a page (page 1 when absent)
 *   POST api/comments  app_id, name, comment, partner, ip   adds it: {status:1}, or {status:0}
 *   POST api/like | api/share  app_id       total_like | total_share + 1: {status:1}, or {status:0}
 *   GET  app/download?app_id=               302 to http://<host>/apk/<package>.apk, or to
 *                                           market://details?id=<package> for an app marked "gp"
 *   GET  api/ads/apps-banner | apps-bottom  {status, apps:[AdsInapp]} (active ads; status 0 if none)
 *   GET  api/ads/apps-dialog                AdsDialog;   api/ads/fb-config  AdsFBConfig
 *   GET  api/ads/apps-list                  [ListAppItem] (active, highest priority first)
 *   GET  api/ads/apps-gp-popup/<partner>    {status, time, apps:[AppDetails]}
 *   GET  api/ads/apps-gp/<partner>          {status, time, app:AppDetails}
 *   GET  api/ads/apps-popup/<partner>       {status, time, ignore_package, ads:ListAppItem}
 * Tracking, under /api-tracking/api/:
 *   GET  gcm/sender-id                      {sender_id}
 *   GET  acm/list                           one APKNotification
 *   POST gcm/push-device, gcm/track/{receive,exist,display,error,click},
 *        track/store/{install,open,open_webstore,update,admin_enabled,admin_disabled},
 *        track/app/{view,gp_view,download_click,download_success,download_fail,download_fail_link,
 *        download_fail_network,download_fail_null_id,download_fail_file_error,download_cancel,
 *        install,uninstall,open}, track/app-search
 *                                           records the event: {status:1}
 * Files, any host: *.png (e.g. /images/avatar/<file>) a solid-colour PNG; /apk/<package>.apk a
 * small zip for an app of the data or the store's update. Any other path answers 404; a missing
 * required parameter or a bad number answers 400.
 */
package storeserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StoreServer {

    private static final String DATA_FILE = "stubs/storeserver/store-data.json";
    private static final String BACKEND = "/api-backend/";
    private static final String TRACKING = "/api-tracking/api/";
    private static final int PAGE_SIZE = 5;
    private static final int COMMENTS_PAGE_SIZE = 5;
    private static final Set<String> TRACK_EVENTS = new HashSet<>(Arrays.asList(
            "gcm/push-device", "gcm/track/receive", "gcm/track/exist", "gcm/track/display",
            "gcm/track/error", "gcm/track/click", "track/store/install", "track/store/open",
            "track/store/open_webstore", "track/store/update", "track/store/admin_enabled",
            "track/store/admin_disabled", "track/app/view", "track/app/gp_view",
            "track/app/download_click", "track/app/download_success", "track/app/download_fail",
            "track/app/download_fail_link", "track/app/download_fail_network",
            "track/app/download_fail_null_id", "track/app/download_fail_file_error",
            "track/app/download_cancel", "track/app/install", "track/app/uninstall",
            "track/app/open", "track/app-search"));

    private static final List<Map<String, String>> EVENTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static int port;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final Map<String, JsonObject> apps = new LinkedHashMap<>();

    private StoreServer(JsonObject data) {
        this.data = data;
        for (JsonElement app : data.getAsJsonArray("apps")) {
            apps.put(str(app.getAsJsonObject(), "id"), app.getAsJsonObject());
        }
    }

    /**
     * Starts the server once per JVM on a free loopback port and points the JVM's HTTP proxy
     * settings at it, so the client's absolute URLs on the store's hosts reach it. Returns the port.
     */
    public static synchronized int startAsProxy() {
        if (port == 0) {
            try {
                String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
                final StoreServer server = new StoreServer(JsonParser.parseString(text).getAsJsonObject());
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                http.createContext("/", server::handle);
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "store-server");
                    t.setDaemon(true);
                    return t;
                }));
                http.start();
                port = http.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException("store server did not start", e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // Empty, not unset: unset means the JDK's default list of local names that bypass the proxy.
        System.setProperty("http.nonProxyHosts", "");
        return port;
    }

    /** The tracking events received so far, oldest first: each is the request's form fields plus "path". */
    public static List<Map<String, String>> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            InputStream in = ex.getRequestBody();
            params.putAll(parse(new String(readAll(in), StandardCharsets.UTF_8)));
            String host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost()
                    : ex.getRequestHeaders().getFirst("Host");
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            if (path.endsWith(".png")) {
                type = "image/png";
                body = png(path.hashCode() & 0xffffff);
            } else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
                String pkg = path.substring(5, path.length() - 4);
                body = apk(pkg);
                if (body == null) {
                    code = 404;
                    body = new byte[0];
                } else {
                    type = "application/vnd.android.package-archive";
                }
            } else if (path.equals(BACKEND + "app/download")) {
                JsonObject app = apps.get(required(params, "app_id"));
                code = app == null ? 404 : 302;
                if (app != null) {
                    ex.getResponseHeaders().set("Location", bool(app, "gp")
                            ? "market://details?id=" + str(app, "id") : "http://" + host + "/apk/" + str(app, "id") + ".apk");
                }
                body = new byte[0];
            } else {
                JsonElement json;
                synchronized (this) {
                    json = path.startsWith(BACKEND) ? backend(path.substring(BACKEND.length()), params, host, post)
                            : path.startsWith(TRACKING) ? tracking(path.substring(TRACKING.length()), path, params) : null;
                }
                if (json == null) {
                    code = 404;
                    body = new byte[0];
                } else {
                    body = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (IllegalArgumentException e) {
            code = 400;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Answers a backend path (after /api-backend/); null when there is no such endpoint. */
    private JsonElement backend(String path, Map<String, String> q, String host, boolean post) {
        JsonObject ads = data.getAsJsonObject("ads");
        switch (path) {
            case "api/store":
                return data.get("store");
            case "api/store/check-version": {
                JsonObject update = data.getAsJsonObject("update");
                JsonObject result = new JsonObject();
                boolean newer = Integer.parseInt(required(q, "version")) < update.get("version_code").getAsInt();
                result.addProperty("status", newer ? 1 : 0);
                if (newer) {
                    result.add("message", update.get("message"));
                    result.addProperty("link", "http://" + host + "/apk/" + str(update, "package") + ".apk");
                }
                return result;
            }
            case "api/categories":
                return page(list(data.getAsJsonArray("categories")), q, PAGE_SIZE);
            case "api/apps-group/home": {
                JsonArray groups = new JsonArray();
                for (JsonElement g : data.getAsJsonArray("groups")) {
                    JsonObject group = new JsonObject();
                    group.add("id", g.getAsJsonObject().get("id"));
                    group.add("name", g.getAsJsonObject().get("name"));
                    group.addProperty("url", "http://" + host + BACKEND + "api/apps-group?id=" + g.getAsJsonObject().get("id")
                            + "&partner=" + encode(opt(q, "partner")) + "&lang=" + encode(opt(q, "lang")) + "&page={page}");
                    group.add("apps", appsOf(g.getAsJsonObject().getAsJsonArray("apps")));
                    groups.add(group);
                }
                return groups;
            }
            case "api/apps-group":
                for (JsonElement g : data.getAsJsonArray("groups")) {
                    if (g.getAsJsonObject().get("id").getAsString().equals(required(q, "id"))) {
                        return page(list(appsOf(g.getAsJsonObject().getAsJsonArray("apps"))), q, PAGE_SIZE);
                    }
                }
                return new JsonArray();
            case "api/apps-partner":
                return sortedApps("time_order", q);
            case "api/apps-download":
                return sortedApps("total_download", q);
            case "api/apps-like":
                return sortedApps("total_like", q);
            case "api/apps-share":
                return sortedApps("total_share", q);
            case "api/apps-category": {
                int cid = Integer.parseInt(required(q, "cid"));
                List<JsonElement> found = new ArrayList<>();
                for (JsonObject app : apps.values()) {
                    if (app.get("cid").getAsInt() == cid) {
                        found.add(appJson(app));
                    }
                }
                return page(found, q, PAGE_SIZE);
            }
            case "app/search": {
                String keyword = required(q, "keyword").trim().toLowerCase(Locale.ROOT);
                List<JsonElement> found = new ArrayList<>();
                for (JsonObject app : apps.values()) {
                    JsonObject a = appJson(app);
                    String text = (str(a, "name") + "\n" + str(a, "id") + "\n" + str(a, "vendor") + "\n" + str(a, "cname"))
                            .toLowerCase(Locale.ROOT);
                    if (text.contains(keyword)) {
                        found.add(a);
                    }
                }
                return page(found, q, PAGE_SIZE);
            }
            case "api/collections":
                return page(list(data.getAsJsonArray("collections")), q, PAGE_SIZE);
            case "api/collection-details": {
                JsonObject c = collection(required(q, "collection_id"));
                return c == null ? JsonNull.INSTANCE : c;
            }
            case "api/apps-in-collection": {
                JsonObject c = collection(required(q, "collection_id"));
                return c == null ? new JsonArray() : page(list(appsOf(c.getAsJsonArray("apps"))), q, PAGE_SIZE);
            }
            case "api/app": {
                JsonObject app = apps.get(required(q, "app_id"));
                return app == null ? JsonNull.INSTANCE : appJson(app);
            }
            case "api/comments":
                return post ? addComment(q) : comments(required(q, "app_id"), q);
            case "api/like":
                return status(post && count(q, "total_like"));
            case "api/share":
                return status(post && count(q, "total_share"));
            case "api/ads/apps-banner":
                return banner(ads.getAsJsonArray("banner"));
            case "api/ads/apps-bottom":
                return banner(ads.getAsJsonArray("bottom"));
            case "api/ads/apps-dialog":
                return ads.get("dialog");
            case "api/ads/fb-config":
                return ads.get("fb_config");
            case "api/ads/apps-list": {
                List<JsonElement> items = new ArrayList<>();
                for (JsonElement item : ads.getAsJsonArray("list")) {
                    if (item.getAsJsonObject().get("status").getAsInt() == 1) {
                        items.add(named(item.getAsJsonObject(), "app_id"));
                    }
                }
                Collections.sort(items, Comparator.comparingInt((JsonElement i) -> -i.getAsJsonObject().get("priority").getAsInt()));
                return page(items, q, PAGE_SIZE);
            }
            default:
                break;
        }
        // The three popup endpoints carry the partner as the last path segment.
        if (path.matches("api/ads/apps-gp-popup/[^/]+")) {
            JsonObject popup = ads.getAsJsonObject("gp_popup").deepCopy();
            popup.add("apps", appsOf(popup.getAsJsonArray("apps")));
            return popup;
        } else if (path.matches("api/ads/apps-gp/[^/]+")) {
            JsonObject gp = ads.getAsJsonObject("gp").deepCopy();
            JsonObject app = apps.get(str(gp, "app"));
            gp.add("app", app == null ? JsonNull.INSTANCE : appJson(app));
            return gp;
        } else if (path.matches("api/ads/apps-popup/[^/]+")) {
            JsonObject popup = ads.getAsJsonObject("popup").deepCopy();
            popup.add("ads", named(popup.getAsJsonObject("ads"), "app_id"));
            return popup;
        }
        return null;
    }

    /** Answers a tracking path (after /api-tracking/api/); null when there is no such endpoint. */
    private JsonElement tracking(String path, String fullPath, Map<String, String> q) {
        if (path.equals("gcm/sender-id")) {
            JsonObject gcm = new JsonObject();
            gcm.add("sender_id", data.get("gcm_sender_id"));
            return gcm;
        } else if (path.equals("acm/list")) {
            return data.get("notification");
        } else if (TRACK_EVENTS.contains(path)) {
            Map<String, String> event = new LinkedHashMap<>(q);
            event.put("path", fullPath);
            EVENTS.add(event);
            return status(true);
        }
        return null;
    }

    private JsonArray comments(String appId, Map<String, String> q) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("comments")) {
            if (appId.equals(str(c.getAsJsonObject(), "app_id"))) {
                found.add(c);
            }
        }
        Collections.sort(found, Comparator.comparingLong((JsonElement c) -> -c.getAsJsonObject().get("time").getAsLong()));
        Map<String, String> paging = new LinkedHashMap<>();
        paging.put("page", q.containsKey("page") ? q.get("page") : "1");
        return page(found, paging, COMMENTS_PAGE_SIZE);
    }

    private JsonObject addComment(Map<String, String> q) {
        String appId = opt(q, "app_id");
        String name = opt(q, "name").trim();
        String content = opt(q, "comment").trim();
        if (!apps.containsKey(appId) || name.isEmpty() || content.isEmpty()) {
            return status(false);
        }
        JsonObject c = new JsonObject();
        c.addProperty("app_id", appId);
        c.addProperty("name", name);
        c.addProperty("content", content);
        c.addProperty("avatar", "default.png");
        c.addProperty("partner", opt(q, "partner"));
        c.addProperty("ip", opt(q, "ip"));
        c.addProperty("time", System.currentTimeMillis());
        data.getAsJsonArray("comments").add(c);
        return status(true);
    }

    /** Adds one to the app's counter; false when the app is unknown. */
    private boolean count(Map<String, String> q, String counter) {
        JsonObject app = apps.get(opt(q, "app_id"));
        if (app == null) {
            return false;
        }
        app.addProperty(counter, app.get(counter).getAsLong() + 1);
        return true;
    }

    private JsonArray sortedApps(final String key, Map<String, String> q) {
        List<JsonElement> sorted = new ArrayList<>();
        for (JsonObject app : apps.values()) {
            sorted.add(appJson(app));
        }
        Collections.sort(sorted, Comparator.comparingLong((JsonElement a) -> -a.getAsJsonObject().get(key).getAsLong()));
        return page(sorted, q, PAGE_SIZE);
    }

    private JsonObject banner(JsonArray all) {
        JsonArray active = new JsonArray();
        for (JsonElement ad : all) {
            if (ad.getAsJsonObject().get("status").getAsInt() == 1) {
                active.add(named(ad.getAsJsonObject(), "id"));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", active.size() > 0 ? 1 : 0);
        result.add("apps", active);
        return result;
    }

    /** A copy of an ad whose name, when missing, is the name of the app its idKey names. */
    private JsonObject named(JsonObject ad, String idKey) {
        JsonObject copy = ad.deepCopy();
        JsonObject app = apps.get(str(ad, idKey));
        if (!copy.has("name") && app != null) {
            copy.add("name", app.get("name"));
        }
        return copy;
    }

    private JsonObject collection(String id) {
        for (JsonElement c : data.getAsJsonArray("collections")) {
            if (id.equals(str(c.getAsJsonObject(), "Oid"))) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray appsOf(JsonArray ids) {
        JsonArray result = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject app = apps.get(id.getAsString());
            if (app != null) {
                result.add(appJson(app));
            }
        }
        return result;
    }

    /** The app as the client reads it: the data's fields without "gp", plus its category's name. */
    private JsonObject appJson(JsonObject app) {
        JsonObject a = app.deepCopy();
        a.remove("gp");
        for (JsonElement c : data.getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("id").getAsInt() == app.get("cid").getAsInt()) {
                a.add("cname", c.getAsJsonObject().get("name"));
            }
        }
        return a;
    }

    private static JsonArray page(List<JsonElement> items, Map<String, String> q, int defaultSize) {
        int from = 0;
        int to = items.size();
        if (q.containsKey("page")) {
            int page = Integer.parseInt(q.get("page"));
            int size = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : defaultSize;
            if (page < 1 || size < 1) {
                throw new IllegalArgumentException("page and limit start at 1");
            }
            from = Math.min(items.size(), (page - 1) * size);
            to = Math.min(items.size(), from + size);
        }
        JsonArray result = new JsonArray();
        for (JsonElement item : items.subList(from, to)) {
            result.add(item);
        }
        return result;
    }

    private static List<JsonElement> list(JsonArray array) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e);
        }
        return list;
    }

    private static JsonObject status(boolean ok) {
        JsonObject result = new JsonObject();
        result.addProperty("status", ok ? 1 : 0);
        return result;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static String opt(Map<String, String> q, String key) {
        return q.containsKey(key) ? q.get(key) : "";
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String required(Map<String, String> q, String key) {
        if (!q.containsKey(key)) {
            throw new IllegalArgumentException("missing parameter " + key);
        }
        return q.get(key);
    }

    /** Parses a query string or a url-encoded form; empty pairs (as in "?&a=1") are skipped. */
    private static Map<String, String> parse(String text) {
        Map<String, String> result = new LinkedHashMap<>();
        if (text == null) {
            return result;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                result.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A small zip standing for the APK of an app of the data or of the store's update; null for others. */
    private byte[] apk(String pkg) throws IOException {
        JsonObject update = data.getAsJsonObject("update");
        String version = apps.containsKey(pkg) ? str(apps.get(pkg), "version")
                : pkg.equals(str(update, "package")) ? str(update, "version_name") : null;
        if (version == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
        zip.write(("Manifest-Version: 1.0\r\nPackage: " + pkg + "\r\nVersion: " + version + "\r\n")
                .getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    /** A 64x64 PNG of one colour (RGB, no alpha). */
    private static byte[] png(int rgb) throws IOException {
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
        deflater.write(raw);
        deflater.close();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[] {8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] content) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(content);
        out.writeInt(content.length);
        out.write(name);
        out.write(content);
        out.writeInt((int) crc.getValue());
    }
}
