package com.aldatia.auth.util;

import android.util.Log;

import com.aldatia.authclient_three.NPPlayGameSDK;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a form (application/x-www-form-urlencoded, UTF-8) and returns the HTTP status and body.
 */
public class NPHttpPost {

	/** What post() read of an answer: its code and message, and the body. */
	public interface Answer {
		void onAnswer(int code, String msg, String body);
	}

	/**
	 * Posts params to apiUrl (over plain http while NPPlayGameSDK.sslStatus is off) and hands the
	 * JSON answer's code ("code", "Code" or "Status") and message to answer, on this thread: -1001
	 * for an HTTP status other than 200, -1002 for a body that is not such JSON, -1000 when the
	 * request failed. tag and what name the request in the log.
	 */
	public static void post(String tag, Object what, String apiUrl, Map<String, String> params, Answer answer) {
		try {
			String[] httpResponse = new NPHttpPost().send(plainHttpIfNoSSL(apiUrl), params, 10000);
			Log.i(tag, what + " HTTP " + httpResponse[0] + " : " + httpResponse[1]);
			if (httpResponse[0].compareTo("200") != 0) {
				answer.onAnswer(-1001, "ServerHttpStatusError : " + httpResponse[0], "");
				return;
			}
			String body = httpResponse[1];
			int code;
			String msg;
			try {
				JSONObject json = new JSONObject(body);
				if (json.has("code")) {
					code = Integer.parseInt(json.getString("code"));
				} else if (json.has("Code")) {
					code = Integer.parseInt(json.getString("Code"));
				} else {
					code = Integer.parseInt(json.getString("Status"));
				}
				msg = json.optString("msg", json.optString("Msg", json.optString("message", json.optString("Message", ""))));
			} catch (Exception e) {
				Log.i(tag, what + " DataParseError : " + e);
				answer.onAnswer(-1002, "DataParseError", body);
				return;
			}
			answer.onAnswer(code, msg, body);
		} catch (Exception e) {
			Log.i(tag, what + " Exception = " + e);
			answer.onAnswer(-1000, e.toString(), "");
		}
	}

	/** The URL over plain http while the SDK's SSL switch (NPPlayGameSDK.setSSL) is off. */
	public static String plainHttpIfNoSSL(String url) {
		return NPPlayGameSDK.sslStatus ? url : url.replaceFirst("^https:", "http:");
	}

	/** The params URL-encoded (UTF-8) as key=value pairs joined by '&'; a null value is sent empty. */
	public static String form(Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				form.append('=');
				form.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		return form.toString();
	}

	/**
	 * @param timeout connect and read timeout in milliseconds; -1 waits without limit
	 * @return {status code as text, response body}; the body of an error status is read too
	 * @throws Exception on connection, timeout or SSL failures
	 */
	public String[] send(String url, Map<String, String> params, int timeout) throws Exception {
		byte[] body = form(params).getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			int limit = timeout < 0 ? 0 : timeout;
			connection.setConnectTimeout(limit);
			connection.setReadTimeout(limit);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			return new String[] { String.valueOf(status), readAll(in) };
		} finally {
			connection.disconnect();
		}
	}

	/** The stream's bytes as UTF-8 text ("" for no stream), closing it. */
	public static String readAll(InputStream in) throws Exception {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, n);
		}
		in.close();
		return buffer.toString("UTF-8");
	}
}
