// Stand-in for the app's servers: their state, the seed (stubs/seed.json) plus what clients did.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Users, sessions, SMS codes, uploads, bindings and WeChat tokens over the seed; builds the reply objects. */
final class State {
    static final String BASE = "http://app.service.example:8888";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RND = new SecureRandom();

    /** An app user; the non-transient fields are read from the seed's "users". */
    static final class User {
        int id, sex, last_login_days, member_days;
        String name, password, nickname, profile, birthday, avatar, user_type, official_username;
        transient String lastLogin;
        transient LocalDate memberUntil;
    }

    /** A token from /service/token or login; holds the SMS code sent for it and, once logged in, the user. */
    static final class Session {
        final String token = random(20);
        User user;
        String dataToken, smsMobile, smsCode;
        long smsUntil;
    }

    final JsonObject seed;
    /** The moment this state was made: day offsets and ages in the seed count back from it. */
    final LocalDateTime t0 = LocalDateTime.now().withNano(0);
    final List<User> users = new ArrayList<>();
    final int seedUsers;
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> smsByPhone = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> weixinTokens = new HashMap<>();
    final Set<String> weixinCodes = new HashSet<>();
    int versionCode;

    State(JsonObject seed) {
        this.seed = seed;
        versionCode = seed.getAsJsonObject("version").get("android_version_code").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = new Gson().fromJson(e, User.class);
            u.lastLogin = TIME.format(t0.minusDays(u.last_login_days));
            u.memberUntil = t0.toLocalDate().plusDays(u.member_days);
            users.add(u);
        }
        seedUsers = users.size();
    }

    static String random(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String code() {
        return String.format("%04d", RND.nextInt(10000));
    }

    /** The claims of an HS256 JWT whose signature matches the base64 key (as jjwt's signWith(alg, String) makes it), else null. */
    static JsonObject jwt(String token, String base64Key) {
        try {
            String[] part = token.split("\\.");
            Base64.Decoder url = Base64.getUrlDecoder();
            JsonObject head = JsonParser.parseString(new String(url.decode(part[0]), StandardCharsets.UTF_8)).getAsJsonObject();
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Base64.getDecoder().decode(base64Key), "HmacSHA256"));
            byte[] sig = mac.doFinal((part[0] + "." + part[1]).getBytes(StandardCharsets.US_ASCII));
            if (!"HS256".equals(head.get("alg").getAsString()) || !MessageDigest.isEqual(sig, url.decode(part[2]))) return null;
            return JsonParser.parseString(new String(url.decode(part[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    static String abs(String url) {
        return url.startsWith("/") ? BASE + url : url;
    }

    static String now() {
        return TIME.format(LocalDateTime.now());
    }

    User user(String name) {
        for (User u : users) if (u.name.equals(name)) return u;
        return null;
    }

    JsonObject official(String username) {
        for (JsonElement e : seed.getAsJsonArray("official_accounts")) {
            if (e.getAsJsonObject().get("username").getAsString().equals(username)) return e.getAsJsonObject();
        }
        return null;
    }

    String spreadCode(User u) {
        return "OC" + (10000 + u.id);
    }

    String recommendUrl(User u) {
        return abs(seed.getAsJsonObject("recommend").get("recommend_url").getAsString()) + "?spread_code=" + spreadCode(u);
    }

    JsonObject loginUser(User u, Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("_token", s.token);
        o.addProperty("data_token", s.dataToken);
        o.addProperty("spread_code", spreadCode(u));
        o.addProperty("qrcode_url", recommendUrl(u));
        JsonObject type = new JsonObject();
        type.addProperty("type", u.user_type);
        o.add("user_type", type);
        o.addProperty("login_bundled", u.official_username == null ? "0" : "1");
        o.addProperty("official_username", u.official_username);
        o.addProperty("nickname", u.nickname);
        o.addProperty("profile", u.profile);
        o.addProperty("sex", u.sex);
        o.addProperty("birthday", u.birthday);
        o.addProperty("avatar", u.avatar);
        o.addProperty("last_login", u.lastLogin);
        return o;
    }

    /** One page of rows by ?page (1-based), with the next page's URL or null on the last. */
    JsonObject page(List<JsonElement> rows, Map<String, String> p, String path) {
        int size = seed.get("page_size").getAsInt();
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int from = Math.min((page - 1) * size, rows.size()), to = Math.min(from + size, rows.size());
        JsonArray data = new JsonArray();
        rows.subList(from, to).forEach(data::add);
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("next_page_url", to < rows.size() ? BASE + path + "?page=" + (page + 1) : null);
        return o;
    }

    // ---- daily history: index i of each array is the value i days before today

    int days() {
        return seed.getAsJsonObject("history").getAsJsonArray("coins_mined").size();
    }

    /** joined_people of today also counts the users registered here. */
    long value(String key, int i) {
        long v = seed.getAsJsonObject("history").getAsJsonArray(key).get(i).getAsLong();
        return key.equals("joined_people") && i == 0 ? v + users.size() - seedUsers : v;
    }

    String price(String key, int i) {
        double v = seed.getAsJsonObject("history").getAsJsonArray(key).get(i).getAsDouble();
        return String.format(Locale.ROOT, key.startsWith("token") ? "%.4f" : "%.2f", v);
    }

    String day(int i) {
        return TIME.format(t0.toLocalDate().minusDays(i).atStartOfDay());
    }

    JsonObject priceRow(int i) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"onecoin_price", "onecoin_sellprice", "token_price", "token_sellprice"}) o.addProperty(k, price(k, i));
        o.addProperty("created_at", day(i));
        return o;
    }

    /** Rows of key and its increment, newest first, one per day, week (from Monday) or month. */
    List<JsonElement> series(String key, String incName, String period) {
        List<JsonElement> rows = new ArrayList<>();
        String group = null;
        JsonObject row = null;
        for (int i = 0; i < days() - 1; i++) { // the oldest day only gives the base of the first increment
            LocalDate d = t0.toLocalDate().minusDays(i);
            String g = period.equals("week") ? d.with(DayOfWeek.MONDAY).toString()
                    : period.equals("month") ? d.toString().substring(0, 7) : d.toString();
            long inc = value(key, i) - value(key, i + 1);
            if (g.equals(group)) {
                row.addProperty(incName, String.valueOf(row.get(incName).getAsLong() + inc));
            } else {
                group = g;
                row = new JsonObject();
                row.addProperty(key, String.valueOf(value(key, i)));
                row.addProperty(incName, String.valueOf(inc));
                row.addProperty("created_at", day(i));
                rows.add(row);
            }
        }
        return rows;
    }

    // ---- the official account behind the One tab

    JsonObject dashboard(User u, JsonObject acc) {
        JsonObject b = acc.getAsJsonObject("balances"), bonus = acc.getAsJsonObject("bonuses"), splits = acc.getAsJsonObject("splits");
        JsonObject baro = seed.getAsJsonObject("barometers"), rates = seed.getAsJsonObject("rates");
        double eur = b.get("onecoin").getAsDouble() * Double.parseDouble(price("onecoin_price", 0))
                + b.get("token").getAsDouble() * Double.parseDouble(price("token_price", 0))
                + b.get("trading").getAsDouble() + b.get("cash").getAsDouble();
        JsonObject o = new JsonObject();
        o.addProperty("id", acc.get("id").getAsInt());
        o.addProperty("user_id", u.id);
        o.addProperty("username", acc.get("username").getAsString());
        o.addProperty("packet_name", acc.get("packet_name").getAsString());
        o.addProperty("leadership_rank_name", acc.get("leadership_rank_name").getAsString());
        for (String k : new String[] {"onecoin", "token", "trading", "cash"}) o.addProperty(k + "_account", b.get(k).getAsString());
        o.addProperty("weekly_bonuses", bonus.get("weekly").getAsString());
        o.addProperty("total_bonuses", bonus.get("total").getAsString());
        o.addProperty("splits_total", splits.get("total").getAsString());
        o.addProperty("splits_available", splits.get("available").getAsString());
        o.addProperty("splits_max", splits.get("max").getAsString());
        o.addProperty("mining_difficulty", seed.get("mining_difficulty").getAsString());
        o.addProperty("split_barometer", baro.get("splits").getAsInt() + "%");
        o.addProperty("difficulty_increase_barometer", baro.get("difficulty").getAsInt() + "%");
        o.addProperty("property_eur", Math.round(eur * 100) / 100.0);
        o.addProperty("property_cny", Math.round(eur * rates.get("cny").getAsDouble() * 100) / 100.0);
        o.addProperty("property_usd", Math.round(eur * rates.get("usd").getAsDouble() * 100) / 100.0);
        o.addProperty("created_at", TIME.format(t0.minusDays(acc.get("created_days").getAsInt())));
        o.addProperty("updated_at", now());
        return o;
    }

    List<JsonElement> trades(JsonObject acc, String type) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonElement e : acc.getAsJsonObject("transactions").getAsJsonArray(type)) {
            JsonObject t = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("trade_type", t.get("trade_type").getAsString());
            o.addProperty("amount", t.get("amount").getAsString());
            o.addProperty("trade_time", TIME.format(t0.minusHours(t.get("hours").getAsInt())));
            o.addProperty("description", t.get("description").getAsString());
            rows.add(o);
        }
        return rows;
    }

    // ---- realtime figures pushed over the WebSocket

    /** The push for a data_token of a live session, else the refusal. */
    JsonObject push(String dataToken) {
        for (Session s : sessions.values()) {
            if (s.user != null && dataToken.equals(s.dataToken)) {
                JsonObject o = new JsonObject();
                o.addProperty("success", true);
                o.add("data", realtime());
                return o;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", "Token不正确");
        return o;
    }

    /** Today's mining runs with the clock: the part of today's increment (history day 0) that the elapsed day gives. */
    JsonObject realtime() {
        double part = LocalTime.now().toSecondOfDay() / 86400.0;
        double minedToday = (value("coins_mined", 0) - value("coins_mined", 1)) * part;
        JsonObject baro = seed.getAsJsonObject("barometers"), o = new JsonObject();
        o.addProperty("curr_onecoin_price", price("onecoin_price", 0));
        o.addProperty("curr_onecoin_sell_price", price("onecoin_sellprice", 0));
        o.addProperty("curr_token_price", price("token_price", 0));
        o.addProperty("curr_token_sell_price", price("token_sellprice", 0));
        o.addProperty("list_price", seed.get("list_price").getAsString());
        o.addProperty("joined_people", String.valueOf(value("joined_people", 0)));
        o.addProperty("coins_mined", String.format(Locale.ROOT, "%,d", value("coins_mined", 1) + (long) minedToday).replace(',', ' '));
        o.addProperty("onecoin_mined_today", String.format(Locale.ROOT, "%,.1f", minedToday).replace(',', ' '));
        o.addProperty("daily_mining_capacity", String.format(Locale.ROOT, "%.2f", part * 100));
        o.addProperty("curr_difficulty", seed.get("mining_difficulty").getAsString());
        o.addProperty("splits_baro", baro.get("splits").getAsInt() + "%");
        o.addProperty("difficulty_baro", baro.get("difficulty").getAsInt() + "%");
        JsonArray rows = new JsonArray();
        List<Double> amounts = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("block_transactions")) {
            JsonObject t = e.getAsJsonObject(), r = new JsonObject();
            String date = TIME.format(t0.minusSeconds(t.get("seconds").getAsLong()));
            r.addProperty("hash", sha256(date + t.get("amount").getAsString()));
            r.addProperty("date", date);
            r.addProperty("amount", t.get("amount").getAsString());
            rows.add(r);
            amounts.add(t.get("amount").getAsDouble());
        }
        o.add("latest_transaction", rows);
        amounts.sort((x, y) -> Double.compare(y, x));
        for (int i = 0; i < 3 && i < amounts.size(); i++) o.addProperty("onecoin_top" + (i + 1), String.format(Locale.ROOT, "%.2f", amounts.get(i)));
        return o;
    }

    static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    long daysLeft(User u) {
        return Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), u.memberUntil));
    }
}
