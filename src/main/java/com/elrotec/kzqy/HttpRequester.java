/*
 * Sends a POST with an empty body to a URL and returns the whole response body as text in an
 * HttpResponse. The body is decoded with contentEncoding, which is utf-8 unless setContentEncoding
 * changed it.
 */
package com.elrotec.kzqy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the notification server: a POST with no body, the answer read in the content encoding.
 */
public class HttpRequester {
	private String contentEncoding = "utf-8";

	public void setContentEncoding(String contentEncoding) {
		this.contentEncoding = contentEncoding;
	}

	public HttpResponse sendPost(String urlString) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Closing the output stream without writing sends the empty body.
			connection.getOutputStream().close();
			int code = connection.getResponseCode();
			// For codes of 400 and up the error stream holds the body, because getInputStream
			// throws for them; a null error stream gives an empty string.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				try {
					byte[] buffer = new byte[1024];
					int n;
					while ((n = in.read(buffer)) > 0) {
						body.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
			}
			// The charset is looked up by name here, so an unknown encoding fails only at this
			// point.
			return new HttpResponse(body.toString(contentEncoding));
		} finally {
			connection.disconnect();
		}
	}
}
