/*
 * Stand-in for the app's backend (CommonVariables.RELEASE_HOST + the paths in CommonVariables),
 * which can't be had. A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver and Gson)
 * that serves every path the app calls, under /movie, written from the app's callers.
 *
 * Content (news, banners, movies, rank and top-ten lists, topics with their posts, recommended
 * apps, splash ads, notices, seeded users) comes from the data file stubs/server/content.json,
 * read from the working directory. Users, codes, comments and replies, likes, grades, collections,
 * messages, feedback, shares and uploads are kept in memory as the app sends them; every reply is
 * computed from that state.
 *
 * Protocol as the code shows it: POST bodies are raw JSON (sent as text/plain; charset=UTF-8);
 * the upload paths (/pl/topic/, /pl/update_user/, /pl/user_status_image/) also take
 * multipart/form-data, whose file parts (or base64 strings in a JSON "images" array) are the
 * pictures. Every reply is {"error":"0" or another code,"msg":…,"data":…}; lists page by 5 from
 * page 1; times are seconds since the epoch, as strings. Any path under /movie/upload/ answers a
 * small solid-colour PNG (or the picture uploaded there). A code that would be texted or mailed is
 * printed and readable through lastCode / captcha.
 */
package com.galvevo.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

    private static final int PAGE = 5;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final HttpServer http;
    private final ExecutorService executor;
    private final Content content;
    private final long loadTime = now();

    // State kept as the app sends it.
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Collect> collects = new ArrayList<>();
    private final List<Msg> messages = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, Set<String>> objectAgree = new HashMap<>();
    private final Map<String, Set<String>> objectDown = new HashMap<>();
    private final Map<String, Map<String, Grade>> grades = new HashMap<>();
    private final Map<String, Integer> shares = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private int nextId = 1000;

    // ---- the data file (field names as in content.json) ----
    static class Content {
        List<SeedUser> users = new ArrayList<>();
        List<String> ads = new ArrayList<>();
        List<News> news = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Movie> movies = new ArrayList<>();
        Map<String, List<String>> rank = new HashMap<>();
        Map<String, List<String>> top10 = new HashMap<>();
        List<Topic> topics = new ArrayList<>();
        List<Seed> comments = new ArrayList<>();
        List<App> apps = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
    }

    static class SeedUser { String name, password, nick_name, status = "0"; }
    static class News { String id, tab, title, contents, image, is_hot = "0", is_recommend = "0"; double days_ago; long time; }
    static class Banner { String id, category, title, contents = "", image, object_id, collection_type = ""; int agree_type; }
    static class Movie { String id, title, actor, director, area, type_name, description, image; double days_ago; double[] scores = new double[5]; int[] counts = new int[5]; long time; }
    static class Topic { String id, title, contents, image, type = "0"; double days_ago; long time; }
    static class Seed { String object_id, author, title = "", contents; int type; double days_ago; List<Seed> replies = new ArrayList<>(); }
    static class App { String name, type, image, url; }
    static class Notice { String title, contents, object_id; }

    // ---- kept state ----
    static class User { String id, name, password, nick, avatar, session, type, status = "0", statusMsg = "未认证"; }
    static class Comment { int id, type, rId; String objectId, userId, title = "", contents, role; long time; Set<String> agree = new LinkedHashSet<>(), down = new LinkedHashSet<>(); List<String> images = new ArrayList<>(); }
    static class Collect { int id; String userId, objectId, type; }
    static class Msg { String userId, title, objectId, hId, rId, contents; long time; }
    static class Grade { double score; int role; }

    static class Req {
        String method;
        List<String> seg = new ArrayList<>();
        Map<String, String> query = new HashMap<>();
        Map<String, String> body = new HashMap<>();
        List<byte[]> files = new ArrayList<>();
        String seg(int i) { return i < seg.size() ? seg.get(i) : ""; }
        String body(String k) { String v = body.get(k); return v == null ? "" : v; }
    }

    static class Reply {
        int status; String type; byte[] bytes;
        Reply(int status, String type, byte[] bytes) { this.status = status; this.type = type; this.bytes = bytes; }
    }

    private StubServer(String dataFile) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            content = gson.fromJson(r, Content.class);
        }
        for (News n : content.news) n.time = ago(n.days_ago);
        for (Movie m : content.movies) m.time = ago(m.days_ago);
        for (Topic t : content.topics) t.time = ago(t.days_ago);
        for (Banner b : content.banners) if (b.object_id == null) b.object_id = b.id;
        for (SeedUser s : content.users) {
            User u = newUser(s.name, s.password, s.nick_name, "1");
            u.status = s.status;
            u.statusMsg = u.status.equals("0") ? "未认证" : "已认证";
        }
        for (Seed s : content.comments) {
            Comment c = seedComment(s, s.object_id, 0, s.type);
            for (Seed r : s.replies) seedComment(r, s.object_id, c.id, s.type);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        System.out.println("[server] listening on " + host());
    }

    /** Starts a server on a free port of 127.0.0.1, reading stubs/server/content.json from the working directory. */
    public static StubServer start() {
        try {
            return new StubServer("stubs/server/content.json");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** What RELEASE_HOST is set to: http://127.0.0.1:PORT/movie */
    public String host() { return "http://127.0.0.1:" + port() + "/movie"; }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- for tests ----

    /** The last code sent to this phone number (/user/phonecode) or mail address (/user/sendemail). */
    public synchronized String lastCode(String phoneOrEmail) { return codes.get(phoneOrEmail); }

    /** The code the captcha page /user/code/{token} last showed for this token. */
    public synchronized String captcha(String token) { return captchas.get(token); }

    /** Every request line served so far, e.g. "GET /movie/product/index/1/1/0". */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    /** The data file's news titles of a tab ("1" 头条, "2" 秘闻, "3" 票房), in list order. */
    public List<String> newsTitles(String tab) {
        return content.news.stream().filter(n -> n.tab.equals(tab)).map(n -> n.title).collect(Collectors.toList());
    }

    /** The data file's banner titles of a category ("1".."5"), in order. */
    public List<String> bannerTitles(String category) {
        return content.banners.stream().filter(b -> b.category.equals(category)).map(b -> b.title).collect(Collectors.toList());
    }

    /** The JSON the app stores after logging in as this user (as /user/login answers it), or null. */
    public synchronized String userJson(String name) {
        User u = userByName(name);
        return u == null ? null : gson.toJson(userData(u));
    }

    /** The feedback received: user_id, contents, mobile. */
    public synchronized List<Map<String, String>> feedback() { return new ArrayList<>(feedback); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String line = ex.getRequestMethod() + " " + decode(ex.getRequestURI().getRawPath())
                + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + decode(ex.getRequestURI().getRawQuery()));
        System.out.println("[server] " + line);
        Reply reply;
        try {
            Req q = parse(ex);
            synchronized (this) {
                requests.add(line);
                reply = route(q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, map("error", "500", "msg", "服务器错误: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.bytes);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.method = ex.getRequestMethod();
        String path = decode(ex.getRequestURI().getRawPath());
        if (path.startsWith("/movie/")) path = path.substring("/movie".length());
        for (String s : path.split("/")) if (!s.isEmpty()) q.seg.add(s);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.query.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
            }
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type, q);
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        q.body.put(e.getKey(), e.getValue().getAsString());
                    } else if (e.getKey().equals("images") && e.getValue().isJsonArray()) {
                        for (JsonElement p : e.getValue().getAsJsonArray()) q.files.add(Base64.getMimeDecoder().decode(p.getAsString()));
                    }
                }
            }
        }
        return q;
    }

    /** Text parts go to body, file parts to files. */
    private static void multipart(byte[] body, String type, Req q) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            Matcher m = name.matcher(head);
            if (head.contains("filename=")) q.files.add(bytes);
            else if (m.find()) q.body.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    /** %-decoding; raw UTF-8 bytes (a query the app did not encode) are read as UTF-8 too. */
    private static String decode(String raw) {
        if (raw == null) return "";
        boolean bytes = raw.chars().allMatch(c -> c < 256);
        String s = bytes ? new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : raw;
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private Reply route(Req q) {
        String a = q.seg(0), b = q.seg(1);
        if (a.equals("upload")) return image("/" + String.join("/", q.seg));
        switch (a + "/" + b) {
            case "product/index": return newsList(q);
            case "product/detail": return detailPage(q.seg(2));
            case "product/movie_list": return movieList(q);
            case "product/movie_detail": return movieDetail(q);
            case "pl/wlecome": return ok("", content.ads.stream().map(i -> map("image", abs(i))).collect(Collectors.toList()));
            case "pl/banner": return banners(q);
            case "pl/getUserType": return userType(q.seg(2));
            case "pl/c_list": return commentList(q);
            case "pl/news_conmment": return writeComment(q);
            case "pl/agree": return agree(q);
            case "pl/collect": return collect(q);
            case "pl/collect_list": return collectList(q);
            case "pl/collect_del": return collectDelete(q.seg(2));
            case "pl/feedback": return feedback(q);
            case "pl/topic_reply": return topicList(q);
            case "pl/topic_detail": return topicDetail(q);
            case "pl/topic_reply_detail": return postDetail(q);
            case "pl/topic": return newPost(q);
            case "pl/search": return search(q);
            case "pl/msg": return messages(q);
            case "pl/share": return share(q);
            case "pl/app": return ok("", content.apps.stream().map(p -> map("name", p.name, "type", p.type, "image", abs(p.image), "url", abs(p.url))).collect(Collectors.toList()));
            case "pl/pingfen": return grade(q);
            case "pl/movie_sort": return movieRank(q.seg(2));
            case "pl/movie_top10": return topTen(q.seg(2));
            case "pl/xieyi": return html(200, "使用条款和隐私政策", "<p>欢迎使用电影爱好者。使用本应用即表示您同意遵守本条款。</p><p>我们仅为提供服务而收集必要的信息，不会向第三方出售您的个人信息。</p>");
            case "pl/about_movie": return html(200, "关于电影爱好者", "<p>电影爱好者：电影资讯、评分与话题讨论。</p>");
            case "pl/electronic": return electronicPage();
            case "pl/update_user": return updateUser(q);
            case "pl/user_status_image": return applyRole(q);
            case "user/register": return q.method.equals("GET") ? ok("", map("session_id", token())) : register(q);
            case "user/login": return login(q);
            case "user/code": return captchaPage(q.seg(2));
            case "user/phonecode": return sendCode(q.seg(2));
            case "user/sendemail": return sendCode(q.query.getOrDefault("email", ""));
            case "user/reset_password": return resetPassword(q);
            case "user/update_password": return updatePassword(q);
            default: return json(404, map("error", "404", "msg", "没有这个接口"));
        }
    }

    // ---- news, banners ----

    /** /product/index/{page}/{tab}[/{uid}][?date=1|2|3 | ?search=seconds] */
    private Reply newsList(Req q) {
        String tab = q.seg(3), uid = q.seg(4);
        long[] range = dateRange(q);
        List<News> all = content.news.stream()
                .filter(n -> n.tab.equals(tab) && n.time >= range[0] && n.time < range[1])
                .collect(Collectors.toList());
        List<Object> con = page(all, num(q.seg(2), 1)).stream().map(n -> map("id", n.id, "title", n.title, "contents", n.contents,
                "image", n.image, "is_hot", n.is_hot, "is_recommend", n.is_recommend,
                "is_collection", collected(uid, n.id) ? "1" : "0", "add_time", "" + n.time)).collect(Collectors.toList());
        return ok("", map("con", con, "count", map("count", "" + all.size()), "imagepath", host() + "/", "advert", new ArrayList<>()));
    }

    /** date=1 this week, 2 last week, 3 this month; search = the first second of a day. */
    private long[] dateRange(Req q) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = Instant.ofEpochSecond(now()).atZone(zone).toLocalDate();
        long monday = today.with(DayOfWeek.MONDAY).atStartOfDay(zone).toEpochSecond();
        String date = q.query.get("date"), search = q.query.get("search");
        if ("1".equals(date)) return new long[]{monday, Long.MAX_VALUE};
        if ("2".equals(date)) return new long[]{monday - 7 * 86400, monday};
        if ("3".equals(date)) return new long[]{today.withDayOfMonth(1).atStartOfDay(zone).toEpochSecond(), Long.MAX_VALUE};
        if (search != null && !search.isEmpty()) {
            long day = Long.parseLong(search.trim());
            if (day > 100000000000L) day /= 1000;
            return new long[]{day, day + 86400};
        }
        return new long[]{Long.MIN_VALUE, Long.MAX_VALUE};
    }

    /** /pl/banner/{category}/{uid}: 1-3 relative image paths, 4 and 5 absolute; 5 is the topics' banner. */
    private Reply banners(Req q) {
        String cat = q.seg(2), uid = q.seg(3);
        List<Object> data = new ArrayList<>();
        for (Banner b : content.banners) {
            if (!b.category.equals(cat)) continue;
            if (cat.equals("5")) {
                data.add(map("object_id", b.object_id, "image", abs(b.image), "title", b.title,
                        "is_canyu", joined(b.object_id, uid) ? 1 : 0, "is_agree", set(objectAgree, b.object_id).contains(uid) ? 1 : 0,
                        "is_collection", collected(uid, b.object_id) ? 1 : 0));
            } else {
                data.add(map("id", b.id, "object_id", b.object_id, "url", host() + "/product/detail/" + b.object_id,
                        "image", cat.equals("4") ? abs(b.image) : b.image, "title", b.title, "contents", b.contents,
                        "is_collection", collected(uid, b.object_id) ? "1" : "0", "agree_type", b.agree_type,
                        "collection_type", b.collection_type));
            }
        }
        return ok("", data);
    }

    /** The page a news, banner, movie or topic id opens in a web view. */
    private Reply detailPage(String id) {
        Object o = find(id);
        if (o == null) return html(404, "内容不存在", "<p>没有编号为 " + esc(id) + " 的内容。</p>");
        StringBuilder sb = new StringBuilder("<img src=\"" + abs(imageOf(id)) + "\" width=\"100%\">");
        if (o instanceof Movie) {
            Movie m = (Movie) o;
            sb.append("<p>导演: ").append(esc(m.director)).append("</p><p>演员: ").append(esc(m.actor)).append("</p>");
        }
        sb.append("<p>").append(esc(contentsOf(id))).append("</p>");
        return html(200, titleOf(id), sb.toString());
    }

    /** The sixth tab's page: an index of the content. */
    private Reply electronicPage() {
        StringBuilder sb = new StringBuilder();
        String[] tabs = {"头条", "秘闻", "票房"};
        for (int t = 1; t <= 3; t++) {
            sb.append("<h2>").append(tabs[t - 1]).append("</h2><ul>");
            for (News n : content.news) if (n.tab.equals("" + t)) sb.append(link(n.id, n.title));
            sb.append("</ul>");
        }
        sb.append("<h2>电影</h2><ul>");
        for (Movie m : content.movies) sb.append(link(m.id, m.title));
        sb.append("</ul><h2>话题</h2><ul>");
        for (Topic t : content.topics) sb.append(link(t.id, t.title));
        return html(200, "全部", sb.append("</ul>").toString());
    }

    private String link(String id, String title) {
        return "<li><a href=\"" + host() + "/product/detail/" + id + "\">" + esc(title) + "</a></li>";
    }

    // ---- movies ----

    /** /product/movie_list/{page}/{uid}/{source}: the score shown is the one of the role `source`. */
    private Reply movieList(Req q) {
        String uid = q.seg(3);
        int role = role(q.seg(4));
        List<Object> con = page(content.movies, num(q.seg(2), 1)).stream().map(m -> map("id", m.id, "title", m.title,
                "actor", m.actor, "screen_time", "" + m.time, "area", m.area, "type_name", m.type_name,
                "score", fmt(scores(m)[0][role]), "image", m.image.substring(1), "is_collection", collected(uid, m.id) ? "1" : "0"))
                .collect(Collectors.toList());
        return ok("", map("count", "" + content.movies.size(), "path", host() + "/", "con", con));
    }

    /** /product/movie_detail/{id}/{uid} */
    private Reply movieDetail(Req q) {
        Movie m = movie(q.seg(2));
        if (m == null) return fail("1", "影片不存在");
        String uid = q.seg(3);
        double[][] s = scores(m);
        Map<String, Object> con = map("director", m.director, "actor", m.actor, "description", m.description,
                "image", m.image.substring(1), "score", fmt(s[2][0]));
        for (int k = 0; k < 5; k++) {
            con.put("score_" + k, fmt(s[0][k]));
            con.put("score_count_" + k, "" + (int) s[1][k]);
        }
        Grade mine = grades.getOrDefault(m.id, new HashMap<>()).get(uid);
        return ok("", map("path", host() + "/", "con", con, "my_score", mine == null ? "" : "" + Math.round(mine.score),
                "is_collection", collected(uid, m.id) ? 1 : 0, "score", fmt(s[2][0]), "score_count", "" + (int) s[2][1],
                "url", host() + "/product/detail/" + m.id));
    }

    /** {score per role, count per role, {overall score, overall count}}: the data file's, with the users' grades added. */
    private double[][] scores(Movie m) {
        double[] score = new double[5], count = new double[5];
        double sum = 0, n = 0;
        for (int k = 0; k < 5; k++) {
            double s = m.scores[k] * m.counts[k], c = m.counts[k];
            for (Grade g : grades.getOrDefault(m.id, new HashMap<>()).values()) {
                if (g.role == k) { s += g.score; c++; }
            }
            score[k] = c == 0 ? 0 : s / c;
            count[k] = c;
            sum += s;
            n += c;
        }
        return new double[][]{score, count, {n == 0 ? 0 : sum / n, n}};
    }

    /** /pl/pingfen/ {id, score "7.0", user_id, session_id, type}: one grade per user and movie, counted under the user's role. */
    private Reply grade(Req q) {
        User u = auth(q);
        if (u == null) return needLogin();
        Movie m = movie(q.body("id"));
        if (m == null) return fail("1", "影片不存在");
        Map<String, Grade> byUser = grades.computeIfAbsent(m.id, k -> new LinkedHashMap<>());
        if (byUser.containsKey(u.id)) return fail("1", "您已经评过分了");
        double score;
        try {
            score = Double.parseDouble(q.body("score"));
        } catch (NumberFormatException e) {
            return fail("1", "评分无效");
        }
        if (score < 0 || score > 10) return fail("1", "评分无效");
        Grade g = new Grade();
        g.score = score;
        g.role = role(u.status);
        byUser.put(u.id, g);
        return ok("评分成功", null);
    }

    /** /pl/movie_sort/{1|2}: the data file's rank list with the current scores. */
    private Reply movieRank(String type) {
        List<Object> data = new ArrayList<>();
        for (String id : content.rank.getOrDefault(type, new ArrayList<>())) {
            Movie m = movie(id);
            data.add(map("id", m.id, "title", m.title, "score", fmt(scores(m)[2][0]), "image", m.image.substring(1)));
        }
        Map<String, Object> r = map("error", "0", "msg", "", "path", host() + "/", "data", data);
        return json(200, r);
    }

    /** /pl/movie_top10/{1 金牌|2 黑牌}: at most ten. */
    private Reply topTen(String type) {
        List<Object> data = new ArrayList<>();
        for (String id : content.top10.getOrDefault(type, new ArrayList<>())) {
            if (data.size() == 10) break;
            Movie m = movie(id);
            data.add(map("id", m.id, "title", m.title, "actor", m.actor, "screen_time", "" + m.time, "area", m.area));
        }
        return ok("", data);
    }

    /** /pl/share/4/{id}/{uid}/: counts the share. */
    private Reply share(Req q) {
        String id = q.seg(3);
        shares.merge(id, 1, Integer::sum);
        return ok("分享成功", map("count", "" + shares.get(id)));
    }

    // ---- comments, likes ----

    /**
     * /pl/c_list/{object_id}/0/{1 comments|2 reviews}/{page}/1/{uid}[/{role}]: top-level comments on the object, newest
     * first; reviews are listed under their author's role when the role is given.
     */
    private Reply commentList(Req q) {
        String oid = q.seg(2), kind = q.seg(4), uid = q.seg(7), source = q.seg(8);
        boolean reviews = kind.equals("2");
        List<Comment> all = comments.stream().filter(c -> c.objectId.equals(oid) && c.rId == 0
                        && (reviews ? c.type == 2 && (!source.matches("[0-4]") || source.equals(c.role)) : c.type != 2 && c.type != 3))
                .sorted(NEWEST).collect(Collectors.toList());
        List<Object> list = new ArrayList<>();
        for (Comment c : page(all, num(q.seg(5), 1))) {
            User a = users.get(c.userId);
            Map<String, Object> item = map("id", "" + c.id, "object_id", c.objectId, "title", c.title,
                    "nick_name", nick(a), "name", a.name, "contents", c.contents, "time", "" + c.time,
                    "agree_num", "" + c.agree.size(), "image", abs(a.avatar), "is_agree", c.agree.contains(uid) ? "1" : "0");
            if (reviews) {
                Grade g = grades.getOrDefault(oid, new HashMap<>()).get(c.userId);
                item.put("is_agree", c.agree.contains(uid) ? 1 : 0);
                item.put("score", g == null ? "0" : "" + Math.round(g.score));
            }
            list.add(item);
        }
        return ok("", map("list", list, "agree_num", "" + set(objectAgree, oid).size(), "down_num", "" + set(objectDown, oid).size(),
                "is_agree", set(objectAgree, oid).contains(uid) ? 1 : 0, "is_down", set(objectDown, oid).contains(uid) ? 1 : 0));
    }

    /**
     * /pl/news_conmment {user_id, session_id, object_id, r_id, type, contents, title}: type 1 a comment, 2 a film review,
     * 3 a topic post (r_id 0) or a reply to a post (r_id = the post), any other the banner's like type. A reply to
     * another user's comment becomes a /pl/msg/ message for that user.
     */
    private Reply writeComment(Req q) {
        User u = auth(q);
        if (u == null) return needLogin();
        if (q.body("contents").trim().isEmpty()) return fail("1", "评论内容不能为空");
        String oid = q.body("object_id");
        int rId = num(q.body("r_id"), 0);
        Comment parent = rId == 0 ? null : comment(rId);
        if (find(oid) == null || (rId != 0 && parent == null)) return fail("1", "评论的对象不存在");
        Comment c = addComment(u, oid, rId, num(q.body("type"), 1), q.body("title"), q.body("contents"));
        if (parent != null && !parent.userId.equals(u.id)) {
            Msg m = new Msg();
            m.userId = parent.userId;
            m.title = nick(u) + " 回复了你";
            m.objectId = oid;
            m.hId = "" + parent.id;
            m.rId = "" + c.id;
            m.contents = c.contents;
            m.time = c.time;
            messages.add(m);
        }
        return ok("评论成功", map("id", "" + c.id));
    }

    /**
     * /pl/agree/ {type, object_id, r_id, user_id, isgood 1 like|2 tread, session_id}: toggles the user's like (or tread)
     * of the comment r_id, or of the object itself when r_id is "0". data: the new count and whether the user now likes it.
     */
    private Reply agree(Req q) {
        User u = auth(q);
        if (u == null) return needLogin();
        boolean down = q.body("isgood").equals("2");
        int rId = num(q.body("r_id"), 0);
        Set<String> target;
        if (rId != 0) {
            Comment c = comment(rId);
            if (c == null) return fail("1", "评论不存在");
            target = down ? c.down : c.agree;
        } else {
            String oid = q.body("object_id");
            if (find(oid) == null) return fail("1", "对象不存在");
            target = set(down ? objectDown : objectAgree, oid);
        }
        boolean now = target.add(u.id) || !target.remove(u.id);
        String msg = (now ? "" : "取消") + (down ? "踩" : "点赞") + "成功";
        return ok(msg, map("count", "" + target.size(), "agree", now ? 1 : 0, "error", false));
    }

    // ---- collections ----

    /** /pl/collect {user_id, session_id, type, object_id}: collects, or uncollects when already collected ("取消收藏"). */
    private Reply collect(Req q) {
        User u = auth(q);
        if (u == null) return needLogin();
        String oid = q.body("object_id");
        if (find(oid) == null) return fail("1", "收藏的对象不存在");
        for (Collect c : collects) {
            if (c.userId.equals(u.id) && c.objectId.equals(oid)) {
                collects.remove(c);
                return ok("取消收藏成功", null);
            }
        }
        Collect c = new Collect();
        c.id = nextId++;
        c.userId = u.id;
        c.objectId = oid;
        c.type = q.body("type");
        collects.add(c);
        return ok("收藏成功", null);
    }

    /** /pl/collect_list/{uid}/{page}: newest first; a movie's (type 4) image has no leading "/", the others have one. */
    private Reply collectList(Req q) {
        String uid = q.seg(2);
        List<Collect> mine = new ArrayList<>();
        for (Collect c : collects) if (c.userId.equals(uid)) mine.add(0, c);
        List<Object> list = page(mine, num(q.seg(3), 1)).stream().map(c -> map("id", "" + c.id, "object_id", c.objectId,
                "type", c.type, "title", titleOf(c.objectId), "contents", contentsOf(c.objectId),
                "image", c.type.equals("4") ? imageOf(c.objectId).substring(1) : imageOf(c.objectId))).collect(Collectors.toList());
        return ok("", map("list", list));
    }

    /** /pl/collect_del/{id} */
    private Reply collectDelete(String id) {
        boolean removed = collects.removeIf(c -> ("" + c.id).equals(id));
        return removed ? ok("删除成功", null) : fail("1", "收藏不存在");
    }

    private boolean collected(String uid, String oid) {
        for (Collect c : collects) if (c.userId.equals(uid) && c.objectId.equals(oid)) return true;
        return false;
    }

    // ---- topics ----

    /** /pl/topic_reply/{page}/{uid}/{0 all|1 the user's} */
    private Reply topicList(Req q) {
        String uid = q.seg(3);
        boolean mine = q.seg(4).equals("1");
        if (mine && !users.containsKey(uid)) return needLogin();
        List<Topic> all = content.topics.stream().filter(t -> !mine || joined(t.id, uid)).collect(Collectors.toList());
        List<Object> data = page(all, num(q.seg(2), 1)).stream().map(t -> map("id", t.id, "title", t.title, "image", abs(t.image),
                "canyu_num", joiners(t.id).size(), "reply_num", "" + posts(t.id).size(), "is_reply", joined(t.id, uid) ? 1 : 0,
                "type", t.type)).collect(Collectors.toList());
        return ok("", data);
    }

    /** /pl/topic_detail/{topic}/{page}/{uid}: the topic and a page of its posts, newest first, each with its likers and replies. */
    private Reply topicDetail(Req q) {
        Topic t = topic(q.seg(2));
        if (t == null) return fail("1", "话题不存在");
        String uid = q.seg(4);
        List<Comment> posts = posts(t.id);
        Map<String, Object> con = map("id", t.id, "title", t.title, "contents", t.contents, "image", abs(t.image),
                "add_time", "" + t.time, "canyu_num", "" + joiners(t.id).size(), "reply_num", "" + posts.size(),
                "agree_num", "" + set(objectAgree, t.id).size(), "down_num", "" + set(objectDown, t.id).size(),
                "user_id", "0", "nick_name", "电影爱好者");
        List<Object> reply = page(posts, num(q.seg(3), 1)).stream().map(c -> {
            Map<String, Object> p = post(c, uid);
            p.put("reply", replies(c.id).stream().map(r -> post(r, uid)).collect(Collectors.toList()));
            return p;
        }).collect(Collectors.toList());
        return ok("", map("con", con, "reply", reply));
    }

    /** /pl/topic_reply_detail/{post}/{page}[/{uid}]: the post and a page of its replies, newest first. */
    private Reply postDetail(Req q) {
        Comment c = comment(num(q.seg(2), 0));
        if (c == null) return fail("1", "帖子不存在");
        String uid = q.seg(4);
        List<Comment> replies = replies(c.id);
        replies.sort(NEWEST);
        List<Object> reply = page(replies, num(q.seg(3), 1)).stream().map(r -> post(r, uid)).collect(Collectors.toList());
        return ok("", map("con", post(c, uid), "reply", reply));
    }

    /** /pl/topic/ {user_id, session_id, object_id (the topic), title, contents} + pictures: a new post in the topic. */
    private Reply newPost(Req q) {
        User u = auth(q);
        if (u == null) return needLogin();
        if (topic(q.body("object_id")) == null) return fail("1", "话题不存在");
        if (q.body("contents").trim().isEmpty()) return fail("1", "请填写帖子内容");
        Comment c = addComment(u, q.body("object_id"), 0, 3, q.body("title"), q.body("contents"));
        for (byte[] f : q.files) {
            String path = "/upload/tie/" + c.id + "_" + c.images.size() + ".png";
            uploads.put(path, f);
            c.images.add(path);
        }
        return ok("发帖成功", map("id", "" + c.id));
    }

    private Map<String, Object> post(Comment c, String uid) {
        User a = users.get(c.userId);
        List<Object> men = c.agree.stream().map(id -> map("id", id, "nick_name", nick(users.get(id)))).collect(Collectors.toList());
        return map("id", "" + c.id, "object_id", c.objectId, "r_id", "" + c.rId, "type", "" + c.type, "user_id", c.userId,
                "nick_name", nick(a), "user_image", abs(a.avatar), "title", c.title, "contents", c.contents, "time", "" + c.time,
                "agree_num", "" + c.agree.size(), "down_num", "" + c.down.size(), "reply_num", "" + replies(c.id).size(),
                "is_agree", c.agree.contains(uid) ? 1 : 0, "agree_men", men, "source", "", "state", "0",
                "images", c.images.stream().map(this::abs).collect(Collectors.toList()));
    }

    private List<Comment> posts(String topicId) {
        return comments.stream().filter(c -> c.type == 3 && c.rId == 0 && c.objectId.equals(topicId)).sorted(NEWEST).collect(Collectors.toList());
    }

    /** Oldest first. */
    private List<Comment> replies(int id) {
        return comments.stream().filter(c -> c.rId == id).collect(Collectors.toList());
    }

    /** The users who posted or replied in the topic. */
    private Set<String> joiners(String topicId) {
        Set<String> s = new LinkedHashSet<>();
        for (Comment c : comments) if (c.type == 3 && c.objectId.equals(topicId)) s.add(c.userId);
        return s;
    }

    private boolean joined(String topicId, String uid) { return joiners(topicId).contains(uid); }

    // ---- search, messages, feedback ----

    /** /pl/search/{0 all|1-3 news of a tab|4 movies|5 topics}?search= : titles and texts containing the words. */
    private Reply search(Req q) {
        String type = q.seg(2), words = q.query.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        List<Object> data = new ArrayList<>();
        for (News n : content.news) {
            if ((type.equals("0") || type.equals(n.tab)) && hit(words, n.title, n.contents))
                data.add(map("id", n.id, "title", n.title, "type", n.tab, "is_collection", "0", "image", n.image, "contents", n.contents));
        }
        for (Movie m : content.movies) {
            if ((type.equals("0") || type.equals("4")) && hit(words, m.title, m.description))
                data.add(map("id", m.id, "title", m.title, "type", "4", "is_collection", "0", "image", m.image, "contents", m.description));
        }
        for (Topic t : content.topics) {
            if ((type.equals("0") || type.equals("5")) && hit(words, t.title, t.contents))
                data.add(map("id", t.id, "title", t.title, "type", "5", "is_collection", "0", "image", t.image, "contents", t.contents));
        }
        return ok("", data);
    }

    private static boolean hit(String words, String... texts) {
        for (String t : texts) if (t != null && t.toLowerCase(Locale.ROOT).contains(words)) return true;
        return false;
    }

    /**
     * /pl/msg/ {user_id, session_id[, page]}: the data file's notices (h_id and r_id "0": they open the news object_id)
     * and the replies to the user's comments, newest first.
     */
    private Reply messages(Req q) {
        User u = auth(q);
        if (u == null) return needLogin();
        List<Map<String, Object>> all = new ArrayList<>();
        for (Notice n : content.notices)
            all.add(map("title", n.title, "object_id", n.object_id, "h_id", "0", "r_id", "0", "contents", n.contents, "time", "" + loadTime));
        for (Msg m : messages) if (m.userId.equals(u.id))
            all.add(map("title", m.title, "object_id", m.objectId, "h_id", m.hId, "r_id", m.rId, "contents", m.contents, "time", "" + m.time));
        all.sort(Comparator.comparing((Map<String, Object> m) -> Long.parseLong((String) m.get("time"))).reversed());
        return ok("", page(all, num(q.body("page"), 1)));
    }

    /** /pl/feedback {user_id, contents, mobile} */
    private Reply feedback(Req q) {
        if (q.body("contents").trim().isEmpty()) return fail("1", "反馈内容不能为空");
        feedback.add(new LinkedHashMap<>(Map.of("user_id", q.body("user_id"), "contents", q.body("contents"), "mobile", q.body("mobile"))));
        return ok("感谢您的反馈!", null);
    }

    // ---- users ----

    /** /user/login {name, password, nick_name, image, type 1 phone|2 mail|3 QQ|4 WeChat|5 Sina} */
    private Reply login(Req q) {
        String name = q.body("name"), type = q.body("type");
        User u = userByName(name);
        if (type.matches("[345]")) {
            // A platform account: the first sign-in creates it (name and password are the platform uid).
            if (name.isEmpty()) return fail("1", "登录失败");
            if (u == null) {
                u = newUser(name, q.body("password"), q.body("nick_name"), type);
                if (!q.body("image").isEmpty()) u.avatar = q.body("image");
            }
        }
        if (u == null) return fail("1", "用户不存在");
        if (!u.password.equals(q.body("password"))) return fail("1", "密码错误");
        return ok("登录成功", userData(u));
    }

    /** /user/register {name, password, code, type 1 phone (the SMS code) | 2 mail (the captcha of session_id), session_id} */
    private Reply register(Req q) {
        String name = q.body("name").trim(), type = q.body("type");
        if (name.isEmpty()) return fail("1", "用户名不能为空");
        if (q.body("password").length() < 6) return fail("1", "密码长度最少6位");
        if (userByName(name) != null) return fail("1", "该用户名已被注册");
        String code = type.equals("2") ? captchas.get(q.body("session_id")) : codes.get(name);
        if (code == null || !code.equals(q.body("code").trim())) return fail("1", "验证码错误");
        if (type.equals("2")) captchas.remove(q.body("session_id")); else codes.remove(name);
        return ok("注册成功", userData(newUser(name, q.body("password"), name, type)));
    }

    /** /user/phonecode/{phone}/{token} and /user/sendemail?email= : a new 4-digit code for that phone or address. */
    private Reply sendCode(String to) {
        if (to.isEmpty()) return fail("1", "手机号或邮箱不能为空");
        String code = fourDigits();
        codes.put(to, code);
        System.out.println("[server] code for " + to + ": " + code);
        return ok("验证码已发送", null);
    }

    /** /user/code/{token}: the captcha page, a new code each time it loads. */
    private Reply captchaPage(String token) {
        String code = fourDigits();
        captchas.put(token, code);
        System.out.println("[server] captcha for " + token + ": " + code);
        return html(200, "验证码", "<div id=\"code\" style=\"font-size:32px;letter-spacing:8px\">" + code + "</div>");
    }

    /** /user/reset_password/ {code, name (phone or address), number (device token)}: checks the code; the name may then set a password. */
    private Reply resetPassword(Req q) {
        String name = q.body("name").trim();
        if (userByName(name) == null) return fail("1", "用户不存在");
        String code = codes.get(name);
        if (code == null || !code.equals(q.body("code").trim())) return fail("1", "验证码错误");
        codes.remove(name);
        verified.add(name);
        return ok("验证成功", null);
    }

    /** /user/update_password/ {name, password}: only after /user/reset_password/ verified that name. */
    private Reply updatePassword(Req q) {
        String name = q.body("name").trim();
        User u = userByName(name);
        if (u == null || !verified.contains(name)) return fail("1", "请先验证手机号或邮箱");
        if (q.body("password").length() < 6) return fail("1", "密码至少为6位");
        u.password = q.body("password");
        verified.remove(name);
        return ok("密码修改成功", null);
    }

    /** /pl/getUserType/{uid}: the role (status "0" none, "1".."4" as the 评分 tiles) and its text; data is always there. */
    private Reply userType(String uid) {
        User u = users.get(uid);
        if (u == null) return json(200, map("error", "1", "msg", "用户不存在", "data", map("status", "0", "status_msg", "未认证")));
        return ok("", map("status", u.status, "status_msg", u.statusMsg));
    }

    /** /pl/update_user/ {user_id, session_id, nick_name} + an optional picture, the new avatar. data: the user as /user/login gives it. */
    private Reply updateUser(Req q) {
        User u = auth(q);
        if (u == null) return needLogin();
        if (!q.body("nick_name").trim().isEmpty()) u.nick = q.body("nick_name").trim();
        if (!q.files.isEmpty()) {
            u.avatar = "/upload/avatar/u" + u.id + "_" + nextId++ + ".png";
            uploads.put(u.avatar, q.files.get(0));
        }
        return ok("修改成功", userData(u));
    }

    /** /pl/user_status_image/ {user_id, session_id, status "1".."4"} + pictures: the application for a role, granted at once. */
    private Reply applyRole(Req q) {
        User u = auth(q);
        if (u == null) return needLogin();
        if (!q.body("status").matches("[1-4]")) return fail("1", "请选择认证身份");
        if (q.files.isEmpty()) return fail("1", "请上传认证图片");
        for (int i = 0; i < q.files.size(); i++) uploads.put("/upload/authen/u" + u.id + "_" + i + ".png", q.files.get(i));
        u.status = q.body("status");
        u.statusMsg = "已认证";
        return ok("认证成功", map("status", u.status, "status_msg", u.statusMsg));
    }

    private User newUser(String name, String password, String nick, String type) {
        User u = new User();
        u.id = "" + (users.size() + 1);
        u.name = name;
        u.password = password;
        u.nick = nick == null || nick.isEmpty() ? name : nick;
        u.type = type;
        u.avatar = "/upload/avatar/u" + u.id + ".png";
        u.session = token();
        users.put(u.id, u);
        return u;
    }

    /** The login data the app stores: image_path + image is the avatar. */
    private Map<String, Object> userData(User u) {
        String path = abs(u.avatar), image = "";
        if (!u.avatar.startsWith("http")) {
            int i = path.lastIndexOf('/') + 1;
            image = path.substring(i);
            path = path.substring(0, i);
        }
        return map("user_id", u.id, "session_id", u.session, "status", u.status, "status_msg", u.statusMsg,
                "nick_name", u.nick, "name", u.name, "image_path", path, "image", image);
    }

    /** The sender, if user_id and session_id match a user. */
    private User auth(Req q) {
        User u = users.get(q.body("user_id"));
        return u != null && u.session.equals(q.body("session_id")) ? u : null;
    }

    private User userByName(String name) {
        for (User u : users.values()) if (u.name.equals(name)) return u;
        return null;
    }

    private static String nick(User u) { return u.nick == null ? u.name : u.nick; }

    // ---- content lookups ----

    private Object find(String id) {
        for (News n : content.news) if (n.id.equals(id)) return n;
        for (Banner b : content.banners) if (b.id.equals(id)) return b;
        for (Movie m : content.movies) if (m.id.equals(id)) return m;
        for (Topic t : content.topics) if (t.id.equals(id)) return t;
        return null;
    }

    private String titleOf(String id) {
        Object o = find(id);
        return o instanceof News ? ((News) o).title : o instanceof Banner ? ((Banner) o).title
                : o instanceof Movie ? ((Movie) o).title : o instanceof Topic ? ((Topic) o).title : "";
    }

    private String contentsOf(String id) {
        Object o = find(id);
        return o instanceof News ? ((News) o).contents : o instanceof Banner ? ((Banner) o).contents
                : o instanceof Movie ? ((Movie) o).description : o instanceof Topic ? ((Topic) o).contents : "";
    }

    /** Relative to /movie, with a leading "/". */
    private String imageOf(String id) {
        Object o = find(id);
        return o instanceof News ? ((News) o).image : o instanceof Banner ? ((Banner) o).image
                : o instanceof Movie ? ((Movie) o).image : o instanceof Topic ? ((Topic) o).image : "/upload/none.png";
    }

    private Movie movie(String id) {
        for (Movie m : content.movies) if (m.id.equals(id)) return m;
        return null;
    }

    private Topic topic(String id) {
        for (Topic t : content.topics) if (t.id.equals(id)) return t;
        return null;
    }

    private Comment comment(int id) {
        for (Comment c : comments) if (c.id == id) return c;
        return null;
    }

    private Comment addComment(User u, String oid, int rId, int type, String title, String contents) {
        Comment c = new Comment();
        c.id = nextId++;
        c.objectId = oid;
        c.rId = rId;
        c.type = type;
        c.userId = u.id;
        c.title = title == null ? "" : title;
        c.contents = contents;
        c.role = u.status;
        c.time = now();
        comments.add(c);
        return c;
    }

    private Comment seedComment(Seed s, String oid, int rId, int type) {
        Comment c = addComment(userByName(s.author), oid, rId, type, s.title, s.contents);
        c.time = ago(s.days_ago);
        return c;
    }

    private static final Comparator<Comment> NEWEST = Comparator.comparingLong((Comment c) -> c.time).thenComparingInt(c -> c.id).reversed();

    // ---- replies ----

    private Reply ok(String msg, Object data) {
        Map<String, Object> r = map("error", "0", "msg", msg);
        if (data != null) r.put("data", data);
        return json(200, r);
    }

    private Reply fail(String code, String msg) { return json(200, map("error", code, "msg", msg)); }

    private Reply needLogin() { return fail("2", "请先登录"); }

    private Reply json(int status, Object o) {
        return new Reply(status, "application/json; charset=UTF-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private Reply html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
        return new Reply(status, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** An uploaded picture, or a 16×16 PNG of one colour chosen by the path. */
    private Reply image(String path) {
        byte[] up = uploads.get(path);
        return new Reply(200, "image/png", up != null ? up : png(0x808080 | (path.hashCode() & 0x7f7f7f)));
    }

    private static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < 16; y++) {
                    z.write(0);
                    for (int x = 0; x < 16; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int32(data.length));
        out.write(t);
        out.write(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) { return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v}; }

    // ---- small helpers ----

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    private static Set<String> set(Map<String, Set<String>> m, String key) { return m.computeIfAbsent(key, k -> new LinkedHashSet<>()); }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** A user's status as a role index: 0 观众, 1 演员, 2 导演, 3 制片方, 4 市场人士 (anything else counts as 0). */
    private static int role(String status) {
        int r = num(status == null ? "" : status, 0);
        return r >= 0 && r < 5 ? r : 0;
    }

    private static String fmt(double v) { return String.format(Locale.ROOT, "%.1f", v); }

    private String abs(String path) { return path.startsWith("http") ? path : host() + path; }

    private static String esc(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    private String fourDigits() { return String.format("%04d", random.nextInt(10000)); }

    private String token() { return Long.toHexString(random.nextLong() & Long.MAX_VALUE); }

    /** Seconds since the epoch, on the clock of whoever runs the server (under Robolectric, the app's clock). */
    private static long now() { return System.currentTimeMillis() / 1000; }

    private long ago(double days) { return loadTime - (long) (days * 86400); }
}
