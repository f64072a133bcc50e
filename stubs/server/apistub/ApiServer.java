// Stand-in for the app's backend API (http://webapi.example/, a server that can't be had): a small
// JDK HttpServer answering every endpoint the app calls from stubs/data/api.json, doing the real
// work (city filter, filter conditions, keyword search, paging with total_pages, vcodes,
// login/register/reset with tokens, favourites, liuzi records, IM tourist accounts).
// Answers are {"code":200,"message":"success","data":...,"total_pages":N}; errors carry another
// code and a message (neteaseim/customer answers code 0, as Act_Main checks).
package apistub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ApiServer {
    static final String BASE = "http://webapi.example/";
    static final Pattern PHONE = Pattern.compile("1\\d{10}");
    static final String[] ROOMS = {"", "一室", "二室", "三室", "四室", "五室", "六室"};

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject db;
    private final Map<String, JsonObject> cities = new LinkedHashMap<>(), districts = new LinkedHashMap<>(),
            houses = new LinkedHashMap<>(), advisors = new LinkedHashMap<>(), texts = new LinkedHashMap<>();
    private final Map<String, String> textKind = new HashMap<>();            // text id -> News / HouseInfo / Wiki
    private final SecureRandom random = new SecureRandom();

    // State that reset() clears between tests.
    private final Map<String, JsonObject> users = new LinkedHashMap<>();     // phone -> user
    private final Map<String, String> tokens = new HashMap<>();              // token -> phone
    private final Map<String, Set<String>> favourites = new HashMap<>();     // phone -> followed house ids
    private final List<JsonObject> liuzi = new ArrayList<>();
    private final Map<String, String> vcodes = new HashMap<>();              // phone -> unused vcode
    private final Map<String, String> imAccounts = new LinkedHashMap<>();    // accid -> IM token
    private final Map<String, Integer> unread = new HashMap<>();             // message kind -> unread count

    private ApiServer(int port) throws IOException {
        String file = System.getProperty("stub.api.data", "stubs/data/api.json");
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        index("cities", cities);
        index("districts", districts);
        index("houses", houses);
        index("advisors", advisors);
        for (String[] k : new String[][]{{"news", "News"}, {"house_infos", "HouseInfo"}, {"wikis", "Wiki"}})
            for (JsonElement e : db.getAsJsonArray(k[0])) {
                texts.put(s(e, "id"), e.getAsJsonObject());
                textKind.put(s(e, "id"), k[1]);
            }
        reset();
        http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.api.bind", "127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "api-stub"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    private void index(String key, Map<String, JsonObject> into) {
        for (JsonElement e : db.getAsJsonArray(key)) into.put(s(e, "id"), e.getAsJsonObject());
    }

    /** Starts the stand-in on 127.0.0.1:port (or the address in stub.api.bind; 0 = any free port) and returns it running. */
    public static ApiServer start(int port) throws IOException { return new ApiServer(port); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }

    /** Forgets users made at run time, tokens, favourites, liuzi records, vcodes, IM accounts and read marks. */
    public synchronized void reset() {
        for (Map<?, ?> m : Arrays.asList(users, tokens, favourites, vcodes, imAccounts, unread)) m.clear();
        liuzi.clear();
        for (JsonElement e : db.getAsJsonArray("users")) users.put(s(e, "phone"), e.getAsJsonObject().deepCopy());
        for (Map.Entry<String, JsonElement> m : db.getAsJsonObject("messages").entrySet())
            unread.put(m.getKey(), m.getValue().getAsJsonObject().get("unread").getAsInt());
    }

    /** The vcode last issued to this phone and not used yet (null if none); the app never shows it. */
    public synchronized String vcodeFor(String phone) { return vcodes.get(phone); }

    /** Copies of the liuzi (leave-phone) records kept so far. */
    public synchronized List<JsonObject> liuziRecords() { return liuzi.stream().map(JsonObject::deepCopy).collect(Collectors.toList()); }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("API stand-in listening on http://127.0.0.1:" + server.port() + "/");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            // "http://webapi.example/" + "/api/x" sends "//api/x", which URI reads as an authority.
            URI u = ex.getRequestURI();
            String raw = (u.getScheme() == null && u.getRawAuthority() != null ? "/" + u.getRawAuthority() : "") + u.getRawPath();
            String path = URLDecoder.decode(raw.replaceAll("/+", "/").replaceFirst("^/", ""), "UTF-8"), lower = path.toLowerCase();
            if (lower.matches(".*\\.(png|jpe?g|gif|webp)$")) {
                send(ex, 200, "image/png", png(path));
            } else if (lower.startsWith("download/") || lower.startsWith("video/")) {
                byte[] b = new byte[lower.startsWith("video/") ? 4096 : 131072];
                for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31 + path.length());
                send(ex, 200, lower.endsWith(".apk") ? "application/vnd.android.package-archive" : "video/mp4", b);
            } else if (lower.endsWith(".html")) {
                String html = "<html><head><meta charset=\"utf-8\"><title>择居</title></head><body><h1>择居</h1><p>" + path + "</p></body></html>";
                send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> p = params(ex);
                String ep = path.replaceFirst("^api/", "").replaceFirst("\\.json$", "").replaceFirst("/$", "");
                JsonObject out;
                synchronized (this) {
                    out = route(ep.split("/"), p, token(ex, p));
                }
                if (out == null) json(ex, 404, err(404, "接口不存在: " + path));
                else json(ex, 200, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, err(500, "服务器错误: " + e));
        }
    }

    private void json(HttpExchange ex, int status, JsonObject o) throws IOException {
        send(ex, status, "application/json;charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** Query-string parameters, then the body: a form (OkHttp FormBody) or a JSON object. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet())
                p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        } else parseForm(text, p);
        return p;
    }

    private static void parseForm(String raw, Map<String, String> p) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** The user token: a "token" parameter, or a token / X-Token / Authorization header. */
    private static String token(HttpExchange ex, Map<String, String> p) {
        String t = p.get("token");
        for (String h : new String[]{"token", "X-Token", "Authorization"})
            if (t == null || t.isEmpty()) t = ex.getRequestHeaders().getFirst(h);
        return t == null ? "" : t.replaceFirst("(?i)^(Bearer|Token)\\s+", "").replaceFirst("^token=", "").trim();
    }

    // ---------------------------------------------------------------- routing

    private JsonObject route(String[] s, Map<String, String> p, String token) {
        String a = s[0], b = s.length > 1 ? s[1] : null, c = s.length > 2 ? s[2] : null;
        switch (a) {
            case "splash_ad": {
                List<JsonObject> ads = ads("splash_ads", city(p));
                return ads.isEmpty() ? err(404, "暂无开屏广告") : ok(ads.get(0));
            }
            case "pop_up_ads": return list(ads("popup_ads", city(p)), 0, p);
            case "banner_news": return bannerNews(p);
            case "operates": return operates(p);
            case "module": return module(p);
            case "home_recommends": return recommends(p);
            case "news":
            case "house_infos": return b == null ? textList(a, p) : textDetail(b);
            case "wikis": return b == null ? wikis(p) : textDetail(b);
            case "cities": return b == null ? cityList() : "get_id".equals(b) ? cityByName(p) : null;
            case "loupans": return b == null ? housesList(p, token) : "conditions".equals(b) ? conditions(p) : house(b, c, p, token);
            case "loupan_huxings": return b == null ? huxings(p) : huxing(b);
            case "map": return "districts".equals(b) ? mapDistricts(p) : "house_map".equals(b) ? mapHouses(p, token) : null;
            case "advisors": return b == null ? list(advisorsOf(city(p), null), 10, p) : advisor(b);
            case "customer_favorites": return b == null ? favouriteList(p, token) : "favorites".equals(b) ? favourite(p, token) : null;
            case "liuzi": return liuzi(p, token);
            case "vcode": return vcode(p);
            case "login": return login(p);
            case "quick_login": return quickLogin(p);
            case "neteaseim": return "customer".equals(b) ? imCustomer(p) : null;
            case "messages": return "home".equals(b) ? messages() : "home_index".equals(b) ? clearUnread(p) : null;
            case "check_for_update": {
                JsonObject up = db.getAsJsonObject("update").deepCopy();
                up.addProperty("update_url", BASE + "download/app.apk");
                return ok(up);
            }
            case "about":
            case "introduce": return ok(db.get(a));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- answers

    /** A JSON object from key, value pairs (strings, numbers, booleans, JSON elements, null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject ok(JsonElement data) { return obj("code", 200, "message", "success", "data", data); }

    private static JsonObject err(int code, String message) { return obj("code", code, "message", message, "data", null, "total_pages", 0); }

    /** One page: size from per_page, else defSize (0: the whole list when neither page nor per_page is sent, else 10). */
    private static JsonObject list(List<JsonObject> all, int defSize, Map<String, String> p) {
        int size = num(p.get("per_page"), defSize > 0 ? defSize : 10);
        if (size <= 0) size = 10;
        if (defSize == 0 && p.get("per_page") == null && p.get("page") == null) size = Math.max(1, all.size());
        int page = Math.max(1, num(p.get("page"), 1)), pages = (all.size() + size - 1) / size;
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) data.add(all.get(i));
        JsonObject o = ok(data);
        o.addProperty("total_pages", pages);
        o.add("page_info", obj("total_pages", pages, "current_page", page, "per_page", size, "total_count", all.size()));
        return o;
    }

    /** The city_id sent, else the default city (Beijing, as the app assumes). */
    private String city(Map<String, String> p) {
        String c = p.get("city_id");
        return c == null || c.trim().isEmpty() ? s(db, "default_city") : c.trim();
    }

    private static boolean forCity(JsonObject o, String city) { return !o.has("city") || o.get("city").isJsonNull() || s(o, "city").equals(city); }

    /** AdBeans for the city: its own ads first, then those for every city. */
    private List<JsonObject> ads(String kind, String city) {
        List<JsonObject> own = new ArrayList<>(), all = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(kind)) {
            JsonObject a = e.getAsJsonObject();
            if (forCity(a, city))
                (a.has("city") ? own : all).add(obj("img_url", img(s(a, "img")), "detail_param", s(a, "param"), "name", s(a, "name"),
                        "category", a.get("cat"), "show_time", a.has("show") ? a.get("show") : 3));
        }
        own.addAll(all);
        return own;
    }

    private JsonObject bannerNews(Map<String, String> p) {
        String city = city(p);
        JsonArray banners = new JsonArray(), toutiaos = new JsonArray(), operates = new JsonArray(), news = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("banners"))
            if (forCity(e.getAsJsonObject(), city))
                banners.add(obj("banner_id", s(e, "id"), "id", s(e, "id"), "name", s(e, "name"), "img_url", img(s(e, "img")),
                        "description", s(e, "url"), "start_color", s(e, "start"), "end_color", s(e, "end")));
        for (JsonObject t : texts("news", city)) {
            if (toutiaos.size() < 5) toutiaos.add(textItem(t));
            if (news.size() < 3) news.add(textItem(t));
        }
        for (JsonElement e : db.getAsJsonArray("operates"))
            if (forCity(e.getAsJsonObject(), city))
                operates.add(obj("online_title", s(e, "title"), "online_subtitle", s(e, "sub"), "title", s(e, "title"),
                        "img_url", img(s(e, "img")), "clazz_name", s(e, "clazz"), "clazz_id", s(e, "cid")));
        return ok(obj("banners", banners, "toutiaos", toutiaos, "operates", operates, "news", news));
    }

    private static JsonObject moduleItem(JsonElement it, int category) {
        return obj("id", s(it, "id"), "img_url", img("mod" + s(it, "id")), "module_name", s(it, "module_name"), "page_url", s(it, "page_url"),
                "clazz_id", s(it, "clazz_id"), "clazz_name", s(it, "clazz_name"), "main_category", category, "jump_rule", 1,
                "data_rule", it.getAsJsonObject().get("data_rule"));
    }

    /** Home templates (ModuleResultBean); the slides of category 4 are its listed houses of the current city. */
    private JsonObject operates(Map<String, String> p) {
        String city = city(p);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("modules")) {
            JsonObject m = e.getAsJsonObject();
            int cat = m.get("category").getAsInt();
            JsonArray items = new JsonArray(), slides = new JsonArray();
            if (m.has("items")) for (JsonElement it : m.getAsJsonArray("items")) items.add(moduleItem(it, cat));
            if (m.has("slides"))
                for (JsonElement id : m.getAsJsonArray("slides")) {
                    JsonObject h = houses.get(id.getAsString());
                    if (h == null || !cityOf(h).equals(city)) continue;
                    JsonObject hj = houseJson(h, null, false);
                    slides.add(obj("id", hj.get("id"), "img_url", hj.get("img_url"), "name", hj.get("name"), "sub_name", hj.get("address"),
                            "sale_status", hj.get("sale_status"), "building_area", hj.get("building_area"), "labels", hj.get("labels"),
                            "price_unit", hj.get("price_unit"), "price", hj.get("price")));
                }
            if (cat != 4 || slides.size() > 0)
                out.add(obj("id", s(m, "id"), "category", cat, "module_name", s(m, "module_name"), "module_list", items, "item_list", slides));
        }
        return list(out, 0, new HashMap<>());
    }

    private JsonObject module(Map<String, String> p) {
        for (JsonElement m : db.getAsJsonArray("modules"))
            if (m.getAsJsonObject().has("items"))
                for (JsonElement it : m.getAsJsonObject().getAsJsonArray("items"))
                    if (s(it, "id").equals(p.get("id"))) return ok(moduleItem(it, m.getAsJsonObject().get("category").getAsInt()));
        return err(404, "模块不存在");
    }

    /** tab_type 1 all, 2 videos, 3 houses, 4 news; house rows belong to their house's city, other rows to every city. */
    private JsonObject recommends(Map<String, String> p) {
        String city = city(p), tab = p.getOrDefault("tab_type", "1");
        List<JsonObject> rows = new ArrayList<>();
        int n = 0;
        for (JsonElement e : db.getAsJsonArray("recommends")) {
            JsonObject r = e.getAsJsonObject();
            int cat = r.get("cat").getAsInt(), ad = r.has("ad") ? 1 : 0;
            String ref = r.has("ref") ? s(r, "ref") : s(r, "param");
            JsonObject house = cat == 11 ? houses.get(ref) : null, o;
            n++;
            if (house != null && !cityOf(house).equals(city)) continue;
            if ("2".equals(tab) ? cat != 31 : "3".equals(tab) ? cat != 11 || ad == 1 : "4".equals(tab) && (cat != 12 || ad == 1)) continue;
            if (r.has("ref") && house != null) {
                JsonObject hj = houseJson(house, null, false);
                o = obj("name", hj.get("name"), "img_url", hj.get("img_url"), "sub_name", hj.get("address"), "sale_status", hj.get("sale_status"),
                        "building_area", hj.get("building_area"), "labels", hj.get("labels"), "price_unit", hj.get("price_unit"),
                        "price", hj.get("price"), "discount_info", s(house, "summary"), "clazz_name", "Loupan", "sub_category_name", "新房");
            } else if (r.has("ref") && texts.containsKey(ref)) {
                JsonObject t = texts.get(ref);
                o = obj("name", s(t, "title"), "sub_name", s(t, "lead"), "img_url", t.has("noimg") ? "" : img("n" + ref),
                        "clazz_name", textKind.get(ref), "sub_category_name", s(t, "cat"), "labels", new JsonArray(), "discount_info", "");
            } else {
                o = obj("name", s(r, "name"), "sub_name", s(r, "sub"), "img_url", img(s(r, "img")), "sub_category_name", s(r, "sub"),
                        "clazz_name", cat == 31 ? "Video" : "Web", "labels", new JsonArray(), "discount_info", "");
            }
            JsonObject row = obj("id", String.valueOf(n), "category", cat, "is_ad", ad, "ad_type", r.has("ad_type") ? r.get("ad_type") : 0,
                    "ad_phone", s(r, "phone"), "detail_param", ref, "describe", s(r, "describe"));
            for (Map.Entry<String, JsonElement> x : o.entrySet()) row.add(x.getKey(), x.getValue());
            rows.add(row);
        }
        return list(rows, 10, p);
    }

    // ---------------------------------------------------------------- news, house infos, wikis

    /** The items of a kind for the city (items without a city are for every city), newest first. */
    private List<JsonObject> texts(String kind, String city) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(kind)) if (forCity(e.getAsJsonObject(), city)) out.add(e.getAsJsonObject());
        out.sort((x, y) -> s(y, "date").compareTo(s(x, "date")));
        return out;
    }

    private JsonObject textItem(JsonObject t) {
        String id = s(t, "id");
        return obj("id", id, "title", s(t, "title"), "name", s(t, "title"), "subtitle", s(t, "title"), "lead", s(t, "lead"),
                "img_url", t.has("noimg") ? "" : img("n" + id), "created_at", s(t, "date"), "clazz_id", id,
                "clazz_name", textKind.get(id), "category_name", s(t, "cat"));
    }

    private JsonObject textList(String kind, Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : texts(kind, city(p))) out.add(textItem(t));
        return list(out, 10, p);
    }

    /** One news item, house info or wiki entry by id (ids are unique across the three). */
    private JsonObject textDetail(String id) {
        JsonObject t = texts.get(id);
        if (t == null) return err(404, "内容不存在");
        JsonObject o = textItem(t);
        o.addProperty("content", s(t, "content"));
        o.addProperty("source", "择居");
        if (t.has("t")) {
            o.addProperty("wiki_id", id);
            for (JsonElement w : db.getAsJsonArray("wiki_types"))
                for (JsonElement st : w.getAsJsonObject().getAsJsonArray("subs"))
                    if (st.getAsJsonArray().get(0).getAsString().equals(s(t, "t")))
                        o.addProperty("category_name", st.getAsJsonArray().get(1).getAsString());
        }
        return ok(o);
    }

    /** Wiki groups, one per sub type with entries, of a main category (500..504), or of all when none is sent. */
    private JsonObject wikis(Map<String, String> p) {
        String main = p.getOrDefault("main_category", "");
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement w : db.getAsJsonArray("wiki_types")) {
            if (!main.isEmpty() && !s(w, "id").equals(main)) continue;
            for (JsonElement st : w.getAsJsonObject().getAsJsonArray("subs")) {
                String sub = st.getAsJsonArray().get(0).getAsString();
                JsonArray entries = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("wikis"))
                    if (s(e, "t").equals(sub))
                        entries.add(obj("wiki_id", s(e, "id"), "title", s(e, "title"), "name", s(e, "title"), "clazz_name", "Wiki",
                                "category_id", sub, "created_at", s(e, "date"), "img_url", img("n" + s(e, "id")), "primary_category", s(w, "name")));
                if (entries.size() > 0)
                    groups.add(obj("name", st.getAsJsonArray().get(1).getAsString(), "category_id", sub, "primary_category", s(w, "name"), "data", entries));
            }
        }
        return list(groups, 0, p);
    }

    // ---------------------------------------------------------------- cities

    private static JsonObject cityJson(JsonObject c) {
        return obj("id", s(c, "id"), "name", s(c, "name"), "city_id", s(c, "id"), "city_name", s(c, "name"), "lat", s(c, "lat"), "lng", s(c, "lng"));
    }

    /** Hot cities, and every city grouped under its pinyin initial, in letter order. */
    private JsonObject cityList() {
        JsonArray hot = new JsonArray(), general = new JsonArray();
        Map<String, JsonArray> byLetter = new TreeMap<>();
        for (JsonObject c : cities.values()) {
            if (c.get("hot").getAsInt() == 1) hot.add(cityJson(c));
            byLetter.computeIfAbsent(s(c, "py"), k -> new JsonArray()).add(cityJson(c));
        }
        for (Map.Entry<String, JsonArray> m : byLetter.entrySet()) general.add(obj("name", m.getKey(), "cities", m.getValue()));
        return ok(obj("hot_cities", hot, "general_cities", general));
    }

    private JsonObject cityByName(Map<String, String> p) {
        String name = p.getOrDefault("city_name", "").trim().replaceFirst("市$", "");
        for (JsonObject c : cities.values()) if (s(c, "name").equals(name)) return ok(cityJson(c));
        return err(404, "暂未开通该城市：" + name);
    }

    // ---------------------------------------------------------------- houses

    private String cityOf(JsonObject h) { return s(districts.get(s(h, "d")), "city"); }

    private static int area(JsonObject h, int i) { return h.getAsJsonArray("area").get(i).getAsInt(); }

    /** Total price in 万 for an area. */
    private static long total(JsonObject h, int area) { return Math.round(h.get("price").getAsDouble() * area / 10000); }

    /** Album groups by category (counts per category in the data); the files are served under /images/. */
    private JsonArray albums(JsonObject h) {
        JsonObject groups = h.has("photos") ? h.getAsJsonObject("photos") : db.getAsJsonObject("base_defaults").getAsJsonObject("photos");
        JsonArray out = new JsonArray();
        int type = 0, n = 0;
        for (Map.Entry<String, JsonElement> g : groups.entrySet()) {
            type++;
            JsonArray values = new JsonArray();
            for (int i = 1; i <= g.getValue().getAsInt(); i++)
                values.add(obj("cover_pic_id", ++n, "pic_title", g.getKey() + i, "pic_file", "h" + s(h, "id") + "_" + type + "_" + i + ".png",
                        "pic_type", String.valueOf(type), "pic_type_name", g.getKey()));
            out.add(obj("label", g.getKey(), "count", values.size(), "value", values));
        }
        return out;
    }

    /** A house as HouseBean; mapCard gives the bare image name that the map cards prefix themselves.
     *  Houses carry latitude/longitude and never lat/lng, which mark districts on the map. A map card
     *  carries no photo list: the map tells cards apart by HouseBean equality, which photo beans would break. */
    private JsonObject houseJson(JsonObject h, String phone, boolean mapCard) {
        String id = s(h, "id");
        JsonObject d = districts.get(s(h, "d")), c = cities.get(s(d, "city"));
        int a0 = area(h, 0), a1 = area(h, 1);
        JsonArray photos = new JsonArray();
        for (JsonElement g : albums(h)) photos.addAll(g.getAsJsonObject().getAsJsonArray("value"));
        String address = s(d, "name") + " " + s(h, "addr");
        return obj("id", id, "item_id", id, "name", s(h, "name"), "item_name", s(h, "name"), "item_spell", "", "city_name", s(c, "name"),
                "area_id", s(d, "id"), "area_name", s(d, "name"), "address", address, "item_address", address,
                "detail_addres", s(c, "name") + s(d, "name") + s(h, "addr"), "latitude", s(h, "lat"), "longitude", s(h, "lng"),
                "price", s(h, "price"), "price_unit", "元/㎡", "price_name", "均价", "price_type", "均价",
                "total_price", String.valueOf(total(h, a0)), "down_payment", String.valueOf(Math.round(total(h, a0) * 0.3)),
                "building_area", a0 == a1 ? a0 + "㎡" : a0 + "-" + a1 + "㎡", "labels", h.getAsJsonArray("labels").deepCopy(),
                "sale_status", s(h, "status"), "salse_status", s(h, "status"), "property_type", s(h, "type"), "developer", s(h, "dev"),
                "open_at", s(h, "open"), "open_date", s(h, "open"), "created_at", s(h, "open"), "price_updated_at", s(h, "upd"),
                "summary", s(h, "summary"), "advantages", s(h, "summary"), "share_url", BASE + "page/loupan" + id + ".html",
                "full_ext_phone", "400-800-" + id, "img_url", mapCard ? "h" + id + ".png" : img("h" + id), "cover_pic", "h" + id + ".png",
                "loupan_photos", mapCard ? null : photos, "pictures_count", String.valueOf(photos.size()),
                "deal_count", String.valueOf(h.getAsJsonArray("dyn").size() * 7),
                "is_favorited", phone != null && favourites.containsKey(phone) && favourites.get(phone).contains(id));
    }

    /** "a-b," lists: an empty a is 0 and an empty b is no upper bound. */
    private static List<double[]> ranges(String v) {
        List<double[]> out = new ArrayList<>();
        for (String part : values(v)) {
            int i = part.indexOf('-');
            String lo = i < 0 ? part : part.substring(0, i), hi = i < 0 ? part : part.substring(i + 1);
            out.add(new double[]{lo.isEmpty() ? 0 : Double.parseDouble(lo), hi.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(hi)});
        }
        return out;
    }

    private static Set<String> values(String v) {
        Set<String> out = new LinkedHashSet<>();
        if (v != null) for (String part : v.split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
        return out;
    }

    private static boolean inAny(List<double[]> r, double lo, double hi) { return r.isEmpty() || r.stream().anyMatch(x -> lo < x[1] && hi >= x[0]); }

    /** The filter conditions as the filter pop-up sends them (districts, prices, total_prices, rooms,
     *  areas, property_type, sale_status, labels: comma-separated values, any of them), and keyword q. */
    private boolean matches(JsonObject h, Map<String, String> p) {
        Set<String> ds = values(p.get("districts")), rooms = values(p.get("rooms")), types = values(p.get("property_type")),
                status = values(p.get("sale_status")), labels = values(p.get("labels"));
        double price = h.get("price").getAsDouble();
        if (!ds.isEmpty() && !ds.contains(s(h, "d")) || !inAny(ranges(p.get("prices")), price, price)
                || !inAny(ranges(p.get("total_prices")), total(h, area(h, 0)), total(h, area(h, 1)))
                || !inAny(ranges(p.get("areas")), area(h, 0), area(h, 1))
                || !types.isEmpty() && !types.contains(s(h, "type")) || !status.isEmpty() && !status.contains(s(h, "status")))
            return false;
        if (!rooms.isEmpty()) {
            boolean any = false;
            for (JsonElement t : h.getAsJsonArray("types")) {
                int f = t.getAsJsonArray().get(1).getAsInt();
                any |= rooms.contains(String.valueOf(f)) || f >= 5 && rooms.contains("5");
            }
            if (!any) return false;
        }
        if (!labels.isEmpty()) {
            boolean any = false;
            for (JsonElement l : h.getAsJsonArray("labels")) any |= labels.contains(l.getAsString());
            if (!any) return false;
        }
        String q = p.getOrDefault("q", p.getOrDefault("keyword", "")).trim().toLowerCase();
        return q.isEmpty() || (s(h, "name") + " " + s(h, "addr") + " " + s(districts.get(s(h, "d")), "name") + " " + s(h, "dev") + " "
                + h.getAsJsonArray("labels")).toLowerCase().contains(q);
    }

    private JsonObject housesList(Map<String, String> p, String token) {
        String city = city(p), phone = tokens.get(token);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : houses.values()) if (cityOf(h).equals(city) && matches(h, p)) out.add(houseJson(h, phone, false));
        return list(out, 10, p);
    }

    /** Filter options of the city; is_single=1 (the map) makes the districts single-choice. */
    private JsonObject conditions(Map<String, String> p) {
        JsonObject c = cities.get(city(p)), cond = db.getAsJsonObject("conditions");
        if (c == null) return err(404, "城市不存在");
        JsonArray ds = new JsonArray(), mores = new JsonArray();
        for (JsonObject d : districts.values())
            if (s(d, "city").equals(s(c, "id")))
                ds.add(option("districts", s(d, "name"), s(d, "id"), s(d, "lat"), s(d, "lng"), "1".equals(p.get("is_single"))));
        JsonObject out = obj("districts", ds, "prices", options("prices", cond.getAsJsonArray("prices"), c, true),
                "rooms", options("rooms", cond.getAsJsonArray("rooms"), c, false), "mores", mores);
        for (JsonElement e : cond.getAsJsonArray("mores")) {
            JsonArray data = options(s(e, "type"), e.getAsJsonObject().getAsJsonArray("data"), c, e.getAsJsonObject().has("single"));
            mores.add(obj("name", s(e, "name"), "type", s(e, "type"), "is_single", e.getAsJsonObject().has("single"), "data", data));
            if (s(e, "type").equals("total_prices")) out.add("total_prices", data);
        }
        return ok(out);
    }

    /** Options other than districts carry the city centre, where the map moves on "OK". */
    private static JsonArray options(String type, JsonArray data, JsonObject city, boolean single) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data)
            out.add(option(type, e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString(), s(city, "lat"), s(city, "lng"), single));
        return out;
    }

    private static JsonObject option(String type, String label, String value, String lat, String lng, boolean single) {
        return obj("type", type, "label", label, "name", label, "value", value, "lat", lat, "lng", lng, "is_single", single, "isCheck", false);
    }

    private static double distanceKm(JsonObject a, JsonObject b) {
        double la1 = Math.toRadians(Double.parseDouble(s(a, "lat"))), la2 = Math.toRadians(Double.parseDouble(s(b, "lat")));
        double x = Math.sin((la2 - la1) / 2), y = Math.sin(Math.toRadians(Double.parseDouble(s(b, "lng")) - Double.parseDouble(s(a, "lng"))) / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(x * x + Math.cos(la1) * Math.cos(la2) * y * y));
    }

    /** Other houses of the same city: by price within 20% (closest price first) or within 10 km (nearest first). */
    private List<JsonObject> related(JsonObject h, String phone, boolean byPrice) {
        double price = h.get("price").getAsDouble();
        List<JsonObject> found = new ArrayList<>(), out = new ArrayList<>();
        for (JsonObject o : houses.values())
            if (o != h && cityOf(o).equals(cityOf(h))
                    && (byPrice ? Math.abs(o.get("price").getAsDouble() - price) <= price * 0.2 : distanceKm(h, o) <= 10)) found.add(o);
        found.sort((x, y) -> byPrice ? Double.compare(Math.abs(x.get("price").getAsDouble() - price), Math.abs(y.get("price").getAsDouble() - price))
                : Double.compare(distanceKm(h, x), distanceKm(h, y)));
        for (JsonObject o : found) out.add(houseJson(o, phone, false));
        return out;
    }

    private JsonObject house(String id, String sub, Map<String, String> p, String token) {
        JsonObject h = houses.get(id);
        if (h == null) return err(404, "楼盘不存在");
        String phone = tokens.get(token);
        if (sub == null) return ok(houseJson(h, phone, false));
        switch (sub) {
            case "base_info": return ok(baseInfo(h, phone));
            case "same_prices": return list(related(h, phone, true), 10, p);
            case "arounds": return list(related(h, phone, false), 10, p);
            case "relations": {
                JsonArray ar = new JsonArray(), sp = new JsonArray();
                related(h, phone, false).stream().limit(3).forEach(ar::add);
                related(h, phone, true).stream().limit(3).forEach(sp::add);
                return ok(obj("id", id, "arouds", ar, "same_prices", sp));
            }
            case "dynamics": return list(dynamics(h), 10, p);
            case "advisors": return list(advisorsOf(null, id), 10, p);
            case "photos": return list(albums(h).asList().stream().map(JsonElement::getAsJsonObject).collect(Collectors.toList()), 0, new HashMap<>());
            default: return null;
        }
    }

    /** HouseBaseDetailsBean: the shared defaults, then the house's own "base" values, then the house fields. */
    private JsonObject baseInfo(JsonObject h, String phone) {
        JsonObject hj = houseJson(h, phone, false), o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("base_defaults").entrySet())
            if (e.getValue().isJsonPrimitive()) o.add(e.getKey(), e.getValue());
        if (h.has("base")) for (Map.Entry<String, JsonElement> e : h.getAsJsonObject("base").entrySet()) o.add(e.getKey(), e.getValue());
        for (String k : new String[]{"id", "name", "item_spell", "item_address", "detail_addres", "summary", "property_type", "salse_status",
                "price_type", "price_unit", "city_name", "area_name", "price_updated_at", "down_payment", "developer", "open_at", "img_url",
                "price", "total_price", "labels"})
            o.add(k, hj.get(k));
        for (Map.Entry<String, JsonElement> e : obj("ext_phone", hj.get("full_ext_phone"), "task_at", s(h, "hand"), "guide_address", hj.get("detail_addres"),
                "isIs_favorited", hj.get("is_favorited"), "isIs_opened", !s(h, "status").equals("待售")).entrySet())
            o.add(e.getKey(), e.getValue());
        return o;
    }

    /** The house's dynamics, newest first, posted by its first advisor. */
    private List<JsonObject> dynamics(JsonObject h) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject a = advisors.values().stream().filter(x -> x.getAsJsonArray("houses").contains(h.get("id"))).findFirst().orElse(null);
        int i = 0;
        for (JsonElement e : h.getAsJsonArray("dyn")) {
            JsonArray d = e.getAsJsonArray();
            out.add(obj("dynamic_id", s(h, "id") + "-" + (++i), "title", d.get(0), "category", d.get(1), "created_at", d.get(2), "content", d.get(3),
                    "user_name", a == null ? "择居顾问" : s(a, "name"), "user_portrait", img(a == null ? "a0" : "a" + s(a, "id"))));
        }
        out.sort((x, y) -> s(y, "created_at").compareTo(s(x, "created_at")));
        return out;
    }

    /** HouseTypeBean of the house's type at index (data: name, rooms, halls, baths, area, facing); its id is house id + 2 digits. */
    private JsonObject typeJson(JsonObject h, int index) {
        JsonArray t = h.getAsJsonArray("types").get(index).getAsJsonArray();
        int area = t.get(4).getAsInt();
        String f = t.get(1).getAsString(), of = t.get(2).getAsString(), de = t.get(3).getAsString(), dir = t.get(5).getAsString();
        return obj("house_type_id", s(h, "id") + String.format("%02d", index + 1), "item_id", s(h, "id"), "housetype_name", t.get(0),
                "house_acreage", area + "㎡", "house_direction", dir, "full_ext_phone", "400-800-" + s(h, "id"), "family", f, "office", of,
                "defend", de, "house_desc", f + "室" + of + "厅" + de + "卫，建筑面积约" + area + "㎡，" + dir + "朝向。", "loupan_name", s(h, "name"),
                "house_url", img("t" + s(h, "id") + (index + 1)), "sale_status", s(h, "status"), "total_price", total(h, area) + "万");
    }

    /** House types of loupan_id, filtered by family (rooms; empty: all), with groups {label,count,value} per room count. */
    private JsonObject huxings(Map<String, String> p) {
        JsonObject h = houses.get(p.getOrDefault("loupan_id", ""));
        if (h == null) return err(404, "楼盘不存在");
        String family = p.getOrDefault("family", "");
        List<JsonObject> out = new ArrayList<>();
        Map<Integer, Integer> counts = new TreeMap<>();
        JsonArray types = h.getAsJsonArray("types");
        for (int i = 0; i < types.size(); i++) {
            int f = types.get(i).getAsJsonArray().get(1).getAsInt();
            counts.merge(f, 1, Integer::sum);
            if (family.isEmpty() || family.equals(String.valueOf(f))) out.add(typeJson(h, i));
        }
        JsonArray groups = new JsonArray();
        groups.add(obj("label", "全部", "count", types.size(), "value", "全部"));
        for (Map.Entry<Integer, Integer> c : counts.entrySet())
            groups.add(obj("label", c.getKey() < ROOMS.length ? ROOMS[c.getKey()] : c.getKey() + "室", "count", c.getValue(), "value", String.valueOf(c.getKey())));
        JsonObject r = list(out, 10, p);
        r.add("groups", groups);
        return r;
    }

    private JsonObject huxing(String typeId) {
        JsonObject h = typeId.length() > 2 ? houses.get(typeId.substring(0, typeId.length() - 2)) : null;
        int i = h == null ? -1 : num(typeId.substring(typeId.length() - 2), 0) - 1;
        return i >= 0 && i < h.getAsJsonArray("types").size() ? ok(typeJson(h, i)) : err(404, "户型不存在");
    }

    // ---------------------------------------------------------------- map

    /** Districts of the city (with lat/lng) and the count of houses passing the filters in each. */
    private JsonObject mapDistricts(Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : districts.values()) {
            if (!s(d, "city").equals(city(p))) continue;
            long n = houses.values().stream().filter(h -> s(h, "d").equals(s(d, "id")) && matches(h, p)).count();
            out.add(obj("id", s(d, "id"), "area_id", s(d, "id"), "area_name", s(d, "name"), "item_num", String.valueOf(n), "lat", s(d, "lat"), "lng", s(d, "lng")));
        }
        return list(out, 0, new HashMap<>());
    }

    /** Houses of the city inside min/max lat/lng (when sent) that pass the filters. */
    private JsonObject mapHouses(Map<String, String> p, String token) {
        String city = city(p), phone = tokens.get(token);
        double[] box = {dbl(p.get("min_lat"), -90), dbl(p.get("max_lat"), 90), dbl(p.get("min_lng"), -180), dbl(p.get("max_lng"), 180)};
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : houses.values()) {
            double la = Double.parseDouble(s(h, "lat")), ln = Double.parseDouble(s(h, "lng"));
            if (cityOf(h).equals(city) && la >= box[0] && la <= box[1] && ln >= box[2] && ln <= box[3] && matches(h, p))
                out.add(houseJson(h, phone, true));
        }
        return list(out, 0, new HashMap<>());
    }

    // ---------------------------------------------------------------- advisors

    private List<JsonObject> advisorsOf(String city, String houseId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : advisors.values())
            if ((city == null || s(a, "city").equals(city)) && (houseId == null || a.getAsJsonArray("houses").contains(new JsonPrimitive(houseId))))
                out.add(advisorJson(a, false));
        return out;
    }

    /** AdvisorBean; the detail adds appoints (customer, title, type, content, date) and the advisor's houses. */
    private JsonObject advisorJson(JsonObject a, boolean detail) {
        String id = s(a, "id"), phone = "400-800-0" + id;
        JsonObject o = obj("id", id, "name", s(a, "name"), "title", s(a, "name"), "portrait", img("a" + id), "detail_img_url", img("ad" + id),
                "full_ext_phone", phone, "host_phone", phone, "city_id", s(a, "city"), "type_name", "置业顾问", "content", s(a, "desc"),
                "description", s(a, "desc"), "lable", a.getAsJsonArray("labels").deepCopy(), "star_level", s(a, "star"), "total_score", s(a, "star"),
                "year", s(a, "year"), "advisor_age", s(a, "age"), "hometown", s(a, "home"), "recent_appoint_count", s(a, "appoint"),
                "deal_count", s(a, "deal"), "service_people_count", s(a, "served"), "service_customer_count", s(a, "served"));
        if (!detail) return o;
        JsonArray appoints = new JsonArray(), loupans = new JsonArray();
        if (a.has("appoints"))
            for (JsonElement e : a.getAsJsonArray("appoints")) {
                JsonArray x = e.getAsJsonArray();
                appoints.add(obj("customer_name", x.get(0), "title", x.get(1), "type_name", x.get(2), "content", x.get(3), "dk_at", x.get(4), "advisor_name", s(a, "name")));
            }
        for (JsonElement e : a.getAsJsonArray("houses")) {
            JsonObject h = houses.get(e.getAsString());
            if (h != null)
                loupans.add(obj("loupan_id", Long.parseLong(s(h, "id")), "loupan_name", s(h, "name"), "loupan_zone", s(districts.get(s(h, "d")), "name"), "loupan_type", s(h, "type")));
        }
        o.add("appoints", appoints);
        o.add("loupans", loupans);
        return o;
    }

    private JsonObject advisor(String id) {
        JsonObject a = advisors.get(id);
        return a == null ? err(404, "顾问不存在") : ok(advisorJson(a, true));
    }

    // ---------------------------------------------------------------- favourites, liuzi

    private JsonObject favouriteList(Map<String, String> p, String token) {
        String phone = tokens.get(token);
        if (phone == null) return err(401, "请先登录");
        List<JsonObject> out = new ArrayList<>();
        for (String id : favourites.getOrDefault(phone, new LinkedHashSet<>())) out.add(houseJson(houses.get(id), phone, false));
        return list(out, 10, p);
    }

    /** status 1 follows item_id, 2 unfollows it; data is the list of followed ids. */
    private JsonObject favourite(Map<String, String> p, String token) {
        String phone = tokens.get(token), id = p.getOrDefault("item_id", ""), status = p.getOrDefault("status", "");
        if (phone == null) return err(401, "请先登录");
        if (!houses.containsKey(id)) return err(404, "楼盘不存在");
        Set<String> set = favourites.computeIfAbsent(phone, k -> new LinkedHashSet<>());
        if ("1".equals(status)) set.add(id);
        else if ("2".equals(status)) set.remove(id);
        else return err(400, "参数错误");
        JsonArray ids = new JsonArray();
        set.forEach(ids::add);
        return obj("code", 200, "message", "1".equals(status) ? "关注成功" : "取消关注成功", "data", ids);
    }

    private JsonObject liuzi(Map<String, String> p, String token) {
        String phone = p.getOrDefault("phone", "").trim();
        if (!PHONE.matcher(phone).matches()) return err(400, "请输入正确的手机号");
        JsonObject r = obj("id", String.valueOf(liuzi.size() + 1), "phone", phone, "city_id", p.getOrDefault("city_id", ""),
                "item_id", p.getOrDefault("item_id", ""), "customer_phone", tokens.getOrDefault(token, ""),
                "created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        liuzi.add(r);
        return obj("code", 200, "message", "提交成功", "data", r.get("id"));
    }

    // ---------------------------------------------------------------- vcode and login

    private JsonObject vcode(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "").trim();
        if (!PHONE.matcher(phone).matches()) return err(400, "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        vcodes.put(phone, code);
        return obj("code", 200, "message", "验证码已发送", "data", obj("phone", phone, "code", code));
    }

    /** Checks the phone's vcode and uses it up when right. */
    private boolean useVcode(String phone, String code) {
        if (code == null || !code.trim().equals(vcodes.get(phone))) return false;
        vcodes.remove(phone);
        return true;
    }

    private String newToken() { return String.format("%016x%016x", random.nextLong(), random.nextLong()); }

    private JsonObject newUser(String phone, String name, String pwd) {
        JsonObject u = obj("phone", phone, "name", name == null || name.isEmpty() ? "用户" + phone.substring(7) : name,
                "pwd", pwd == null ? "" : pwd, "customer_id", String.valueOf(9001 + users.size()));
        users.put(phone, u);
        return u;
    }

    /** LoginBean of the user with a fresh token; the IM account (accid) and city sent are kept on the user. */
    private JsonObject session(JsonObject u, Map<String, String> p) {
        String token = newToken();
        tokens.put(token, s(u, "phone"));
        if (!p.getOrDefault("accid", "").isEmpty()) u.addProperty("accid", p.get("accid"));
        if (!p.getOrDefault("city_id", "").isEmpty()) u.addProperty("city_id", p.get("city_id"));
        return ok(obj("city_id", u.has("city_id") ? s(u, "city_id") : s(db, "default_city"), "name", s(u, "name"),
                "customer_id", s(u, "customer_id"), "advisor_id", "", "accid", s(u, "accid"), "token", token, "phone", s(u, "phone")));
    }

    /** tybe 1 password (pwd, the MD5 the app sends, any case), 2 SMS code (code; makes the user if new),
     *  3 register (customer_name, code, pwd), 4 reset password (code, pwd; the old tokens end). */
    private JsonObject login(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "").trim(), pwd = p.getOrDefault("pwd", "");
        if (!PHONE.matcher(phone).matches()) return err(400, "请输入正确的手机号");
        JsonObject u = users.get(phone);
        switch (p.getOrDefault("tybe", p.getOrDefault("type", ""))) {
            case "1":
                if (u == null) return err(404, "该手机号未注册");
                return s(u, "pwd").isEmpty() || !s(u, "pwd").equalsIgnoreCase(pwd) ? err(400, "密码错误") : session(u, p);
            case "2":
                if (!useVcode(phone, p.get("code"))) return err(400, "验证码错误");
                return session(u != null ? u : newUser(phone, null, null), p);
            case "3":
                if (u != null) return err(400, "该手机号已注册");
                if (pwd.isEmpty()) return err(400, "请输入密码");
                if (!useVcode(phone, p.get("code"))) return err(400, "验证码错误");
                return session(newUser(phone, p.get("customer_name"), pwd), p);
            case "4":
                if (u == null) return err(404, "该手机号未注册");
                if (pwd.isEmpty()) return err(400, "请输入密码");
                if (!useVcode(phone, p.get("code"))) return err(400, "验证码错误");
                u.addProperty("pwd", pwd);
                tokens.values().removeIf(phone::equals);
                return session(u, p);
            default:
                return err(400, "登录方式错误");
        }
    }

    /** One-key login: the operator token names the phone (the 11-digit number in it, else one derived
     *  from the token); the user is made if new. */
    private JsonObject quickLogin(Map<String, String> p) {
        String t = p.getOrDefault("operator_token", "").trim();
        if (t.isEmpty()) return err(400, "一键登录失败");
        Matcher m = Pattern.compile("1\\d{10}").matcher(t);
        String phone = m.find() ? m.group() : "19" + String.format("%09d", Math.abs((long) t.hashCode()) % 1000000000L);
        JsonObject u = users.get(phone);
        return session(u != null ? u : newUser(phone, null, null), p);
    }

    /** An IM account (code 0): the user's own when logined=1 and login_phone is known, else a new tourist. */
    private JsonObject imCustomer(Map<String, String> p) {
        JsonObject u = "1".equals(p.get("logined")) ? users.get(p.getOrDefault("login_phone", "")) : null;
        if (u != null && s(u, "accid").isEmpty()) u.addProperty("accid", "zj_customer_" + s(u, "customer_id"));
        String accid = u != null ? s(u, "accid") : "zj_tourist_" + (1001 + imAccounts.size());
        String name = u != null ? s(u, "name") : "游客" + (1001 + imAccounts.size());
        String token = imAccounts.computeIfAbsent(accid, k -> newToken());
        JsonObject info = obj("id", accid, "accid", accid, "name", name, "token", token, "is_advisor", "0", "expired_at", "2099-12-31 23:59:59");
        JsonObject d = info.deepCopy();
        d.add("customer_info", info);
        return obj("code", 0, "message", "success", "data", d);
    }

    // ---------------------------------------------------------------- messages

    private JsonObject messages() {
        JsonObject d = new JsonObject();
        for (Map.Entry<String, JsonElement> m : db.getAsJsonObject("messages").entrySet()) {
            JsonObject o = m.getValue().getAsJsonObject().deepCopy();
            o.addProperty("unread", unread.get(m.getKey()));
            d.add(m.getKey(), o);
        }
        return ok(d);
    }

    /** Marks the messages of a kind (its key or its type name) read. */
    private JsonObject clearUnread(Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        for (Map.Entry<String, JsonElement> m : db.getAsJsonObject("messages").entrySet())
            if (m.getKey().equals(type) || s(m.getValue(), "type").equals(type)) {
                unread.put(m.getKey(), 0);
                return ok(null);
            }
        return err(404, "消息类型不存在");
    }

    // ---------------------------------------------------------------- helpers

    private static String img(String key) { return key == null || key.isEmpty() ? "" : BASE + "img/" + key + ".png"; }

    private static String s(JsonElement o, String key) {
        JsonElement v = o == null || !o.isJsonObject() ? null : o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static int num(String v, int def) { return (int) dbl(v, def); }

    private static double dbl(String v, double def) {
        try { return v == null || v.trim().isEmpty() ? def : Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return def; }
    }

    /** A 16x16 PNG of one colour taken from the path, so each image name gets its own colour. */
    static byte[] png(String name) throws IOException {
        int h = name.hashCode();
        byte[] raw = new byte[16 * 49];
        for (int i = 0; i < raw.length; i++) {
            int x = i % 49;
            raw[i] = x == 0 ? 0 : (byte) (64 + ((h >> (8 * ((x - 1) % 3))) & 0x7f));
        }
        Deflater z = new Deflater();
        z.setInput(raw);
        z.finish();
        byte[] buf = new byte[2048];
        int n = z.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
