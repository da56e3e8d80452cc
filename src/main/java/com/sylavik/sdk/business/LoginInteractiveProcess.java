/*
 * Sends a login request for one of three account types: username and password, Facebook, or
 * anonymous device login. Each path signs the request with an MD5 of its key fields, the current
 * time and Constant.PHP_SECRETKEY. It then hands the request and the caller's callback to
 * DoRequestUtils, so the server reply reaches the caller directly. The Facebook path first runs
 * the TmacFB login and only posts the tokens once that login reports success. loginAction then
 * records the chosen type in UserInformation, whatever the reply later says.
 */
package com.sylavik.sdk.business;

import android.app.Activity;
import android.util.Log;

import com.sylavik.sdk.data.DataBundle;
import com.sylavik.sdk.data.FBLoginData;
import com.sylavik.sdk.data.LoginData;
import com.sylavik.sdk.data.RequestModel;
import com.sylavik.sdk.data.ThirdPartData;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.ApplicationPrefUtils;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.Constant;
import com.sylavik.sdk.utils.DoRequestUtils;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.StringVerifyUtil;
import com.sylavik.sdk.utils.TmacFB;

import org.json.JSONObject;

public class LoginInteractiveProcess {
	public static final String TAG = "LoginInteractiveProcess";
	private Activity mActivity;

	/**
	 * The activity is the context for the network check, toasts, string resources, preferences and
	 * each request.
	 */
	public LoginInteractiveProcess(Activity activity) {
		mActivity = activity;
	}

	public void loginAction(DataBundle data, UserType curType,
			final NetUtil.DataCallback<JSONObject> callBack) {
		final NetUtil.DataCallback<JSONObject> finalCallBack = callBack;
		switch (curType) {
		case NORMAL_TYPE:
			if (NetUtil.hasNetwork(mActivity)) {
				String _Username = data.getStringValue("username");
				String _Password = data.getStringValue("password");
				// If either field is empty, loginAction ends here with no request, toast or
				// callback, and the user-type update at the end is skipped too.
				if (_Password.equals("") || _Username.equals("")) {
					return;
				}
				normalLoginAction(_Username, _Password, finalCallBack);
			} else {
				CommonUtil
						.showToast(
								mActivity,
								mActivity
										.getString(Resource
												.getStringId(mActivity,
														"network_error_notice")));
				// After the toast, the caller gets an error with an empty message; the type is
				// still recorded below, because this branch breaks rather than returns.
				finalCallBack.callbackError("");
			}

			break;
		case FACEBOOK_TYPE:
			// A TmacFB reply leads to the server login only when its isSuccessful flag is true,
			// and optBoolean gives false if that key is missing; every other outcome reaches the
			// caller as an error with an empty message.
			final NetUtil.DataCallback<JSONObject> floginCallback = new NetUtil.DataCallback<JSONObject>() {
				@Override
				public void callbackSuccess(JSONObject reply) {
					boolean isSuccessful = reply.optBoolean("isSuccessful");
					if (isSuccessful) {
						facebookLoginAction(reply, finalCallBack);
					} else {
						finalCallBack.callbackError("");
					}
				}

				@Override
				public void callbackError(String msg) {
					finalCallBack.callbackError("");
				}
			};

			TmacFB.getInstance().loginByFB(mActivity, true, floginCallback);
			break;
		 case ANYNOMOUS_TYPE:
			 if(NetUtil.hasNetwork(mActivity))
			 {
				 directLoginAction(finalCallBack);
			 }else {
				 CommonUtil.showToast(mActivity, mActivity.getString(Resource.getStringId(mActivity,"network_error_notice")));
			     finalCallBack.callbackError("");	
			 }
			
            break;
		default:
			// Unsupported types leave the current user type unchanged
			return;
		}
		// Reached after each of the three supported cases, including their no-network branches, so
		// the type is set even when no request was sent.
		UserInformation.getInstance().setUserType(curType);
	}

	private synchronized void normalLoginAction(String username, String password,
			final NetUtil.DataCallback<JSONObject> callBack) {
		final NetUtil.DataCallback<JSONObject> finalCallBack = callBack;
		String _Time = CommonUtil.getTime();
		String _GameCode = UserInformation.getInstance().getGameCode();
		// The sign is an MD5 of username, password, game code, time and key joined with no
		// separator. For example, user "ann" with password "pw" hashes "annpw" followed by the
		// game code, time and key. Reordering any part changes the digest.
		String _Sign = new StringBuilder(username).append(password)
				.append(_GameCode).append(_Time).append(Constant.PHP_SECRETKEY)
				.toString();
		String _EncryptionSign = CommonUtil.getMd5Str(_Sign);
		// The stored first-login flag goes out with the request; RegisterCallBack sets it to 0
		// after a successful registration.
		int isFirstLogin = ApplicationPrefUtils.getFirstLoginFlag(mActivity);
		UserInformation
				.getInstance()
				.setThirdPlatform(
						mActivity.getString(Resource.getStringId(mActivity,
								"ThirdPlatform")));
		LoginData mLoginData = new LoginData(username, password, _Time,
				_EncryptionSign, isFirstLogin);
		DoRequestUtils
				.doRequest(
						mActivity,
						finalCallBack,
						new RequestModel(Constant.PHP_SERVER_URL + "login",
								mActivity, mLoginData));
	}

    private synchronized void directLoginAction(final NetUtil.DataCallback<JSONObject> callBack) 
    {
        final NetUtil.DataCallback<JSONObject> finalCallBack = callBack;
        String _Time = CommonUtil.getTime();
        String _GameCode = UserInformation.getInstance().getGameCode();
        // The MAC becomes the login id in the request, while the sign below covers the advertising
        // id, not this login id.
        String _LoginId = UserInformation.getInstance().getMAC();
        int isFirstLogin = ApplicationPrefUtils.getFirstLoginFlag(mActivity);
        String _Gpid = ApplicationPrefUtils.getGoogleAdveriseId(mActivity);
        // The advertising id is cached in preferences; only when the cached value is empty is it
        // fetched again and stored, so later anonymous logins reuse it.
        if(StringVerifyUtil.isEmpty(_Gpid)) 
        {
          _Gpid = CommonUtil.getGoogleAdvertisingId(mActivity);
          ApplicationPrefUtils.setGoogleAdveriseId(mActivity, _Gpid);
        }
        String _Sign = new StringBuilder(String.valueOf(_Gpid)).append(_GameCode).append(_Time)
            .append(Constant.PHP_SECRETKEY).toString();
        String _EncryptionSign = CommonUtil.getMd5Str(_Sign);
        
        ThirdPartData thirdPartData = new ThirdPartData(_LoginId,_Time,
            _EncryptionSign, isFirstLogin);
        Log.d(TAG, "thirdPartData:" + thirdPartData.toString());
        DoRequestUtils.doRequest(mActivity,finalCallBack, new RequestModel(
            Constant.PHP_SERVER_URL + "directLogin",
            mActivity, thirdPartData));
    }
	
	private synchronized void facebookLoginAction(JSONObject fbInfo,final NetUtil.DataCallback<JSONObject> callBack) {

		final NetUtil.DataCallback<JSONObject> finalCallBack = callBack;
		String _Time = CommonUtil.getTime();
		String _BusinessToken = fbInfo.optString("businessToken");
		String _AppId = fbInfo.optString("appId");
		String _AccessToken = fbInfo.optString("accessToken");
		// The sign order is app id, access token, business token, time, key, which differs from
		// the FBLoginData argument order below; optString turns missing Facebook fields into empty
		// strings.
		String _Sign = new StringBuilder(_AppId).append(_AccessToken).append(_BusinessToken)
				.append(_Time).append(Constant.PHP_SECRETKEY).toString();
		String _EncryptionSign = CommonUtil.getMd5Str(_Sign);
		int isFirstLogin = ApplicationPrefUtils.getFirstLoginFlag(mActivity);

		FBLoginData fbLoginData = new FBLoginData(_AccessToken,_AppId,_BusinessToken, _Time,
				_EncryptionSign, isFirstLogin);
		DoRequestUtils.doRequest(
				mActivity,
				finalCallBack,
				new RequestModel(Constant.PHP_SERVER_URL + "facebook",
						mActivity, fbLoginData));

	}


}
