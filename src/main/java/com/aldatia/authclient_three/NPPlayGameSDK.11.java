package com.aldatia.authclient_three;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class NPPlayGameSDK {

	private Activity mAct;
	private CustomDialog switchBindCustomDialog;
	private CustomDialog transferCustomDialog;
	private MaintainDialog maintainCustomDialog;
	private CustomDialogV4 InternetCustomDialog;
	private CustomDialogV4 loginCustomDialog;
	private int npOrientation;
	private int helmetWidth;
	private int helmetHeight;
	private NPSignUpDialogFragment npSignUpDialogFragment ;
	private ToolListHttpClient toollistHttpclient;
	private String gameRoleInfo;

	public static int currentDialog = 0;

	private String RecoveryOpenID;
	private String RecoveryOpenIDChannel;

	private FirebaseAuth mAuth;
	private GoogleSignInClient mGoogleSignInClient;

	onMainInListener mMainInListener;

	private void showLoginCustomDialog(int LoginCustomDialogType, int reasonType, final String AutoLoginOpenID, final String errorCodeText ) {
		// Returns silently when no login dialog exists, so callers must create loginCustomDialog
		// first. This method only configures it and never calls show().
		if(loginCustomDialog == null)
			return;
		switch(LoginCustomDialogType){
			case 0:
				String alert_error_message_fail = NPUtil.getStringFromXml(mAct, "login_fail");
				switch (reasonType) {
					// these codes show the suspended-account message
					case -109:
					case -108:
					case -117:
						alert_error_message_fail = NPUtil.getStringFromXml(mAct, "account_suspended");
						break;
					// Only -1009 shows the caller's text. Other codes keep the generic login_fail
					// text, and every message ends with the code in brackets, e.g. "...(-108)".
					case -1009:
						alert_error_message_fail = errorCodeText;
				}
				loginCustomDialog
						.setWidthHeight(300,180)
						.setContentAlign(Gravity.CENTER)
						.setDialogContentView(1)
						.setTitle(NPUtil.getStringFromXml(mAct,"login_fail_title"))
						.setContent(alert_error_message_fail+"("+reasonType+")")
						.setCancelListener(new CustomDialogV4.onCancelListener() {
							@Override
							public void onClick(View v) {
								// The field is cleared before the listener fires, so a callback
								// that builds a new login dialog gets a fresh slot.
								loginCustomDialog.dismiss();
								loginCustomDialog = null;
								SendListenerAfterActive("AldaTiaLogin", -1, errorCodeText, null);
							}
						})
						.setCenterListener(new CustomDialogV4.onCenterListener() {
							@Override
							public void onClick(View v) {
								loginCustomDialog.dismiss();
								loginCustomDialog = null;
								SendListenerAfterActive("AldaTiaLogin", -1, errorCodeText, null);
							}
						});
				AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "showLoginCustomDialog", "UserAction", "Log", "login fail");


				break;
			case 1:
				loginCustomDialog
						.setWidthHeight(300,170)
						.setContentAlign(Gravity.CENTER)
						.setDialogContentView(10)
						.setDialogCancelable(false)
						.setTitle(NPUtil.getStringFromXml(mAct,"np_login_expired_title"))
						.setContent(NPUtil.getStringFromXml(mAct,"np_login_expired"))
						.setLeftButtonTxt(NPUtil.getStringFromXml(mAct,"bind_switch_dialog_button5"),14)
						.setRightButtonTxt(NPUtil.getStringFromXml(mAct,"bind_switch_dialog_button4"),14)
						.setLeftListener(new CustomDialogV4.onLeftListener() {
							@Override
							public void onClick(View v) {
								// Expired (1) and exit confirmation (2) switch back and forth on
								// the same dialog object by reconfiguring it, with no new
								// instance.
								showLoginCustomDialog(2, 1, "");
							}
						})
						.setRightListener(new CustomDialogV4.onRightListener() {
							@Override
							public void onClick(View v) {
								loginCustomDialog.dismiss();
								loginCustomDialog = null;
								// The session is signed out before signing in silently, so the
								// retry does not start from the expired session.
								signOut();
								signInSilently();
							}
						});
				AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "showLoginCustomDialog", "UserAction", "Log", "login expired");
				break;
			case 2:
				loginCustomDialog
						.setWidthHeight(300,150)
						.setContentAlign(Gravity.CENTER)
						.setDialogContentView(10)
						.setDialogCancelable(false)
						.setTitle(NPUtil.getStringFromXml(mAct,"np_login_expired_title"))
						.setContent(NPUtil.getStringFromXml(mAct,"np_login_exit"))
						.setLeftButtonTxt(NPUtil.getStringFromXml(mAct,"np_login_back"),14)
						.setRightButtonTxt(NPUtil.getStringFromXml(mAct,"bind_switch_dialog_button4"),14)
						.setLeftListener(new CustomDialogV4.onLeftListener() {
							@Override
							public void onClick(View v) {
								showLoginCustomDialog(1,1, "");
							}
						})
						.setRightListener(new CustomDialogV4.onRightListener() {
							@Override
							public void onClick(View v) {
								loginCustomDialog.dismiss();
								loginCustomDialog = null;
								// Ends the whole process. Nothing after this point runs.
								System.exit(0);
							}
						});
				break;
			case 3:
				loginCustomDialog
						.setWidthHeight(320,200)
						.setContentAlign(Gravity.CENTER)
						.setDialogContentView(1)
						.setTitle("")
						.setContent(AutoLoginOpenID)
						.setTitleVisible(false)
						.setWarnSource("np_success_9p")
						.setContentSize(18.0F)
						.setCenterListener(new CustomDialogV4.onCenterListener() {
							@Override
							public void onClick(View v) {
								// The stored RecoveryOpenID and channel are used for the login.
								// AutoLoginOpenID is only the text shown in this dialog.
								aldaTiaApiConnection(AuthCommandType.OpenIDLogin, RecoveryOpenID, RecoveryOpenIDChannel, "", "");
								loginCustomDialog.dismiss();
								loginCustomDialog = null;

							}
						});
				break;
			case 9:
				loginCustomDialog
						.setWidthHeight(300,180)
						.setContentAlign(Gravity.CENTER)
						.setDialogContentView(1)
						.setTitle(NPUtil.getStringFromXml(mAct,"login_fail_title"))
						.setContent(NPUtil.getStringFromXml(mAct,"data_message_system_error")+"("+reasonType+")")
						.setCancelListener(new CustomDialogV4.onCancelListener() {
							@Override
							public void onClick(View v) {
								loginCustomDialog.dismiss();
								loginCustomDialog = null;
							}
						})
						.setCenterListener(new CustomDialogV4.onCenterListener() {
							@Override
							public void onClick(View v) {
								loginCustomDialog.dismiss();
								loginCustomDialog = null;

							}
						});
				break;
			case 10:
				loginCustomDialog
						.setWidthHeight(300,180)
						.setContentAlign(Gravity.CENTER)
						.setDialogContentView(1)
						.setTitle(NPUtil.getStringFromXml(mAct,"login_fail_title"))
						.setContent(NPUtil.getStringFromXml(mAct,"data_message_system_error")+"("+reasonType+")")
						.setCancelListener(new CustomDialogV4.onCancelListener() {
							@Override
							public void onClick(View v) {
								// The sign-up dialog opens before this dialog is dismissed and
								// before the -1 result is reported.
								showSignUpDialog(mAct, AuthHttpClient.AppID, AuthHttpClient.AppKey);
								loginCustomDialog.dismiss();
								loginCustomDialog = null;
								SendListenerAfterActive("AldaTiaLogin", -1, errorCodeText, null);
							}
						})
						.setCenterListener(new CustomDialogV4.onCenterListener() {
							@Override
							public void onClick(View v) {
								showSignUpDialog(mAct, AuthHttpClient.AppID, AuthHttpClient.AppKey);
								loginCustomDialog.dismiss();
								loginCustomDialog = null;
								SendListenerAfterActive("AldaTiaLogin", -1, errorCodeText, null);
							}
						});
			break;
			case 11:
				loginCustomDialog
						.setWidthHeight(300,300)
						.setContentAlign(Gravity.CENTER)
						.setDialogContentView(10)
						.setDialogCancelable(false)
						.setTitle(NPUtil.getStringFromXml(mAct,"delete_np_account_warning_title"))
						.setContent(errorCodeText)
						.setLeftButtonTxt(NPUtil.getStringFromXml(mAct,"delete_np_account_warning_recover"),13)
						.setRightButtonTxt(NPUtil.getStringFromXml(mAct,"delete_np_account_warning_another"),13)
						.setLeftListener(new CustomDialogV4.onLeftListener() {
							@Override
							public void onClick(View v) {
								// The tool-list client is created on the first recover tap and
								// reused for later taps.
								if (null == toollistHttpclient) {
									toollistHttpclient = new ToolListHttpClient(mAct);
								}
								toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.CancelRecovery, -1, "");
							}
						})
						.setRightListener(new CustomDialogV4.onRightListener() {
							@Override
							public void onClick(View v) {
								Log.d("NPGameLog", "delete and switch TEST 2");
								// Local auth, token and Facebook data are cleared before the
								// Firebase and Google sign-outs.
								LocalData.clearAuthLocalData(mAct);
								LocalData.clearCurrentTimeAndToken(mAct);
								LocalData.clearFacebookInfo(mAct);
								if(mAuth!=null)
									mAuth.signOut();
								else {
									// With no cached FirebaseAuth, the shared instance is fetched
									// so sign-out still happens.
									mAuth = FirebaseAuth.getInstance();
									mAuth.signOut();
								}
								if(mGoogleSignInClient!=null)
									mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
										@Override
										public void onComplete(Task<Void> task) {
											Log.d("NPGameLog", "sign out complete");
											// Access is revoked only after sign-out completes, and
											// only when a Google client exists.
											mGoogleSignInClient.revokeAccess();
										}
									});
								if (loginCustomDialog != null) {
									loginCustomDialog.dismiss();
									loginCustomDialog = null;
								}
								if (npSignUpDialogFragment != null) {
									npSignUpDialogFragment.dismiss();
									npSignUpDialogFragment = null;
								}
								// The login dialog opens only after the login and sign-up dialogs
								// are dismissed.
								openLogInDialog(mAct);
							}
						});
				AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "showLoginCustomDialog", "UserAction", "Log", "login expired");
				break;
		}

		// This runs for every type, even one with no matching case. An open switch-bind dialog is
		// reported as -26.
		if (switchBindCustomDialog != null && switchBindCustomDialog.isShowing()) {
			switchBindCustomDialog.dismiss();
			SendListenerAfterActive("AldaTiaLogin",-26,"SwitchBindDialogClose",null);
		}
		if (transferCustomDialog != null && transferCustomDialog.isShowing()) {
			transferCustomDialog.dismiss();
			// Closing the transfer dialog also resets currentDialog to 0 and reports -35.
			currentDialog = 0;
			SendListenerAfterActive("AldaTiaLogin",-35,"AccountTransferDialogClose",null);
		}
	}

	private void showInternetCustomDialog(){
		// The dialog is built and shown on the UI thread. The dismissals below run on the calling
		// thread and may happen before it appears.
		mAct.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(InternetCustomDialog == null) {
					InternetCustomDialog = new CustomDialogV4(mAct,
							300, 150,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				}
						InternetCustomDialog
								.setWidthHeight(300,150)
								.setContentAlign(Gravity.CENTER)
								.setDialogContentView(1)
								.setTitle(NPUtil.getStringFromXml(mAct,"warning"))
								.setContent(NPUtil.getStringFromXml(mAct,"network_error"))
								.setCancelListener(new CustomDialogV4.onCancelListener() {
									@Override
									public void onClick(View v) {
										InternetCustomDialog.dismiss();
										mAct.runOnUiThread(new Runnable(){
											@Override
											public void run() {
												try {
													// The one-second pause before onStart retries runs
													// on the UI thread, so the screen does not respond
													// while it lasts.
													Thread.sleep(1000L);
												} catch (Exception e) {
													Log.d("NPGameLog", e.toString());
												}
												onStart(mAct);
											}
										});
									}
								})
								.setCenterListener(new CustomDialogV4.onCenterListener() {
									@Override
									public void onClick(View v) {
										InternetCustomDialog.dismiss();
										mAct.runOnUiThread(new Runnable(){
											@Override
											public void run() {
												try {
													Thread.sleep(1000L);
												} catch (Exception e) {
													Log.d("NPGameLog", e.toString());
												}
												onStart(mAct);
											}
										});
									}
								});
						InternetCustomDialog.show();

			}
		});
		// Unlike the other close paths, the field keeps its reference here, so the same login
		// dialog can be reconfigured later.
		if (loginCustomDialog != null && loginCustomDialog.isShowing()) {
			loginCustomDialog.dismiss();
		}
		if (switchBindCustomDialog != null && switchBindCustomDialog.isShowing()) {
			switchBindCustomDialog.dismiss();
			SendListenerAfterActive("AldaTiaLogin",-26,"SwitchBindDialogClose",null);
		}
		if (transferCustomDialog != null && transferCustomDialog.isShowing()) {
			transferCustomDialog.dismiss();
			currentDialog = 0;
			SendListenerAfterActive("AldaTiaLogin",-35,"AccountTransferDialogClose",null);
		}
	}

	public void showTransferCustomDialog(String userID, String userLevel) {
		Map<Object, Object> temp = new HashMap<>();
		temp.put("userID",userID);
		temp.put("userLevel",userLevel);
		// The role info is kept as a JSON object with keys userID and userLevel.
		gameRoleInfo = new JSONObject(temp).toString();
		try {
			mAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Each call builds a new transfer dialog and replaces the previous reference.
					transferCustomDialog = new CustomDialog(mAct,
							300, 200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					switchTransferCustomDialog(1,0,null);
					transferCustomDialog.show();
				}
			});
		} catch (Exception e) {
			Log.d("NPGameLog", e.toString());
		}
	}

	private void showMaintainCustomDialog(final String title, final String desc) {
		// Event 0 fires on the calling thread before the dialog is built. mMainInListener must not
		// be null.
		mMainInListener.event(0, "MaintainCustomDialog show");
		mAct.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Log.d("NPGameLog", "showMaintainCustomDialog");
				maintainCustomDialog = new MaintainDialog(mAct, 300, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				// An empty title falls back to the maintain_dialog_title resource. A null title
				// would throw.
				final String title2 = title.compareTo("")==0?NPUtil.getStringFromXml(mAct, "maintain_dialog_title"):title;
				int buttonWidth;
				int buttonHeight;
				// Button size comes from helmetWidth, with multiplication before the integer
				// division. For width 1200: orientation 0 gives 800 x 85, and orientation 1 gives
				// 960 x 116.
				if (npOrientation == 0) {
					buttonWidth = helmetWidth*8/12;
					buttonHeight = helmetWidth*3/42;
				} else if (npOrientation == 1) {
					buttonWidth = helmetWidth*4/5;
					buttonHeight = helmetWidth*3/31;
				} else {
					// Any other orientation uses a fixed 100 x 50 button.
					buttonWidth = 100;
					buttonHeight = 50;
				}
				Log.d("NPGameLog", "1width = " + helmetWidth);
				Log.d("NPGameLog", "height = " + helmetHeight);
				maintainCustomDialog
						.setWidthHeight(helmetWidth, helmetHeight)
						.setButtonWidthHeight(buttonWidth, buttonHeight)
						.setOrientation(npOrientation)
						.setDialogContentView(5)
						.setTitle(title2)
						.setContent(desc)
						.setCenterListener(new MaintainDialog.onCenterListener() {
							@Override
							public void onClick(View v) {
								// The null check makes repeated taps dismiss once and send event 1
								// once.
								if (maintainCustomDialog != null) {
									maintainCustomDialog.dismiss();
									maintainCustomDialog = null;
							mMainInListener.event(1, "MaintainCustomDialog finish");
								}
							}
						});
				maintainCustomDialog.show();
			}
		});
	}

	private void informalLoginDialog(final int errorCode, final Bundle userData){
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is local and not stored in a field, so only its own buttons can close
				// it.
				final CustomDialog informalDialog = new CustomDialog(mAct,
						300, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				informalDialog
						.setWidthHeight(300, 170)
						.setContentAlign(Gravity.CENTER)
						.setDialogContentView(1)
						.setTitle("")
						.setContent(NPUtil.getStringFromXml(mAct, "np_informallogin_toast"))
						.setCancelListener(new CustomDialog.onCancelListener() {
							@Override
							public void onClick(View v) {
								informalDialog.dismiss();
								// Both buttons report NPInformalLogin with code 45 and pass
								// userData through unchanged.
								SendListenerAfterActive("NPInformalLogin", 45, "informal sign in success", userData);
							}
						})
						.setCenterListener(new CustomDialog.onCenterListener() {
							@Override
							public void onClick(View v) {
								informalDialog.dismiss();
								SendListenerAfterActive("NPInformalLogin", 45, "informal sign in success", userData);
							}
						});
				informalDialog.show();
				AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "informalLoginDialog", "UserAction", "Log", "Not logged in with original account, please restart game");
			}
		});
	}
}
