// Stand-in for the app's servers: http://app.service.example:8888, every path of net/Constants.java.
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Answers {"success","message","data"} from the state; the session is the X-CSRF-TOKEN header. */
final class AppService implements HttpHandler {
    /** Calls that need a logged-in session. */
    private static final Set<String> LOGGED_IN = new HashSet<>(Arrays.asList("onecoinpackage", "sellperday", "avatar",
            "personinfo", "onecoinlatestprice", "tokenlatestprice", "joinedpeople", "coinsmined", "mrights", "setting",
            "dashboard", "accountbundle", "tradedetail"));

    /** A reply: status, content type, body. */
    static final class Out {
        final int status;
        final String type;
        final byte[] body;

        Out(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Out out;
        try {
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String csrf = ex.getRequestHeaders().getFirst("X-CSRF-TOKEN");
            synchronized (StubServers.class) {
                out = route(StubServers.state, ex.getRequestURI().getPath(), p, csrf);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = json(500, fail(String.valueOf(e)));
        }
        System.out.println("[stub] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + out.status);
        send(ex, out);
    }

    static void send(HttpExchange ex, Out out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static Out json(int status, JsonObject o) {
        byte[] b = new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(o).getBytes(StandardCharsets.UTF_8);
        return new Out(status, "application/json; charset=utf-8", b);
    }

    static JsonObject ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    /** Netcon matches its substrings in data, other callers read message: both carry the text. */
    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        o.addProperty("data", message);
        return o;
    }

    private static Out html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new Out(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private Out route(State st, String path, Map<String, String> p, String csrf) {
        if (path.startsWith("/uploads/")) return picture(st, path);
        if (path.startsWith("/mobile/")) return page(st, path.substring("/mobile/".length()));
        String[] seg = path.split("/");
        String name = seg.length > 2 ? seg[2] : "", arg = seg.length > 3 ? seg[3] : null;
        State.Session s = csrf == null ? null : st.sessions.get(csrf);
        if (path.startsWith("/sms/")) return sms(st, name, p, s);
        if (!path.startsWith("/service/")) return json(404, fail("Not Found"));
        if (LOGGED_IN.contains(name) && (s == null || s.user == null)) {
            JsonObject o = fail("登录已失效，请重新登录");
            o.addProperty("type", "login");
            return json(200, o);
        }
        State.User u = s == null ? null : s.user;
        switch (name) {
            case "token": {
                State.Session n = new State.Session();
                st.sessions.put(n.token, n);
                JsonObject d = new JsonObject();
                d.addProperty("token", n.token);
                return json(200, ok("获取成功", d));
            }
            case "register":
            case "reset":
                return registerOrReset(st, name.equals("register"), p);
            case "login": {
                JsonObject c = State.jwt(p.getOrDefault("token", ""), "c2VjcmV0");
                if (c == null) return json(200, fail("登录令牌无效"));
                State.User user = st.user(c.get("name").getAsString());
                if (user == null) return json(200, fail("用户不存在"));
                if (!user.password.equals(c.get("password").getAsString())) return json(200, fail("密码错误"));
                State.Session n = new State.Session();
                n.user = user;
                n.dataToken = State.random(16);
                st.sessions.put(n.token, n);
                JsonObject d = st.loginUser(user, n); // carries the previous login time
                user.lastLogin = State.now();
                return json(200, ok("登录成功", d));
            }
            case "logout":
                if (s == null || st.sessions.remove(csrf).user == null) return json(200, fail("未登录"));
                return json(200, ok("退出成功", null));
            case "version": {
                JsonObject v = st.seed.getAsJsonObject("version").deepCopy();
                if (st.versionCode != v.get("android_version_code").getAsInt()) v.addProperty("android_version", "1.0." + st.versionCode);
                v.addProperty("android_version_code", st.versionCode);
                v.addProperty("android_url", State.abs(v.get("android_url").getAsString()));
                return json(200, ok("", v));
            }
            case "onecoinpackage": {
                JsonArray all = st.seed.getAsJsonArray("packages");
                if (arg == null) return json(200, ok("", all));
                for (JsonElement e : all) if (e.getAsJsonObject().get("id").getAsString().equals(arg)) return json(200, ok("", e));
                return json(200, fail("学习包不存在"));
            }
            case "sellperday": {
                JsonArray d = new JsonArray();
                for (Map.Entry<String, JsonElement> e : st.seed.getAsJsonObject("saleable").entrySet()) {
                    for (JsonElement pk : st.seed.getAsJsonArray("packages")) {
                        if (!pk.getAsJsonObject().get("id").getAsString().equals(e.getKey())) continue;
                        JsonObject o = new JsonObject();
                        o.addProperty("id", pk.getAsJsonObject().get("id").getAsInt());
                        o.addProperty("name_en", pk.getAsJsonObject().get("name_en").getAsString());
                        o.addProperty("num", e.getValue().getAsString());
                        d.add(o);
                    }
                }
                return json(200, ok("", d));
            }
            case "advertise": {
                JsonArray d = new JsonArray();
                for (JsonElement e : st.seed.getAsJsonArray("ads")) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.addProperty("url", State.abs(o.get("url").getAsString()));
                    d.add(o);
                }
                return json(200, ok("", d));
            }
            case "announce": {
                JsonArray d = new JsonArray();
                for (JsonElement e : st.seed.getAsJsonArray("announcements")) {
                    JsonObject a = e.getAsJsonObject(), o = new JsonObject();
                    o.addProperty("id", a.get("id").getAsInt());
                    o.addProperty("title", a.get("title").getAsString());
                    o.addProperty("url", State.BASE + "/mobile/announce/" + a.get("id").getAsInt());
                    o.addProperty("created_at", State.TIME.format(st.t0.minusDays(a.get("days").getAsInt())));
                    d.add(o);
                }
                return json(200, ok("", d));
            }
            case "msgmenu":
                return json(200, ok("", st.seed.getAsJsonArray("menu")));
            case "message": {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonElement e : st.seed.getAsJsonArray("messages")) {
                    JsonObject m = e.getAsJsonObject(), o = new JsonObject();
                    if (arg != null && !m.get("type").getAsString().equals(arg)) continue;
                    String at = State.TIME.format(st.t0.minusDays(m.get("days").getAsInt()));
                    o.addProperty("id", m.get("id").getAsInt());
                    o.addProperty("type", m.get("type").getAsString());
                    o.addProperty("title", m.get("title").getAsString());
                    o.addProperty("brief", m.get("brief").getAsString());
                    o.addProperty("picture_url", m.get("picture_url").getAsString());
                    o.addProperty("url", m.get("content").getAsString().isEmpty() ? "" : State.BASE + "/mobile/message/" + m.get("id").getAsInt());
                    o.addProperty("created_at", at);
                    o.addProperty("updated_at", at);
                    rows.add(o);
                }
                return json(200, ok("", st.page(rows, p, path)));
            }
            case "recommend": {
                JsonObject o = st.seed.getAsJsonObject("recommend").deepCopy();
                String avatar = u != null ? u.avatar : st.seed.get("default_avatar").getAsString();
                o.addProperty("picture", o.get("picture").getAsString().substring(1)); // the app puts "/" before both
                o.addProperty("avatar", avatar.substring(1));
                o.addProperty("rule_url", State.abs(o.get("rule_url").getAsString()));
                o.addProperty("recommend_url", u != null ? st.recommendUrl(u) : State.abs(o.get("recommend_url").getAsString()));
                return json(200, ok("", o));
            }
            case "setting":
                return json(200, ok("", st.seed.getAsJsonObject("settings")));
            case "avatar": {
                byte[] img = Base64.getMimeDecoder().decode(p.getOrDefault("avatar", ""));
                if (img.length == 0) return json(200, fail("上传头像失败"));
                String file = p.getOrDefault("filename", "avatar.jpg");
                String at = "/uploads/avatars/" + u.id + "_" + (st.uploads.size() + 1) + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : ".jpg");
                st.uploads.put(at, img);
                u.avatar = at;
                JsonObject d = new JsonObject();
                d.addProperty("avatar", at);
                return json(200, ok("上传成功", d));
            }
            case "personinfo":
                if (p.containsKey("nickname")) u.nickname = p.get("nickname");
                if (p.containsKey("profile")) u.profile = p.get("profile");
                if (p.containsKey("sex")) u.sex = Integer.parseInt(p.get("sex"));
                if (p.containsKey("birthday")) u.birthday = p.get("birthday");
                return json(200, ok("修改成功", st.loginUser(u, s)));
            case "onecoinlatestprice":
            case "tokenlatestprice": {
                List<JsonElement> rows = new ArrayList<>();
                int n = arg == null ? st.days() : Math.min(Integer.parseInt(arg), st.days());
                for (int i = 0; i < n; i++) rows.add(st.priceRow(i));
                return json(200, arg == null ? ok("", st.page(rows, p, path)) : ok("", list(rows)));
            }
            case "joinedpeople":
            case "coinsmined": {
                boolean people = name.equals("joinedpeople");
                String key = people ? "joined_people" : "coins_mined";
                if (arg == null) return json(200, ok("", st.page(st.series(key, people ? "people_increment" : "coin_increment",
                        p.getOrDefault("period", "day")), p, path)));
                List<JsonElement> rows = new ArrayList<>();
                for (int i = 0; i < Math.min(Integer.parseInt(arg), st.days()); i++) {
                    JsonObject o = new JsonObject();
                    o.addProperty(people ? "people_chain" : "coin_chain", String.valueOf(st.value(key, i)));
                    o.addProperty("created_at", st.day(i));
                    rows.add(o);
                }
                return json(200, ok("", list(rows)));
            }
            case "mrights": {
                JsonArray rights = new JsonArray();
                for (JsonElement e : st.seed.getAsJsonArray("rights")) {
                    JsonObject r = e.getAsJsonObject().deepCopy();
                    if (!r.remove("types").getAsJsonArray().contains(new JsonPrimitive(arg))) continue;
                    rights.add(r);
                }
                JsonObject o = new JsonObject();
                o.addProperty("avatar", u.avatar.substring(1)); // the app puts "/" before it
                o.addProperty("nickname", u.nickname);
                o.addProperty("deadlines", String.valueOf(st.daysLeft(u)));
                o.add("rights", rights);
                return json(200, ok("", o));
            }
            case "dashboard": {
                if (u.official_username == null) {
                    JsonObject o = fail("您尚未绑定官方账号，请先绑定");
                    o.addProperty("type", "official_login");
                    return json(200, o);
                }
                return json(200, ok("", st.dashboard(u, st.official(u.official_username))));
            }
            case "accountbundle": {
                JsonObject c = State.jwt(p.getOrDefault("token", ""), "JWTSigningKeyPlaceholder");
                if (c == null) return json(200, fail("绑定令牌无效"));
                JsonObject acc = st.official(c.get("username").getAsString());
                if (acc == null) return json(200, fail("官方账号不存在"));
                if (!acc.get("password").getAsString().equals(c.get("password").getAsString())) return json(200, fail("官方账号密码错误"));
                u.official_username = acc.get("username").getAsString();
                return json(200, ok("绑定成功", st.loginUser(u, s)));
            }
            case "tradedetail": {
                if (u.official_username == null) return json(200, fail("您尚未绑定官方账号，请先绑定"));
                JsonObject acc = st.official(u.official_username);
                if (arg == null || !acc.getAsJsonObject("balances").has(arg)) return json(200, fail("账户类型不存在"));
                JsonObject o = st.page(st.trades(acc, arg), p, path);
                o.addProperty("balance", acc.getAsJsonObject("balances").get(arg).getAsString());
                return json(200, ok("", o));
            }
            default:
                return json(404, fail("Not Found"));
        }
    }

    private static JsonArray list(List<JsonElement> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    /** verify-code makes a code for the session's token and phone; info shows the code of the session (else of ?mobile). */
    private Out sms(State st, String name, Map<String, String> p, State.Session s) {
        if (name.equals("verify-code")) {
            State.Session t = st.sessions.get(p.getOrDefault("token", ""));
            String mobile = p.getOrDefault("mobile", "");
            if (t == null) return json(200, fail("会话已失效，请重试"));
            if (!mobile.matches("1\\d{10}")) return json(200, fail("手机号码格式不正确"));
            t.smsMobile = mobile;
            t.smsCode = State.code();
            t.smsUntil = System.currentTimeMillis() + 5 * 60 * 1000;
            st.smsByPhone.put(mobile, t.smsCode);
            System.out.println("[stub] SMS to " + mobile + ": verification code " + t.smsCode);
            return json(200, ok("验证码已发送，请注意查收", null));
        }
        if (name.equals("info")) {
            String mobile = s != null && s.smsCode != null ? s.smsMobile : p.get("mobile");
            String code = s != null && s.smsCode != null ? s.smsCode : st.smsByPhone.get(mobile);
            if (code == null) return json(200, fail("没有验证码"));
            JsonObject d = new JsonObject();
            d.addProperty("mobile", mobile);
            d.addProperty("code", code);
            return json(200, ok("", d));
        }
        return json(404, fail("Not Found"));
    }

    /** Both check the SMS code sent for the form's token; register makes the user and logs that session in. */
    private Out registerOrReset(State st, boolean register, Map<String, String> p) {
        String name = p.getOrDefault("name", "");
        State.Session t = st.sessions.get(p.getOrDefault("token", ""));
        State.User user = st.user(name);
        if (register && user != null) return json(200, fail("用户已存在"));
        if (!register && user == null) return json(200, fail("用户不存在"));
        if (t == null || t.smsCode == null || !t.smsCode.equals(p.get("verifyCode")) || System.currentTimeMillis() > t.smsUntil) {
            return json(200, fail("短信验证码错误或已失效"));
        }
        if (!name.equals(t.smsMobile)) return json(200, fail("手机号码与接收验证码的号码不一致"));
        t.smsCode = null;
        if (!register) {
            user.password = p.get("password");
            return json(200, ok("密码重置成功，请重新登录", null));
        }
        user = new State.User();
        user.id = st.users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        user.name = name;
        user.password = p.get("password");
        user.nickname = "用户" + name.substring(name.length() - 4);
        user.profile = "";
        user.birthday = "";
        user.avatar = st.seed.get("default_avatar").getAsString();
        user.user_type = "member";
        user.lastLogin = State.now();
        user.memberUntil = st.t0.toLocalDate();
        st.users.add(user);
        t.user = user;
        t.dataToken = State.random(16);
        return json(200, ok("注册成功", st.loginUser(user, t)));
    }

    /** Uploaded avatars, else the pictures in stubs/pictures/. */
    private Out picture(State st, String path) {
        byte[] b = st.uploads.get(path);
        String file = path.substring("/uploads/".length());
        try {
            Path f = Paths.get(StubServers.DIR, "pictures", file);
            if (b == null && !file.contains("/") && Files.isRegularFile(f)) b = Files.readAllBytes(f);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (b == null) return json(404, fail("Not Found"));
        return new Out(200, path.endsWith(".png") ? "image/png" : "image/jpeg", b);
    }

    /** Pages from the seed's "pages", announcements and messages as HTML. */
    private Out page(State st, String key) {
        String[] k = key.split("/");
        if (k.length == 2 && (k[0].equals("announce") || k[0].equals("message"))) {
            for (JsonElement e : st.seed.getAsJsonArray(k[0].equals("announce") ? "announcements" : "messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("id").getAsString().equals(k[1])) return html(200, m.get("title").getAsString(), m.get("content").getAsString());
            }
        }
        JsonObject pg = st.seed.getAsJsonObject("pages").getAsJsonObject(key);
        if (pg == null) return html(404, "404", "<p>页面不存在</p>");
        return html(200, pg.get("title").getAsString(), pg.get("body").getAsString());
    }
}
