package com.aldatia.serverutil;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends the given parameters as a form POST to the URL passed to execute. The result (get(), or
 * the listener on the main thread) is the response body, or null when the request failed.
 */
public class HttpPostAsyncTask extends AsyncTask<String, Void, String> {

    private final Map<String, String> params;
    private final OnHttpResultListener listener;

    public HttpPostAsyncTask(Map<String, String> params, OnHttpResultListener listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        return post(urls[0], params);
    }

    /** The same request on the calling thread (not the main one): the body, or null on failure. */
    public static String post(String url, Map<String, String> params) {
        try {
            byte[] body = HttpGetAsyncTask.encode(params).getBytes("UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(HttpGetAsyncTask.plainHttpIfNoSSL(url)).openConnection();
            conn.setConnectTimeout(HttpGetAsyncTask.TIMEOUT_MS);
            conn.setReadTimeout(HttpGetAsyncTask.TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            return HttpGetAsyncTask.readBody(conn);
        } catch (IOException e) {
            Log.e(HttpGetAsyncTask.TAG, "POST " + url + " failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
