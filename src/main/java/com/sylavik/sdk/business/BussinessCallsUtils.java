/*
 * Static entry points that build and send the account requests. Most of them read the game code
 * and login account from UserInformation, take the current time and form a sign as the MD5 of
 * joined fields. They then post a typed data object to a named endpoint through DoRequestUtils,
 * and the reply goes to the given callback. Login instead goes through LoginInteractiveProcess
 * with a DataBundle of username and password, or with null for anonymous and Facebook logins.
 */
package com.sylavik.sdk.business;

import android.app.Activity;
import android.content.Context;

import com.sylavik.sdk.data.BindData;
import com.sylavik.sdk.data.CheckBindData;
import com.sylavik.sdk.data.DataBundle;
import com.sylavik.sdk.data.ModifyPasswordData;
import com.sylavik.sdk.data.RegisterData;
import com.sylavik.sdk.data.RequestModel;
import com.sylavik.sdk.data.RetrieveData;
import com.sylavik.sdk.data.StatisticsData;
import com.sylavik.sdk.data.ThirdPaymentData;
import com.sylavik.sdk.data.UpgradeData;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.Constant;
import com.sylavik.sdk.utils.DoRequestUtils;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.SharedPreferencesHelper;
import com.sylavik.sdk.widget.CustomProgressDialog;

import org.json.JSONObject;

public class BussinessCallsUtils {

	/**
	 * The sign joins username, old password, new password, game code and time, with no secret key.
	 * For example "amy", "p1", "p2", game code "g" and time "100" hash "amyp1p2g100";
	 * String.valueOf turns a null username into "null".
	 */
	public static void doChangePasswordAction(Context context, String username,
			String passwd, String newpass, NetUtil.DataCallback<JSONObject> callback) {

		String _Time = CommonUtil.getTime();
		String _GameCode = UserInformation.getInstance().getGameCode();
		String _Sign = new StringBuilder(String.valueOf(username)).append(passwd)
				.append(newpass).append(_GameCode).append(_Time).toString();
		String _EncryptionSign = CommonUtil.getMd5Str(_Sign);

		ModifyPasswordData mModifyPasswordData = new ModifyPasswordData(
				username, passwd, newpass, _Time, _EncryptionSign);

		DoRequestUtils
				.doRequest(context, callback, new RequestModel(
						Constant.PHP_SERVER_URL + "changePwd",
						context, mModifyPasswordData));

	}

	public static void doLoginAction(Activity activity, UserType loginType,
			String usrname, String passwd, LoginCallBack callback) {
		// An instance is made only to reach the private login helpers below.
		BussinessCallsUtils utils = new BussinessCallsUtils();
		switch (loginType) {
		case NORMAL_TYPE:
			utils.normalLogin(activity, usrname, passwd, callback);
			break;
		case ANYNOMOUS_TYPE:
			utils.thirdPartLogin(activity, loginType, callback);
			break;
		case FACEBOOK_TYPE:
			utils.facebookLogin(activity, loginType, callback);
			break;
		// Any other UserType sends nothing, and the callback is never called.
		default:
			break;
		}
	}

	public static void doAutoLoginAction(Activity mActivity) {
		AutoLoginDataCallBack callback = new AutoLoginDataCallBack(mActivity);
		// The dialog is shown before the request and handed to the callback so its reply handlers
		// can close it; taps outside the dialog do not cancel it.
		CustomProgressDialog dialog = new CustomProgressDialog(mActivity);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		callback.setDialog(dialog);
		LoginInteractiveProcess ujoyLogin = new LoginInteractiveProcess(mActivity);
		
		UserType curType = SharedPreferencesHelper.getInstance().getUserType(mActivity, "usertype");
		String _Username = SharedPreferencesHelper.getInstance().getRememberUserData(mActivity, "username");
		String _Password = SharedPreferencesHelper.getInstance().getRememberPwdData(mActivity, "password");
		DataBundle _DataBundle = new DataBundle("username",_Username,"password",_Password);
		
		ujoyLogin.loginAction(_DataBundle, curType, callback);
	}

	/**
	 * The sign joins login account, game code and time, with no secret key; the reply goes to a
	 * new EnterServerCallback.
	 */
	public static void doSendSelectSever(Activity activity, int serverCode) {

		String _ServerCode = String.valueOf(serverCode);
		String _LoginAccount = UserInformation.getInstance().getLoginAccount();
		String _Time = CommonUtil.getTime();
		String _GameCode = UserInformation.getInstance().getGameCode();
		String _Sign = new StringBuilder(String.valueOf(_LoginAccount)).append(_GameCode)
				.append(_Time).toString();
		String _EncryptionSign = CommonUtil.getMd5Str(_Sign);

		StatisticsData mStatisticsData = new StatisticsData(_LoginAccount,
				_ServerCode, _Time, _EncryptionSign);

		EnterServerCallback callback = new EnterServerCallback(activity);
		DoRequestUtils
				.doRequest(activity, callback, new RequestModel(
						Constant.PHP_SERVER_URL + "addServer",
						activity, mStatisticsData));

	}

	/*
	 * 准备流程所需数据
	 */
	private void normalLogin(Activity activity, String usrname, String passwd,
			LoginCallBack callback) {

		LoginInteractiveProcess ujoyLogin = new LoginInteractiveProcess(activity);
		
		DataBundle _DataBundle = new DataBundle("username",usrname,"password",passwd);
		
		ujoyLogin.loginAction(_DataBundle, UserType.NORMAL_TYPE, callback);
		
	}

	/**
	 * The type argument is not read; ANYNOMOUS_TYPE is always passed, with a null bundle because
	 * no credentials are needed.
	 */
	private void thirdPartLogin(Activity activity, UserType type,
			LoginCallBack callback) {

		LoginInteractiveProcess ujoyLogin = new LoginInteractiveProcess(activity);
		ujoyLogin.loginAction(null, UserType.ANYNOMOUS_TYPE, callback);
	}

	private void facebookLogin(Activity activity, UserType type,
			LoginCallBack callback) {

		LoginInteractiveProcess ujoyLogin = new LoginInteractiveProcess(activity);
		ujoyLogin.loginAction(null, UserType.FACEBOOK_TYPE, callback);
	}

	/**
	 * Sends only role level and time, with no sign, to the store URL instead of the account server
	 * URL.
	 */
	public static void doGetThirdPaymentStatus(final Context context,
			String roleLevel, ThirdPaymentCallBack callback) {
		String _Time = CommonUtil.getTime();
		ThirdPaymentData pushData = new ThirdPaymentData(roleLevel, _Time);
		DoRequestUtils.doRequest(context, callback, new RequestModel(Constant.PHP_STORE_URL + "ismobileopen",context, pushData));
	}

	/**
	 * The sign is username, password, game code, time and PHP_SECRETKEY joined in that order
	 * before MD5.
	 */
	public static void doRegisterAction(Context context, String username,
			String passwd, RegisterCallBack callback) {
		String _Time = CommonUtil.getTime();
		String _GameCode = UserInformation.getInstance().getGameCode();
		String _Sign = new StringBuilder(String.valueOf(username)).append(passwd)
				.append(_GameCode).append(_Time).append(Constant.PHP_SECRETKEY).toString();
		String _EncryptionSign = CommonUtil.getMd5Str(_Sign);
		RegisterData mRegisterData = new RegisterData(username, passwd, _Time,
				_EncryptionSign);

		DoRequestUtils
				.doRequest(
						context,
						callback,
						new RequestModel(Constant.PHP_SERVER_URL
								+ "register", context, mRegisterData));
	}

	/**
	 * Signs with the logged-in account from UserInformation, not a passed name, so a login must
	 * have filled it first.
	 */
	public static void doBindEmailAction(Context context, String email,
			BindEmailCallBack callback) {

		String _Time = CommonUtil.getTime();
		String _GameCode = UserInformation.getInstance().getGameCode();
		String _LoginName = UserInformation.getInstance().getLoginAccount();
		String _Sign = new StringBuilder(String.valueOf(_LoginName)).append(email)
				.append(_GameCode).append(_Time).append(Constant.PHP_SECRETKEY).toString();
		String _EncryptionSign = CommonUtil.getMd5Str(_Sign);

		BindData mBindData = new BindData(_LoginName, email, _Time,
				_EncryptionSign);

		DoRequestUtils
				.doRequest(
						context,
						callback,
						new RequestModel(Constant.PHP_SERVER_URL
								+ "bindEmail", context, mBindData));

	}

	/**
	 * Same field order as registration, with the email in the password's place.
	 */
	public static void doRetrievePasswdAction(Context context, String usrname,
			String email, RetrievePasswdCallBack callback) {

		String _Time = CommonUtil.getTime();
		String _GameCode = UserInformation.getInstance().getGameCode();
		String _Sign = new StringBuilder(String.valueOf(usrname)).append(email)
				.append(_GameCode).append(_Time).append(Constant.PHP_SECRETKEY).toString();
		String _EncryptionSign = CommonUtil.getMd5Str(_Sign);
		
		RetrieveData mRetrieveData = new RetrieveData(usrname,email,_Time,_EncryptionSign);
		DoRequestUtils.doRequest(context, callback, new RequestModel(Constant.PHP_SERVER_URL+"forgetPwd", context, mRetrieveData));

				

	}

	public static void doUpgradeAccountAction(Context context, String usrname,
			String passwd, String email, UpgradeAccountCallBack callback) {

		String _Time = CommonUtil.getTime();
		String _GameCode = UserInformation.getInstance().getGameCode();
		String _Type = null;
		String _LoginAccount = UserInformation.getInstance().getLoginAccount();

		// Only Facebook and anonymous users get a type code; for NORMAL_TYPE or any other type
		// _Type stays null and is passed to UpgradeData as null.
		UserType uType = UserInformation.getInstance().getUserType();
		if (uType == UserType.FACEBOOK_TYPE) {
			_Type = "1";
		} else if (uType == UserType.ANYNOMOUS_TYPE) {
			_Type = "41";
		}

		// The sign order is current login account, new username, password, email, game code, time
		// and secret key.
		String _Sign = new StringBuilder(String.valueOf(_LoginAccount)).append(usrname)
				.append(passwd).append(email).append(_GameCode).append(_Time).append(Constant.PHP_SECRETKEY).toString();
		String _EncryptionSign = CommonUtil.getMd5Str(_Sign);

		UpgradeData mUpgradeData = new UpgradeData(_LoginAccount, usrname,
				passwd, email, _Time, _EncryptionSign, _Type);

		DoRequestUtils
				.doRequest(
						context,
						callback,
						new RequestModel(Constant.PHP_SERVER_URL
								+ "bind", context, mUpgradeData));
	}

	/**
	 * The sign is login account, game code, time and secret key; CheckBindCallback acts on the
	 * IS_BINDING value in the reply.
	 */
	public static void doCheckBindAction(Context context,
			CheckBindCallback callback) {
		String _Time = CommonUtil.getTime();
		String _GameCode = UserInformation.getInstance().getGameCode();
		String _LoginAccount = UserInformation.getInstance().getLoginAccount();

		String _Sign = new StringBuilder(String.valueOf(_LoginAccount)).append(_GameCode)
				.append(_Time).append(Constant.PHP_SECRETKEY).toString();
		String _EncryptionSign = CommonUtil.getMd5Str(_Sign);

		CheckBindData checkBindData = new CheckBindData(_LoginAccount, _Time,
				_EncryptionSign);

		DoRequestUtils.doRequest(context, callback,
				new RequestModel(Constant.PHP_SERVER_URL
						+ "check_bind", context, checkBindData));

	}

}
