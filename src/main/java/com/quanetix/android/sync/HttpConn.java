package com.quanetix.android.sync;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quanetix.android.UBActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP to the app's server.
 */
public class HttpConn {
	/**
	 * GETs the url on a worker thread and messages the handler with the body text as obj, null on
	 * failure. With headers, the caller's identity goes along as request headers.
	 */
	public static void getWebDataInThread(String url, Handler handler, boolean withHeaders, String customerKey,
	                                      String deviceId, String platform, String creatorId, String partnerId) {
		new Thread(() -> {
			Map<String, String> headers = new HashMap<>();
			if (withHeaders) {
				headers.put("ub-id", "" + customerKey);
				headers.put("ub-hid", "" + deviceId);
				headers.put("ub-pl", "" + platform);
				headers.put("ub-f", "" + creatorId);
				headers.put("ub-partner", "" + partnerId);
			}
			Message msg = handler.obtainMessage();
			msg.obj = getWebData(url, null, headers);
			handler.sendMessage(msg);
		}).start();
	}

	/**
	 * Blocking GET, or POST when body is not null; the answer's text, null on failure.
	 */
	public static String getWebData(String url, String body, Map<String, String> headers) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			for (Map.Entry<String, String> h : headers.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
			}
			if (conn.getResponseCode() != 200) {
				return null;
			}
			return UBActivity.readText(conn.getInputStream());
		} catch (IOException e) {
			Log.w("ub-http", url + ": " + e);
			return null;
		}
	}
}
