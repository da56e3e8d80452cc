/*
 * Posts a RequestModel's parameters as a form on a background thread, parses the reply body as
 * JSON, and reports the result to a NetUtil.DataCallback on the main thread. doInBackground marks
 * the response with flag 1 when no network is available and with flag 2 when a request was
 * attempted. onPostExecute turns a null response under flag 2 into an error message.
 */
package com.sylavik.sdk.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;
import com.sylavik.sdk.business.UjoyResponse;
import com.sylavik.sdk.data.RequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class NetAsyncTask extends AsyncTask<RequestModel, Void, UjoyResponse>{
	
	private Context mContext;
	private static final String TAG = "NetAsynTask";
	private NetUtil.DataCallback<JSONObject> mCallback;
	/**
	 * Written by doPost on the worker thread and read in onPostExecute; volatile makes that write
	 * visible there. When it is set, unknown_error is chosen over network_error_notice.
	 */
	private volatile boolean parseFailed;
	
	public NetAsyncTask(Context context,NetUtil.DataCallback<JSONObject> callback){
	    
		mContext = context;
		mCallback = callback;
	}

    @Override
    protected UjoyResponse doInBackground(RequestModel... params) {
    	UjoyResponse ur = null;
    	if (params.length>0){
    	    ur = new UjoyResponse();
    		if (NetUtil.hasNetwork(mContext)) {
				ur.setFlag(2);
				
    			ur.setResponse(doPost(params[0]));
    		}else{
				ur.setFlag(1);
    			ur.setResponse(null);
    		}
    	}
        return ur;
    }

    private JSONObject doPost(RequestModel rm) {
    	JSONObject json = null;
		try {
			// Empty parameters or an empty URL skip the request entirely and leave json null,
			// which onPostExecute reports as a network error.
			if (rm.getParams()!=null && rm.getParams().size()>0 && !TextUtils.isEmpty(rm.getRequestUrl())){
				HttpRequest request = HttpRequest.post(rm.getRequestUrl()).form(rm.getParams());
				if(request.ok()){
					String response = request.body();
					System.out.println("-------888----------"+response);
					
					json = new JSONObject(response);
				}else{
					System.out.println("-------888----------"+request.code());
				}
			}
		} catch (HttpRequest.HttpRequestException e) {
			// A transport failure leaves parseFailed false, so it also ends as the network error
			// message.
			System.out.println("-------HttpRequestException----------"+e.getMessage());
		}catch (JSONException e) {
			parseFailed = true;
			Log.e(TAG, "JSON parse error: " + e.getMessage(), e);
		}
		
		return json;
	}
    
    
    @Override
	protected void onPostExecute(UjoyResponse result) {
		super.onPostExecute(result);
		Log.i(TAG, "callback:"+ result.getResponse());
		if (2== result.getFlag()){
			if (result.getResponse() == null) {
				if (mCallback != null)
					mCallback.callbackError(mContext.getString(Resource.getStringId(mContext, parseFailed ? "unknown_error" : "network_error_notice")));
			} else{
				if (mCallback != null)
					mCallback.callbackSuccess(result.getResponse());
			}
		}
		if (1== result.getFlag()){
			mCallback.callbackError(mContext.getString(Resource.getStringId(mContext, "network_error_notice")));
		}
	}
    

}
