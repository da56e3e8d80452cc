package com.aldatia.util;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.aldatia.auth.util.NPHttpPost;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts the given values as one JSON object (Content-Type application/json) to the URL passed to
 * execute, and hands the response body to the finish listener on the UI thread: null when the
 * request failed or the status was not 200. With the SDK's SSL switch off (NPPlayGameSDK.setSSL
 * (false)) an https URL is sent as http, as AuthHttpClient does.
 */
public class HttpPostJSONAsyncTask extends AsyncTask<String, Void, String> {

	private static final String TAG = "HttpPostJSONAsyncTask";
	private static final int TIMEOUT = 10000;

	public interface OnPostFinishListener {
		void onFinish(String json);
	}

	private final Map<String, String> params;
	private final Map<String, String> headers;
	private final View progressView;
	private OnPostFinishListener onPostFinishListener;

	/**
	 * @param params  the values of the JSON body
	 * @param headers extra request headers, or null
	 */
	public HttpPostJSONAsyncTask(Map<String, String> params, Map<String, String> headers) {
		this(params, headers, null);
	}

	/**
	 * @param progressView shown while the request runs and hidden when it ends, or null
	 */
	public HttpPostJSONAsyncTask(Map<String, String> params, Map<String, String> headers, View progressView) {
		this.params = params;
		this.headers = headers;
		this.progressView = progressView;
	}

	public void setOnPostFinishListener(OnPostFinishListener listener) {
		this.onPostFinishListener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (progressView != null) {
			progressView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected String doInBackground(String... urls) {
		String url = NPHttpPost.plainHttpIfNoSSL(urls[0]);
		HttpURLConnection connection = null;
		try {
			JSONObject json = new JSONObject();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					json.put(entry.getKey(), entry.getValue());
				}
			}
			byte[] body = json.toString().getBytes("UTF-8");

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					connection.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				Log.d(TAG, url + " status " + status);
				return null;
			}
			return NPHttpPost.readAll(connection.getInputStream());
		} catch (Exception e) {
			Log.d(TAG, url + " " + e.toString());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
		if (onPostFinishListener != null) {
			onPostFinishListener.onFinish(result);
		}
	}
}
