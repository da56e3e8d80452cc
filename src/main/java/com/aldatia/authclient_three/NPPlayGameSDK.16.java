package com.aldatia.authclient_three;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.aldatia.auth.util.NPCustomDialogFragment;
import com.aldatia.auth.util.NPGameInfo;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.tool.NPBDGiftDialog;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.OnToollistVIPListener;
import com.aldatia.vip_three.NPVIPDialog;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drives the consent, privacy and VIP or gift dialogs on the game's Activity, and reports progress
 * through listener event codes: 10 when a dialog is about to show, -1 when it closes, and -100
 * when its JSON could not be read.
 */
public class NPPlayGameSDK {

	private PrivacyDialog privacyDialog;
	private MaintainDialog maintainCustomDialog;
	private Activity mAct;
	private int npOrientation, helmetWidth, helmetHeight;
	private NPCustomDialogFragment npCustomDialogFragment;
	private NPBDGiftDialog npbdGiftDialog;


	/**
	 * JSON parsing runs on the caller's thread, and only building and showing the dialog is posted
	 * to the UI thread. A missing key, or an empty page array (getJSONObject(0) fails), throws
	 * before anything is posted. In that case no dialog appears and the listener gets -100 on the
	 * caller's thread.
	 */
	private void processVIPJsonData(final String jsonString, final int activityOrientation,
									final int orientation, final NPVIPDialog.OnVIPBindingListener listener) {

		try {
			final JSONObject gsonobject = new JSONObject(jsonString);
			// All seven pages plus AreaCode and AgeRange are required, and only the first object
			// of each page array is read.
			final JSONArray Page1 = gsonobject.getJSONArray("Page1");
			final JSONArray Page2 = gsonobject.getJSONArray("Page2");
			final JSONArray Page3 = gsonobject.getJSONArray("Page3");
			final JSONArray Page4 = gsonobject.getJSONArray("Page4");
			final JSONArray Page5 = gsonobject.getJSONArray("Page5");
			final JSONArray Page6 = gsonobject.getJSONArray("Page6");
			final JSONArray Page7 = gsonobject.getJSONArray("Page7");
			final JSONArray AreaCode = gsonobject.getJSONArray("AreaCode");
			final JSONArray AgeRange = gsonobject.getJSONArray("AgeRange");
			final Bundle b = new Bundle();

			//From Json string array to String then give it to client.
			b.putString("areaCode", AreaCode.toString());
			b.putString("ageRange", AgeRange.toString());


			b.putString("firstTitle", Page1.getJSONObject(0).getString("BigTitle"));
			b.putString("verificationBtnTxt", Page1.getJSONObject(0).getString("ButtonText1"));
			b.putString("imageURL", Page1.getJSONObject(0).getString("EventBNUrl"));

			//取得checkBox文字
			b.putString("checkBoxTxt", Page1.getJSONObject(0).getString("CheckText"));

			b.putString("secondTitle", Page2.getJSONObject(0).getString("BigTitle"));
			b.putString("secondContentTitle", Page2.getJSONObject(0).getString("MainTitle"));
			b.putString("secondPhoneTitle", Page2.getJSONObject(0).getString("SubTitle1"));
			b.putString("phoneBtnTxt", Page2.getJSONObject(0).getString("ButtonText1_1"));
			b.putString("secondSmsTitle", Page2.getJSONObject(0).getString("SubTitle2"));
			b.putString("verificationPhoneBtnTxt", Page2.getJSONObject(0).getString("ButtonText2_1"));
			b.putString("TextBox_Placeholder1",Page2.getJSONObject(0).getString("TextBox_Placeholder1"));
			b.putString("TextBox_Placeholder2",Page2.getJSONObject(0).getString("TextBox_Placeholder2"));
			b.putString("ButtonText3",Page2.getJSONObject(0).getString("ButtonText3"));//簡訊載台標示文字
			b.putString("ButtonText2_2",Page2.getJSONObject(0).getString("ButtonText2_2"));//第三頁驗證碼發送鈕text
			b.putString("ButtonText2_3",Page2.getJSONObject(0).getString("ButtonText2_3"));//第三頁重新要求Text
			b.putString("ButtonText1_3",Page2.getJSONObject(0).getString("ButtonText1_3"));//第二頁發送按鈕text

			b.putString("thirdContentTitle", Page3.getJSONObject(0).getString("BigTitle"));
			b.putString("thirdContentTitle", Page3.getJSONObject(0).getString("MainTitle"));
			b.putString("thirdLineHint", Page3.getJSONObject(0).getString("TextBox_Placeholder1"));
			b.putString("thirdLineRemind", Page3.getJSONObject(0).getString("SubTitle1"));
			b.putString("thirdRemainTitle", Page3.getJSONObject(0).getString("SubTitle2"));
			b.putString("thirdRemainTxt", Page3.getJSONObject(0).getString("Note"));
			b.putString("sendDataBtnTxt", Page3.getJSONObject(0).getString("ButtonText1"));
			b.putString("CommunicationSoftWare",Page3.getJSONObject(0).getString("CommunicationSoftWare"));

			b.putString("fourthContentTitle", Page4.getJSONObject(0).getString("BigTitle"));
			b.putString("fourthContentTitle", Page4.getJSONObject(0).getString("MainTitle"));
			b.putString("fourthGiftTxt", Page4.getJSONObject(0).getString("SubTitle1"));
			b.putString("fourthCloseBtnTxt", Page4.getJSONObject(0).getString("ButtonText1"));
			b.putString("EventBNUrl",Page4.getJSONObject(0).getString("EventBNUrl"));
			b.putString("GiftName",Page4.getJSONObject(0).getString("GiftName"));

			b.putString("fifthContentTitle", Page5.getJSONObject(0).getString("BigTitle"));
			b.putString("fifthMailTxt", Page5.getJSONObject(0).getString("CommunicationSoftWare"));
			b.putString("fifthNicknameTxt", Page5.getJSONObject(0).getString("MainTitle"));
			b.putString("fifthBirthTxt", Page5.getJSONObject(0).getString("SubTitle1"));
			b.putString("fifthMrCbxTxt", Page5.getJSONObject(0).getString("ButtonText1_1"));
			b.putString("fifthMissCbxTxt", Page5.getJSONObject(0).getString("ButtonText1_2"));
			b.putString("fifthAgeAboveSpnTxt", Page5.getJSONObject(0).getString("ButtonText1_3"));
			b.putString("fifthAgeTxt", Page5.getJSONObject(0).getString("SubTitle2"));
			b.putString("fifthMonthTxt", Page5.getJSONObject(0).getString("ButtonText2_1"));
			b.putString("fifthDayTxt", Page5.getJSONObject(0).getString("ButtonText2_2"));
			b.putString("fifthAgeBelowSpnTxt", Page5.getJSONObject(0).getString("ButtonText2_3"));
			b.putString("fifthCheckTxt", Page5.getJSONObject(0).getString("CheckText"));
			b.putString("fifthBindinggift_1",Page5.getJSONObject(0).getString("TextBox_Placeholder1"));
			b.putString("fifthBindinggift_2",Page5.getJSONObject(0).getString("TextBox_Placeholder2"));

			//privacy internet permission 
			b.putString("fifthPrivacyPermission_1",Page5.getJSONObject(0).getString("ButtonText3_1"));
			b.putString("fifthPrivacyPermission_2",Page5.getJSONObject(0).getString("ButtonText3_2"));
			b.putString("fifthPrivacyPermission_3",Page5.getJSONObject(0).getString("ButtonText3_3"));
			b.putString("fifthPrivacyPermission_4",Page5.getJSONObject(0).getString("ButtonText3_4"));
			b.putString("fifthPrivacyPermission_5",Page5.getJSONObject(0).getString("ButtonText3_5"));


			//get the sixth page title
			b.putString("sixthContentTitle", Page6.getJSONObject(0).getString("BigTitle"));

			//get a CaptionText
			b.putString("sixthCaptionTxt_1", Page6.getJSONObject(0).getString("MainTitle"));

			//get b CaptionText
			b.putString("sixthCaptionTxt_2", Page6.getJSONObject(0).getString("SubTitle1"));

			//get the Link's url
			b.putString("sixthLineTxt", Page6.getJSONObject(0).getString("SubTitle2"));

			//get the GiftText of sixth Page
			b.putString("sixthGiftTxt", Page6.getJSONObject(0).getString("ButtonText1"));

			//get the Copy Button to GiftNumber
			b.putString("sixthCopyBtn",Page6.getJSONObject(0).getString("ButtonText2"));   

			//get the seventh Title
			b.putString("seventhContentTitle",Page7.getJSONObject(0).getString("BigTitle"));
			//get the copy text
			b.putString("seventhCaptionTxt_1",Page7.getJSONObject(0).getString("MainTitle"));
			//get the url
			b.putString("seventhCaptionTxt_2",Page7.getJSONObject(0).getString("SubTitle1"));
			b.putString("seventhCopyBtn", Page7.getJSONObject(0).getString("ButtonText1"));
			//get the Note Text
			b.putString("seventhNoteTxt", Page7.getJSONObject(0).getString("Note"));


			// The Bundle is already complete here, so the UI thread only builds and shows the
			// dialog.
			mAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onEvent(10,
							"Show VIP dialog");
					// This is the same constructor the Gold VIP path uses, except this path passes
					// 0 where that one passes 1.
					final NPVIPDialog dialog = new NPVIPDialog(mAct,
							0,
							false,
							b, orientation,
							android.R.style.Theme_Holo_Dialog_MinWidth,
							listener);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							listener.onEvent(-1,
									"close VIP Dialog");
						}
					});
					dialog.show();
				}
			});
		} catch (Exception e) {
			Log.i("VIPClient", e.toString());
			listener.onEvent(-100,
					"Data read error");
		}
	}

	/**
	 * This works the same way as processVIPJsonData but reads a single "Data" array. Only its
	 * first object is used, and all five keys are required.
	 */
	private void processGoldVIPJsonData(final String jsonString, final int activityOrientation,
										final int orientation, final NPVIPDialog.OnVIPBindingListener listener) {

		try {
			final JSONObject gsonobject = new JSONObject(jsonString);
			final JSONArray DCodeData = gsonobject.getJSONArray("Data");
			final Bundle b = new Bundle();

			b.putString("firstTitle",DCodeData.getJSONObject(0).getString("BigTitle"));
			b.putString("verificationBtnTxt",DCodeData.getJSONObject(0).getString("ButtonText1"));
			b.putString("checkBoxTxt",DCodeData.getJSONObject(0).getString("CheckText"));
			b.putString("imageURL", DCodeData.getJSONObject(0).getString("EventBNUrl"));
			b.putString("webURL",DCodeData.getJSONObject(0).getString("WebURL"));

			mAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onEvent(10,
							"Show Gold VIP dialog");
					final NPVIPDialog dialog = new NPVIPDialog(mAct,
							1,
							false,
							b, orientation,
							android.R.style.Theme_Holo_Dialog_MinWidth,
							listener);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							listener.onEvent(-1,
									"close Gold VIP Dialog");
						}
					});
					dialog.show();
				}
			});
		} catch (Exception e) {
			Log.i("VIPClient", e.toString());
			listener.onEvent(-100,
					"Data read error");
		}
	}

	/**
	 * The payload is nested under ResultObj.Obj. Several Bundle keys differ from the JSON keys,
	 * for example BirthdayText3 becomes "GiftTitle" and BirthdayText6 becomes "copy".
	 */
	private void processBDGiftJsonData(final String jsonString, final int activityOrientation,
									   final int orientation, final NPBDGiftDialog.OnBDGiftListener listener) {

		try {
			final JSONObject gsonobject = new JSONObject(jsonString).getJSONObject("ResultObj").getJSONObject("Obj");
			final Bundle b = new Bundle();

			b.putString("BirthdayText1",gsonobject.getString("BirthdayText1"));
			b.putString("BirthdayText2",gsonobject.getString("BirthdayText2"));
			b.putString("GiftTitle",gsonobject.getString("BirthdayText3"));
			b.putString("BirthdayText4",gsonobject.getString("BirthdayText4"));
			b.putString("BirthdayText5",gsonobject.getString("BirthdayText5"));
			b.putString("copy",gsonobject.getString("BirthdayText6"));
			b.putString("Gift",gsonobject.getString("BirthdayText7"));
			b.putString("Checknotshow",gsonobject.getString("BirthdayText8"));
			b.putString("GiftName",gsonobject.getString("BirthdayText9"));

			mAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onEvent(10,
							"Show Birthday Gift dialog");
					// Only one birthday dialog is kept. If an old one is still showing, dismissing
					// it fires its own dismiss listener, so the listener sees 10, then -1 for the
					// old dialog, before the new one appears.
					if(npbdGiftDialog != null){
						if(npbdGiftDialog.isShowing())
							npbdGiftDialog.dismiss();

						npbdGiftDialog = null;
					}

					npbdGiftDialog =new NPBDGiftDialog(mAct,
							1,
							false,
							b, orientation,
							android.R.style.Theme_Holo_Dialog_MinWidth,
							listener);

					npbdGiftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							listener.onEvent(-1,
									"close Birthday Gift Dialog");
						}
					});
					npbdGiftDialog.show();
				}
			});
		} catch (Exception e) {
			Log.i("VIPClient", e.toString());
			listener.onEvent(-100,
					"Data read error");
		}
	}

	/**
	 * This is stored in a static field of NPGameInfo, so it is shared by every NPPlayGameSDK
	 * instance and replaces any earlier listener.
	 */
	public void setToollistVIPListener(OnToollistVIPListener onToolistVIPListener) {
		NPGameInfo.toollistVIPListener = onToolistVIPListener;
	}

	private void showPrivicyDialog() {
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				privacyDialog = new PrivacyDialog(mAct,
						300,
						200,
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

				// These are the defaults used when npOrientation is neither 0 nor 1.
				int setButtonWidth = 100;
				int setButtonHeight = 50;
				//  Sets buttons width height based on orientation (0 = landscape, 1 = portrait)
				if(npOrientation == 0){
					// Both sizes scale from helmetWidth and use integer division. For example, a
					// width of 1200 gives 800 x 85, because 3600/42 = 85.7.
					setButtonWidth = helmetWidth*8/12;
					setButtonHeight = helmetWidth*3/42;
				}else if(npOrientation == 1){
					// For example, a width of 720 gives 576 x 69, because 2160/31 = 69.7.
					setButtonWidth = helmetWidth*4/5;
					setButtonHeight = helmetWidth*3/31;
				}

				Log.d("NPGameLog", "1width = "+helmetWidth);
				Log.d("NPGameLog", "height = "+helmetHeight);
				// Applys
				privacyDialog.setWidthHeight(helmetWidth, helmetHeight)
						.setButtonWidthHeight(setButtonWidth, setButtonHeight)
						.setOrientation(npOrientation)
						.setLanguage(getCurrentLocale(mAct))
						.setDialogContentView(5)
						.setPrivacyListener(new PrivacyDialog.onPrivacyListener() {
							@Override
							public void onClick(View v) { //Agree Button

								//Agree
								LocalData.savePrivacyStatus(mAct,1);
								privacyDialog.dismiss();
								privacyDialog = null;

								// getHetmetInfo runs only when no maintenance dialog is on screen,
								// which also covers the case where none was ever created.
								if(maintainCustomDialog != null){
									if(!maintainCustomDialog.isShowing()){
										getHetmetInfo();
									}
								}else{
									getHetmetInfo();
								}
							}
						});
				privacyDialog.show();
			}
		});
	}

	/**
	 * Returns true when no status has been saved, or when the saved status is "0". Any other value
	 * must be an integer string, otherwise parseInt throws.
	 */
	private Boolean isFirstInstall(){
		String status = LocalData.getPrivacyStatus(mAct,true);
		Boolean isFirst = true;

		if(status.equals("") | status.length() ==0){
			isFirst = true;
		}
		else{
			isFirst = (Integer.parseInt(status) == 0 ) ? true : false;
		}

		return isFirst;
	}

	/**
	 * The locale string is URL-encoded so it can be sent as a query value; for example
	 * "zh_TW_#Hant" becomes "zh_TW_%23Hant". If reading or encoding fails, "en_US" is returned.
	 */
	public String getCurrentLocale(Context context){
		String lang = "ZHTW";
		try {
			// API 24 and later expose a locale list, and only its first entry is used. Older
			// versions only have the single locale field.
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
				Locale locale = context.getResources().getConfiguration().getLocales().get(0);
				lang = URLEncoder.encode(locale.toString(),"UTF-8");
			}else{
				Locale locale = context.getResources().getConfiguration().locale;
				lang= URLEncoder.encode(locale.toString(),"UTF-8");
			}
		}
		catch(Exception e) {
			lang = "en_US";
		}

		return lang;
	}


	private void showPrivacyAlertDialog(final String privacyUrl, final String serviceUrl, Bundle result, String memberVersion){

		// This keeps the consent dialog from stacking when it is requested again while a copy is
		// still visible.
		if((npCustomDialogFragment != null) && (npCustomDialogFragment.getDialog() != null) && npCustomDialogFragment.getDialog().isShowing()){
			return;
		}

		String txt1 = NPUtil.getStringFromXml(mAct, "np_privacy_dialog_content1");
		String txt_service = NPUtil.getStringFromXml(mAct, "np_privacy_service");
		String txt2 = NPUtil.getStringFromXml(mAct, "np_privacy_dialog_content2");
		String txt_privacy = NPUtil.getStringFromXml(mAct, "np_privacy_privacy");
		String txt3 = NPUtil.getStringFromXml(mAct, "np_privacy_dialog_content3");

		// The service link goes first and the privacy link second. Html.fromHtml turns both
		// anchors into link spans inside the message.
		String privacyMessage = txt1 + "<a href=\"" + serviceUrl + "\">" +txt_service +"</a>" + txt2 + "<a href=\"" + privacyUrl + "\">"+ txt_privacy + "</a>" + txt3;

		npCustomDialogFragment = NPCustomDialogFragment.newInstance();
		npCustomDialogFragment
				.setIcon(new BitmapDrawable(mAct.getResources(), BitmapFactory.decodeResource(mAct.getResources(),
						NPToolUtils.getIDFromDrawable(mAct, "np_privacy"))));
		npCustomDialogFragment
				.setCheckIcon(new BitmapDrawable(mAct.getResources(), BitmapFactory.decodeResource(mAct.getResources(),
								NPToolUtils.getIDFromDrawable(mAct, "vipcheckbox"))),
						new BitmapDrawable(mAct.getResources(), BitmapFactory.decodeResource(mAct.getResources(),
								NPToolUtils.getIDFromDrawable(mAct, "vipcheckbox_tick"))));
		npCustomDialogFragment.setMessage(Html.fromHtml(privacyMessage));
		npCustomDialogFragment.setPrivateTitle(NPUtil.getStringFromXml(mAct, "np_private_dialog_title"));
		npCustomDialogFragment.setPrivateContent(NPUtil.getStringFromXml(mAct, "np_private_dialog_content"));
		npCustomDialogFragment.setPrivateCheckBox(NPUtil.getStringFromXml(mAct, "np_private_dialog_checkbox"));
		npCustomDialogFragment.setNegativeButtonTxt(NPUtil.getStringFromXml(mAct, "np_provicy_dialog_btn2"));
		npCustomDialogFragment.setPositiveButtonTxt(NPUtil.getStringFromXml(mAct, "np_provicy_dialog_btn1"));

		npCustomDialogFragment.setPositiveButtonListener(new NPCustomDialogFragment.onPositiveButtonListener() {
			@Override
			public void onClick(View view, int positionCB) {

				// positionCB == -1 only shows a toast, and values other than -1 and 1 do nothing.
				if(positionCB == -1){ //NO
					mAct.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "np_provicy_dialog_toast2"), Toast.LENGTH_SHORT).show();
						}
					});
				}else if(positionCB == 1){ //OK
					// The consent status and member version are saved before the permission check
					// starts.
					LocalData.savePrivacyStatus(mAct,1);
					LocalData.saveNPMemberVersion(mAct,memberVersion);
					//Get and check permission
					hasPermissions();
				}
			}
		});

		npCustomDialogFragment.setNegativeButtonListener(new NPCustomDialogFragment.onNegativeButtonListener() {
			@Override
			public void onClick(View view) {
				mAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "np_provicy_dialog_toast"), Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

		// The fragment is shown through the Activity's platform FragmentManager under the tag
		// "dialog".
		npCustomDialogFragment.show(mAct.getFragmentManager(),"dialog");
	}

}
