/*
 * Handles the reply to upgrading the current account to a normal one with a password. On result 1
 * it applies the reply to UserInformation, sets the normal type in memory and saves the user name
 * and password to preferences. It then shows a dialog with the server message and params; other
 * results show the message alone. success enters the game, passes the params to the bind callback
 * and calls the upgrade-billing callback with null.
 */
package com.sylavik.sdk.business;

import android.content.Context;

import com.sylavik.sdk.api.UjoyCallbackInstance;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpgradeAccountCallBack extends BaseCallBack implements NetUtil.DataCallback<JSONObject>{
	private Context mContext;
	private String mPasswd;
	
	public UpgradeAccountCallBack(Context context, String passwd) {
		super(context);
		this.mContext = context;
		this.mPasswd = passwd;
	}

	@Override
	public void callbackSuccess(JSONObject reply) {
		dialogDismiss();
		String message = reply.optString("msg");
		int code = reply.optInt("result");
        if (code == 1 ) {
        	UserInformation.getInstance().updateData(reply);
        	// Unlike registration, neither the login status nor the user type in preferences is
        	// set here.
        	UserInformation.getInstance().setUserType(UserType.NORMAL_TYPE);
        	// The remembered name comes from getUserName, while the params below use
        	// getLoginAccount.
        	SharedPreferencesHelper.getInstance().setRememberUserData(mContext, UserInformation.getInstance().getUserName());       
    		SharedPreferencesHelper.getInstance().setRememberPwdData(mContext, mPasswd);
    	    Map<String,String> params = new HashMap<String,String>();
    	    params.put("LOGIN_ACCOUNT", UserInformation.getInstance().getLoginAccount());
    		// Unlike registration, the sign is read from the top level of the reply, not from a
    		// data object.
    		params.put("sign", reply.optString("sign"));
    		params.put("TIMESTAMP", UserInformation.getInstance().getTimeStamp());
    		showDilalogWithCallBackAndMsg(true, params,message);
        } else {
        	showDialogMsgOnly(false, message);
        }
	}

	@Override
	public void callbackError(String error) {
		dialogDismiss();
		CommonUtil.showToast(mContext, error);
	}

	@Override
	void success(Map<String, String> params) {
		goGame();
	    UjoyCallbackInstance.getInstance().getBindCallBack().callback(params);
	    UjoyCallbackInstance.getInstance().getUpgradeBillCallBack().callback(null);

	}

	@Override
	void failed() {
		
	}

}
