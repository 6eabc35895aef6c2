/*
 * Stand-in for the app's rmmsc backend and for a file server, which can't be had here.
 *
 * A plain HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) with two contexts:
 *   /rmmsc/  the membership backend: index, product, lottery, order, cancelOrder, music
 *            (GET with query parameters, JSON replies, retCode "1" = success, else "0").
 *   /files/  the bytes of a file under filesDir, or 404.
 * Its whole state (users' gold, lotteries, products, songs) comes from a small JSON
 * data file (see rmmsc.json next to this file); orders are kept in memory.
 *
 * Run: java -cp <classes>:<android-all.jar> standin.StandInServer
 *      (-Dstub.port=18080 -Drmmsc.data=stubs/standin/rmmsc.json -Dfiles.dir=stubs/standin/files)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StandInServer {

    private static final Map<Integer, StandInServer> RUNNING = new HashMap<>();

    private final HttpServer server;
    private final int port;

    // state, (re)loaded from the data file by load()
    private File filesDir;
    private int defaultGold;
    private final Map<String, Integer> gold = new HashMap<>();
    private JSONArray lottery = new JSONArray();
    private JSONArray single = new JSONArray();
    private JSONArray month = new JSONArray();
    private final List<String[]> orders = new ArrayList<>(); // {userName, proId, definedseq}

    /**
     * Starts the server on 127.0.0.1:port (or reuses the one this JVM already runs there)
     * and (re)loads its whole state from dataFile; /files/ serves filesDir.
     */
    public static synchronized StandInServer start(int port, File dataFile, File filesDir) {
        StandInServer s = RUNNING.get(port);
        if (s == null) {
            try {
                s = new StandInServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException("cannot listen on 127.0.0.1:" + port, e);
            }
            RUNNING.put(s.port, s);
            if (port != s.port) {
                RUNNING.put(port, s);
            }
        }
        s.load(dataFile, filesDir);
        return s;
    }

    public static void main(String[] args) {
        int port = Integer.getInteger("stub.port", 18080);
        File data = new File(System.getProperty("rmmsc.data", "stubs/standin/rmmsc.json"));
        File files = new File(System.getProperty("files.dir", "stubs/standin/files"));
        StandInServer s = start(port, data, files);
        System.out.println("StandInServer on http://127.0.0.1:" + s.port()
                + "/rmmsc/ and http://127.0.0.1:" + s.port() + "/files/ (data " + data + ", files " + files + ")");
    }

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/rmmsc/", this::handleRmmsc);
        server.createContext("/files/", this::handleFile);
        server.start();
        this.port = server.getAddress().getPort();
    }

    public int port() {
        return port;
    }

    private synchronized void load(File dataFile, File filesDir) {
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("cannot read data file " + dataFile + ": " + e.getMessage(), e);
        }
        this.filesDir = filesDir;
        defaultGold = data.optInt("defaultGold", 0);
        gold.clear();
        JSONObject users = data.optJSONObject("users");
        if (users != null) {
            Iterator<String> it = users.keys();
            while (it.hasNext()) {
                String name = it.next();
                gold.put(name, users.optInt(name, 0));
            }
        }
        lottery = orEmpty(data.optJSONArray("lottery"));
        single = orEmpty(data.optJSONArray("single"));
        month = orEmpty(data.optJSONArray("month"));
        orders.clear();
    }

    private static JSONArray orEmpty(JSONArray a) {
        return a != null ? a : new JSONArray();
    }

    // ---- /rmmsc/ ----

    private void handleRmmsc(HttpExchange ex) throws IOException {
        try {
            String endpoint = ex.getRequestURI().getPath().substring("/rmmsc/".length());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            JSONObject reply;
            synchronized (this) {
                switch (endpoint) {
                    case "index": reply = index(q); break;
                    case "product": reply = product(); break;
                    case "lottery": reply = lottery(q); break;
                    case "order": reply = order(q); break;
                    case "cancelOrder": reply = cancelOrder(q); break;
                    case "music": reply = music(q); break;
                    default: reply = null;
                }
            }
            if (reply == null) {
                sendStatus(ex, 404);
                return;
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (JSONException e) {
            sendStatus(ex, 500);
        } finally {
            ex.close();
        }
    }

    private JSONObject index(Map<String, String> q) throws JSONException {
        String user = q.get("userName");
        if (user == null) {
            return fail("userName missing");
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < lottery.length(); i++) {
            JSONObject l = lottery.getJSONObject(i);
            JSONObject item = new JSONObject();
            item.put("id", l.optString("id"));
            item.put("title", l.optString("title"));
            item.put("description", l.optString("description"));
            item.put("goldNum", l.optInt("goldNum"));
            String img = l.optString("img");
            item.put("img", img.isEmpty() || img.contains("://") ? img : "http://127.0.0.1:" + port + "/files/" + img);
            data.put(item);
        }
        JSONObject reply = ok("ok");
        reply.put("goldNum", goldOf(user));
        reply.put("lottery", new JSONObject().put("data", data));
        return reply;
    }

    private JSONObject product() throws JSONException {
        JSONObject reply = ok("ok");
        reply.put("single", new JSONObject().put("data", products(single)));
        reply.put("month", new JSONObject().put("data", products(month)));
        return reply;
    }

    private static JSONArray products(JSONArray list) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.getJSONObject(i);
            JSONObject item = new JSONObject();
            for (String key : new String[] {"copyId", "cpId", "dsc", "id", "musicId", "name", "price", "serviceId"}) {
                item.put(key, p.optString(key));
            }
            item.put("gold", p.optInt("gold"));
            data.put(item);
        }
        return data;
    }

    private JSONObject lottery(Map<String, String> q) throws JSONException {
        String user = q.get("userName");
        if (user == null) {
            return fail("userName missing");
        }
        JSONObject prize = find(lottery, q.get("id"));
        if (prize == null) {
            return fail("no lottery with id " + q.get("id"));
        }
        int have = goldOf(user);
        int cost = prize.optInt("goldNum");
        if (have < cost) {
            JSONObject reply = fail("Not enough gold: " + prize.optString("title") + " needs " + cost + ", you have " + have);
            reply.put("goldNum", have);
            return reply;
        }
        gold.put(user, have - cost);
        JSONObject reply = ok("You won: " + prize.optString("title"));
        reply.put("goldNum", have - cost);
        return reply;
    }

    private JSONObject order(Map<String, String> q) throws JSONException {
        String user = q.get("userName");
        String proId = q.get("proId");
        if (user == null) {
            return fail("userName missing");
        }
        JSONObject p = findProduct(proId);
        if (p == null) {
            return fail("no product with id " + proId);
        }
        int now = goldOf(user) + p.optInt("gold");
        gold.put(user, now);
        orders.add(new String[] {user, proId, q.getOrDefault("definedseq", "")});
        JSONObject reply = ok("ordered " + p.optString("name"));
        reply.put("goldNum", now);
        return reply;
    }

    private JSONObject cancelOrder(Map<String, String> q) throws JSONException {
        String user = q.get("userName");
        String proId = q.get("proId");
        for (int i = orders.size() - 1; i >= 0; i--) {
            String[] o = orders.get(i);
            if (o[0].equals(user) && o[1].equals(proId)) {
                JSONObject p = findProduct(proId);
                int now = goldOf(user) - p.optInt("gold");
                gold.put(user, now);
                orders.remove(i);
                JSONObject reply = ok("cancelled " + p.optString("name"));
                reply.put("goldNum", now);
                return reply;
            }
        }
        return fail("no order of " + proId + " by " + user);
    }

    private JSONObject music(Map<String, String> q) throws JSONException {
        JSONObject pack = find(month, q.get("id"));
        if (pack == null) {
            return fail("no monthly package with id " + q.get("id"));
        }
        JSONArray songs = orEmpty(pack.optJSONArray("songs"));
        JSONArray data = new JSONArray();
        for (int i = 0; i < songs.length(); i++) {
            JSONObject s = songs.getJSONObject(i);
            JSONObject item = new JSONObject();
            for (String key : new String[] {"copyId", "id", "musicId", "name"}) {
                item.put(key, s.optString(key));
            }
            data.put(item);
        }
        JSONObject reply = ok("ok");
        reply.put("data", data);
        return reply;
    }

    private int goldOf(String user) {
        Integer g = gold.get(user);
        return g != null ? g : defaultGold;
    }

    /** A gold item or a monthly package. */
    private JSONObject findProduct(String id) throws JSONException {
        JSONObject p = find(single, id);
        return p != null ? p : find(month, id);
    }

    private static JSONObject find(JSONArray list, String id) throws JSONException {
        if (id == null) {
            return null;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            if (id.equals(o.optString("id"))) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject ok(String msg) throws JSONException {
        return new JSONObject().put("retCode", "1").put("retMsg", msg);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("retCode", "0").put("retMsg", msg);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                q.put(k, v);
            }
        }
        return q;
    }

    // ---- /files/ ----

    private void handleFile(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/files/".length());
            File dir;
            synchronized (this) {
                dir = filesDir;
            }
            File base = dir.getCanonicalFile();
            File f = new File(base, name).getCanonicalFile();
            if (name.isEmpty() || !f.toPath().startsWith(base.toPath()) || !f.isFile()) {
                sendStatus(ex, 404);
                return;
            }
            byte[] body = Files.readAllBytes(f.toPath());
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private static void sendStatus(HttpExchange ex, int status) throws IOException {
        byte[] body = (status + "\n").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
