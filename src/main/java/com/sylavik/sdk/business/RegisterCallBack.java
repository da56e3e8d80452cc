/*
 * Handles the server reply to an account registration. On result 1 it applies the reply to
 * UserInformation and marks the user as logged in with the normal type. It saves the account, the
 * password given at construction and the auto-login flag to preferences. It then shows a success
 * dialog carrying the account, id, game token and timestamp. Any other result shows the server's
 * message. success enters the game and passes those params to the registered login callback.
 */
package com.sylavik.sdk.business;

import android.content.Context;

import com.sylavik.sdk.api.UjoyCallbackInstance;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.ApplicationPrefUtils;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.EventsUtil;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterCallBack extends BaseCallBack  implements NetUtil.DataCallback<JSONObject>{
	private Context mContext;
	private String mPasswd;
	
	public RegisterCallBack(Context context, String passwd) {
		super(context);
		this.mContext = context;
		this.mPasswd = passwd;
	}
	
	@Override
	public void callbackSuccess(JSONObject reply) {
		dialogDismiss();
        int code = reply.optInt("result");
        String message = reply.optString("msg");
        if (code == 1 ) {  
        	// This runs first, so the account, id and timestamp read below are read after this
        	// reply has been applied.
        	UserInformation.getInstance().updateData(reply);
        	Map<String,String> params = new HashMap<String,String>();
    		params.put("LOGIN_ACCOUNT", UserInformation.getInstance().getLoginAccount());
    		params.put("ID", UserInformation.getInstance().getUserId());
    		// The game token comes from the reply's data object and is passed on as the sign;
    		// without a data object optJSONObject returns null and this line throws.
    		params.put("sign", reply.optJSONObject("data").optString("GAME_TOKEN"));
    		params.put("TIMESTAMP", UserInformation.getInstance().getTimeStamp());
    		params.put("msg", message);
    		
    		UserInformation.getInstance().setLoginStatus(true);
			UserInformation.getInstance().setUserType(UserType.NORMAL_TYPE);
			SharedPreferencesHelper.getInstance().setUserType(mContext, UserType.NORMAL_TYPE.toString());
    		SharedPreferencesHelper.getInstance().setRememberUserData(mContext, UserInformation.getInstance().getLoginAccount());
    		SharedPreferencesHelper.getInstance().setRememberPwdData(mContext, mPasswd);
			SharedPreferencesHelper.getInstance().setAutoLoginFlag(mContext, true);
			UserInformation.getInstance().setDeeplinkFlag(0);
			// Clears the first-login flag that later login requests send.
			ApplicationPrefUtils.setFirstLoginFlag(mContext, 0);
			showDilalogWithCallBack(true, params);
			   EventsUtil.getInstance(mContext).initFBEvents("rgt", 0.0 , "Register");
		}else{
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
		 UjoyCallbackInstance.getInstance().getLoginCallBack().callback(params);
	}

	@Override
	void failed() {
		
	}
}
