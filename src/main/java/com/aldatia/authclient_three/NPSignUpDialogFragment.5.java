package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import com.aldatia.asniceplayfcmclient.NPFirebaseLocalData;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.tool.NPBDGiftDialog;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPSignUpDialogFragment extends DialogFragment {

	private Activity mAct;

	private String TAG = "NPSignUpDialog";

	private CustomDialogV4 loginCustomDialog = null;
	private OnSignInListener signInListener = null;
	// 0 = landscape, 1 = portrait
	private int npOrientation = 0;
	private boolean isFirstOpenidLogin = false;
	private boolean isAutoRegister = false;

	private String openID = "", userName = "";
	private String userEmail = "";

	private String NPFRAccount = "";
	private String NPFRPassword = "";
	private String NPLoginAccount = "";
	private String NPLoginPassword = "";
	private String NPRegisterAccount = "";
	private String NPRegisterPassword = "";
	private boolean isRecovery = false;

	public static String RecoveryOpenID = "";
	public static String RecoveryOpenIDChannel = "";
	public static String DeleteOpenID = "";
	public static String DeleteOpenIDChannel = "";
	private static String SendAddress = "";

	private ToolListHttpClient toollistHttpclient;

	private Button btnNPSignupBack;
	private EditText etNPAccount;
	private EditText etNPFastAccount;
	private EditText etNPFastPwd;
	private EditText etNPPwd;
	private EditText etRegisterAccount;
	private EditText etRegisterCheckPwd;
	private EditText etRegisterPwd;
	private RelativeLayout rlForgetAccount;
	private RelativeLayout rlForgetPassword;
	private RelativeLayout rlLoading;
	private RelativeLayout rlNPFastLogin;
	private RelativeLayout rlNPLogin;
	private RelativeLayout rlPasswordFinal;
	private RelativeLayout rlPasswordThird;
	private RelativeLayout rlRegister;

	//創建List的HTTPClicent
	private void createRecoveryHttpClient() {
		if (toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}
		toollistHttpclient
				.setCancelRecoveryListener(new ToolListHttpClient.OnCancelRecoveryHttpListener() {
					@Override
					public void onEvent(int httpResponseCode, String npGUID, String resultJsonString, int verifyCode) {

						switch (httpResponseCode) {
							case -427:
								loginCustomDialog = new CustomDialogV4(mAct, 300, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								showLoginCustomDialog(-100, httpResponseCode, "", NPUtil.getStringFromXml(mAct, "delete_np_account_restore_error"));
								loginCustomDialog.show();
								Log.d(TAG, "AccountUnDeleteError");
								break;
							case -425:
								loginCustomDialog = new CustomDialogV4(mAct, 300,200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								showLoginCustomDialog(-100, httpResponseCode, "", NPUtil.getStringFromXml(mAct, "delete_np_account_not_during_restoration_period"));
								loginCustomDialog.show();
								Log.d(TAG, "AccountNotDeleted");
								break;
							case -423:
								loginCustomDialog = new CustomDialogV4(mAct, 300, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								showLoginCustomDialog(-100, httpResponseCode, "", NPUtil.getStringFromXml(mAct, "delete_np_account_restoration_expired"));
								loginCustomDialog.show();
								Log.d(TAG, "AccountDeleted");
								break;

							case 1:
								Log.d(TAG, "Recovery SUCCESS");
								isRecovery = true;
								processRecoveryJsonData(resultJsonString);
								break;
							default:
								loginCustomDialog = new CustomDialogV4(mAct, 300, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								showLoginCustomDialog(-100, httpResponseCode, "", "");
								loginCustomDialog.show();
								Log.d(TAG, "fail, code = " + httpResponseCode);
						}
					}
				});
	}


	//創建修改密碼的的HTTPClicent
	private void createPasswordModifyHttpClient() {
		if (toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}
		toollistHttpclient
				.setPasswordModifyListener(new ToolListHttpClient.OnPasswordModifyHttpListener() {
					@Override
					public void onEvent(int httpResponseCode, String npGUID, String resultJsonString, int verifyCode) {

						switch (httpResponseCode) {
							case -421:
								loginCustomDialog = new CustomDialogV4(mAct, 300, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								showLoginCustomDialog(-100, httpResponseCode, "", NPUtil.getStringFromXml(mAct, "np_forget_account_not_exist"));
								loginCustomDialog.show();
								break;
							case -145:
								loginCustomDialog = new CustomDialogV4(mAct, 300, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								showLoginCustomDialog(-100, httpResponseCode, "", NPUtil.getStringFromXml(mAct, "np_register_fail_password_format"));
								loginCustomDialog.show();
								break;
							case 1:
								rlPasswordThird.setVisibility(View.GONE);
								rlPasswordFinal.setVisibility(View.VISIBLE);
								Log.d(TAG, "PasswordModify success");
								break;
							default:
								loginCustomDialog = new CustomDialogV4(mAct, 300, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								showLoginCustomDialog(-100, httpResponseCode, "", "");
								loginCustomDialog.show();
								Log.d(TAG, "fail, code = " + httpResponseCode);
						}
					}
				});
	}


	//解析OpenID登入相關json
	private void processAuthJsonData(String jsonString, int flag) {
		rlLoading.setVisibility(View.GONE);

		try {
			JSONObject json = new JSONObject(jsonString);
			String acount = json.getString("Account");
			String password = "";
			//GuestLogin 要儲存密碼
			if (flag == AuthCommandType.GuestLogin.getIntValue()) {
				if (json.getString("Password") != null) {
					password = json.getString("Password");
				}
			}

			String Token = AuthHttpClient.TOKEN_ID = json.getString("Token");
			final String gameUID = json.getString("NPGameUID");
			Log.d(TAG, "gameUID : " + gameUID);
			String npUID = json.getString("NPUID");
			Log.d(TAG, "NPUID : " + npUID);
			String npPlatformIdentity = "";
			String npRegdate = "";
			String npBindingChannel = "";
			boolean isGoogleBind = false;
			boolean isAppleBind = false;
			boolean isNPBind = false;

			if(json.getString("PlatformIdentity").equals("")){
				npPlatformIdentity = userEmail;
			}else {
				npPlatformIdentity = json.getString("PlatformIdentity");
			}

			Log.d(TAG, "platformIdentity : " + npPlatformIdentity);
			npRegdate = json.getString("Regdate").replace(" ","");
			Log.d(TAG, "Regdate : " + npRegdate);
			LocalData.saveRegistertime(mAct,npRegdate);

			if (!json.isNull("BindingOpenIDArray")) {
				npBindingChannel = json.getString("BindingOpenIDArray");
				Log.d(TAG, "npBindingChannel : " + npBindingChannel);
				JSONArray bindingArray = new JSONArray(npBindingChannel);
				for (int i = 0; i < bindingArray.length(); ++i) {
					if (bindingArray.getString(i).compareTo("Google") == 0) {
						isGoogleBind = true;
					}
					if (bindingArray.getString(i).compareTo("Apple") == 0) {
						isAppleBind = true;
					}
					if (bindingArray.getString(i).compareTo("9S") == 0) {
						isNPBind = true;
					}
				}
			}

			String LocalFirebaseStatus = NPFirebaseLocalData.getTokenStatus(mAct);
			Log.i(TAG, "LocalFirebaseStatus = " + LocalFirebaseStatus);

			if(LocalFirebaseStatus.equals("0")){
				Log.i(TAG, "Send Firebasetoken");
				Log.d("NPFirstLogin","authCommandType " + 9);
				final String FirebaseToken = NPFirebaseLocalData.getFirebaseToken(mAct);
				NPGameLog.i(TAG, "LocalFirebaseToken = " + FirebaseToken);

				new Thread(new Runnable() {
					public void run() {
						NPPlayGameSDK.register(mAct, FirebaseToken, gameUID);
					}
				}).start();

				NPFirebaseLocalData.saveTokenStatus(mAct, "1");
			}
			if (flag != 0) {
				dismiss();
			} else {
				Log.d(TAG, "save OpenID");
				if (LocalData.getOpenID(mAct, false).compareTo("") == 0 || LocalData.getOpenID(mAct, false).length() == 0 ) {
					Log.d(TAG, "first OpenID");
					isFirstOpenidLogin = true;
				} else {
					if (openID.compareTo(LocalData.getOpenID(mAct, true)) != 0  ) {
						LocalData.clearCurrentTimeAndToken(mAct);
					}
				}
				//儲存openID,npuid,gameuid,account,password
				LocalData.clearAuthLocalData(mAct);
				if (isGoogleBind) {
					Log.d(TAG, "save google");
					LocalData.saveNPAuthData(mAct, openID, NPPlayGameKeys.Google.toString(), npUID, gameUID, acount, password, npBindingChannel, userName, userEmail);
				}

				if (isAppleBind) {
					Log.d(TAG, "save apple");
					LocalData.saveNPAuthData(mAct, openID, NPPlayGameKeys.Apple.toString(), npUID, gameUID, acount, password, npBindingChannel, userName, userEmail);
				}

				if (isNPBind) {
					Log.d(TAG, "save np");
					if (isAutoRegister) {
						if (!NPFRAccount.equals("") && !NPFRPassword.equals("")) {
							NPLoginAccount = NPFRAccount;
							NPLoginPassword = NPFRPassword;
						}
					}else {
						if (!NPRegisterAccount.equals("") && !NPRegisterPassword.equals("")) {
							NPLoginAccount = NPRegisterAccount;
							NPLoginPassword = NPRegisterPassword;
						}
					}
					clearLoginEdit();
					LocalData.saveNPPlayUserAccount(mAct, NPLoginAccount);
					LocalData.saveNPPlayUserPassword(mAct, NPLoginPassword);
					LocalData.saveNPAuthData(mAct, openID, NPPlayGameKeys.ALDATIA.toString(), npUID, gameUID, acount, password, npBindingChannel, "", "");
					isAutoRegister = false;
				}
				if (isFirstOpenidLogin) {
					String status = LocalData.getFirstLoginStatus(mAct, true);
					if (status.equals("") || status.length() == 0 || Integer.parseInt(status) == 0) {
						NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_Auth.getLongValue(),//Category
								ActionLogType.Event_FirstLogin.getLongValue(),//Event
								ActionLogType.Label_BindOpenID.getLongValue(), "");//Label
						LocalData.saveFirstLoginStatus(mAct, 1);
						isFirstOpenidLogin = false;
					}
				}

				//生日禮跳窗
				Log.d(TAG, "into bd dialog");
				if (LocalData.getOpenID(mAct, false).compareTo("") == 0 || LocalData.getOpenID(mAct, false).length() == 0 ) {

				} else {

					Calendar c = Calendar.getInstance();
					int year = c.get(Calendar.YEAR);
					//Calendar 的月份是從零開始
					int month = c.get(Calendar.MONTH) +1;
					String yearstr = Integer.toString(year);
					String monthstr = Integer.toString(month);
					Log.i(TAG,  year + " - " + month + " Local : " + yearstr + " - " + monthstr);


					if(LocalData.getBirthYear(mAct, true).equals(yearstr) && LocalData.getBirthMonth(mAct, true).equals(monthstr)){

						Log.i(TAG, "Birth gift dialog not show ");
					}else {
						if(npOrientation == 1){
							NPPlayGameSDK.getInstance().showBDGiftDialog(mAct, NPBDGiftDialog.NP_PORTRAIT_ORIENTATION, new NPBDGiftDialog.OnBDGiftListener() {

								@Override
								public void onEvent(int resultCode, String data)  {
									Log.i(TAG, "show birth gift dialog");

								}
							});
						}else if(npOrientation == 0){
							NPPlayGameSDK.getInstance().showBDGiftDialog(mAct, NPBDGiftDialog.NP_LANDSCAPE_ORIENTATION, new NPBDGiftDialog.OnBDGiftListener() {

								@Override
								public void onEvent(int resultCode, String data)  {
									Log.i(TAG, "show birth gift dialog");

								}
							});
						}

					}

				}

				if (!LocalData.isOpenIDLoginLocalDateExist(mAct)) {
					Log.d(TAG, "save local data fail");
				}
				Bundle xprotectResult = new Bundle();
				xprotectResult.putString(NPPlayGameKeys.NPGameUid.toString(), gameUID);
				xprotectResult.putString(NPPlayGameKeys.TOKEN.toString(), Token);
				xprotectResult.putString(NPPlayGameKeys.PlatformIdentity.toString(), npPlatformIdentity);

				if (isGoogleBind) {
					showLoginToast(userEmail);
				}else if (isAppleBind) {

					showLoginToast(userEmail);
				}else{
					showLoginToast(LocalData.getNPUserAccount(mAct, true));
				}
				NPPlayGameSDK.isLoginTool = true;
				eventGameLogin("GAME_LOGIN", gameUID);

				signInListener.event(1, "SUCCESS", xprotectResult);
				setSignUpLayoutVisible(1);

				//------CloseLesView-------//
				rlNPLogin.setVisibility(View.GONE);
				rlLoading.setVisibility(View.GONE);
				btnNPSignupBack.setVisibility(View.VISIBLE);
				rlForgetAccount.setVisibility(View.GONE);
				rlForgetPassword.setVisibility(View.GONE);
				rlRegister.setVisibility(View.GONE);
				rlNPFastLogin.setVisibility(View.GONE);
				dismiss();
			}
		} catch (Exception e) {
			Log.d(TAG, "Exception");
			Log.i(TAG, e.toString());
			AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "OpenIDLogin", "aldaTiaApiConnection", "Local AuthPosition = " + LocalData.getAuthPosition(mAct, true) , "Log", e.toString());
		}
	}
	//解析註冊相關json
	private void processRegisterJsonData(String jsonString, int flag) {
		etRegisterAccount.setText("");
		etRegisterPwd.setText("");
		etRegisterCheckPwd.setText("");
		etNPAccount.setText(NPRegisterAccount);
		etNPPwd.setText(NPRegisterPassword);
		etNPPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		showRegisterToast(NPRegisterAccount);

		//------CloseLesView-------//
		rlRegister.setVisibility(View.GONE);
		rlLoading.setVisibility(View.GONE);
		setSignUpLayoutVisible(0);
		rlNPLogin.setVisibility(View.VISIBLE);
		//------CloseLesView-------//
	}
	private void processFastRegisterJsonData(String jsonString, int flag) {
		String npFastAccount = "";
		String npFastPassword = "";

		try {

			JSONObject dataJson = new JSONObject(jsonString).getJSONObject("Data");
			npFastAccount = dataJson.getString("Account");
			String encryptedPassword = dataJson.getString("Password");
			npFastPassword = decryptRegistration(encryptedPassword);
			Log.d(TAG, "FastAccount =" + npFastAccount);


		}catch (Exception e){
			Log.d(TAG, "Exception");
			Log.i(TAG, e.toString());
		}

		LocalData.saveNPRegisterAccount(mAct, npFastAccount);
		LocalData.saveNPRegisterPassword(mAct, npFastPassword);
		etNPFastAccount.setText(npFastAccount);
		etNPFastPwd.setText(npFastPassword);
		showRegisterToast(npFastAccount);

		//------CloseLesView-------//
		rlRegister.setVisibility(View.GONE);
		rlLoading.setVisibility(View.GONE);
		setSignUpLayoutVisible(0);
		rlNPLogin.setVisibility(View.GONE);
		btnNPSignupBack.setVisibility(View.VISIBLE);
		rlNPFastLogin.setVisibility(View.VISIBLE);
		//------CloseLesView-------//
	}

	//解析NPLogin相關json
	private void processNPLoginJsonData(String jsonString, int flag) {

		try {
			JSONObject dataJson = new JSONObject(jsonString).getJSONObject("Data");
			String npOpenid = dataJson.getString("Openid");
			String npOpenidChannel = dataJson.getString("OpenIDChannel");

			openID = npOpenid;
			if(npOpenid.equals("") || npOpenid == null) {

				Log.d(TAG, "npOpenid null");

			}else {
				aldaTiaApiConnection(AuthCommandType.OpenIDLogin, npOpenid, npOpenidChannel, "", "");
			}
		}catch (Exception e){
			Log.d(TAG, "Exception");
			Log.i(TAG, e.toString());
			AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Aldatia_Login", "aldaTiaApiConnection", "Local AuthPosition = " + LocalData.getAuthPosition(mAct, true) , "Log", e.toString());
		}
	}
	//刪除帳號
	private void processDeleteJsonData(String jsonString, int flag) {

		try {
			JSONObject jsonobject = new JSONObject(jsonString);

			final int status = Integer.parseInt(jsonobject.getString("Status"));
			String startTime = jsonobject.getString("CancelStartDate");
			String effectTime = jsonobject.getString("CancelEffectDate");
			DeleteOpenID = jsonobject.getString("OpenID");
			DeleteOpenIDChannel = jsonobject.getString("OpenIDChannel");

			if (!DeleteOpenID.equals("") && DeleteOpenID != null) {
				LocalData.saveNPDeleteOpenID(mAct, DeleteOpenID);
			}
			if (!DeleteOpenIDChannel.equals("") && DeleteOpenIDChannel != null) {
				LocalData.saveNPDeleteOpenIDChannel(mAct, DeleteOpenIDChannel);
			}

			final String msg = NPUtil.getStringFromXml(mAct, "delete_np_account_in_delete_content_1") + startTime + NPUtil.getStringFromXml(mAct, "delete_np_account_in_delete_content_2") + effectTime + NPUtil.getStringFromXml(mAct, "delete_np_account_in_delete_content_3");


			if(loginCustomDialog == null){
				mAct.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loginCustomDialog = new CustomDialogV4(mAct, 300, 350, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						showLoginCustomDialog(11 ,status, "" , msg);

						loginCustomDialog.show();
					}
				});
			}else {

				loginCustomDialog = new CustomDialogV4(mAct, 300, 350, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				showLoginCustomDialog(11, status, "", msg);
				loginCustomDialog.show();
			}
		}catch (Exception e){
			Log.d(TAG, "Exception");
			Log.i(TAG, e.toString());
		}
	}
	//Recovery Verify Code
	private void processRecoveryJsonData(String jsonString) {

		try {
			JSONObject openidJson = new JSONObject(jsonString).getJSONObject("Data");
			RecoveryOpenID = openidJson.getString("OpenID");
			RecoveryOpenIDChannel = openidJson.getString("OpenIDChannel");
			Log.d(TAG, "RecoveryOpenID = " + RecoveryOpenID + " , RecoveryOpenIDChannel = " + RecoveryOpenIDChannel);
			final String msg = NPUtil.getStringFromXml(mAct, "delete_np_account_warning_recovery_finish");


			if (loginCustomDialog != null) {
				loginCustomDialog.dismiss();
			}
			loginCustomDialog = new CustomDialogV4(mAct, 300, 160, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			showLoginCustomDialog(3, 1, msg , "");

			loginCustomDialog.show();
		}catch (Exception e){
		}

	}

	//解析忘記密碼驗證相關json
	private void processForgetPasswordVerifyJsonData(String jsonString) {

		try {
			JSONObject jsonobject = new JSONObject(jsonString).getJSONObject("Data");
			SendAddress = jsonobject.getString("SendAddress");

			String mail =String.format(NPUtil.getStringFromXml(mAct, "np_forget_password_success_content"), SendAddress);

			loginCustomDialog = new CustomDialogV4(mAct, 300, 160, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			showLoginCustomDialog(4, 1, "" ,mail);
			loginCustomDialog.show();
		}catch (Exception e){
		}
	}

}
