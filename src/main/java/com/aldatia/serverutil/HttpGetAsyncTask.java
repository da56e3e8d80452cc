package com.aldatia.serverutil;

import android.os.AsyncTask;
import android.util.Log;

import com.aldatia.auth.util.NPHttpPost;

import java.net.HttpURLConnection;
import java.net.URL;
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
            String query = NPHttpPost.form(params);
            String url = NPHttpPost.plainHttpIfNoSSL(urls[0]);
            HttpURLConnection conn = (HttpURLConnection) new URL(query.isEmpty() ? url
                    : url + (url.contains("?") ? "&" : "?") + query).openConnection();
            try {
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                // The body whatever the status: the services answer errors in JSON.
                int status = conn.getResponseCode();
                return NPHttpPost.readAll(status < 400 ? conn.getInputStream() : conn.getErrorStream());
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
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
}
