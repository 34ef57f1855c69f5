package backend;

// Stand-in for the town hall's back end (the PHP pages under Global_Class.APP_URL, backend.example,
// mobile-apps.example, ocio-backend.example, ...): a local HTTP server that the JVM's HTTP proxy setting
// points at. It answers each page by its file name from a content file (stubs/backend/content.json, or
// the file named by the system property town.content), filtered by the query, stores what is posted
// (incidents) and serves images.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class TownServer {
    private static HttpServer server;
    private static File contentFile;
    private static JSONObject content;
    private static final Map<String, List<Map<String, String>>> posts = new HashMap<>();
    private static final Map<String, byte[]> photos = new HashMap<>();
    private static final List<String> requested = new ArrayList<>();

    public static synchronized int start() {
        if (server == null) {
            try {
                contentFile = new File(System.getProperty("town.content", "stubs/backend/content.json"));
                reset();
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) {
                        answer(exchange);
                    }
                });
                server.start();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public static synchronized void put(String page, String json) {
        String text = json.trim();
        try {
            content.put(page, text.startsWith("[") || text.startsWith("{") ? new JSONTokener(text).nextValue() : json);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static synchronized List<Map<String, String>> posted(String page) {
        return new ArrayList<>(posts.containsKey(page) ? posts.get(page) : new ArrayList<Map<String, String>>());
    }

    /** The URLs asked for since the last reset, in order. */
    public static synchronized List<String> requested() {
        return new ArrayList<>(requested);
    }

    public static synchronized void reset() {
        try {
            content = new JSONObject(new String(Files.readAllBytes(contentFile.toPath()), "UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        posts.clear();
        requested.clear();
        photos.clear();
    }

    private static void answer(HttpExchange exchange) {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath().replaceAll("/+$", "");
            String page = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> query = decode(uri.getRawQuery());
            Map<String, String> form = decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            String host = exchange.getRequestHeaders().getFirst("Host");
            String dir = "http://" + host + path.substring(0, path.length() - page.length());
            int code = 200;
            String type = "application/json; charset=utf-8";
            byte[] body;
            synchronized (TownServer.class) {
                requested.add("http://" + host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
                if (exchange.getRequestMethod().equals("POST")) {
                    if (!posts.containsKey(page)) posts.put(page, new ArrayList<Map<String, String>>());
                    posts.get(page).add(form);
                }
                String lower = page.toLowerCase();
                if (lower.matches(".*\\.(png|jpe?g|gif)")) {
                    type = "image/png";
                    body = image(page);
                } else if (!lower.endsWith(".php")) {
                    type = "text/html; charset=utf-8";
                    Object html = content.opt(page);
                    body = (html instanceof String ? (String) html
                            : "<html><body><h1>" + page + "</h1></body></html>").getBytes("UTF-8");
                } else {
                    Object json = page(page, query, form, dir);
                    if (json == null) {
                        code = 404;
                        json = "Not Found";
                    }
                    body = json.toString().getBytes("UTF-8");
                }
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static Object page(String page, Map<String, String> query, Map<String, String> form, String dir) throws Exception {
        if (page.equals("notifier.php")) {
            String lang = query.containsKey("lang") ? query.get("lang").replaceAll(".*-", "") : "es";
            String[] parts = (form.containsKey("text") ? form.get("text") : query.getOrDefault("text", "")).split("~", -1);
            for (int i = 0; i < parts.length; i++) parts[i] = "[" + lang + "] " + parts[i];
            return new JSONObject().put("code", 200).put("text", new JSONArray().put(String.join("~", parts)));
        }
        JSONArray incidents = content.optJSONArray("incidents");
        if (incidents == null) content.put("incidents", incidents = new JSONArray());
        if (page.equals("insertIncidencias.php")) {
            int id = 0;
            for (int i = 0; i < incidents.length(); i++) id = Math.max(id, incidents.getJSONObject(i).getInt("id"));
            String photo = dir + "images/nophoto.jpg";
            if (form.containsKey("image") && form.get("image").length() > 0) {
                photos.put("incidencia_" + (id + 1) + ".jpg", Base64.getMimeDecoder().decode(form.get("image")));
                photo = dir + "images/incidencia_" + (id + 1) + ".jpg";
            }
            JSONObject incident = new JSONObject(form);
            incident.remove("image");
            incidents.put(incident.put("id", id + 1).put("photo", photo)
                    .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            return new JSONObject().put("success", 1).put("id", String.valueOf(id + 1));
        }
        if (page.equals("getSolution.php")) {
            JSONArray ids = new JSONObject(form.get("userinfo")).optJSONArray("data");
            JSONObject solutions = content.optJSONObject("solutions");
            JSONArray answer = new JSONArray();
            for (int j = 0; ids != null && j < ids.length(); j++) {
                for (int i = 0; i < incidents.length(); i++) {
                    JSONObject incident = incidents.getJSONObject(i);
                    if (!incident.getString("id").equals(ids.getString(j))) continue;
                    JSONObject solution = solutions == null ? null : solutions.optJSONObject(incident.getString("id"));
                    if (solution == null) continue; // only the solved ones
                    answer.put(new JSONObject().put("id", incident.getString("id"))
                            .put("comment", incident.optString("comment")).put("photo", incident.optString("photo"))
                            .put("category", incident.optString("category"))
                            .put("newImage", solution.optString("newImage"))
                            .put("solved_date", solution.optString("solved_date"))
                            .put("link", "http://maps.google.com/?q=" + incident.optString("latitude") + "," + incident.optString("longitude")));
                }
            }
            return answer;
        }
        Object value = content.opt(page);
        if (!(value instanceof JSONArray)) return value;
        JSONArray items = (JSONArray) value;
        for (Map.Entry<String, String> filter : query.entrySet()) {
            boolean known = false;
            for (int i = 0; i < items.length(); i++) known |= items.optJSONObject(i) != null && items.getJSONObject(i).has(filter.getKey());
            if (!known) continue;
            JSONArray kept = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null && filter.getValue().equals(item.optString(filter.getKey()))) kept.put(item);
            }
            items = kept;
        }
        return items;
    }

    private static byte[] image(String name) throws Exception {
        if (photos.containsKey(name)) return photos.get(name);
        File file = new File(contentFile.getAbsoluteFile().getParentFile(), "images/" + name);
        if (file.isFile()) return Files.readAllBytes(file.toPath());
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> decode(String text) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}
