/*
 * Handles the reply to a manual, anonymous or Facebook login. When the result is 1, it loads the
 * reply into UserInformation and stores user type, account, password and the auto-login flag. It
 * then resets the deeplink and first-login flags, closes the host Activity and shows a welcome
 * toast. Last, it passes account, id, game token and timestamp to the login callback. Other
 * results show msg as a toast, and transport errors only dismiss the dialog.
 */
package com.sylavik.sdk.business;

import android.content.Context;

import com.sylavik.sdk.api.UjoyCallbackInstance;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.ui.WelcomeToast;
import com.sylavik.sdk.utils.ApplicationPrefUtils;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginCallBack extends BaseCallBack implements NetUtil.DataCallback<JSONObject> {

	private Context mContext;
	/**
	 * The password passed in by the caller, stored as the remembered password and in the account
	 * list only after a successful reply.
	 */
	private String mPasswd;

	public LoginCallBack(Context context, String passwd) {
		super(context);
		mContext = context;
		mPasswd = passwd;
	}

	@Override
	public void callbackSuccess(JSONObject reply) {

		int code = reply.optInt(CALLBACK_RESULT);
		dialogDismiss();
		if (code == 1) {

			// 记录用户数据
			UserInformation.getInstance().updateData(reply);
			UserInformation.getInstance().setLoginStatus(true);
			
			// The type is read after updateData and stored as the enum's toString text.
			SharedPreferencesHelper.getInstance().setUserType(mContext,
					UserInformation.getInstance().getUserType().toString());
			
			// Taken from UserInformation after updateData rather than from typed input; the same
			// value is remembered and checked for the GUEST and FCBK prefixes below.
			String account = UserInformation.getInstance().getLoginAccount();

			SharedPreferencesHelper.getInstance().setRememberUserData(mContext,
					account);
			SharedPreferencesHelper.getInstance().setRememberPwdData(mContext,
					mPasswd);
			SharedPreferencesHelper.getInstance().setAutoLoginFlag(mContext,
					true);
			
			//facebook和快速游戏登陆的不记录
			// Nor is a name or password with a comma: the stored list is parted at commas, and such a
			// pair would shift the pairs after it.
			if (!(account.startsWith("GUEST")||account.startsWith("FCBK")) && !(account + mPasswd).contains(",")) {
				SharedPreferencesHelper.getInstance().addAccountInfo(mContext,
						UserInformation.getInstance().getLoginAccount(), mPasswd);
			}
			
			
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("LOGIN_ACCOUNT", UserInformation.getInstance()
					.getLoginAccount());
			params.put("ID", UserInformation.getInstance().getUserId());
			params.put(
					"sign",
					reply.optJSONObject(CALLBACK_DATA).optString(
							"GAME_TOKEN"));
			params.put("TIMESTAMP", UserInformation.getInstance()
					.getTimeStamp());

			// Both flags are set to 0 before the host closes, so they are already recorded when
			// the game callback runs.
			UserInformation.getInstance().setDeeplinkFlag(0);
			ApplicationPrefUtils.setFirstLoginFlag(mContext, 0);  //用户登陆后不是第一次登陆。
			
			// finish does not end this method, so the toast and the game callback below still run
			// after the host is finished.
			goGame();
			
			WelcomeToast toast = new WelcomeToast(mContext);
			toast.show();

			UjoyCallbackInstance.getInstance().getLoginCallBack()
					.callback(params);

		} else{
			String message = reply.optString(CALLBACK_MSG);
			CommonUtil.showToast(mContext, message);
		}
	}

	@Override
	public void callbackError(String error) {

		// Only the dialog is closed; no message is shown and no login data is stored.
		dialogDismiss();
	}

	@Override
	void success(Map<String, String> params) {
		
	}

	@Override
	void failed() {
		
	}

}
