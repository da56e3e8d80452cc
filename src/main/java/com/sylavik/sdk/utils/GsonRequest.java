package com.sylavik.sdk.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request for retrieving a T type response body at a given URL that also
 * optionally sends along POST parameters in the request specified.
 *
 */
public class GsonRequest<T> extends Request<T> {
	/** Socket timeout in milliseconds */
	private static final int SOCKET_TIMEOUT = 40000; // 40 seconds
	/** Gson instance */
	private final Gson mGson = new Gson();
	/** Type of the parsed response */
	private final TypeToken<T> mTypeToken;
	/** Request headers */
	private final Map<String, String> mHeaders;
	private final Map<String,String> mPostParams;
	/** Listener for response of type T */
	private final Response.Listener<T> mListener;

	/**
	 * Make a GET request and return a parsed object from JSON.
	 *
	 * @param url
	 *            URL of the request to make
	 * @param typeToken
	 *            Type of the response, for Gson's reflection
	 */
	public GsonRequest(String url, TypeToken<T> typeToken, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		this(Method.GET, url, typeToken, null, null, listener, errorListener);
	}

	public GsonRequest(int method, String url,TypeToken token, Map<String, String> headers,
			Map<String,String> postParam, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mTypeToken = token;
		mHeaders = headers;
		mPostParams = postParam;
		mListener = listener;
		setRetryPolicy(getMyRetryPolicy());
	}

	public GsonRequest(String url, TypeToken token, Map<String,String> postParam,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(Method.POST, url, token, null, postParam, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return (mHeaders != null) ? mHeaders : super.getHeaders();
	}
	
	@Override
	protected Map<String, String> getParams()
			throws AuthFailureError {
		
		return (mPostParams != null) ? mPostParams : super.getParams();
	}

	public Map<String, String> getParamsMap(){
	
	    return mPostParams;
	}

	private RetryPolicy getMyRetryPolicy() {
		return new DefaultRetryPolicy(SOCKET_TIMEOUT, 1, 1.0F);
	}
	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			
			System.out.println("%^%^%^%"+json);
			return Response.success(mGson.fromJson(json,  mTypeToken.getType()),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}
}
