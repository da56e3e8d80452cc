package com.aldatia.serverutil;

/**
 * Receives the answer of an HttpGetAsyncTask or HttpPostAsyncTask on the main thread: the response
 * body, or the task's failure value ("" for a GET, null for a POST).
 */
public interface OnHttpResultListener {
    void onResult(String result);
}
