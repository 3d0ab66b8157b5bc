// Stand-in for the app's own server, which can't be had here: a small HTTP server on 127.0.0.1
// that answers the paths the app's net/*Center classes (under /api) and its report web pages use.
// It keeps users, sessions, profiles, devices, shares, reports, comments, doctors, tips, products
// and consult requests in memory and computes every answer from the requests it got. A captcha
// it "sends" is written to its log (log()), never returned by the API.
package standin.server;

import com.alibaba.sdk.android.oss.OSSClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.BiConsumer;

/**
 * Serves the app's API and report pages over HTTP on the loopback address from in-memory records,
 * which callers can also fill through the add methods. Each request's query and POST body go into
 * one parameter map, its _vc_apitoken cookie picks the user from sessions, and routing runs under
 * the server's lock, as the add methods do. Known /api paths answer JSON with a status and a
 * message; outside sign-in and the mobile lookup, a call without a session gets FAIL with LOGIN.
 * Sign-up and password reset take three calls in order: send a captcha, validate it for a proof,
 * then send that proof as code.
 */
public class VCareServer {
    public static final long CAPTCHA_INTERVAL_MS = 60_000;

    public static class User {
        public long id;
        public String mobile;
        public String pwd;
        public String realname = "";
        public long defaultprofile;
        public String umtoken = "";
    }

    public static class Share {
        public long id;
        public long ownerId;
        public long uid;
        public long deviceid;
        public long profileid;
    }

    public static class Profile {
        public long id;
        public long creator;
        public String title = "";
        public String realname = "";
        public int gender = 1;
        public String birthday = "";
        public String height = "";
        public String weight = "";
        public String history = "";
        public String hypersusceptibility = "";
        public String memo = "";
        public boolean isdefault;
        public String created;
    }

    public static class Device {
        public long id;
        public long creator;
        public String sn;
        public int type;
        public String name;
        public String btaddress;
        public int battery;
    }

    public static class Report {
        public long id;
        public long creator;
        public long deviceid;
        public long profileid;
        public int type;
        public long starttime;
        public long endtime;
        public String filepath = "";
        public String config = "";
        public String vcareadvice = "";
        public String doctoradvice = "";
        public String healthtip = "";
        public long healthtipid;
    }

    public static class Comment {
        public long id;
        public long reportid;
        public int type;
        public String content;
        public long created;
    }

    public static class Doctor {
        public long id;
        public String realname;
        public String avatar = "";
        public String hospital;
        public String section;
        public String title;
    }

    public static class Tip {
        public long id;
        public int type;
        public String title;
        public String summary;
        public String content;
    }

    public static class Product {
        public long id;
        public String name;
        public String fullname;
        public String price;
        public String coverbrief = "";
        public String brief = "";
        public int buyued;
        public String link = "";
        public String cover = "";
        public String displays = "";
        public String detail = "";
    }

    public static class ConsultRequest {
        public long uid;
        public long reportid;
        public long doctorid;
        public String memo;
    }

    private static class Captcha {
        String code;
        long sentAt;
        String proof;
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final List<String> log = new ArrayList<>();
    private long nextId = 1;
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<String, Long> sessions = new HashMap<>();
    public final Map<Long, Profile> profiles = new LinkedHashMap<>();
    public final Map<Long, Device> devices = new LinkedHashMap<>();
    public final Map<Long, Share> deviceShares = new LinkedHashMap<>();
    public final Map<Long, Share> profileShares = new LinkedHashMap<>();
    public final Map<Long, Report> reports = new LinkedHashMap<>();
    public final Map<Long, Comment> comments = new LinkedHashMap<>();
    public final Map<Long, Doctor> doctors = new LinkedHashMap<>();
    public final Map<Long, Tip> tips = new LinkedHashMap<>();
    public final Map<Long, Product> products = new LinkedHashMap<>();
    public final List<ConsultRequest> requests = new ArrayList<>();
    /** Told of each new session (uid, token): the chat account the user's app logs in with. */
    public BiConsumer<Long, String> sessionListener;
    private final Map<String, Captcha> registerCaptchas = new HashMap<>();
    private final Map<String, Captcha> forgetCaptchas = new HashMap<>();
    private HttpServer http;

    /** Starts on 127.0.0.1 at a free port; host() is what Settings.currentHost takes. */
    public synchronized VCareServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String host() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    private void log(String line) {
        log.add(line);
        System.out.println("[server] " + line);
    }

    private long newId() {
        return nextId++;
    }

    // ---------------------------------------------------------------- data the server is given

    public synchronized User addUser(String mobile, String pwd, String realname) {
        User u = new User();
        u.id = newId();
        u.mobile = mobile;
        u.pwd = pwd;
        u.realname = realname;
        users.put(u.id, u);
        return u;
    }

    public synchronized User findUserByMobile(String mobile) {
        return findUser(mobile);
    }

    public synchronized Profile addProfile(User owner, String realname) {
        Profile p = new Profile();
        p.id = newId();
        p.creator = owner.id;
        p.realname = realname;
        p.title = realname;
        p.birthday = "2020-01-01";
        p.created = day(System.currentTimeMillis());
        p.isdefault = visibleProfiles(owner).isEmpty();
        profiles.put(p.id, p);
        return p;
    }

    public synchronized Device addDevice(User owner, String sn, int type, String name, String btaddress) {
        Device d = new Device();
        d.id = newId();
        d.creator = owner.id;
        d.sn = sn;
        d.type = type;
        d.name = name;
        d.btaddress = btaddress;
        devices.put(d.id, d);
        return d;
    }

    public synchronized Share addDeviceShare(Device d, User to) {
        Share s = new Share();
        s.id = newId();
        s.ownerId = d.creator;
        s.uid = to.id;
        s.deviceid = d.id;
        deviceShares.put(s.id, s);
        return s;
    }

    public synchronized Report addReport(Device device, long profileid, long starttime, long endtime) {
        Report r = new Report();
        r.id = newId();
        r.creator = device.creator;
        r.deviceid = device.id;
        r.profileid = profileid;
        r.type = device.type;
        r.starttime = starttime;
        r.endtime = endtime;
        reports.put(r.id, r);
        return r;
    }

    public synchronized Doctor addDoctor(String realname, String hospital, String section, String title) {
        Doctor d = new Doctor();
        d.id = newId();
        d.realname = realname;
        d.hospital = hospital;
        d.section = section;
        d.title = title;
        doctors.put(d.id, d);
        return d;
    }

    public synchronized Tip addTip(int type, String title, String summary, String content) {
        Tip t = new Tip();
        t.id = newId();
        t.type = type;
        t.title = title;
        t.summary = summary;
        t.content = content;
        tips.put(t.id, t);
        return t;
    }

    public synchronized Product addProduct(String name, String fullname, String price, String brief) {
        Product p = new Product();
        p.id = newId();
        p.name = name;
        p.fullname = fullname;
        p.price = price;
        p.brief = brief;
        p.coverbrief = brief;
        products.put(p.id, p);
        return p;
    }

    /** A doctor answers a consult: the report's doctor advice page shows it. */
    public synchronized void answerConsult(long reportid, String advice) {
        reports.get(reportid).doctoradvice = advice;
    }

    // ---------------------------------------------------------------- HTTP

    private static class Call {
        String path;
        Map<String, String> params = new HashMap<>();
        Map<String, String> cookies = new HashMap<>();
        User user;

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        long l(String name) {
            try {
                return Long.parseLong(p(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private static class Reply {
        final int code;
        final String type;
        final String body;

        Reply(int code, String type, String body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = new Call();
            call.path = ex.getRequestURI().getPath();
            parse(ex.getRequestURI().getRawQuery(), call.params);
            if ("POST".equals(ex.getRequestMethod())) {
                parse(new String(readAll(ex), StandardCharsets.UTF_8), call.params);
            }
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2) {
                        call.cookies.put(kv[0], kv[1]);
                    }
                }
            }
            synchronized (this) {
                Long uid = sessions.get(call.cookies.get("_vc_apitoken"));
                call.user = uid == null ? null : users.get(uid);
                reply = route(call);
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type + "; charset=UTF-8");
        ex.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private Reply json(String status, Object message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (message instanceof JsonElement) {
            o.add("message", (JsonElement) message);
        } else if (message instanceof String) {
            o.addProperty("message", (String) message);
        } else {
            o.add("message", gson.toJsonTree(message));
        }
        return new Reply(200, "application/json", o.toString());
    }

    private Reply ok(Object message) {
        return json("SUCCESS", message);
    }

    private Reply fail(String message) {
        return json("FAIL", message);
    }

    private Reply route(Call c) {
        if (c.path.startsWith("/api/")) {
            String api = c.path.substring(4);
            switch (api) {
                case "/sign/sendregistercaptcha": return sendCaptcha(c, true);
                case "/sign/validateregistercaptcha": return validateCaptcha(c, true);
                case "/sign/register": return register(c);
                case "/sign/login": return login(c);
                case "/sign/sendforgetpwcaptcha": return sendCaptcha(c, false);
                case "/sign/validateforgetpwcaptcha": return validateCaptcha(c, false);
                case "/sign/changeforgetpw": return changeForgetPw(c);
                case "/util/ismobileregistered": return findUser(c.p("mobile")) != null ? ok("true") : ok("false");
                default:
                    break;
            }
            if (c.user == null) {
                // The app signs out when an answer says LOGIN.
                return fail("LOGIN");
            }
            switch (api) {
                case "/user/setumtoken": c.user.umtoken = c.p("umtoken"); return ok("");
                case "/util/canishare": return ok(String.valueOf(canShare(c.user)));
                case "/profile/getlist": return ok(page(c, visibleProfiles(c.user), p -> profileJson(p, c.user)));
                case "/profile/get": return profileGet(c);
                case "/profile/add": return profileSave(c, null);
                case "/profile/edit": return profileSave(c, ownProfile(c, c.l("profileid")));
                case "/profile/delete": return profileDelete(c);
                case "/profile/share": return profileShare(c);
                case "/profile/cancelshare": return cancelShare(c, profileShares);
                case "/profile/getreportlist": return reportList(c, r -> r.profileid == c.l("profileid"));
                case "/device/getlist": return ok(page(c, visibleDevices(c.user), d -> deviceJson(d, c.user)));
                case "/device/get": return deviceGet(c);
                case "/device/add": return deviceAdd(c);
                case "/device/share": return deviceShare(c);
                case "/device/cancelshare": return cancelShare(c, deviceShares);
                case "/device/delete": return deviceDelete(c);
                case "/device/getreportlist": return reportList(c, r -> r.deviceid == c.l("deviceid"));
                case "/device/getproductlist": return ok(page(c, new ArrayList<>(products.values()), gson::toJsonTree));
                case "/report/getlist": return reportGetList(c);
                case "/report/add": return reportSave(c, null);
                case "/report/edit": return reportSave(c, reports.get(c.l("reportid")));
                case "/report/delete": return reportDelete(c);
                case "/report/getcommentlist": return commentList(c);
                case "/report/addcomment": return commentAdd(c);
                case "/healthtip/getlist": return tipList(c);
                case "/doctor/getlist": return ok(page(c, new ArrayList<>(doctors.values()), gson::toJsonTree));
                case "/request/add": return requestAdd(c);
                default: return new Reply(404, "text/plain", "no such path " + c.path);
            }
        }
        return page(c);
    }

    // ---------------------------------------------------------------- sign in

    private User findUser(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private Reply sendCaptcha(Call c, boolean forRegister) {
        String mobile = c.p("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        if (forRegister && findUser(mobile) != null) {
            return fail("该手机号已注册");
        }
        if (!forRegister && findUser(mobile) == null) {
            return fail("该手机号未注册");
        }
        Map<String, Captcha> store = forRegister ? registerCaptchas : forgetCaptchas;
        Captcha old = store.get(mobile);
        long now = System.currentTimeMillis();
        if (old != null && now - old.sentAt < CAPTCHA_INTERVAL_MS) {
            return json("INTERVAL", String.valueOf((CAPTCHA_INTERVAL_MS - (now - old.sentAt) + 999) / 1000));
        }
        Captcha cap = new Captcha();
        cap.code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        cap.sentAt = now;
        store.put(mobile, cap);
        log("captcha to " + mobile + ": " + cap.code);
        return ok(String.valueOf(CAPTCHA_INTERVAL_MS / 1000));
    }

    /** A right captcha gives the proof code that the next step sends back. */
    private Reply validateCaptcha(Call c, boolean forRegister) {
        Captcha cap = (forRegister ? registerCaptchas : forgetCaptchas).get(c.p("mobile"));
        if (cap == null || !cap.code.equals(c.p("captcha"))) {
            return fail("验证码错误");
        }
        cap.proof = UUID.randomUUID().toString().replace("-", "");
        return ok(cap.proof);
    }

    private boolean proofMatches(Map<String, Captcha> store, String mobile, String code) {
        Captcha cap = store.get(mobile);
        return cap != null && cap.proof != null && cap.proof.equals(code);
    }

    private Reply register(Call c) {
        String mobile = c.p("mobile");
        if (!proofMatches(registerCaptchas, mobile, c.p("code"))) {
            return fail("验证码已失效，请重新获取");
        }
        if (findUser(mobile) != null) {
            return fail("该手机号已注册");
        }
        if (c.p("pwd").length() < 6) {
            return fail("密码须为6-16位");
        }
        User u = addUser(mobile, c.p("pwd"), mobile);
        registerCaptchas.remove(mobile);
        log("registered " + mobile + " as user " + u.id);
        return ok("");
    }

    private Reply login(Call c) {
        User u = findUser(c.p("mobile"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!u.pwd.equals(c.p("pwd"))) {
            return fail("手机号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.id);
        if (sessionListener != null) {
            sessionListener.accept(u.id, token);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", u.id);
        user.addProperty("realname", u.realname);
        user.addProperty("apiToken", token);
        user.addProperty("defaultprofile", u.defaultprofile);
        JsonObject msg = new JsonObject();
        msg.addProperty("apitoken", token);
        msg.add("user", user);
        log("login " + u.mobile);
        return ok(msg);
    }

    private Reply changeForgetPw(Call c) {
        String mobile = c.p("mobile");
        if (!proofMatches(forgetCaptchas, mobile, c.p("code"))) {
            return fail("验证码已失效，请重新获取");
        }
        User u = findUser(mobile);
        u.pwd = c.p("newpwd");
        forgetCaptchas.remove(mobile);
        log("password changed for " + mobile);
        return ok("");
    }

    // ---------------------------------------------------------------- lists

    private interface ToJson<T> {
        JsonElement apply(T t);
    }

    private interface Test<T> {
        boolean test(T t);
    }

    private <T> JsonArray page(Call c, List<T> items, ToJson<T> toJson) {
        int pagesize = (int) Math.max(1, c.params.containsKey("pagesize") ? c.l("pagesize") : 50);
        int page = (int) Math.max(1, c.params.containsKey("page") ? c.l("page") : 1);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * pagesize; i < Math.min(items.size(), page * pagesize); i++) {
            out.add(toJson.apply(items.get(i)));
        }
        return out;
    }

    private static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(ms));
    }

    private User user(long id) {
        return users.get(id);
    }

    // ---------------------------------------------------------------- profiles

    private boolean canShare(User u) {
        for (Profile p : profiles.values()) {
            if (p.creator == u.id && !p.realname.isEmpty() && !p.birthday.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private List<Profile> visibleProfiles(User u) {
        List<Profile> out = new ArrayList<>();
        for (Profile p : profiles.values()) {
            if (p.creator == u.id || shareOf(profileShares, p.id, u.id, true) != null) {
                out.add(p);
            }
        }
        return out;
    }

    private Share shareOf(Map<Long, Share> shares, long itemId, long uid, boolean profile) {
        for (Share s : shares.values()) {
            if ((profile ? s.profileid : s.deviceid) == itemId && s.uid == uid) {
                return s;
            }
        }
        return null;
    }

    private JsonArray shareList(Map<Long, Share> shares, long itemId, boolean profile) {
        JsonArray list = new JsonArray();
        for (Share s : shares.values()) {
            if ((profile ? s.profileid : s.deviceid) == itemId) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s.id);
                o.addProperty("uid", s.uid);
                o.addProperty("deviceid", s.deviceid);
                o.addProperty("profileid", s.profileid);
                o.addProperty("realname", user(s.uid).realname);
                o.addProperty("shareto", user(s.uid).mobile);
                o.addProperty("shareby", user(s.ownerId).realname);
                list.add(o);
            }
        }
        return list;
    }

    /** Whom an item is shared to, as its owner's lists show it: the users' names, "" for none. */
    private String sharedTo(Map<Long, Share> shares, long itemId, boolean profile) {
        List<String> names = new ArrayList<>();
        for (Share s : shares.values()) {
            if ((profile ? s.profileid : s.deviceid) == itemId) {
                names.add(user(s.uid).realname);
            }
        }
        return String.join("、", names);
    }

    private JsonObject profileJson(Profile p, User viewer) {
        JsonObject o = gson.toJsonTree(p).getAsJsonObject();
        o.remove("created");
        o.addProperty("created", p.created);
        o.addProperty("uid", viewer.id);
        o.addProperty("profileid", p.id);
        o.add("sharelist", shareList(profileShares, p.id, true));
        if (p.creator != viewer.id) {
            o.addProperty("shareby", user(p.creator).realname);
            o.addProperty("sharebyuid", p.creator);
        } else {
            o.addProperty("shareto", sharedTo(profileShares, p.id, true));
        }
        long last = 0;
        for (Report r : reports.values()) {
            if (r.profileid == p.id) {
                last = Math.max(last, r.id);
            }
        }
        o.addProperty("lastreport", last);
        return o;
    }

    private Profile ownProfile(Call c, long id) {
        Profile p = profiles.get(id);
        return p != null && p.creator == c.user.id ? p : null;
    }

    private Reply profileGet(Call c) {
        Profile p = profiles.get(c.l("profileid"));
        if (p == null || !visibleProfiles(c.user).contains(p)) {
            return fail("档案不存在");
        }
        return ok(profileJson(p, c.user));
    }

    private Reply profileSave(Call c, Profile p) {
        if (p == null && c.path.endsWith("/edit")) {
            return fail("档案不存在");
        }
        if (c.p("realname").trim().isEmpty()) {
            return fail("请输入姓名");
        }
        boolean added = p == null;
        if (added) {
            p = new Profile();
            p.id = newId();
            p.creator = c.user.id;
            p.created = day(System.currentTimeMillis());
            p.isdefault = visibleProfiles(c.user).isEmpty();
            if (p.isdefault) {
                c.user.defaultprofile = p.id;
            }
            profiles.put(p.id, p);
        }
        p.title = c.p("title");
        p.realname = c.p("realname");
        p.gender = (int) c.l("gender");
        p.birthday = c.p("birthday");
        p.height = c.p("height");
        p.weight = c.p("weight");
        p.history = c.p("history");
        p.hypersusceptibility = c.p("hypersusceptibility");
        p.memo = c.p("memo");
        log((added ? "profile added " : "profile edited ") + p.id + " " + p.realname);
        return ok(profileJson(p, c.user));
    }

    private Reply profileDelete(Call c) {
        Profile p = ownProfile(c, c.l("profileid"));
        if (p == null) {
            return fail("档案不存在");
        }
        if (p.isdefault) {
            return fail("默认档案不能删除");
        }
        profileShares.values().removeIf(s -> s.profileid == p.id);
        reports.values().removeIf(r -> r.profileid == p.id);
        profiles.remove(p.id);
        return ok("");
    }

    private Reply profileShare(Call c) {
        Profile p = ownProfile(c, c.l("profileid"));
        User to = findUser(c.p("mobile"));
        if (p == null) {
            return fail("档案不存在");
        }
        if (to == null) {
            return fail("该手机号未注册");
        }
        if (to.id == c.user.id) {
            return fail("不能共享给自己");
        }
        if (shareOf(profileShares, p.id, to.id, true) != null) {
            return fail("已共享给该用户");
        }
        Share s = new Share();
        s.id = newId();
        s.ownerId = c.user.id;
        s.uid = to.id;
        s.profileid = p.id;
        profileShares.put(s.id, s);
        return ok("");
    }

    /** The owner or the sharee can end a share. */
    private Reply cancelShare(Call c, Map<Long, Share> shares) {
        Share s = shares.get(c.l("shareid"));
        if (s == null || (s.ownerId != c.user.id && s.uid != c.user.id)) {
            return fail("共享不存在");
        }
        shares.remove(s.id);
        return ok("");
    }

    // ---------------------------------------------------------------- devices

    private List<Device> visibleDevices(User u) {
        List<Device> out = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.creator == u.id || shareOf(deviceShares, d.id, u.id, false) != null) {
                out.add(d);
            }
        }
        return out;
    }

    private JsonObject deviceJson(Device d, User viewer) {
        JsonObject o = gson.toJsonTree(d).getAsJsonObject();
        o.addProperty("creatorname", user(d.creator).realname);
        o.add("sharelist", shareList(deviceShares, d.id, false));
        if (d.creator != viewer.id) {
            o.addProperty("sharedby", user(d.creator).realname);
        } else {
            o.addProperty("shareto", sharedTo(deviceShares, d.id, false));
        }
        return o;
    }

    private Reply deviceGet(Call c) {
        Device d = devices.get(c.l("deviceid"));
        if (d == null || !visibleDevices(c.user).contains(d)) {
            return fail("设备不存在");
        }
        return ok(deviceJson(d, c.user));
    }

    /** Adding a device the user already has (same serial) gives that device back. */
    private Reply deviceAdd(Call c) {
        for (Device d : devices.values()) {
            if (d.creator == c.user.id && d.sn.equals(c.p("sn"))) {
                return ok(deviceJson(d, c.user));
            }
        }
        Device d = addDevice(c.user, c.p("sn"), (int) c.l("type"), c.p("name"), c.p("btaddress"));
        log("device added " + d.id + " " + d.name);
        return ok(deviceJson(d, c.user));
    }

    private Reply deviceShare(Call c) {
        Device d = devices.get(c.l("deviceid"));
        User to = findUser(c.p("mobile"));
        if (d == null || d.creator != c.user.id) {
            return fail("设备不存在");
        }
        if (to == null) {
            return fail("该手机号未注册");
        }
        if (to.id == c.user.id) {
            return fail("不能共享给自己");
        }
        if (shareOf(deviceShares, d.id, to.id, false) != null) {
            return fail("已共享给该用户");
        }
        addDeviceShare(d, to);
        return ok("");
    }

    private Reply deviceDelete(Call c) {
        Device d = devices.get(c.l("deviceid"));
        if (d == null || d.creator != c.user.id) {
            return fail("设备不存在");
        }
        devices.remove(d.id);
        deviceShares.values().removeIf(s -> s.deviceid == d.id);
        log("device deleted " + d.id);
        return ok("");
    }

    // ---------------------------------------------------------------- reports

    private boolean visible(Report r, User u) {
        return r.creator == u.id || shareOf(deviceShares, r.deviceid, u.id, false) != null
                || shareOf(profileShares, r.profileid, u.id, true) != null;
    }

    private JsonObject reportJson(Report r) {
        JsonObject o = gson.toJsonTree(r).getAsJsonObject();
        Device d = devices.get(r.deviceid);
        Profile p = profiles.get(r.profileid);
        o.addProperty("devicetype", d == null ? "" : d.name);
        o.addProperty("profilename", p == null ? "" : p.realname);
        o.addProperty("period", r.endtime == 0 ? "" : day(r.starttime));
        return o;
    }

    private Reply reportList(Call c, Test<Report> filter) {
        List<Report> list = new ArrayList<>();
        for (Report r : reports.values()) {
            if (visible(r, c.user) && filter.test(r)) {
                list.add(r);
            }
        }
        Collections.sort(list, Comparator.comparingLong((Report r) -> r.starttime).reversed());
        return ok(page(c, list, this::reportJson));
    }

    private Reply reportGetList(Call c) {
        int type = (int) c.l("type");
        boolean onlyShared = c.l("onlyshare") == 1;
        return reportList(c, r -> (type == 0 || r.type == type) && (!onlyShared || r.creator != c.user.id));
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private Reply reportSave(Call c, Report r) {
        if (r == null && c.path.endsWith("/edit")) {
            return fail("报告不存在");
        }
        if (r != null && r.creator != c.user.id) {
            return fail("报告不存在");
        }
        Device d = devices.get(c.l("deviceid"));
        if (d == null || d.creator != c.user.id) {
            return fail("设备不存在");
        }
        if (r == null) {
            r = new Report();
            r.id = newId();
            r.creator = c.user.id;
            reports.put(r.id, r);
        }
        r.deviceid = d.id;
        r.profileid = c.l("profileid");
        r.type = (int) c.l("type");
        r.starttime = time(c.p("starttime"));
        if (c.params.containsKey("endtime")) {
            r.endtime = time(c.p("endtime"));
            r.filepath = c.p("filepath");
            r.config = c.p("config");
            diagnose(r);
        }
        log("report saved " + r.id + " type " + r.type + " file " + r.filepath);
        return ok(reportJson(r));
    }

    /** The values of the report's data file, as its upload stored them. */
    public List<Float> reportValues(Report r) {
        List<Float> values = new ArrayList<>();
        try {
            String url = r.filepath;
            String hostAndKey = url.substring(url.indexOf("://") + 3);
            String bucket = hostAndKey.substring(0, hostAndKey.indexOf('.'));
            String key = hostAndKey.substring(hostAndKey.indexOf('/') + 1);
            String json = new String(Files.readAllBytes(OSSClient.objectFile(bucket, key).toPath()), StandardCharsets.UTF_8);
            for (JsonElement e : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("floats")) {
                values.add(e.getAsFloat());
            }
        } catch (Exception e) {
            log("no data for report " + r.id + ": " + e);
        }
        return values;
    }

    /** The computer diagnosis and health tip of an uploaded report, from its values. */
    private void diagnose(Report r) {
        List<Float> values = reportValues(r);
        if (values.isEmpty()) {
            return;
        }
        float max = -Float.MAX_VALUE;
        for (float v : values) {
            max = Math.max(max, v);
        }
        if (r.type == 1) {
            r.vcareadvice = max >= 37.3f ? String.format(Locale.CHINA, "最高体温%.1f℃，体温偏高", max)
                    : String.format(Locale.CHINA, "最高体温%.1f℃，体温正常", max);
        } else {
            r.vcareadvice = "记录" + values.size() + "个心电采样点";
        }
        for (Tip t : tips.values()) {
            if (t.type == r.type) {
                r.healthtip = t.summary;
                r.healthtipid = t.id;
                break;
            }
        }
    }

    private Reply reportDelete(Call c) {
        int deleted = 0;
        for (String id : c.p("reportids").split(",")) {
            Report r = reports.get(id.trim().isEmpty() ? -1L : Long.parseLong(id.trim()));
            if (r != null && r.creator == c.user.id) {
                reports.remove(r.id);
                deleted++;
            }
        }
        return deleted == 0 ? fail("没有可删除的报告") : ok(String.valueOf(deleted));
    }

    private Reply commentList(Call c) {
        List<Comment> list = new ArrayList<>();
        for (Comment m : comments.values()) {
            if (m.reportid == c.l("reportid")) {
                list.add(0, m);
            }
        }
        return ok(page(c, list, gson::toJsonTree));
    }

    private Reply commentAdd(Call c) {
        Report r = reports.get(c.l("reportid"));
        if (r == null || !visible(r, c.user)) {
            return fail("报告不存在");
        }
        if (c.p("content").trim().isEmpty()) {
            return fail("请输入内容");
        }
        Comment m = new Comment();
        m.id = newId();
        m.reportid = r.id;
        m.type = (int) c.l("type");
        m.content = c.p("content");
        m.created = System.currentTimeMillis();
        comments.put(m.id, m);
        return ok("");
    }

    private Reply tipList(Call c) {
        List<Tip> list = new ArrayList<>();
        for (Tip t : tips.values()) {
            if (t.type == c.l("type")) {
                list.add(t);
            }
        }
        return ok(page(c, list, gson::toJsonTree));
    }

    private Reply requestAdd(Call c) {
        Report r = reports.get(c.l("reportid"));
        if (r == null || !visible(r, c.user)) {
            return fail("报告不存在");
        }
        if (!doctors.containsKey(c.l("doctorid"))) {
            return fail("医生不存在");
        }
        ConsultRequest q = new ConsultRequest();
        q.uid = c.user.id;
        q.reportid = r.id;
        q.doctorid = c.l("doctorid");
        q.memo = c.p("memo");
        requests.add(q);
        log("consult request for report " + r.id + " to doctor " + q.doctorid);
        return ok("");
    }

    // ---------------------------------------------------------------- web pages

    private Reply html(String title, String body) {
        return new Reply(200, "text/html", "<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    private Reply page(Call c) {
        String[] parts = c.path.split("/");
        if (c.path.equals("/healthtip/all")) {
            StringBuilder sb = new StringBuilder();
            for (Tip t : tips.values()) {
                sb.append("<h2>").append(t.title).append("</h2><p>").append(t.content).append("</p>");
            }
            return html("健康知识库", sb.toString());
        }
        if (parts.length == 4 && parts[1].equals("report")) {
            if (c.user == null) {
                return html("请先登录", "<p>LOGIN</p>");
            }
            Report r = reports.get(Long.parseLong(parts[3]));
            if (r == null || !visible(r, c.user)) {
                return new Reply(404, "text/html", "<html><body>报告不存在</body></html>");
            }
            switch (parts[2]) {
                case "view":
                    List<Float> values = reportValues(r);
                    StringBuilder sb = new StringBuilder("<p>采样点: " + values.size() + "</p><p>数据: ");
                    for (Float v : values) {
                        sb.append(v).append(' ');
                    }
                    return html("报告 " + r.id, sb.append("</p>").toString());
                case "vcareadvice":
                    return html("电脑诊断", "<p>" + (r.vcareadvice.isEmpty() ? "诊断中" : r.vcareadvice) + "</p>");
                case "doctoradvice":
                    return html("医生诊断", "<p>" + (r.doctoradvice.isEmpty() ? "医生尚未回复" : r.doctoradvice) + "</p>");
                case "healthtip":
                    Tip t = tips.get(c.l("healthtipid"));
                    return html("健康提示", t == null ? "<p>暂无提示</p>" : "<h2>" + t.title + "</h2><p>" + t.content + "</p>");
                default:
                    break;
            }
        }
        return new Reply(404, "text/html", "<html><body>页面不存在</body></html>");
    }
}
