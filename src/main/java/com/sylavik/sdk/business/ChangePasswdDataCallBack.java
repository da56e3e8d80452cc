/*
 * Handles the change-password reply. When the result is 1, it saves the new password given at
 * construction as the remembered password and shows a success dialog that carries account, sign
 * and timestamp. Pressing OK runs success, which forwards those values to the change-password
 * callback and closes the host Activity. Other results and transport errors show an error dialog
 * and forward nothing.
 */
package com.sylavik.sdk.business;

import android.content.Context;

import com.sylavik.sdk.api.UjoyCallbackInstance;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswdDataCallBack extends BaseCallBack implements
		NetUtil.DataCallback<JSONObject> {

	private Context mContext;
	/**
	 * The new password, kept from construction because it is stored only once the server accepts
	 * the change.
	 */
	private String mPasswd;

	public ChangePasswdDataCallBack(Context context, String passwd) {
		super(context);
		mContext = context;
		mPasswd = passwd;
	}

	@Override
	public void callbackSuccess(JSONObject reply) {
		dialogDismiss();
		String message = reply.optString(CALLBACK_MSG);
		// Built before the status check but used only on the success branch.
		Map<String, String> params = new HashMap<String, String>();
		params.put("LOGIN_ACCOUNT", UserInformation.getInstance()
				.getLoginAccount());
		// Reads sign from the reply's top level, whereas the login handlers read GAME_TOKEN under
		// data.
		params.put("sign", reply.optString("sign"));
		params.put("TIMESTAMP", UserInformation.getInstance().getTimeStamp());

		int code = reply.optInt(CALLBACK_RESULT);
		if (code == 1) {
			SharedPreferencesHelper.getInstance().setRememberPwdData(mContext, mPasswd);
			// The map is non-empty, so the OK button reaches success below.
			showDilalogWithCallBackAndMsg(true, params, message);
		} else {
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
		UjoyCallbackInstance.getInstance().getChangePsdCallback()
				.callback(params);
		// Runs after the game callback, so the game receives the result before the screen closes.
		goGame();
	}

	@Override
	void failed() {

	}

}
