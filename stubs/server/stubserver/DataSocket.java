// Stand-in for the app's servers: the realtime feed at ws://data.app.example:8899/data/general?token=<data_token>.
package stubserver;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/** Pushes {"success":true,"data":RealtimeData} on open and every 5 s; a token of no live session gets "Token不正确". */
final class DataSocket extends WebSocketServer {
    final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-ws-push");
        t.setDaemon(true);
        return t;
    });

    DataSocket() {
        super(new InetSocketAddress("127.0.0.1", 8899));
        setReuseAddr(true);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String d = handshake.getResourceDescriptor();
        conn.setAttachment(d.startsWith("/data/general?") ? AppService.form(d.substring(d.indexOf('?') + 1)).getOrDefault("token", "") : "");
        push(conn);
    }

    private void push(WebSocket conn) {
        String msg;
        synchronized (StubServers.class) {
            msg = StubServers.state.push(conn.<String>getAttachment()).toString();
        }
        if (conn.isOpen()) conn.send(msg);
    }

    @Override
    public void onStart() {
        timer.scheduleAtFixedRate(() -> getConnections().forEach(this::push), 5, 5, TimeUnit.SECONDS);
        started.countDown();
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}
