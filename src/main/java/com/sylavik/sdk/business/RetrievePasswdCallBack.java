/*
 * Handles the reply to a password-retrieval request. Result 1 shows a localized success message in
 * a dialog with no params. Any other result, or a transport error, shows the server or error text
 * in a failure dialog, and success only enters the game.
 */
package com.sylavik.sdk.business;

import android.content.Context;

import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.Resource;

import java.util.Map;

import org.json.JSONObject;

public class RetrievePasswdCallBack extends BaseCallBack implements NetUtil.DataCallback<JSONObject>{
	private Context mContext;
	public RetrievePasswdCallBack(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public void callbackSuccess(JSONObject reply) {
		dialogDismiss();
        int code = reply.optInt("result");
        if (code == 1 ) {  
        	String message = mContext.getString(Resource.getStringId(mContext,"bind_email_success"));
        	showDilalogWithCallBackAndMsg(true, null,message);
          
		}else{
			String message = reply.optString("msg");
			showDialogMsgOnly(false, message);
		}
		
	}

	@Override
	public void callbackError(String error) {
		dialogDismiss();
		showDialogMsgOnly(false, error);
	}

	@Override
	void success(Map<String, String> params) {
		goGame();
		
	}

	@Override
	void failed() {
		
	}

}
