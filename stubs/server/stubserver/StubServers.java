// Stand-in for the app's servers: starts them on 127.0.0.1 for the tests, or by hand through main.
package stubserver;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The app's servers: http://app.service.example:8888, ws://data.app.example:8899 and https://api.weixin.qq.com:443,
 * all answering from one state (the seed plus what clients did). Files are read from the folder named by the
 * system property stubs.dir (default "stubs", relative to the project root).
 */
public final class StubServers {
    static final String DIR = System.getProperty("stubs.dir", "stubs");
    static State state;
    private static boolean started;

    private StubServers() {
    }

    /** Starts the three servers once, with a fresh state; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) return;
        reset();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8888), 0);
        http.createContext("/", new AppService());
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        DataSocket ws = new DataSocket();
        ws.start();
        if (!ws.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("WebSocket stand-in did not start");

        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(Paths.get(DIR, "tls", "server.jks").toFile())) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        https.createContext("/", new Weixin());
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        started = true;
        System.out.println("[stub] servers up: http 8888, ws 8899, https 443 (seed " + Paths.get(DIR, "seed.json") + ")");
    }

    /** Back to the seed: users, sessions, SMS codes, uploads, bindings and WeChat tokens made since are gone. */
    public static synchronized void reset() throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(DIR, "seed.json")), StandardCharsets.UTF_8);
        state = new State(JsonParser.parseString(seed).getAsJsonObject());
    }

    /** The android_version_code that /service/version/android serves from now on. */
    public static synchronized void setVersion(int code) {
        state.versionCode = code;
    }

    /** The last SMS code sent to this phone, or null. */
    public static synchronized String lastSmsCode(String phone) {
        return state.smsByPhone.get(phone);
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }
}
