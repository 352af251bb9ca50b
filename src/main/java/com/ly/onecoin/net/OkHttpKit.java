package com.ly.onecoin.net;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking HTTP calls on one shared OkHttpClient; each returns the reply body as a JSONObject.
 * Call them off the main thread (Netcon does).
 */
public class OkHttpKit {

	static final OkHttpClient client = new OkHttpClient();

	/**
	 * Headers set by the last setMyHeaders call; they go with every later app request.
	 */
	private static volatile Map<String, String> myHeaders = new HashMap<String, String>();

	public static void setMyHeaders(Map<String, String> headers) {
		myHeaders = new HashMap<String, String>(headers);
	}

	/**
	 * GET with params in the query string.
	 */
	public static JSONObject connGet(String url, Map<String, String> params) throws IOException, JSONException {
		return execute(withHeaders(new Request.Builder().url(query(url, params))).build());
	}

	/**
	 * POST with params as a form body; null params send an empty form.
	 */
	public static JSONObject connPost(String url, Map<String, String> params) throws IOException, JSONException {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				form.add(e.getKey(), e.getValue());
			}
		}
		return execute(withHeaders(new Request.Builder().url(url)).post(form.build()).build());
	}

	/**
	 * GET to WeChat's API with params in the query string; the app's headers are not sent there.
	 */
	public static JSONObject weixinGet(String url, Map<String, String> params) throws IOException, JSONException {
		return execute(new Request.Builder().url(query(url, params)).build());
	}

	private static HttpUrl query(String url, Map<String, String> params) {
		HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				b.addQueryParameter(e.getKey(), e.getValue());
			}
		}
		return b.build();
	}

	private static Request.Builder withHeaders(Request.Builder b) {
		for (Map.Entry<String, String> e : myHeaders.entrySet()) {
			b.header(e.getKey(), e.getValue());
		}
		return b;
	}

	private static JSONObject execute(Request request) throws IOException, JSONException {
		try (Response response = client.newCall(request).execute()) {
			return new JSONObject(response.body().string());
		}
	}
}
