package com.aldatia.authclient_three;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.CustomDialog.onBackListener;
import com.aldatia.authclient_three.CustomDialog.onCancelListener;
import com.aldatia.authclient_three.CustomDialog.onCenterListener;
import com.aldatia.authclient_three.CustomDialog.onConfirmListener;
import com.aldatia.authclient_three.CustomDialog.onLeftListener;
import com.aldatia.authclient_three.CustomDialog.onRightListener;

/**
 * Drives the account-transfer flow with one shared CustomDialog that is reconfigured in place for
 * each step, not replaced by a new dialog.
 */
public class NPPlayGameSDK {
	/**
	 * Holds the step number of the open dialog, or 0 when it is closed. It is static, so every
	 * instance shares it, and the countdown thread in step 5 polls it to know when to stop.
	 */
	public static int currentDialog = 0;
	private Activity mAct;
	
	private CustomDialog transferCustomDialog;
	
	/**
	 * Keeps the token typed in step 4 so that the confirm button in step 8 can send it with
	 * UseAccountMigrate.
	 */
	private String temp_token;
	
	private String roleID, roleLevel;
	
	Handler Handler;
	
	/**
	 * Keeps the step-5 countdown loop going. Leaving step 5 or closing the dialog clears it.
	 */
	private boolean running;
	/**
	 * Minutes and seconds left on the step-5 countdown, written by the countdown thread just
	 * before each 888 message.
	 */
	private long minute;
	private long second;
	
	/**
	 * Reconfigures transferCustomDialog for step TargetDialog and records that step in
	 * currentDialog; this method never calls show itself. Token is read only by step 13, which
	 * appends it to the text in parentheses. scribebundle is read only by step 12, which hands it
	 * to the success callback. Every close or cancel path resets currentDialog to 0 and reports
	 * -35 "AccountTransferDialogClose", except step 12, which reports 35 with scribebundle.
	 */
	private void switchTransferCustomDialog(int TargetDialog, int Token, Bundle scribebundle) {
		switch (TargetDialog) {
		case 1:
			transferCustomDialog.setWidthHeight(300, 200)
					.setDialogContentView(2)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_description"))
					.setLeftButtonTxt(NPUtil.getStringFromXml(mAct,"transfer_dialog_button1"),
							View.VISIBLE)
					.setRightButtonTxt(NPUtil.getStringFromXml(mAct,"transfer_dialog_button2"), View.VISIBLE)
					.setLeftListener(new onLeftListener() {

						@Override
						public void onClick(View v) {
							switchTransferCustomDialog(2, 0, null);
						}
					}).setRightListener(new onRightListener() {

						@Override
						public void onClick(View v) {
							switchTransferCustomDialog(4, 0, null);
						}
					}).setBackListener(new onBackListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							// Closing from the first step cancels the whole flow, so the game gets
							// the same close event as from every later step.
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			// Set after the listeners are attached, so currentDialog names the step whose buttons
			// are now live.
			currentDialog = 1;
			
			// Only step 1 sends this debug log, so it is sent once each time the flow is entered
			// or returned to.
			AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct,"Auth","switchTransferCustomDialog","UserAction","Log","Transfering");
			
			break;
		case 2:
			transferCustomDialog.setWidthHeight(300, 190)
					.setDialogContentView(2)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt1"))
					.setLeftButtonTxt(NPUtil.getStringFromXml(mAct,"transfer_dialog_button3"),
							View.GONE)
					.setRightButtonTxt(NPUtil.getStringFromXml(mAct,"transfer_dialog_button4"),
							View.GONE)
					.setLeftListener(new onLeftListener() {

						@Override
						public void onClick(View v) {
							switchTransferCustomDialog(3, 0, null);
						}
					}).setRightListener(new onRightListener() {

						@Override
						public void onClick(View v) {

							// The token request runs on the UI thread of mAct, whatever thread
							// delivers the click.
							mAct.runOnUiThread(new Runnable() {
								public void run() {
									getAccountTransferToken();
								}
							});
						}
					}).setBackListener(new onBackListener() {

						@Override
						public void onClick(View v) {
							switchTransferCustomDialog(1, 0, null);
						}
					}).setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 2;
			break;
		case 3:
			transferCustomDialog.setWidthHeight(300, 250)
					.setDialogContentView(1)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt2"))
					.setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setCenterListener(new onCenterListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 3;
			break;
		case 4:
			// 輸入帳號token
			transferCustomDialog.setWidthHeight(300, 325)
					.setDialogContentView(3)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt3"))
					.setPsTxt(NPUtil.getStringFromXml(mAct,"transfer_dialog_ps1"))
					.setBackListener(new onBackListener() {

						@Override
						public void onClick(View v) {
							switchTransferCustomDialog(1, 0, null);
						}
					}).setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setConfirmListener(new onConfirmListener() {

						@Override
						public void onClick(View v, String TokenTxt) {
							// Kept before the OpenID check, so the token is saved even when the
							// flow goes to step 14.
							temp_token = TokenTxt;
							// An empty stored OpenID sends the user to step 14, and the token is
							// not queried.
							if (LocalData.getOpenID(mAct, false).compareTo("") == 0 || LocalData.getOpenID(mAct, false).length() == 0) {
								switchTransferCustomDialog(14, 0, null);
							} else {
								queryAccountMigrate(TokenTxt);
							}
						}
					});
			currentDialog = 4;
			break;
		case 5:
			// 剩餘多少時間確認token
			transferCustomDialog.setWidthHeight(300, 310)
					.setDialogContentView(4)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt4"))
					.setTokenTxt(LocalData.getLocalToken(mAct, true))
					.setPsTxt(NPUtil.getStringFromXml(mAct,"transfer_dialog_ps2"))
					.setBackListener(new onBackListener() {

						@Override
						public void onClick(View v) {
							switchTransferCustomDialog(2, 0, null);
							// switchTransferCustomDialog(2) has already set currentDialog to 2,
							// which also ends the loop on its next check. Clearing running here
							// ends it as well.
							running = false;
						}
					}).setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							running = false;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 5;
			// The countdown runs on its own thread. Each second it posts message 888 to Handler,
			// which draws the time left.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runtime to 180 Time(S)
					running = true;
					// The stored local time is parsed as epoch milliseconds. A value that is not a
					// number throws NumberFormatException on this thread.
					long second1 = Long.parseLong(LocalData.getLocalTime(mAct, true));
					long second2 = System.currentTimeMillis();
					long mSec = second2 - second1;
					// Seconds left out of a 180-second window. Example: a token stored 45,000 ms
					// ago gives 180 - 45 = 135.
					long second = (180 - (mSec / 1000));

					while (running) {
						
						// The loop stops as soon as any other step replaces step 5 or the dialog
						// closes, because both change currentDialog.
						if(currentDialog == 5){
							minute = second / 60;
							// The local second shadows the field, so the field is named through
							// NPPlayGameSDK.this. Example: 135 gives minute 2 and second 15.
							NPPlayGameSDK.this.second = second % 60;
							Message msg = new Message();
							// 888 is the message code for a countdown update sent to Handler.
							msg.what = 888;
							Handler.sendMessage(msg);
							second--;
						}else{
							running = false;
						}
						
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							// An interrupt ends the countdown the same way leaving step 5 does.
							running = false;
							e.printStackTrace();
						}

					}

				}
			}).start();

			break;
		case 6:
			transferCustomDialog.setWidthHeight(300, 250)
					.setDialogContentView(1)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt5"))
					.setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setCenterListener(new onCenterListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 6;
			break;
		case 7:
			transferCustomDialog.setWidthHeight(300, 210)
					.setDialogContentView(1)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt6"))
					.setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setCenterListener(new onCenterListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 7;
			break;
		case 8:
			// Character 的，確認移轉
			transferCustomDialog.setWidthHeight(300, 250)
					.setDialogContentView(2)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setLeftButtonTxt(NPUtil.getStringFromXml(mAct,"transfer_dialog_button6"), View.VISIBLE)
					.setRightButtonTxt(NPUtil.getStringFromXml(mAct,"transfer_dialog_button7"), View.VISIBLE)
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt7_1") + roleID + 
							NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt7_2") + roleLevel)
					.setLeftListener(new onLeftListener() {

						@Override
						public void onClick(View v) {
							// Confirms the transfer with the OpenID, "Google", the game uid and
							// the token saved in step 4.
							aldaTiaApiConnection(AuthCommandType.UseAccountMigrate,
									LocalData.getOpenID(mAct, true), "Google", "", "", "", LocalData.getNPGameUid(mAct, true),
									temp_token);
						}
					}).setRightListener(new onRightListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setBackListener(new onBackListener() {

						@Override
						public void onClick(View v) {
							switchTransferCustomDialog(4, 0, null);
						}
					}).setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 8;
			break;
		case 9:
			transferCustomDialog.setWidthHeight(300, 220)
					.setDialogContentView(5)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt8"))
					.setBackListener(new onBackListener() {

						@Override
						public void onClick(View v) {
							// Back from this result returns to token entry, so the user can type
							// another token.
							switchTransferCustomDialog(4, 0, null);
						}
					}).setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 9;

			break;
		case 10:
			transferCustomDialog.setWidthHeight(300, 200)
					.setDialogContentView(5)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt9"))
					.setBackListener(new onBackListener() {

						@Override
						public void onClick(View v) {
							switchTransferCustomDialog(4, 0, null);
						}
					}).setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 10;
			break;
		case 11:
			transferCustomDialog.setWidthHeight(300, 210)
					.setDialogContentView(1)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt10"))
					.setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setCenterListener(new onCenterListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 11;
			break;
		case 12:
			// 驗證成功
			transferCustomDialog.setWidthHeight(300, 170)
					.setContentAlign(Gravity.CENTER)
					.setDialogContentView(1)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt11"))
					.setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							// This is the only step that reports success: 35 with scribebundle,
							// whether the dialog is closed by cancel or by the center button.
							SendListenerAfterActive("AldaTiaLogin", 35,
									"Account transfer success", scribebundle);
						}
					}).setCenterListener(new onCenterListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", 35,
									"Account transfer success", scribebundle);
						}
					});
			currentDialog = 12;
			break;
		case 13:
			transferCustomDialog.setWidthHeight(300, 170)
					.setContentAlign(Gravity.CENTER)
					.setDialogContentView(1)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt12")+"("+Token+")")
					.setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setCenterListener(new onCenterListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 13;
			break;
		case 14:
			transferCustomDialog.setWidthHeight(300, 170)
					.setContentAlign(Gravity.CENTER)
					.setDialogContentView(1)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt16"))
					.setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setCenterListener(new onCenterListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 14;
			break;
		case 15:
			transferCustomDialog.setWidthHeight(300, 170)
					.setContentAlign(Gravity.CENTER)
					.setDialogContentView(1)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt17"))
					.setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setCenterListener(new onCenterListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 15;
			break;
		// An unknown step number changes nothing, and currentDialog keeps its previous value.
		default:
			break;
		}
		
	}
}
