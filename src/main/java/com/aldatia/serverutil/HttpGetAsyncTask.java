package com.aldatia.serverutil;

import android.os.AsyncTask;
import android.util.Log;

import com.aldatia.authclient_three.NPPlayGameSDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a GET request with the given parameters in the query string to the URL passed to execute.
 * The result (get(), or the listener on the main thread) is the response body, or "" when the
 * request failed (its callers parse the result at once, and "" fails as JSON). Like
 * AuthHttpClient, it uses plain http when the SDK's SSL switch is off.
 */
public class HttpGetAsyncTask extends AsyncTask<String, Void, String> {

    static final String TAG = "HttpAsyncTask";
    static final int TIMEOUT_MS = 10000;

    private final Map<String, String> params;
    private final OnHttpResultListener listener;

    public HttpGetAsyncTask(Map<String, String> params, OnHttpResultListener listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            String query = encode(params);
            String url = plainHttpIfNoSSL(urls[0]);
            HttpURLConnection conn = (HttpURLConnection) new URL(query.isEmpty() ? url
                    : url + (url.contains("?") ? "&" : "?") + query).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            String body = readBody(conn);
            return body == null ? "" : body;
        } catch (IOException e) {
            Log.e(TAG, "GET " + urls[0] + " failed: " + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    static String plainHttpIfNoSSL(String url) {
        return NPPlayGameSDK.sslStatus ? url : url.replaceFirst("^https:", "http:");
    }

    static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /** The body of the response, whatever its status (the services answer errors in JSON). */
    static String readBody(HttpURLConnection conn) throws IOException {
        try {
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
