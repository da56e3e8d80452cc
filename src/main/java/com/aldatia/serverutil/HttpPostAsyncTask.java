package com.aldatia.serverutil;

import android.os.AsyncTask;
import android.util.Log;

import com.aldatia.auth.util.NPHttpPost;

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
            return new NPHttpPost().send(NPHttpPost.plainHttpIfNoSSL(url), params, HttpGetAsyncTask.TIMEOUT_MS)[1];
        } catch (Exception e) {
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
