package com.sylavik.sdk.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A form POST whose answer is handed on as the body's text (GsonRequest parses it instead). The
 * answer is always text, whatever T the caller names.
 */
public class NormalRequest<T> extends Request<String> {
	/** Socket timeout in milliseconds, as GsonRequest */
	private static final int SOCKET_TIMEOUT = 40000;
	private final Map<String, String> mPostParams;
	private final Response.Listener<String> mListener;

	public NormalRequest(String url, Map<String, String> postParams,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mPostParams = postParams;
		mListener = listener;
		setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, 1, 1.0F));
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mPostParams;
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String body;
		try {
			body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			body = new String(response.data);
		}
		return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
	}
}
