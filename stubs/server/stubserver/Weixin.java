// Stand-in for the app's servers: WeChat's sign-in API at https://api.weixin.qq.com (plain stand-in, no real WeChat).
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/** /sns/oauth2/access_token, /sns/userinfo, /sns/auth and the head images; the signed-in WeChat user is the seed's "weixin". */
final class Weixin implements HttpHandler {
    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = AppService.form(ex.getRequestURI().getRawQuery());
        AppService.Out out = null;
        synchronized (StubServers.class) {
            State st = StubServers.state;
            String openid = st.seed.getAsJsonObject("weixin").get("openid").getAsString();
            boolean known = openid.equals(st.weixinTokens.get(q.getOrDefault("access_token", ""))) && openid.equals(q.get("openid"));
            JsonObject o = null;
            if (path.equals("/sns/oauth2/access_token")) {
                String code = q.getOrDefault("code", "");
                // Any non-empty code not seen before is accepted here, and appid, secret and
                // grant_type are never read, unlike WeChat, which checks them and also rejects
                // expired codes.
                if (code.isEmpty() || !st.weixinCodes.add(code)) {
                    o = error(code.isEmpty() ? 41008 : 40163, code.isEmpty() ? "missing code" : "code been used");
                } else {
                    String token = State.random(24);
                    st.weixinTokens.put(token, openid);
                    o = new JsonObject();
                    o.addProperty("access_token", token);
                    // The token never expires in this stub, unlike WeChat, where it lapses after
                    // these two hours.
                    o.addProperty("expires_in", 7200);
                    o.addProperty("refresh_token", State.random(24));
                    o.addProperty("openid", openid);
                    o.addProperty("scope", "snsapi_userinfo");
                }
            } else if (path.equals("/sns/userinfo")) {
                if (known) {
                    o = st.seed.getAsJsonObject("weixin").deepCopy();
                    o.addProperty("headimgurl", "https://api.weixin.qq.com/headimg/" + openid + ".png");
                } else {
                    o = error(40001, "invalid credential, access_token is invalid or not latest");
                }
            } else if (path.equals("/sns/auth")) {
                o = known ? error(0, "ok") : error(40003, "invalid openid or access_token");
            } else if (path.equals("/headimg/" + openid + ".png")) {
                out = new AppService.Out(200, "image/png", Files.readAllBytes(Paths.get(StubServers.DIR, "pictures", "headimg.png")));
            }
            if (out == null) out = o == null ? AppService.json(404, error(-1, "not found")) : AppService.json(200, o);
        }
        System.out.println("[stub] weixin " + path);
        AppService.send(ex, out);
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", message);
        return o;
    }
}
