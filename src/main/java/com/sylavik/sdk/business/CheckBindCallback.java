/*
 * Handles the check-bind reply. When the result is 1 and data.IS_BINDING is 1, it marks the user
 * bound and runs the caller's Callback. When the result is 1 but the account is not bound, it
 * opens UpdateDialog and the Callback is not run. Any other result shows msg in an error dialog,
 * and a transport error shows the error text as a toast.
 */
package com.sylavik.sdk.business;

import android.content.Context;

import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.ui.UpdateDialog;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.NetUtil;

import java.util.Map;

import org.json.JSONObject;

public class CheckBindCallback extends BaseCallBack implements NetUtil.DataCallback<JSONObject>{
	
	private Callback callback;
	private Context mContext;
	
	/**
	 * Supplied by the caller to continue once binding is confirmed; it is never called when the
	 * account is unbound or the request fails.
	 */
	public interface Callback {
		void success();
	}
	
	public CheckBindCallback(Context context,Callback callback) {
		super(context);
		mContext=context;
		this.callback=callback;
	}

	@Override
	void success(Map<String, String> params) {
	}

	@Override
	void failed() {

	}

	@Override
	public void callbackSuccess(JSONObject reply) {
		dialogDismiss();
		String msg = reply.optString(CALLBACK_MSG);
		int code = reply.optInt(CALLBACK_RESULT);
		if(code==1){
			// optInt gives 0 for a missing key, so a reply without the flag is handled as not
			// bound.
			int isBind = reply.optJSONObject(CALLBACK_DATA).optInt("IS_BINDING");
			if(isBind==1){
				UserInformation.getInstance().setBind(true);
				callback.success();
			}else{
				
				UpdateDialog updateDialog = new UpdateDialog(mContext);
				updateDialog.show();
			}
		}else{
			showDialogMsgOnly(false, msg);
		}
	}

	@Override
	public void callbackError(String error) {
		dialogDismiss();
		CommonUtil.showToast(mContext, error);

	}

}
