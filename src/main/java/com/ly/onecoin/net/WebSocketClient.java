package com.ly.onecoin.net;

import java.net.URI;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * WebSocket on OkHttp's client. Listener calls come on OkHttp's reader thread.
 */
public class WebSocketClient {

	public interface Listener {
		void onConnect();

		void onMessage(String message);

		void onMessage(byte[] data);

		void onDisconnect(int code, String reason);

		void onError(Exception error);
	}

	private final URI uri;
	private final Listener listener;
	private final List<BasicNameValuePair> extraHeaders;
	private WebSocket webSocket;

	public WebSocketClient(URI uri, Listener listener, List<BasicNameValuePair> extraHeaders) {
		this.uri = uri;
		this.listener = listener;
		this.extraHeaders = extraHeaders;
	}

	/**
	 * Opens the connection in the background; the extra headers go with the handshake.
	 */
	public void connect() {
		Request.Builder b = new Request.Builder().url(uri.toString());
		if (extraHeaders != null) {
			for (BasicNameValuePair h : extraHeaders) {
				b.addHeader(h.getName(), h.getValue());
			}
		}
		webSocket = OkHttpKit.client.newWebSocket(b.build(), new WebSocketListener() {
			@Override
			public void onOpen(WebSocket webSocket, okhttp3.Response response) {
				listener.onConnect();
			}

			@Override
			public void onMessage(WebSocket webSocket, String text) {
				listener.onMessage(text);
			}

			@Override
			public void onMessage(WebSocket webSocket, ByteString bytes) {
				listener.onMessage(bytes.toByteArray());
			}

			@Override
			public void onClosing(WebSocket webSocket, int code, String reason) {
				// Answer the server's close (normal closure) so that onClosed follows.
				webSocket.close(1000, null);
			}

			@Override
			public void onClosed(WebSocket webSocket, int code, String reason) {
				listener.onDisconnect(code, reason);
			}

			@Override
			public void onFailure(WebSocket webSocket, Throwable t, okhttp3.Response response) {
				listener.onError(t instanceof Exception ? (Exception) t : new Exception(t));
			}
		});
	}

	/**
	 * Closes the connection (normal closure); does nothing if connect was never called.
	 */
	public void disconnect() {
		if (webSocket != null) {
			webSocket.close(1000, null);
		}
	}
}
