// Stand-in for the company-exchange web service, which cannot be had; used by the tests and the start command.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The company-exchange web service the app calls (lookup lists, public lists, /Ajax/jiekou.ashx by type,
 * SMS code and registration), on port 80 of this machine, whatever the host name. Records live in memory,
 * seeded from the tab-separated files in stubs/server/data (found by walking up from the working
 * directory); every (re)start reloads them. Replies are JSON with every value a string.
 */
public final class ExchangeServer {

    private static final String[] TABLES = {"lookups", "users", "transfers", "buys", "maas", "letters",
            "orders", "maaorders", "chats"};
    private static final String[] PAGES = {"serverassociation.html", "about_us_wap.html"};

    // Reply fields, as the app reads them.
    private static final String[] LOOKUP = {"id", "name"};
    private static final String[] AREA = {"id", "name", "family", "levelid"};
    private static final String[] TRANSFER = {"name", "typeid", "areaid", "transferprice", "proportion", "business",
            "random", "lookcount", "esdate", "regcapital", "isorder", "marketcap", "bimg", "currencyid", "addtime",
            "name_open", "id"};
    private static final String[] TRANSFER_OWN = concat(TRANSFER, "issave", "ischeck", "isup", "netassets",
            "enname", "enname_open", "number", "number_open", "ordernumber");
    private static final String[] BUY = {"title", "price", "pcurrencyid", "lookcount", "areaid", "tradeid",
            "regyearid", "regcapitalid", "netassets", "ncurrencyid", "addtime", "other", "id"};
    private static final String[] BUY_OWN = concat(BUY, "issave", "ischeck", "isup");
    private static final String[] MAA = {"areaid", "title", "capital", "competitiveness", "currencyid",
            "description", "id", "regcapitalid", "lookcount", "oneyear", "profit", "random", "salepro", "threeyear",
            "tradeid", "twoyear", "typeid", "validity", "addtime", "isorder", "uid"};
    private static final String[] MAA_OWN = concat(MAA, "issave", "ischeck", "isup");
    private static final String[] LETTER = {"title", "id", "addtime", "contents"};
    private static final String[] CHAT = {"uid", "nickname", "from", "message", "addtime"};

    // Parameters a publish or edit call may set.
    private static final String[] TRANSFER_EDIT = {"bimg", "simg", "areaid", "business", "transferprice",
            "regcapital", "marketcap", "issave", "typeid", "esdate", "name", "enname", "number", "currencyid",
            "enname_open", "netassets", "proportion", "isup", "number_open", "name_open"};
    private static final String[] BUY_EDIT = {"areaid", "tradeid", "regyearid", "regcapitalid", "pcurrencyid",
            "ncurrencyid", "other", "netassets", "price", "title", "issave", "isup"};
    private static final String[] MAA_EDIT = {"areaid", "capital", "description", "competitiveness", "oneyear",
            "profit", "regcapitalid", "salepro", "threeyear", "title", "twoyear", "validity", "currencyid", "isorder",
            "issave", "isup", "typeid", "tradeid"};

    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    private static final byte[] PNG = png(32, 32, 0x9ec5e8);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<>();

    private static ExchangeServer running;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final Map<String, String[]> columns = new HashMap<>();
    private final Map<String, Integer> nextIds = new HashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Code> sessions = new HashMap<>();

    /** An SMS code sent to a phone within one session. */
    private record Code(String phone, String code, long expires) {
    }

    /** One request: its parameters (query and body together), an uploaded file if any, the exchange. */
    private record Request(Map<String, String> p, Map<String, byte[]> files, HttpExchange ex) {
        String get(String key) {
            return p.getOrDefault(key, "");
        }

        /** A value the app URL-encodes once more than the transport does. */
        String twice(String key) {
            return decode(get(key));
        }
    }

    private record Reply(int status, String type, byte[] body) {
        static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(UTF_8));
        }

        static Reply html(int status, String html) {
            return new Reply(status, "text/html; charset=utf-8", html.getBytes(UTF_8));
        }
    }

    private ExchangeServer() throws IOException {
        load(dataDir());
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "exchange-stub");
            t.setDaemon(true);
            return t;
        });
        // Binds where the app's host names point (stubs/hosts, -Djdk.net.hosts.file): this machine.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.company-exchange.example"), 80), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on port 80 with fresh seed data; returns the running one if already started. */
    public static synchronized ExchangeServer start() {
        if (running == null) {
            LAST_CODES.clear();
            try {
                running = new ExchangeServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    /** Stops the server if it runs; the next start reloads the seed data. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    /** The last SMS code issued for a phone, or null. */
    public static String lastCode(String phone) {
        return LAST_CODES.get(phone);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Company-exchange stand-in listening on http://" + running.http.getAddress().getAddress().getHostAddress() + ":80/");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seed data

    private static Path dataDir() {
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            for (String sub : new String[] {"stubs/server/data", "server/data", "data"}) {
                Path candidate = d.resolve(sub);
                if (Files.isRegularFile(candidate.resolve("lookups.tsv"))) {
                    return candidate;
                }
            }
        }
        throw new IllegalStateException("stubs/server/data not found above " + Paths.get("").toAbsolutePath());
    }

    /** Reads each table: '#' lines are comments, the first other line names the columns. */
    private void load(Path dir) throws IOException {
        for (String table : TABLES) {
            List<String> lines = Files.readAllLines(dir.resolve(table + ".tsv"), UTF_8).stream()
                    .filter(l -> !l.startsWith("#") && !l.isBlank()).collect(Collectors.toList());
            String[] cols = lines.get(0).split("\t", -1);
            List<Map<String, String>> rows = new ArrayList<>();
            for (String line : lines.subList(1, lines.size())) {
                String[] values = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < cols.length; i++) {
                    row.put(cols[i], i < values.length ? values[i] : "");
                }
                rows.add(row);
            }
            columns.put(table, cols);
            tables.put(table, rows);
            nextIds.put(table, rows.stream().mapToInt(r -> number(r.get("id"))).max().orElse(0) + 1);
        }
        for (String page : PAGES) {
            pages.put("/" + page, Files.readString(dir.resolve(page), UTF_8));
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request q = request(ex);
            synchronized (this) {
                reply = route(ex.getRequestURI().getPath(), q);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.html(500, "<h1>500</h1>");
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    /** Query pairs plus the body: form-urlencoded, a flat JSON object, or multipart with files. */
    private static Request request(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"), p, files);
        } else if (type.startsWith("application/json") || new String(body, UTF_8).trim().startsWith("{")) {
            p.putAll(parseJson(new String(body, UTF_8)));
        } else {
            parseForm(new String(body, UTF_8), p);
        }
        return new Request(p, files, ex);
    }

    private Reply route(String path, Request q) {
        if (path.startsWith("/webserver/jiekou.asmx/")) {
            String json = webService(path.substring("/webserver/jiekou.asmx/".length()));
            return json == null ? notFound() : Reply.json(json);
        }
        switch (path.toLowerCase()) {
            case "/ajax/jiekou.ashx": {
                String json = api(q.get("type"), q);
                return json == null ? notFound() : Reply.json(json);
            }
            case "/ajax/valitcode.ashx":
                return Reply.json(sendCode(q));
            case "/ajax/register.ashx":
                return Reply.json(register(q));
            case "/letterdetail.aspx":
                return letterPage(q.get("id"));
            default:
                if (pages.containsKey(path)) {
                    return Reply.html(200, pages.get(path));
                }
                return image(path);
        }
    }

    private static Reply notFound() {
        return Reply.html(404, "<h1>404</h1>");
    }

    // ---------------------------------------------------------------- /webserver/jiekou.asmx

    private String webService(String name) {
        switch (name) {
            case "GetArea":
                return array(lookups(name), AREA);
            case "GetCurrency":
            case "GetTypes":
            case "GetRegYear":
            case "GetRegCapital":
            case "GetTrade":
                return array(lookups(name), LOOKUP);
            case "GetListTransfer":
                return array(listed("transfers"), TRANSFER);
            case "GetListBuy":
                return array(listed("buys"), BUY);
            case "GetBuyMaa":
                return array(where(listed("maas"), "typeid", "1"), MAA);
            case "GetSaleMaa":
                return array(where(listed("maas"), "typeid", "2"), MAA);
            case "GetLetter":
                return array(newestFirst(rows("letters")), LETTER);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- /Ajax/jiekou.ashx?type=

    private String api(String type, Request q) {
        String uid = q.get("uid");
        switch (type) {
            case "login":
                return login(q);
            case "modify":
                return modifyUser(q);
            case "transfer":
                return array(withOrderCounts(owned("transfers", uid)), TRANSFER_OWN);
            case "buy":
                return array(owned("buys", uid), BUY_OWN);
            case "buymaa":
                return array(where(owned("maas", uid), "typeid", "1"), MAA_OWN);
            case "salemaa":
                return array(where(owned("maas", uid), "typeid", "2"), MAA_OWN);
            case "search_transfer":
                return array(search("transfers", q.get("areaid"), "typeid", q.get("typeid")), TRANSFER);
            case "search_buy":
                return array(search("buys", q.get("areaid"), "tradeid", q.get("tradeid")), BUY);
            case "pubtransfer":
                return create("transfers", "ZR", q, TRANSFER_EDIT);
            case "modiftransfer":
                return edit("transfers", q, TRANSFER_EDIT);
            case "del_transfer":
                return delete("transfers", q.get("id"));
            case "dellist_transfer":
                return delete("transfers", q.get("transferidlist"));
            case "transferdown":
                return takeDown("transfers", q.get("transferid"));
            case "pubbuy":
                return create("buys", "QG", q, BUY_EDIT);
            case "modifbuy":
                return edit("buys", q, BUY_EDIT);
            case "del_buy":
                return delete("buys", q.get("id"));
            case "dellist_buy":
                return delete("buys", q.get("buyidlist"));
            case "buydown":
                return takeDown("buys", q.get("id"));
            case "addmaa":
                return create("maas", "BG", q, MAA_EDIT);
            case "modifmaa":
                return edit("maas", q, MAA_EDIT);
            case "dellist_maa":
                return delete("maas", q.get("maaidlist"));
            case "maaup":
                return takeDown("maas", q.get("id"));
            case "isorder":
                return book("orders", "transfers", "transferid", uid, q.get("transferid"));
            case "order":
                return array(newestFirst(where(rows("orders"), "uid", uid)), "transferid", "id", "addtime");
            case "c_transfer":
                return one("transfers", q.get("transferid"), TRANSFER);
            case "c_order":
                return cancel("orders", "transfers", "transferid", q.get("orderid"));
            case "clist_order":
                return cancel("orders", "transfers", "transferid", q.get("orderlist"));
            case "ismaaorder":
                return book("maaorders", "maas", "maaid", uid, q.get("maaid"));
            case "maaorder":
                return array(newestFirst(where(rows("maaorders"), "uid", uid)), "maaid", "id", "addtime");
            case "GetMaa":
                return one("maas", q.get("maaid"), MAA);
            case "clist_maaorder":
                return cancel("maaorders", "maas", "maaid", q.get("orderlist"));
            case "chat":
                return chat(uid, q.get("message").trim());
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    private String login(Request q) {
        Map<String, String> user = userByPhone(q.twice("username"));
        if (user == null) {
            return result("101");
        }
        if (!user.get("password").equals(q.twice("pwd"))) {
            return result("102");
        }
        if ("1".equals(user.get("frozen"))) {
            return result("103");
        }
        return account("100", user);
    }

    /** valitcode.ashx: a random 6-digit code for the phone, kept in the caller's session. */
    private String sendCode(Request q) {
        String phone = q.twice("phone");
        if (!phone.matches("1[0-9]{10}")) {
            return result("204");
        }
        if (userByPhone(phone) != null) {
            return result("203");
        }
        String session = sessionId(q.ex());
        if (session == null || !sessions.containsKey(session)) {
            session = Long.toString(Math.abs(RANDOM.nextLong()), 36) + Long.toString(Math.abs(RANDOM.nextLong()), 36);
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        sessions.put(session, new Code(phone, code, System.currentTimeMillis() + CODE_LIFETIME_MS));
        LAST_CODES.put(phone, code);
        // The code goes only to standard output and to LAST_CODES, where tests read it through
        // lastCode; no text message reaches the phone, unlike the real service, which sends the
        // code by SMS.
        System.out.println("SMS code for " + phone + ": " + code);
        q.ex().getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + session + "; path=/; HttpOnly");
        return result("200");
    }

    /** register.ashx: checks the session's code, then the password, then creates the user. */
    private String register(Request q) {
        String session = sessionId(q.ex());
        Code sent = session == null ? null : sessions.get(session);
        String phone = q.twice("phone");
        String password = q.twice("password");
        if (sent == null) {
            return result("301");
        }
        if (!sent.code().equals(q.twice("valitcode")) || !sent.phone().equals(phone)) {
            return result("302");
        }
        if (System.currentTimeMillis() > sent.expires()) {
            return result("303");
        }
        if (password.isEmpty()) {
            return result("401");
        }
        if (password.length() < 6) {
            return result("402");
        }
        if (password.length() > 20) {
            return result("403");
        }
        if (userByPhone(phone) != null) {
            return result("203");
        }
        Map<String, String> user = insert("users");
        user.put("username", phone);
        user.put("password", password);
        user.put("nickname", q.get("nickname"));
        user.put("logo", q.twice("logo"));
        user.put("frozen", "0");
        sessions.remove(session);
        return account("500", user);
    }

    /** modify: nickname and logo; a multipart part "upload" is stored and becomes the logo. */
    private String modifyUser(Request q) {
        Map<String, String> user = find("users", q.get("uid"));
        if (user == null) {
            return result("0");
        }
        if (q.p().containsKey("nickname")) {
            user.put("nickname", q.get("nickname"));
        }
        byte[] picture = q.files().get("upload");
        if (picture != null) {
            String path = "/UploadFile/logo/" + user.get("id") + (isPng(picture) ? ".png" : ".jpg");
            uploads.put(path, picture);
            user.put("logo", path);
        } else if (!q.get("logo").isEmpty()) {
            user.put("logo", q.get("logo"));
        }
        return result("1");
    }

    private String account(String code, Map<String, String> user) {
        Map<String, String> reply = new LinkedHashMap<>(user);
        reply.put("result", code);
        return object(reply, "result", "id", "username", "nickname");
    }

    private Map<String, String> userByPhone(String phone) {
        return rows("users").stream().filter(u -> u.get("username").equals(phone)).findFirst().orElse(null);
    }

    private static String sessionId(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String c = cookie.trim();
                if (c.startsWith("ASP.NET_SessionId=")) {
                    return decode(c.substring("ASP.NET_SessionId=".length()));
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- listings

    /** Approved, published and on shelf: what the public lists show. */
    private static boolean isListed(Map<String, String> r) {
        return "0".equals(r.get("issave")) && "1".equals(r.get("ischeck")) && "1".equals(r.get("isup"));
    }

    private List<Map<String, String>> listed(String table) {
        return newestFirst(rows(table).stream().filter(ExchangeServer::isListed).collect(Collectors.toList()));
    }

    private List<Map<String, String>> owned(String table, String uid) {
        return newestFirst(where(rows(table), "uid", uid));
    }

    private List<Map<String, String>> search(String table, String areaid, String key, String value) {
        return listed(table).stream()
                .filter(r -> inArea(areaid, r.get("areaid")) && (value.isEmpty() || value.equals(r.get(key))))
                .collect(Collectors.toList());
    }

    /** An area matches itself and the areas under it; an empty filter or a level-0 area (不限) matches all. */
    private boolean inArea(String filter, String areaid) {
        Map<String, String> wanted = lookup("GetArea", filter);
        if (filter.isEmpty() || filter.equals(areaid) || wanted != null && "0".equals(wanted.get("levelid"))) {
            return true;
        }
        Map<String, String> area = lookup("GetArea", areaid);
        return area != null && area.get("family").contains("," + filter + ",");
    }

    /** Each company with "ordernumber": how many bookings it has. */
    private List<Map<String, String>> withOrderCounts(List<Map<String, String>> companies) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> c : companies) {
            Map<String, String> copy = new LinkedHashMap<>(c);
            copy.put("ordernumber", String.valueOf(where(rows("orders"), "transferid", c.get("id")).size()));
            result.add(copy);
        }
        return result;
    }

    /** A new listing of the user: a draft (issave 1) or published, and in both cases waiting for review. */
    private String create(String table, String prefix, Request q, String[] fields) {
        if (find("users", q.get("uid")) == null) {
            return result("0");
        }
        Map<String, String> r = insert(table);
        r.put("uid", q.get("uid"));
        copy(q, r, fields);
        if (r.containsKey("random")) {
            r.put("random", String.format("%s%06d", prefix, number(r.get("id"))));
        }
        if (r.containsKey("isorder") && r.get("isorder").isEmpty()) {
            r.put("isorder", "0");
        }
        r.put("issave", r.get("issave").isEmpty() ? "1" : r.get("issave"));
        r.put("isup", r.get("isup").isEmpty() ? "0" : r.get("isup"));
        r.put("lookcount", "0");
        r.put("ischeck", "0");
        r.put("addtime", now());
        return result("1");
    }

    /** An edited listing goes back to review. */
    private String edit(String table, Request q, String[] fields) {
        Map<String, String> r = find(table, q.get("id"));
        if (r == null) {
            return result("0");
        }
        copy(q, r, fields);
        r.put("ischeck", "0");
        return result("1");
    }

    /** Copies the given parameters; an empty picture path keeps the stored one (the app never sends one). */
    private static void copy(Request q, Map<String, String> r, String[] fields) {
        for (String f : fields) {
            String v = q.p().get(f);
            if (v != null && !(v.isEmpty() && (f.equals("bimg") || f.equals("simg")))) {
                r.put(f, v);
            }
        }
    }

    /** Deletes listings by id or id list (",3,7,"), with their bookings. */
    private String delete(String table, String idList) {
        List<String> ids = ids(idList);
        boolean any = rows(table).removeIf(r -> ids.contains(r.get("id")));
        if (table.equals("transfers")) {
            rows("orders").removeIf(o -> ids.contains(o.get("transferid")));
        } else if (table.equals("maas")) {
            rows("maaorders").removeIf(o -> ids.contains(o.get("maaid")));
        }
        return result(any ? "1" : "0");
    }

    private String takeDown(String table, String id) {
        Map<String, String> r = find(table, id);
        if (r == null) {
            return result("0");
        }
        r.put("isup", "0");
        return result("1");
    }

    private String one(String table, String id, String[] fields) {
        Map<String, String> r = find(table, id);
        return r == null ? result("0") : object(r, fields);
    }

    // ---------------------------------------------------------------- bookings

    /** Books a listed, free (isorder "0") listing of someone else; the listing becomes booked. */
    private String book(String orders, String table, String key, String uid, String id) {
        Map<String, String> r = find(table, id);
        if (find("users", uid) == null || r == null || !isListed(r) || !"0".equals(r.get("isorder"))
                || uid.equals(r.get("uid"))) {
            return result("0");
        }
        Map<String, String> order = insert(orders);
        order.put("uid", uid);
        order.put(key, id);
        order.put("addtime", now());
        r.put("isorder", "1");
        return result("1");
    }

    /** Cancels bookings by id or id list; their listings become free again. */
    private String cancel(String orders, String table, String key, String idList) {
        int cancelled = 0;
        for (String id : ids(idList)) {
            Map<String, String> order = find(orders, id);
            if (order != null) {
                rows(orders).remove(order);
                Map<String, String> r = find(table, order.get(key));
                if (r != null) {
                    r.put("isorder", "0");
                }
                cancelled++;
            }
        }
        return result(cancelled > 0 ? "1" : "0");
    }

    // ---------------------------------------------------------------- chat

    /** Stores the user's message; returns the stored conversation. */
    private String chat(String uid, String message) {
        Map<String, String> user = find("users", uid);
        if (user == null) {
            return "[]";
        }
        if (!message.isEmpty()) {
            String name = user.get("nickname").isEmpty() ? user.get("username") : user.get("nickname");
            say(uid, name, message);
        }
        return array(where(rows("chats"), "uid", uid), CHAT);
    }

    private void say(String uid, String from, String message) {
        Map<String, String> line = insert("chats");
        line.put("uid", uid);
        line.put("from", from);
        line.put("nickname", from);
        line.put("message", message);
        line.put("addtime", now());
    }

    // ---------------------------------------------------------------- pages and images

    private Reply letterPage(String id) {
        Map<String, String> letter = find("letters", id);
        if (letter == null) {
            return Reply.html(404, "<html><body><p>站内信不存在</p></body></html>");
        }
        return Reply.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(letter.get("title"))
                + "</title></head><body><h3>" + html(letter.get("title")) + "</h3><p>" + html(letter.get("addtime"))
                + "</p><div>" + html(letter.get("contents")) + "</div></body></html>");
    }

    /** An uploaded picture, or a small PNG for any picture path a record names. */
    private Reply image(String path) {
        if (uploads.containsKey(path)) {
            byte[] data = uploads.get(path);
            return new Reply(200, isPng(data) ? "image/png" : "image/jpeg", data);
        }
        boolean named = tables.values().stream().flatMap(List::stream).anyMatch(r ->
                path.equals(r.get("bimg")) || path.equals(r.get("simg")) || path.equals(r.get("logo")));
        // Every picture path that a record names gets the same generated 32 x 32 one-colour PNG,
        // whatever picture was stored under that path on the real service; only files uploaded
        // through modify are returned as sent.
        return named ? new Reply(200, "image/png", PNG) : notFound();
    }

    private static boolean isPng(byte[] data) {
        return data.length > 4 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
    }

    /** A w x h PNG of one colour, made with the JDK's zlib and CRC. */
    private static byte[] png(int w, int h, int rgb) {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(US_ASCII));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(US_ASCII));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- records

    private List<Map<String, String>> rows(String table) {
        return tables.get(table);
    }

    private Map<String, String> find(String table, String id) {
        return rows(table).stream().filter(r -> r.get("id").equals(id)).findFirst().orElse(null);
    }

    private List<Map<String, String>> lookups(String list) {
        return where(rows("lookups"), "list", list);
    }

    private Map<String, String> lookup(String list, String id) {
        return lookups(list).stream().filter(r -> r.get("id").equals(id)).findFirst().orElse(null);
    }

    /** A new record with every column present (empty) and the table's next id. */
    private Map<String, String> insert(String table) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String c : columns.get(table)) {
            r.put(c, "");
        }
        int id = nextIds.merge(table, 1, Integer::sum) - 1;
        r.put("id", String.valueOf(id));
        rows(table).add(r);
        return r;
    }

    private static List<Map<String, String>> where(List<Map<String, String>> rows, String key, String value) {
        return rows.stream().filter(r -> value.equals(r.get(key))).collect(Collectors.toList());
    }

    private static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
        List<Map<String, String>> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingInt((Map<String, String> r) -> number(r.get("id"))).reversed());
        return sorted;
    }

    /** "7" or ",3,7," as a list of ids. */
    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : list.split(",")) {
            if (!id.isBlank()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String[] concat(String[] a, String... b) {
        String[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    // ---------------------------------------------------------------- JSON, forms, HTML

    private static String result(String code) {
        return object(Map.of("result", code), "result");
    }

    private static String object(Map<String, String> r, String... fields) {
        StringJoiner j = new StringJoiner(",", "{", "}");
        for (String f : fields) {
            j.add(quote(f) + ":" + quote(r.getOrDefault(f, "")));
        }
        return j.toString();
    }

    private static String array(List<Map<String, String>> rows, String... fields) {
        return rows.stream().map(r -> object(r, fields)).collect(Collectors.joining(",", "[", "]"));
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                // Non-ASCII as JSON escapes too: Volley 1.0.6 looks for the charset under "Content-Type" exactly, the
                // JDK server sends "Content-type", so Volley reads the body as ISO-8859-1.
                default: b.append(c < 0x20 || c > 0x7e ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return b.append('"').toString();
    }

    /** A flat JSON object of string (or bare) values, as HttpRequestResult posts it. */
    private static Map<String, String> parseJson(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        Matcher pair = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))")
                .matcher(s);
        while (pair.find()) {
            m.put(unescape(pair.group(1)), pair.group(2) != null ? unescape(pair.group(2)) : pair.group(3));
        }
        return m;
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) {
                b.append(c);
                continue;
            }
            char e = s.charAt(++i);
            switch (e) {
                case 'n': b.append('\n'); break;
                case 'r': b.append('\r'); break;
                case 't': b.append('\t'); break;
                case 'b': b.append('\b'); break;
                case 'f': b.append('\f'); break;
                case 'u': b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: b.append(e);
            }
        }
        return b.toString();
    }

    /** name=value pairs joined by '&' ('&&' leaves empty pairs, which are skipped). */
    private static void parseForm(String form, Map<String, String> into) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Map<String, String> p,
            Map<String, byte[]> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            return;
        }
        String all = new String(body, ISO_8859_1);  // one char per byte, so file bytes survive
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(part);
            if (headEnd < 0 || !name.find() || name.start() > headEnd) {
                continue;
            }
            String content = part.substring(headEnd + 4);
            content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
            byte[] bytes = content.getBytes(ISO_8859_1);
            if (part.substring(0, headEnd).contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                p.put(name.group(1), new String(bytes, UTF_8));
            }
        }
    }

    /** One URL decoding; a value that is not valid encoding stays as it is. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
