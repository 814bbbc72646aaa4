// Stands in for the app's API server (shared/API.md): catalogue from catalogue.json, users, favourites, history and shares in memory.
package api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Serves every path of API.md under its root on 127.0.0.1, plus /files/NAME (video and apk bytes,
 * with Range), /img/NAME.png (solid-colour PNG) and /page/NAME (tiny HTML page).
 * Failures of a call answer HTTP 200 with a JSON status other than "200" and a msg, as the app
 * expects; an unknown path answers HTTP 404 with status "404".
 */
public class ApiServer {

    /** One request as received: method, path and the query and form parameters merged. */
    public static final class Req {
        public final String method, path;
        public final Map<String, String> params;

        Req(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }
    }

    /** Every request received, oldest first. */
    public static final List<Req> requests = Collections.synchronizedList(new ArrayList<Req>());
    /** user_uuid -> the UserBeen data (user_uuid, phoneNum, password, avatar, nickName, ..., token). */
    public static final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** phone -> the last SMS code sent to it. */
    public static final Map<String, String> smsCodes = new HashMap<>();
    /** user_uuid -> {videoUuid, date}, newest first. */
    public static final Map<String, List<String[]>> favourites = new HashMap<>(), history = new HashMap<>();
    /** video uuid -> plays added since start. */
    public static final Map<String, Integer> playCounts = new HashMap<>();
    /** The Range header of each /files/ request that had one, as "NAME bytes=...". */
    public static final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    /** Avatars uploaded through /users/update (avatarData, Base64 JPEG), served under /img/. */
    public static final Map<String, byte[]> avatars = Collections.synchronizedMap(new HashMap<String, byte[]>());
    /** /feedback/submit and /feedback/accusation bodies (content, contact, ...). */
    public static final List<Map<String, String>> feedback = new ArrayList<>(), reports = new ArrayList<>();
    /** Catalogue and published shares, newest first within each category. */
    public static final List<JsonObject> shares = new ArrayList<>();
    /** share uuid -> user_uuids that favourited / praised it. */
    public static final Map<String, Set<String>> shareFavourites = new HashMap<>(), praises = new HashMap<>();

    static final int PAGE_SIZE = 6;
    /** The share tag group whose value is the category a published share goes to. */
    static final String CATEGORY_TAG = "shareCategory";
    static final String[] PROFILE = {"nickName", "sex", "birthday", "constellation", "region", "avatar", "qq", "wechat", "sina"};

    private static HttpServer server;
    private static String base;
    private static JsonObject cat;
    /** Videos and live rooms by uuid, in catalogue order. */
    private static final Map<String, JsonObject> media = new LinkedHashMap<>();
    private static final List<JsonObject> rooms = new ArrayList<>();
    private static final Map<String, JsonObject> games = new LinkedHashMap<>();
    private static final Map<String, String> names = new HashMap<>();
    private static final Random random = new Random();

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join(); // the server's threads are daemons: stay until killed
    }

    /**
     * Starts the server once per JVM (later calls return the running one) and returns its base URL.
     * Its threads are daemons, so it never keeps a finished test run alive.
     */
    public static synchronized String start(int port) {
        if (server != null) return base;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        if (cat == null) load();
        server.createContext("/", ApiServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        Thread starter = new Thread(server::start); // the dispatcher thread inherits this daemon flag
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return base;
    }

    /** Stops answering, as a server that is down, until start is called again with the same port. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static void load() {
        try (InputStream in = ApiServer.class.getResourceAsStream("catalogue.json")) {
            if (in == null) throw new IllegalStateException("catalogue.json is not on the class path");
            cat = new JsonParser().parse(new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", base)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("videos")) all.add(e);
        for (JsonElement e : cat.getAsJsonObject("live").getAsJsonArray("rooms")) {
            all.add(e);
            rooms.add(e.getAsJsonObject());
        }
        for (JsonElement e : all) {
            JsonObject v = e.getAsJsonObject();
            String id = s(v, "uuid");
            def(v, "appPicUrl", base + "/img/" + id + ".png");
            def(v, "verticalPicUrl", base + "/img/" + id + "_v.png");
            def(v, "isOnlineLive", "0");
            def(v, "onlineLiveRoom", "");
            media.put(id, v);
        }
        for (JsonElement e : cat.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            String id = s(g, "gameUuid");
            def(g, "iconUrl", base + "/img/" + id + ".png");
            def(g, "androidDownUrl", base + "/files/" + id + ".apk");
            games.put(id, g);
        }
        for (String list : new String[]{"categories", "gameCategories", "shareCategories"}) nameAll(cat.getAsJsonArray(list));
        nameAll(cat.getAsJsonObject("live").getAsJsonArray("categories"));
        for (JsonElement t : cat.getAsJsonArray("topics")) names.put(s(t.getAsJsonObject(), "categoryCode"), s(t.getAsJsonObject(), "coverTitle"));
        for (JsonElement t : cat.getAsJsonArray("shareTags")) nameAll(t.getAsJsonObject().getAsJsonArray("subCategory"));
        for (JsonElement e : cat.getAsJsonArray("shares")) shares.add(e.getAsJsonObject());
    }

    private static void nameAll(JsonArray list) {
        for (JsonElement e : list) names.put(s(e.getAsJsonObject(), "categoryCode"), s(e.getAsJsonObject(), "categoryName"));
    }

    // ---- HTTP ----

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("form")) form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            requests.add(new Req(ex.getRequestMethod(), path, p));
            if (path.startsWith("/files/")) {
                file(ex, path.substring(7));
            } else if (path.startsWith("/img/")) {
                byte[] avatar = avatars.get(path.substring(5));
                send(ex, 200, avatar != null ? "image/jpeg" : "image/png", avatar != null ? avatar : Png.solid(path.substring(5)));
            } else if (path.startsWith("/page/")) {
                String name = path.substring(6);
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + name + "</title></head><body><h1>"
                        + name + "</h1><p>VR Box</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject answer = route(path, p);
                int code = answer == null ? 404 : 200;
                if (answer == null) answer = fail("404", "no such path: " + path);
                send(ex, code, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", fail("500", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Deterministic bytes for a file name (an HLS playlist for .m3u8), with single-range support. */
    private static void file(HttpExchange ex, String name) throws IOException {
        byte[] body;
        if (name.endsWith(".m3u8")) {
            String seg = base + "/files/" + name.substring(0, name.length() - 5);
            body = ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:10.0,\n"
                    + seg + "_0.ts\n#EXTINF:10.0,\n" + seg + "_1.ts\n").getBytes(StandardCharsets.UTF_8);
            send(ex, 200, "application/vnd.apple.mpegurl", body);
            return;
        }
        Random r = new Random(name.hashCode());
        body = new byte[200 * 1024 + r.nextInt(200 * 1024)];
        r.nextBytes(body);
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null) ranges.add(name + " " + range);
        int len = body.length;
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String spec = range.substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                long start, end;
                if (dash == 0) {
                    start = Math.max(0, len - Long.parseLong(spec.substring(1)));
                    end = len - 1;
                } else {
                    start = Long.parseLong(spec.substring(0, dash));
                    end = dash == spec.length() - 1 ? len - 1 : Math.min(len - 1, Long.parseLong(spec.substring(dash + 1)));
                }
                if (start >= len || start > end) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                    send(ex, 416, type, new byte[0]);
                    return;
                }
                byte[] part = new byte[(int) (end - start + 1)];
                System.arraycopy(body, (int) start, part, 0, part.length);
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
                send(ex, 206, type, part);
                return;
            } catch (NumberFormatException | StringIndexOutOfBoundsException ignored) {
                // a malformed Range is ignored: the whole file follows
            }
        }
        send(ex, 200, type, body);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            // with the property vrbox.api.slow=N a file goes out N bytes every 20 ms (tests stop a download half way)
            int step = ex.getRequestURI().getPath().startsWith("/files/") ? Integer.getInteger("vrbox.api.slow", 0) : 0;
            for (int i = 0; step > 0 && i < body.length; i += step) {
                out.write(body, i, Math.min(step, body.length - i));
                out.flush();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            if (step <= 0) out.write(body);
        }
    }

    // ---- API ----

    /** The JSON answer of an API path, or null for an unknown path. */
    static synchronized JsonObject route(String path, Map<String, String> p) {
        String uid = p.get("user_uuid");
        JsonObject user = uid == null ? null : users.get(uid);
        switch (path) {
            // -- users --
            case "/sms/send": {
                String phone = p.get("phone");
                if (empty(phone)) return fail("400", "phone is missing");
                String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                return ok(obj("smsCode", code));
            }
            case "/register/exist": {
                if (empty(p.get("phone"))) return fail("400", "phone is missing");
                JsonObject d = new JsonObject();
                d.addProperty("exist", byField("phoneNum", p.get("phone")) != null);
                return ok(d);
            }
            case "/register": {
                String phone = p.get("phone"), pw = p.get("passwd");
                if (empty(phone) || empty(pw)) return fail("400", "phone and passwd are required");
                if (byField("phoneNum", phone) != null) return fail("400", "phone already registered");
                if (!smsCodes.containsKey(phone)) return fail("400", "no SMS code was sent to this phone");
                JsonObject u = newUser("用户" + phone.substring(Math.max(0, phone.length() - 4)), p);
                u.addProperty("phoneNum", phone);
                u.addProperty("password", pw);
                return ok(u);
            }
            case "/login": {
                JsonObject u = byField("phoneNum", p.get("phone"));
                if (empty(p.get("phone")) || u == null) return fail("404", "phone not registered");
                if (!s(u, "password").equals(p.get("passwd"))) return fail("401", "wrong phone or password");
                u.addProperty("token", token());
                return ok(u);
            }
            case "/register/qq":
            case "/register/wechat": {
                String field = path.endsWith("qq") ? "qq" : "wechat", id = openId(p);
                if (empty(id)) return fail("400", "openid is missing");
                if (byField(field, id) != null) return fail("400", "already registered");
                JsonObject u = newUser((field.equals("qq") ? "QQ用户" : "微信用户") + id.substring(Math.max(0, id.length() - 4)), p);
                u.addProperty(field, id);
                return ok(u);
            }
            case "/login/qq":
            case "/login/wechat": {
                JsonObject u = byField(path.endsWith("qq") ? "qq" : "wechat", openId(p));
                if (empty(openId(p)) || u == null) return fail("404", "not registered");
                u.addProperty("token", token());
                return ok(u);
            }
            case "/passwd/change": {
                JsonObject u = byField("phoneNum", p.get("phone"));
                if (empty(p.get("phone")) || u == null) return fail("404", "phone not registered");
                if (empty(p.get("passwd"))) return fail("400", "passwd is missing");
                u.addProperty("password", p.get("passwd"));
                return ok(new JsonObject());
            }
            case "/passwd/modify": {
                if (user == null) return noUser(uid);
                if (empty(p.get("passwd"))) return fail("400", "passwd is missing");
                user.addProperty("password", p.get("passwd"));
                return ok(new JsonObject());
            }
            case "/users/update":
                if (user == null) return noUser(uid);
                for (String f : PROFILE) if (p.containsKey(f)) user.addProperty(f, p.get(f));
                if (!empty(p.get("avatarData"))) {
                    String name = "avatar_" + uid + "_" + avatars.size() + ".jpg";
                    avatars.put(name, java.util.Base64.getDecoder().decode(p.get("avatarData")));
                    user.addProperty("avatar", base + "/img/" + name);
                }
                return ok(user);
            case "/token":
                if (user == null) return noUser(uid);
                user.addProperty("token", token());
                return ok(user);
            case "/users/list":
                return user == null ? noUser(uid) : ok(user);
            case "/feedback/submit":
            case "/feedback/accusation": {
                if (empty(p.get("content"))) return fail("400", "content is missing");
                Map<String, String> f = new LinkedHashMap<>();
                for (String k : new String[]{"content", "contact", "defendantType", "defendantUuid", "user_uuid"})
                    if (p.containsKey(k)) f.put(k, p.get(k));
                f.put("time", now());
                (path.endsWith("submit") ? feedback : reports).add(f);
                return ok(new JsonObject());
            }
            // -- app --
            case "/advertmnt/appinit/get":
                return ok(cat.get("ads"));
            case "/app/viewmnt/setting":
                return ok(cat.get("settings"));
            case "/app/versionmnt/issupportedversion": {
                JsonObject v = cat.getAsJsonObject("version").deepCopy();
                String type = System.getProperty("vrbox.api.update");
                if (!empty(type)) {
                    v.addProperty("needUpate", true);
                    v.addProperty("upateType", num(type, 0));
                }
                return ok(v);
            }
            case "/settingsmnt/vrglassesandroid/find/one":
                return ok(cat.get("cardboard"));
            // -- videos --
            case "/videomnt/videocategory/list":
                return ok(cat.get("categories"));
            case "/videomnt/bannervideo/list":
                return ok(banners(cat.getAsJsonObject("banners").getAsJsonArray(first(p, "category_code", "categoryCode"))));
            case "/videomnt/homevideos/list/recommend":
                return ok(sections(cat.getAsJsonObject("sections").getAsJsonArray(first(p, "category_code", "categoryCode")), uid));
            case "/videomnt/homevideos/category": {
                String code = first(p, "categoryCode", "category_code");
                JsonObject d = page(listFor(code, false, uid), p);
                d.add("bannerList", banners(cat.getAsJsonObject("banners").getAsJsonArray(code)));
                return ok(d);
            }
            case "/videomnt/liveroom/live/all": {
                JsonObject d = page(listFor(first(p, "categoryCode", "category_code"), true, uid), p);
                d.add("bannerList", new JsonArray());
                return ok(d);
            }
            case "/videomnt/liveroom/live/banner":
                return ok(banners(cat.getAsJsonObject("live").getAsJsonArray("banners")));
            case "/videomnt/liveroom/live/recommend":
                return ok(sections(cat.getAsJsonObject("live").getAsJsonArray("sections"), uid));
            case "/videomnt/topicvideo/search/topicmembervideo": {
                JsonObject t = topic(first(p, "categoryCode", "category_code"));
                if (t == null) return fail("404", "no such topic");
                JsonObject d = new JsonObject();
                for (String k : new String[]{"coverImageUrl", "coverTitle", "coverDesc", "coverViewStyle"}) d.add(k, t.get(k));
                JsonArray list = new JsonArray();
                for (JsonElement id : t.getAsJsonArray("videos")) list.add(item(media.get(id.getAsString()), uid));
                d.add("dataList", list);
                return ok(d);
            }
            case "/videomnt/homevideos/detail/video":
            case "/videomnt/liveroom/detail/live": {
                JsonObject v = media.get(first(p, "videoUuid", "video_uuid", "uuid"));
                return v == null ? fail("404", "no such video") : ok(detail(v, uid));
            }
            case "/videomnt/playrecord/add": {
                String id = first(p, "video_uuid", "videoUuid");
                if (!media.containsKey(id)) return fail("404", "no such video");
                playCounts.merge(id, 1, Integer::sum);
                return ok(obj("playCount", String.valueOf(plays(id))));
            }
            case "/videomnt/homevideos/keyword/search": {
                String kw = first(p, "keywords", "keyword").trim().toLowerCase(Locale.ROOT);
                JsonArray list = new JsonArray();
                if (!kw.isEmpty()) for (JsonObject v : media.values())
                    if ((s(v, "title") + "\n" + s(v, "subtitle")).toLowerCase(Locale.ROOT).contains(kw)) list.add(item(v, uid));
                return ok(list);
            }
            case "/videomnt/homevideos/hotwords": {
                JsonArray list = new JsonArray(), words = cat.getAsJsonArray("hotWords");
                for (int i = 0; i < Math.min(10, words.size()); i++) list.add(obj("word", words.get(i).getAsString()));
                return ok(list);
            }
            // -- favourites and history --
            case "/videomnt/favorite/add":
            case "/videomnt/history/add": {
                if (empty(uid)) return noUser(uid);
                String id = first(p, "video_uuid", "videoUuid");
                if (!media.containsKey(id)) return fail("404", "no such video");
                List<String[]> list = mine(path.contains("favorite") ? favourites : history, uid);
                remove(list, id);
                list.add(0, new String[]{id, now()});
                return ok(new JsonObject());
            }
            case "/videomnt/favorite/delete":
            case "/videomnt/history/delete": {
                if (empty(uid)) return noUser(uid);
                List<String[]> list = mine(path.contains("favorite") ? favourites : history, uid);
                int removed = 0;
                for (String id : first(p, "video_uuid", "videoUuid").split(",")) removed += remove(list, id.trim());
                return removed == 0 ? fail("404", "nothing to delete") : ok(new JsonObject());
            }
            case "/videomnt/favorite/list":
            case "/videomnt/history/list": {
                if (empty(uid)) return noUser(uid);
                String dateKey = path.contains("favorite") ? "favoriteDate" : "historyDate";
                List<JsonElement> out = new ArrayList<>();
                for (String[] e : mine(path.contains("favorite") ? favourites : history, uid)) {
                    JsonObject v = media.get(e[0]), o = item(v, uid);
                    o.addProperty("name", s(v, "title"));
                    o.addProperty("intro", s(v, "intro"));
                    o.addProperty(dateKey, e[1]);
                    out.add(o);
                }
                return ok(page(out, p));
            }
            // -- shares --
            case "/videomnt/networkshared/category/list":
                return ok(cat.get("shareCategories"));
            case "/videomnt/networkshared/tags/list":
                return ok(cat.get("shareTags"));
            case "/videomnt/networkshared/list": {
                String code = first(p, "categoryCode", "category_code");
                List<JsonElement> out = new ArrayList<>();
                for (JsonObject sh : shares) if (code.isEmpty() || code.equals(s(sh, "cat"))) out.add(share(sh, uid));
                return ok(page(out, p));
            }
            case "/videomnt/networkshared/favorite":
            case "/videomnt/networkshared/praise": {
                if (empty(uid)) return noUser(uid);
                JsonObject sh = shareById(p.get("shareUUID"));
                if (sh == null) return fail("404", "no such share");
                String id = s(sh, "uuid");
                if (path.endsWith("praise")) {
                    set(praises, id).add(uid);
                    JsonObject d = new JsonObject();
                    d.addProperty("praised", true);
                    d.addProperty("praiseCount", praises.get(id).size());
                    return ok(d);
                }
                String action = String.valueOf(p.get("action"));
                if (!action.equals("add") && !action.equals("del")) return fail("400", "action must be add or del");
                if (action.equals("add") && !set(shareFavourites, id).add(uid)) return fail("400", "already favourited");
                if (action.equals("del") && !set(shareFavourites, id).remove(uid)) return fail("400", "not favourited");
                JsonObject d = new JsonObject();
                d.addProperty("favoriteCount", share(sh, uid).get("favoriteCount").getAsInt());
                return ok(d);
            }
            case "/videomnt/networkshared/add":
                return publish(p, uid, user);
            // -- games and applications --
            case "/gamemnt/gamecategory/list": {
                String app = appCode(p);
                JsonArray list = new JsonArray();
                for (JsonElement c : cat.getAsJsonArray("gameCategories"))
                    if (app.equals(s(c.getAsJsonObject(), "applicationCode"))) list.add(c);
                return ok(list);
            }
            case "/gamemnt/gamebanner/list": {
                String code = first(p, "categoryCode", "category_code"), app = appCode(p);
                JsonArray list = new JsonArray();
                for (JsonElement b : cat.getAsJsonArray("gameBanners")) {
                    String bc = s(b.getAsJsonObject(), "categoryCode");
                    if (code.isEmpty() ? app.equals(appOf(bc)) : code.equals(bc)) list.add(b);
                }
                return ok(list);
            }
            case "/gamemnt/gamehome/category": {
                String code = first(p, "categoryCode", "category_code");
                List<JsonElement> out = new ArrayList<>();
                for (JsonObject g : games.values())
                    if (code.equals(s(g, "cat"))) out.add(copy(g, "gameUuid", "iconUrl", "title", "androidSize", "gameStarLevel"));
                return ok(page(out, p));
            }
            case "/gamemnt/gamehome/detail": {
                JsonObject g = games.get(first(p, "game_uuid", "gameUuid"));
                return g == null ? fail("404", "no such game") : ok(gameDetail(g));
            }
            default:
                return null;
        }
    }

    private static JsonObject publish(Map<String, String> p, String uid, JsonObject user) {
        if (empty(uid)) return noUser(uid);
        String title = first(p, "title", "content");
        if (title.isEmpty()) return fail("400", "title is missing");
        String category = s(cat.getAsJsonArray("shareCategories").get(0).getAsJsonObject(), "categoryCode");
        JsonArray tags = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray("shareTags")) {
            JsonObject group = e.getAsJsonObject();
            String value = p.get(s(group, "tagCode"));
            if (value == null) continue;
            String code = null;
            for (JsonElement sub : group.getAsJsonArray("subCategory")) {
                JsonObject c = sub.getAsJsonObject();
                if (value.equals(s(c, "categoryCode")) || value.equals(s(c, "categoryName"))) code = s(c, "categoryCode");
            }
            if (code == null) return fail("400", "unknown " + s(group, "tagCode") + ": " + value);
            if (s(group, "tagCode").equals(CATEGORY_TAG)) category = code;
            else tags.add(code);
        }
        JsonObject sh = new JsonObject();
        String id = "sh" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        String url = first(p, "url");
        sh.addProperty("uuid", id);
        sh.addProperty("cat", category);
        sh.addProperty("nickName", empty(p.get("nickName")) && user != null ? s(user, "nickName") : first(p, "nickName"));
        sh.addProperty("avatar", empty(p.get("avatar")) && user != null ? s(user, "avatar") : first(p, "avatar"));
        sh.addProperty("createTime", now());
        sh.addProperty("title", title);
        sh.addProperty("content", first(p, "content", "title"));
        sh.addProperty("url", url);
        sh.addProperty("contentHtmlUrl", base + "/page/share_" + id + ".html");
        sh.addProperty("shareType", url.isEmpty() ? 2 : 1);
        sh.addProperty("favoriteCount", 0);
        sh.add("tags", tags);
        sh.addProperty("author", uid);
        shares.add(0, sh);
        return ok(obj("uuid", id));
    }

    // ---- shapes ----

    /** A video or live room as a list cell (AssortBeen, recommend categoryData, search, related). */
    private static JsonObject item(JsonObject v, String uid) {
        JsonObject o = copy(v, "uuid", "title", "subtitle", "appPicUrl", "verticalPicUrl", "videoIconType", "videoUrl");
        o.addProperty("videoUuid", s(v, "uuid"));
        o.addProperty("playCount", String.valueOf(plays(s(v, "uuid"))));
        o.addProperty("categoryCode", s(v, "cat"));
        o.addProperty("categoryName", name(s(v, "cat")));
        o.addProperty("dataType", "1");
        o.addProperty("isFavorited", !empty(uid) && favourites.containsKey(uid) && indexOf(favourites.get(uid), s(v, "uuid")) >= 0);
        return o;
    }

    private static JsonObject detail(JsonObject v, String uid) {
        JsonObject d = item(v, uid);
        for (String k : new String[]{"intro", "videoScore", "isOnlineLive", "onlineLiveRoom"}) d.add(k, v.get(k));
        JsonArray related = new JsonArray();
        for (JsonObject o : media.values())
            if (related.size() < 4 && o != v && s(o, "cat").equals(s(v, "cat"))) related.add(item(o, uid));
        d.add("realtedVideos", related);
        JsonObject rate = obj("videoURL", s(v, "videoUrl"));
        rate.addProperty("codeRate", "1080P");
        JsonArray rates = new JsonArray();
        rates.add(rate);
        d.add("supportedCodeRate", rates);
        return d;
    }

    /** Banners with every field the beans read, filled from the video they name. */
    private static JsonArray banners(JsonArray list) {
        JsonArray out = new JsonArray();
        if (list == null) return out;
        for (JsonElement e : list) {
            JsonObject b = e.getAsJsonObject().deepCopy(), v = media.get(s(b, "videoUuid"));
            def(b, "videoUuid", "");
            def(b, "title", v != null ? s(v, "title") : "");
            def(b, "appPicUrl", v != null ? s(v, "appPicUrl") : base + "/img/banner.png");
            def(b, "videoIconType", v != null ? s(v, "videoIconType") : "0");
            def(b, "videoUrl", v != null ? s(v, "videoUrl") : "");
            def(b, "categoryCode", v != null ? s(v, "cat") : "");
            def(b, "categoryName", name(s(b, "categoryCode")));
            def(b, "htmlUrl", "");
            if (!b.has("coverViewType")) b.addProperty("coverViewType", 1);
            out.add(b);
        }
        return out;
    }

    /** Recommend sections: items are video uuids or album cells (dataType "2") naming a topic. */
    private static JsonArray sections(JsonArray list, String uid) {
        JsonArray out = new JsonArray();
        if (list == null) return out;
        for (JsonElement e : list) {
            JsonObject sec = e.getAsJsonObject();
            JsonObject o = copy(sec, "categoryName", "categoryCode", "categoryViewStyle", "coverViewType", "categoryHasMore");
            o.add("categoryBannerData", banners(sec.getAsJsonArray("categoryBannerData")));
            JsonArray data = new JsonArray();
            for (JsonElement it : sec.getAsJsonArray("items")) {
                if (it.isJsonPrimitive()) {
                    data.add(item(media.get(it.getAsString()), uid));
                    continue;
                }
                JsonObject album = it.getAsJsonObject().deepCopy(), t = topic(s(album, "categoryCode"));
                def(album, "title", s(album, "categoryName"));
                def(album, "subtitle", t == null ? "" : s(t, "coverDesc"));
                def(album, "appPicUrl", t == null ? base + "/img/album.png" : s(t, "coverImageUrl"));
                def(album, "verticalPicUrl", s(album, "appPicUrl"));
                def(album, "playCount", "0");
                def(album, "videoIconType", "0");
                def(album, "videoUuid", "");
                data.add(album);
            }
            o.add("categoryData", data);
            out.add(o);
        }
        return out;
    }

    /** The cells of a category: its videos (live: its rooms, else all rooms), else a topic's videos. */
    private static List<JsonElement> listFor(String code, boolean live, String uid) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject v : live ? rooms : media.values()) if (code.equals(s(v, "cat"))) out.add(item(v, uid));
        if (out.isEmpty() && live) for (JsonObject v : rooms) out.add(item(v, uid));
        JsonObject t = topic(code);
        if (out.isEmpty() && t != null) for (JsonElement id : t.getAsJsonArray("videos")) out.add(item(media.get(id.getAsString()), uid));
        return out;
    }

    private static JsonObject topic(String code) {
        for (JsonElement t : cat.getAsJsonArray("topics")) if (s(t.getAsJsonObject(), "categoryCode").equals(code)) return t.getAsJsonObject();
        return null;
    }

    /** A share as ShareListBeen reads it, with the favourites of all users and of this one. */
    private static JsonObject share(JsonObject sh, String uid) {
        JsonObject o = copy(sh, "uuid", "avatar", "nickName", "createTime", "content", "title", "url", "contentHtmlUrl", "shareType");
        def(o, "contentHtmlUrl", "");
        Set<String> fans = set(shareFavourites, s(sh, "uuid"));
        o.addProperty("favoriteCount", sh.get("favoriteCount").getAsInt() + fans.size());
        o.addProperty("hasFavorited", uid != null && fans.contains(uid));
        JsonArray tags = new JsonArray();
        for (JsonElement t : sh.getAsJsonArray("tags")) tags.add(obj("categoryName", name(t.getAsString())));
        o.add("shareTags", tags);
        return o;
    }

    private static JsonObject shareById(String id) {
        for (JsonObject sh : shares) if (s(sh, "uuid").equals(id)) return sh;
        return null;
    }

    private static JsonObject gameDetail(JsonObject g) {
        String id = s(g, "gameUuid");
        JsonObject d = copy(g, "gameUuid", "iconUrl", "title", "androidSize", "intro", "androidDownUrl", "gameStarLevel");
        JsonArray pics = new JsonArray(), specs = new JsonArray(), related = new JsonArray();
        for (int i = 1; i <= 3; i++) pics.add(base + "/img/" + id + "_" + i + ".png");
        String[][] spec = {{"版本", s(g, "version")}, {"大小", s(g, "androidSize") + "M"}, {"分类", name(s(g, "cat"))}};
        for (String[] kv : spec) {
            JsonObject o = obj("name", kv[0]);
            o.addProperty("value", kv[1]);
            specs.add(o);
        }
        for (JsonObject o : games.values()) {
            if (related.size() == 4 || o == g || !s(o, "cat").equals(s(g, "cat"))) continue;
            JsonObject r = copy(o, "iconUrl", "gameUuid");
            r.addProperty("name", s(o, "title"));
            related.add(r);
        }
        d.add("pics", pics);
        d.add("gameSpecDesc", specs);
        d.add("realtedGames", related);
        return d;
    }

    private static String appCode(Map<String, String> p) {
        String app = first(p, "applicationCode");
        return app.isEmpty() ? "game" : app;
    }

    private static String appOf(String categoryCode) {
        for (JsonElement c : cat.getAsJsonArray("gameCategories"))
            if (s(c.getAsJsonObject(), "categoryCode").equals(categoryCode)) return s(c.getAsJsonObject(), "applicationCode");
        return "";
    }

    /** One page (1-based `page`, default 1) of a list, with nextPage. */
    private static JsonObject page(List<JsonElement> all, Map<String, String> p) {
        int page = Math.max(1, num(p.get("page"), 1));
        int from = Math.min((page - 1) * PAGE_SIZE, all.size()), to = Math.min(from + PAGE_SIZE, all.size());
        JsonArray list = new JsonArray();
        for (JsonElement e : all.subList(from, to)) list.add(e);
        JsonObject d = new JsonObject();
        d.addProperty("nextPage", to < all.size());
        d.addProperty("currentPageNo", String.valueOf(page));
        d.addProperty("totalCount", String.valueOf(all.size()));
        d.add("dataList", list);
        return d;
    }

    // ---- users ----

    private static JsonObject newUser(String nickName, Map<String, String> p) {
        JsonObject u = new JsonObject();
        String id = UUID.randomUUID().toString().replace("-", "");
        u.addProperty("user_uuid", id);
        for (String f : new String[]{"phoneNum", "password", "sex", "birthday", "constellation", "region", "qq", "wechat", "sina"}) u.addProperty(f, "");
        u.addProperty("nickName", empty(p.get("nickName")) ? nickName : p.get("nickName"));
        u.addProperty("avatar", empty(p.get("avatar")) ? base + "/img/avatar_" + id.substring(0, 6) + ".png" : p.get("avatar"));
        u.addProperty("token", token());
        users.put(id, u);
        return u;
    }

    private static JsonObject byField(String field, String value) {
        if (empty(value)) return null;
        for (JsonObject u : users.values()) if (value.equals(s(u, field))) return u;
        return null;
    }

    private static String openId(Map<String, String> p) {
        return first(p, "qqOpenid", "wechatOpenid", "openId", "openid", "unionid");
    }

    private static JsonObject noUser(String uid) {
        return empty(uid) ? fail("401", "not logged in") : fail("404", "no such user");
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- state helpers ----

    private static List<String[]> mine(Map<String, List<String[]>> map, String uid) {
        List<String[]> l = map.get(uid);
        if (l == null) map.put(uid, l = new ArrayList<>());
        return l;
    }

    private static int indexOf(List<String[]> list, String id) {
        for (int i = 0; i < list.size(); i++) if (list.get(i)[0].equals(id)) return i;
        return -1;
    }

    private static int remove(List<String[]> list, String id) {
        int i = indexOf(list, id);
        if (i >= 0) list.remove(i);
        return i >= 0 ? 1 : 0;
    }

    private static Set<String> set(Map<String, Set<String>> map, String id) {
        Set<String> s = map.get(id);
        if (s == null) map.put(id, s = new HashSet<>());
        return s;
    }

    private static int plays(String id) {
        return media.get(id).get("playCount").getAsInt() + playCounts.getOrDefault(id, 0);
    }

    // ---- JSON and text helpers ----

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "200");
        o.addProperty("msg", "ok");
        o.add("data", data == null ? new JsonObject() : data.deepCopy());
        return o;
    }

    private static JsonObject fail(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k).deepCopy());
        return o;
    }

    private static void def(JsonObject o, String key, String value) {
        if (!o.has(key) || o.get(key).isJsonNull()) o.addProperty(key, value);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String name(String code) {
        String n = names.get(code);
        return n == null ? "" : n;
    }

    /** The first non-empty of the named params, or "". */
    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) if (!empty(p.get(k))) return p.get(k);
        return "";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static void form(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (empty(text)) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
