/*
 * Handles the server reply to an automatic login made with stored credentials. When the result
 * field is 1, it loads the reply into the shared UserInformation and marks the user logged in. It
 * then closes the entrance screen if that screen is the host, shows a welcome toast and passes
 * account, id, game token and timestamp to the registered login callback. Any other result, or a
 * transport error, sends the user to LoginActivity instead.
 */
package com.sylavik.sdk.business;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sylavik.sdk.api.UjoyCallbackInstance;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.ui.EntranceActivity;
import com.sylavik.sdk.ui.LoginActivity;
import com.sylavik.sdk.ui.WelcomeToast;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AutoLoginDataCallBack extends BaseCallBack implements
		NetUtil.DataCallback<JSONObject> {

	/**
	 * Kept as an Activity so finish and startActivity can be called without casting the base
	 * class's Context.
	 */
	private Activity mActivity;

	public AutoLoginDataCallBack(Activity context) {
		super(context);
		mActivity = context;
	}

	/**
	 * Left empty because this handler never passes params to the base class's OK-button dialog, so
	 * nothing calls it with data.
	 */
	@Override
	void success(Map<String, String> params) {

	}

	@Override
	void failed() {

	}

	@Override
	public void callbackSuccess(JSONObject reply) {

		// Dismissed before either branch runs, so the progress dialog that doAutoLoginAction
		// showed is closed whatever the reply says.
		dialogDismiss();

		int code = reply.optInt(CALLBACK_RESULT);
		String message = reply.optString(CALLBACK_MSG);
		if (code == 1) {

			// 记录用户数据
			UserInformation.getInstance().updateData(reply);
			UserInformation.getInstance().setLoginStatus(true);

			// Only the entrance screen is finished; any other host Activity stays open under the
			// welcome toast.
			if (mActivity instanceof EntranceActivity) {
				mActivity.finish();
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("LOGIN_ACCOUNT", UserInformation.getInstance()
					.getLoginAccount());
			params.put("ID", UserInformation.getInstance().getUserId());
			// The sign sent to the game is the GAME_TOKEN inside the data object, not a locally
			// computed hash; optJSONObject gives null when data is absent.
			params.put(
					"sign",
					reply.optJSONObject(CALLBACK_DATA).optString(
							"GAME_TOKEN"));
			params.put("TIMESTAMP", UserInformation.getInstance()
					.getTimeStamp());
			WelcomeToast toast = new WelcomeToast(mContext);
			toast.show();
			UjoyCallbackInstance.getInstance().getLoginCallBack()
					.callback(params);

		} else {
			CommonUtil.showToast(mActivity, message);
			// Only a rejected result clears the auto-login flag; a transport error in
			// callbackError leaves it set.
			SharedPreferencesHelper.getInstance().setAutoLoginFlag(mContext,
					false);

			Intent intent = new Intent(mActivity, LoginActivity.class);
			mActivity.startActivity(intent);
		}
	}

	@Override
	public void callbackError(String error) {
		dialogDismiss();
		// A transport error shows no toast; it logs the error text and opens the manual login
		// screen.
		Log.i("Morwen", "--error---" + error + "------------------");
		Intent intent = new Intent(mActivity, LoginActivity.class);
		mActivity.startActivity(intent);
	}

}
