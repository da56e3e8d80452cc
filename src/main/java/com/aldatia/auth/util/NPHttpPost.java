package com.aldatia.auth.util;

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

	/**
	 * @param timeout connect and read timeout in milliseconds; -1 waits without limit
	 * @return {status code as text, response body}; the body of an error status is read too
	 * @throws Exception on connection, timeout or SSL failures
	 */
	public String[] send(String url, Map<String, String> params, int timeout) throws Exception {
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
		byte[] body = form.toString().getBytes("UTF-8");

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

	static String readAll(InputStream in) throws Exception {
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
