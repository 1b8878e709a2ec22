// Stands in for the app's backend server (accounts, reminders, feedback, profiles); see the class comment.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend and the third-party data services it calls (accounts, SMS codes,
 * reminders, feedback, profiles, holidays, weather, horoscope, news, banners, tools), which cannot
 * be had. Each app Url constant X is served at "/api/" + X lower-cased; the contract is the app's
 * callers. Accounts, tokens, codes, reminders, feedback and avatars
 * persist in one JSON data file; lookups are computed by {@link Lookups} from the small data files
 * beside this source folder. SMS codes are printed to stdout instead of being sent.
 */
public class ReplacementServer {

    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Everything kept across a restart. */
    static class State {
        int nextUser = 1, nextReminder = 1, nextFeedback = 1;
        List<User> users = new ArrayList<>();
        Map<String, Integer> tokens = new HashMap<>();
        Map<String, String> codes = new HashMap<>();
        List<Reminder> reminders = new ArrayList<>();
        List<Feedback> feedback = new ArrayList<>();
        /** Uploaded files by name ("avatar/12_1712345678.jpg"), Base64. */
        Map<String, String> files = new HashMap<>();
    }

    static class User {
        int userid, sex;
        long birthday;
        String mobile, password, nickname, avatar = "", sign = "";
    }

    static class Reminder {
        int id, userid;
        long remindtime;
        String type, repeatetype, memcontent, birthdayperson, commem, mark, address;
    }

    static class Feedback {
        int id, userid;
        long time;
        String content, img;
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final File dataFile;
    private final Lookups lookups;
    private State state;

    private ReplacementServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        this.lookups = new Lookups(dataDir());
        state = dataFile.isFile()
                ? GSON.fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), State.class)
                : new State();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) keeping its state in dataFile. */
    public static ReplacementServer start(int port, File dataFile) {
        try {
            return new ReplacementServer(port, dataFile);
        } catch (IOException e) {
            throw new IllegalStateException("replacement server could not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to a mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return state.codes.get(mobile);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "target/server-data.json");
        ReplacementServer server = start(port, data);
        System.out.println("Replacement server on http://127.0.0.1:" + server.port() + "/ data " + data);
    }

    /** The folder of the data files: property stubserver.dir, else stubs/server of the project. */
    static File dataDir() {
        String dir = System.getProperty("stubserver.dir");
        if (dir != null) return new File(dir);
        File here = new File("stubs/server");
        if (here.isDirectory()) return here;
        try {
            File classes = new File(ReplacementServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return new File(classes, "../../stubs/server");
        } catch (Exception e) {
            return here;
        }
    }

    // ---------------------------------------------------------------- HTTP

    /** One request: its parameters (query, form and multipart fields together) and upload. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        byte[] upload;
        String base;

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body;
        String type;
        int status = 200;
        try {
            Req r = new Req();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            byte[] in = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) {
                parseMultipart(in, ct, r);
            } else if (in.length > 0) {
                parseForm(new String(in, StandardCharsets.UTF_8), r.params);
            }
            String path = ex.getRequestURI().getPath().toLowerCase();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Object reply = route(path, r);
            if (reply == null) {
                status = 404;
                reply = fail("not found");
            }
            if (reply instanceof byte[]) {
                body = (byte[]) reply;
                type = path.endsWith(".png") ? "image/png" : Lookups.imageType(body);
            } else if (reply instanceof String) {
                body = ((String) reply).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = GSON.toJson(fail("服务器错误")).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String path, Req r) throws IOException {
        switch (path) {
            case "/api/getcode": return getCode(r);
            case "/api/relogin":
            case "/api/codelogin": return codeLogin(r);
            case "/api/login": return passwordLogin(r);
            case "/api/zhuce": return register(r);
            case "/api/getpwd": return resetPassword(r);
            case "/api/withdraw_url": return logOff(r);
            case "/api/getuserinfo_url": return userInfo(r);
            case "/api/updatenickname_url": return nickname(r);
            case "/api/updateuserinfo_url": return updateUserInfo(r);
            case "/api/updatehead": return avatar(r);
            case "/api/getbwl": return reminders(r);
            case "/api/addtixing": return addReminder(r);
            case "/api/remindupdate": return updateReminder(r);
            case "/api/deltx": return deleteReminder(r);
            case "/api/feedbacklist": return feedbackList(r);
            case "/api/submit": return submitFeedback(r);
            case "/api/updatehead/idcard/parsing": return lookups.idCard(r.get("str"));
            case "/api/index": return lookups.channels(r.base);
            case "/api/jiari": return lookups.holidays(r.get("year"));
            case "/api/getaddress": return lookups.address(r.get("lat"), r.get("lng"));
            case "/api/gettianqi": return lookups.weather(r.get("citycode"), today());
            case "/api/xingzuo": return lookups.horoscope(r.get("constellation"), today());
            case "/api/ad_url": return lookups.ads(r.base);
            case "/api/share": return lookups.share(r.base);
            case "/api/tool_url": return lookups.history(today(), r.base);
            case "/api/currency_url": return lookups.currencies();
            case "/api/convert_url": return lookups.convert(r.get("from"), r.get("to"), r.get("amount"));
            case "/api/dream_search_url":
                return lookups.dreams(r.get("keyword"), r.get("pagenum"), r.get("pagesize"));
            case "/api/diming_search_url":
                return lookups.places(r.get("pid"), r.get("cid"), r.get("did"), r.get("q"), r.get("page"), r.get("pagesize"));
            case "/api/youbian_query_url":
                return lookups.postcodes(r.get("postcode"), r.get("page"), r.get("pagesize"));
            default:
        }
        if (path.startsWith("/page/")) return lookups.page(path.substring(6), r.base);
        if (path.startsWith("/news/")) return lookups.news(path.substring(6), today(), r.base);
        if (path.startsWith("/img/")) return Lookups.image(path.substring(5));
        if (path.startsWith("/files/")) {
            synchronized (this) {
                String f = state.files.get(path.substring(7));
                return f == null ? null : Base64.getDecoder().decode(f);
            }
        }
        return null;
    }

    static LocalDate today() {
        return LocalDate.now(ZONE);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Reads a=b&c=d; a repeated key keeps its first value. */
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.putIfAbsent(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Text parts go to the parameters, a part with a filename is the upload. */
    private static void parseMultipart(byte[] in, String contentType, Req r) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = contentType.substring(b + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) boundary = boundary.substring(0, semi);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(in, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > in.length || (in[start] == '-' && in[start + 1] == '-')) break;
            int headEnd = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(in, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(in, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the delimiter
            byte[] content = java.util.Arrays.copyOfRange(in, headEnd + 4, Math.max(headEnd + 4, end));
            String name = headerValue(head, "name");
            if (headerValue(head, "filename") != null) {
                r.upload = content;
            } else if (name != null) {
                r.params.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 4;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- replies

    /** An ordered map from key, value pairs. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(String msg) {
        return m("code", 1, "msg", msg);
    }

    static Map<String, Object> fail(String msg) {
        return m("code", 0, "msg", msg);
    }

    private static final Map<String, Object> NOT_LOGGED_IN = fail("请先登录");

    private void save() throws IOException {
        File parent = dataFile.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        File tmp = new File(dataFile.getPath() + ".tmp");
        Files.write(tmp.toPath(), GSON.toJson(state).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private User user(Req r) {
        Integer id = state.tokens.get(r.get("logintoken"));
        if (id == null) return null;
        for (User u : state.users) if (u.userid == id) return u;
        return null;
    }

    private User byMobile(String mobile) {
        for (User u : state.users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private static String hash(String mobile, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256")
                    .digest((mobile + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String avatarUrl(User u, String base) {
        return base + (u.avatar.isEmpty() ? "/img/120x120/90A4AE.png" : "/files/" + u.avatar);
    }

    // ---------------------------------------------------------------- accounts

    private synchronized Object getCode(Req r) throws IOException {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        state.codes.put(mobile, code);
        save();
        System.out.println("SMS code for " + mobile + ": " + code);
        return ok("验证码已发送");
    }

    private boolean codeMatches(Req r) {
        String code = state.codes.get(r.get("mobile"));
        return code != null && code.equals(r.get("code"));
    }

    private User createUser(String mobile, String password) {
        User u = new User();
        u.userid = state.nextUser++;
        u.mobile = mobile;
        u.password = password == null ? null : hash(mobile, password);
        u.nickname = "用户" + mobile.substring(mobile.length() - 4);
        state.users.add(u);
        return u;
    }

    private Object loggedIn(User u, Req r) throws IOException {
        byte[] t = new byte[16];
        RANDOM.nextBytes(t);
        StringBuilder token = new StringBuilder();
        for (byte x : t) token.append(String.format("%02x", x));
        state.tokens.put(token.toString(), u.userid);
        save();
        return m("code", 1, "msg", "登录成功", "data", m("userid", u.userid, "logintoken", token.toString(),
                "nickname", u.nickname, "mobile", u.mobile, "avatar", avatarUrl(u, r.base)));
    }

    /** RELOGIN and CODELOGIN: phone + code; an unknown mobile becomes a new account. */
    private synchronized Object codeLogin(Req r) throws IOException {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (!codeMatches(r)) return fail("验证码错误");
        User u = byMobile(mobile);
        return loggedIn(u != null ? u : createUser(mobile, null), r);
    }

    private synchronized Object passwordLogin(Req r) throws IOException {
        User u = byMobile(r.get("mobile"));
        if (u == null) return fail("该手机号未注册");
        if (u.password == null) return fail("该账号未设置密码，请用验证码登录或找回密码");
        if (!u.password.equals(hash(u.mobile, r.get("password")))) return fail("密码错误");
        return loggedIn(u, r);
    }

    private synchronized Object register(Req r) throws IOException {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (!codeMatches(r)) return fail("验证码错误");
        if (byMobile(mobile) != null) return fail("该手机号已注册");
        if (r.get("password").length() < 6) return fail("密码不能少于6位");
        createUser(mobile, r.get("password"));
        save();
        return ok("注册成功");
    }

    private synchronized Object resetPassword(Req r) throws IOException {
        if (!codeMatches(r)) return fail("验证码错误");
        User u = byMobile(r.get("mobile"));
        if (u == null) return fail("该手机号未注册");
        if (r.get("password").length() < 6) return fail("密码不能少于6位");
        u.password = hash(u.mobile, r.get("password"));
        save();
        return ok("密码修改成功");
    }

    /** Deletes the account with its reminders, feedback, avatar and tokens. */
    private synchronized Object logOff(Req r) throws IOException {
        User u = user(r);
        if (u == null) return NOT_LOGGED_IN;
        state.users.remove(u);
        state.tokens.values().removeIf(id -> id == u.userid);
        state.reminders.removeIf(x -> x.userid == u.userid);
        state.feedback.removeIf(x -> x.userid == u.userid);
        if (!u.avatar.isEmpty()) state.files.remove(u.avatar);
        save();
        return ok("注销成功");
    }

    private synchronized Object userInfo(Req r) {
        User u = user(r);
        if (u == null) return NOT_LOGGED_IN;
        return m("code", 1, "msg", "ok", "data", m("sign", u.sign, "sex", u.sex, "birthday", (int) u.birthday,
                "nickname", u.nickname, "mobile", u.mobile, "avatar", avatarUrl(u, r.base)));
    }

    private synchronized Object nickname(Req r) throws IOException {
        User u = user(r);
        if (u == null) return NOT_LOGGED_IN;
        if (r.get("nickname").isEmpty()) return fail("昵称不能为空");
        u.nickname = r.get("nickname");
        save();
        return ok("修改成功");
    }

    /** sign as given; birthday in seconds. */
    private synchronized Object updateUserInfo(Req r) throws IOException {
        User u = user(r);
        if (u == null) return NOT_LOGGED_IN;
        if (r.params.containsKey("sign")) u.sign = r.get("sign");
        if (r.get("birthday").matches("-?\\d{1,15}")) u.birthday = Long.parseLong(r.get("birthday"));
        if (r.get("sex").matches("[012]")) u.sex = Integer.parseInt(r.get("sex"));
        save();
        return ok("修改成功");
    }

    private synchronized Object avatar(Req r) throws IOException {
        User u = user(r);
        if (u == null) return NOT_LOGGED_IN;
        String ext = r.upload == null ? null : Lookups.imageExt(r.upload);
        if (ext == null) return fail("请上传图片");
        if (!u.avatar.isEmpty()) state.files.remove(u.avatar);
        u.avatar = "avatar/" + u.userid + "_" + System.currentTimeMillis() + "." + ext;
        state.files.put(u.avatar, Base64.getEncoder().encodeToString(r.upload));
        save();
        return m("code", 1, "msg", m("avatar", avatarUrl(u, r.base)));
    }

    // ---------------------------------------------------------------- reminders

    private static LocalDate dateOf(long seconds) {
        return java.time.Instant.ofEpochSecond(seconds).atZone(ZONE).toLocalDate();
    }

    /** Whether a reminder falls on a day: its start day, or a repeat (1 daily .. 4 yearly) after it. */
    static boolean occursOn(Reminder x, LocalDate day) {
        LocalDate start = dateOf(x.remindtime);
        if (day.isBefore(start)) return false;
        switch (x.repeatetype == null ? "0" : x.repeatetype) {
            case "1": return true;
            case "2": return day.getDayOfWeek() == start.getDayOfWeek();
            case "3": return day.getDayOfMonth() == start.getDayOfMonth();
            case "4": return day.getDayOfMonth() == start.getDayOfMonth() && day.getMonth() == start.getMonth();
            default: return day.equals(start);
        }
    }

    /** The next day on or after today the reminder falls on, or its start day if none is ahead. */
    static LocalDate next(Reminder x, LocalDate today) {
        LocalDate start = dateOf(x.remindtime);
        LocalDate d = start.isAfter(today) ? start : today;
        for (int i = 0; i < 1500; i++, d = d.plusDays(1)) if (occursOn(x, d)) return d;
        return start;
    }

    private static Map<String, Object> row(Reminder x) {
        return m("id", String.valueOf(x.id), "type", x.type, "repeatetype", x.repeatetype,
                "remindtime", String.valueOf(x.remindtime), "memcontent", x.memcontent,
                "birthdayperson", x.birthdayperson, "commem", x.commem, "mark", x.mark, "address", x.address);
    }

    /** All the user's reminders, upcoming first by next day, past ones after; or those of one date. */
    private synchronized Object reminders(Req r) {
        User u = user(r);
        if (u == null) return NOT_LOGGED_IN;
        LocalDate today = today();
        LocalDate date = null;
        if (!r.get("date").isEmpty()) {
            try {
                date = LocalDate.parse(r.get("date"));
            } catch (Exception e) {
                return fail("日期格式不正确");
            }
        }
        List<Reminder> list = new ArrayList<>();
        for (Reminder x : state.reminders) {
            if (x.userid == u.userid && (date == null || occursOn(x, date))) list.add(x);
        }
        list.sort(Comparator.comparing((Reminder x) -> next(x, today).isBefore(today))
                .thenComparing(x -> next(x, today)).thenComparingLong(x -> x.remindtime));
        List<Object> data = new ArrayList<>();
        for (Reminder x : list) data.add(row(x));
        return m("code", 1, "msg", "ok", "data", data);
    }

    private synchronized Object addReminder(Req r) throws IOException {
        User u = user(r);
        if (u == null) return NOT_LOGGED_IN;
        if (!r.get("remindtime").matches("\\d{1,12}")) return fail("请选择提醒日期");
        Reminder x = new Reminder();
        x.type = r.get("type");
        x.repeatetype = r.get("repeatetype").isEmpty() ? "0" : r.get("repeatetype");
        x.remindtime = Long.parseLong(r.get("remindtime"));
        x.memcontent = r.get("memcontent");
        x.birthdayperson = r.get("birthdayperson");
        x.commem = r.get("commem");
        x.mark = r.get("mark");
        x.address = r.get("address");
        String text = "2".equals(x.type) ? x.birthdayperson : "3".equals(x.type) ? x.commem : x.memcontent;
        if (text.isEmpty()) return fail("请填写提醒内容");
        x.userid = u.userid;
        x.id = state.nextReminder++;
        state.reminders.add(x);
        save();
        return m("code", 1, "msg", "添加成功", "data", m("id", String.valueOf(x.id)));
    }

    private Reminder own(User u, Req r) {
        for (Reminder x : state.reminders) {
            if (String.valueOf(x.id).equals(r.get("remindid")) && x.userid == u.userid) return x;
        }
        return null;
    }

    /** A non-empty field overwrites, an empty one keeps; memcontent renames a birthday or anniversary. */
    private synchronized Object updateReminder(Req r) throws IOException {
        User u = user(r);
        if (u == null) return NOT_LOGGED_IN;
        Reminder x = own(u, r);
        if (x == null) return fail("提醒不存在");
        String time = r.get("remindtime");
        if (!time.isEmpty() && !time.matches("\\d{1,12}")) return fail("提醒日期格式不正确");
        if (!time.isEmpty()) x.remindtime = Long.parseLong(time);
        if (!r.get("repeatetype").isEmpty()) x.repeatetype = r.get("repeatetype");
        if (!r.get("birthdayperson").isEmpty()) x.birthdayperson = r.get("birthdayperson");
        if (!r.get("commem").isEmpty()) x.commem = r.get("commem");
        if (!r.get("mark").isEmpty()) x.mark = r.get("mark");
        if (!r.get("address").isEmpty()) x.address = r.get("address");
        String mem = r.get("memcontent");
        if (!mem.isEmpty()) {
            if ("2".equals(x.type)) x.birthdayperson = mem;
            else if ("3".equals(x.type)) x.commem = mem;
            else x.memcontent = mem;
        }
        save();
        return ok("修改成功");
    }

    private synchronized Object deleteReminder(Req r) throws IOException {
        User u = user(r);
        if (u == null) return NOT_LOGGED_IN;
        Reminder x = own(u, r);
        if (x == null) return fail("提醒不存在");
        state.reminders.remove(x);
        save();
        return ok("删除成功");
    }

    // ---------------------------------------------------------------- feedback

    private synchronized Object feedbackList(Req r) {
        User u = user(r);
        if (u == null) return NOT_LOGGED_IN;
        List<Object> list = new ArrayList<>();
        for (Feedback f : state.feedback) {
            if (f.userid == u.userid) list.add(m("id", f.id, "content", f.content, "img", f.img, "time", f.time));
        }
        return m("code", 1, "msg", "ok", "data", m("feedbacklist", list));
    }

    private synchronized Object submitFeedback(Req r) throws IOException {
        User u = user(r);
        if (u == null) return NOT_LOGGED_IN;
        if (r.get("content").isEmpty()) return fail("请填写反馈内容");
        Feedback f = new Feedback();
        f.id = state.nextFeedback++;
        f.userid = u.userid;
        f.content = r.get("content");
        f.img = r.get("img");
        f.time = System.currentTimeMillis() / 1000;
        state.feedback.add(f);
        save();
        return ok("提交成功");
    }
}
