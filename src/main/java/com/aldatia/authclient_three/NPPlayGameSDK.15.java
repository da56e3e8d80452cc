package com.aldatia.authclient_three;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.aldatia.auth.util.NPEventTool;
import com.aldatia.auth.util.NPQRCodeResult;
import com.aldatia.auth.util.NPQRCodeTool;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.news_three.NPNewsActivity;
import com.aldatia.toollist_three.data.NPBookMarkData;
import com.aldatia.toollist_three.icon.NPToolList;
import com.aldatia.toollist_three.main.NPAuthToolActivity;
import com.aldatia.toollist_three.tool.NPBDGiftDialog;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.vip_three.NPVIPCommandType;
import com.aldatia.vip_three.NPVIPDialog;
import com.aldatia.vip_three.NPVIPHttpClient;
import com.aldatia.vip_three.NPVIPProgressDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;

public class NPPlayGameSDK {
	private Activity mAct;
	public static Bitmap toollistIcon;
	public static Bitmap toollistPopupIcon;
	public static int toollistYaxis; // 游鼠標Y軸的位置
	public static List<NPBookMarkData> npBookMarkDataList;
	private List<String> toollistFunctionList;
	private NPToolList npToolList;
	private ToolListHttpClient toollistHttpclient;
	public static int taskCount;
	private NPVIPProgressDialog npProgressDialog;
	private boolean manualOpenToollist;
	private int showVIPState;
	private int showVVIPState;
	private CustomDialogV4 vipPopRuleCustomDialog;
	private String npFBUID;
	private String npFBName;
	private String npFBAppID;
	private Bundle npChatBundle;
	NPFBLogInDialogFragment logInDialogFragment;
	private InterstitialAd mInterstitialAd;
	private RewardedAd mRewardedAd;

	public void showNewsDialog() {
		Log.i("NPGameLog", "mAct = " + mAct);
		if (LocalData.getNewsDate(mAct, false).compareTo("") != 0
				&& LocalData.getNewsDate(mAct, false).length() != 0) {
			String newsRightNowDate = DateFormat.format("yyyy-MM-dd",
					Calendar.getInstance(TimeZone.getDefault()).getTime())
					.toString();
			String[] newsRightNowDateSplit = newsRightNowDate.split("-");
			String newsLastDateToString = LocalData.getNewsDate(mAct, true);
			String[] newsLastDate = newsLastDateToString.split("-");

			int i = 0;

			// Already shown today: every date part is not later than the stored date
			for (String s : newsLastDate) {

				Log.d("abc", "" + "newsLastDate = " + s);
				Log.d("abc",
						"" + "newsRightNowDateSplit = " + newsRightNowDateSplit[i]);
				// Date parts are compared as integers, so "06" against "05" reads as 6 > 5. The
				// index walks today's parts in step with the stored ones, so the stored value must
				// have no more parts than today's three. A part that is not a number throws
				// NumberFormatException here.
				if (Integer.parseInt(newsRightNowDateSplit[i]) <= Integer
						.parseInt(s)) {
					if (i == newsLastDate.length - 1) {
						return;
					}
					i++;
				} else {
					break;
				}

			}
		}
		Intent in = new Intent(mAct, NPNewsActivity.class);
		mAct.startActivity(in);

	}

	private void showToolListButton() {
		mAct.runOnUiThread(new Runnable() {
			public void run() {
				Log.i("AuthLocalCache", "showToolListButton()");
				if (npToolList != null) {
					if (npChatBundle != null) {
						npToolList.setChatBundle(npChatBundle);
					}
					npToolList.setFunctionList(toollistFunctionList);
					npToolList.setIcon(mAct, toollistIcon, toollistPopupIcon,
							toollistYaxis);
					npToolList.show();
				}
			}
		});
	}

	/**
	 * Height of the default display in pixels, in its current orientation.
	 */
	private int getScreenHight() {
		WindowManager wm = (WindowManager) mAct
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// DisplayMetrics 是一个描述普通信息的结构，例如度量一个液晶显示的尺寸
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm.heightPixels;
	}

	private boolean isLoggedIn() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// A token with an empty permission set counts as logged out.
		return accessToken != null && !accessToken.getPermissions().isEmpty();
	}

	/**
	 * Returns an empty string, never null, when there is no token or it has expired.
	 */
	public String getFBAccessToken() {
		String fbAccessToken = "";
		AccessToken accessToken = AccessToken.getCurrentAccessToken();

		if (accessToken != null && !accessToken.isExpired()) {
			fbAccessToken = AccessToken.getCurrentAccessToken().getToken();
		}
		return fbAccessToken;
	}

	/**
	 * Returns 1 if the stored JSON array holds the name, and 0 if it does not or nothing is
	 * stored. Returns -1 if the stored text is not a JSON array.
	 */
	private int isChannelBinding(String game) {
		String channel;
		if (LocalData.getBindingChannel(mAct, false).compareTo("") != 0
				&& LocalData.getBindingChannel(mAct, false).length() != 0) {
			channel = LocalData.getBindingChannel(mAct, true);
		} else {
			return 0;
		}

		try {
			JSONArray mJsonArray = new JSONArray(channel);
			for (int i = 0; i < mJsonArray.length(); i++) {
				if (mJsonArray.getString(i).compareTo(game) == 0) {
					return 1;
				}
			}
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	private void facebookLogout() {
		if (isLoggedIn()) {
			Log.i("TAG_FB", "isLoggedIn() = " + isLoggedIn());
			LoginManager.getInstance().logOut();

		}
	}

	public void showNPFBDialog() {
		mAct.runOnUiThread(new Runnable() {
			public void run() {
				logInDialogFragment = null;
				logInDialogFragment = NPFBLogInDialogFragment.newInstance();
				logInDialogFragment
						.setFBConnectListener(new NPFBLogInDialogFragment.onFBConnectListener() {
							@Override
							public void onEvent(int errorCode, Bundle mBundle) {
								// Only code 1 is handled. Other codes leave the dialog result
								// ignored, and a 1 without a bundle logs Facebook out.
								if (errorCode == 1) {
									if (mBundle != null) {
										npFBUID = mBundle.getString("fbID");
										npFBName = mBundle.getString("fbName");
										Log.i("NPGameLogFB", "fbUID = " + npFBUID + "fbName = " + npFBName);
										// If the app id lookup fails, npFBAppID keeps its earlier
										// value, which may be null, and is still sent with the
										// query.
										try {
											npFBAppID = NPUtil.getStringFromXml(mAct, "facebook_app_id");
										} catch (Exception e) {
											Log.i("NPGameLogFB", "FB not fine facebook_app_id");
											Log.i("NPGameLogFB", "FBException = " + e.toString());
										}
										aldaTiaApiConnection(AuthCommandType.QueryFBConnection, "", "", "", "", "", "", "", "", npFBAppID, npFBUID);

									} else {
										facebookLogout();
									}

								}
							}
						});
				logInDialogFragment.show(mAct.getFragmentManager(), "dialog");

			}
		});

	}

	public void getAllData(Activity mAct2) {
		LocalData.getSharedPreferencesAllData(mAct2);

	}

	public void showToolList(Activity mAct) {
		// Once set below, every later call returns here at once. Nothing in this class clears the
		// flag.
		if (manualOpenToollist)
			return;

		NPAuthToolActivity.checktoollistToken(mAct);

		// The old dialog is dismissed before the reference is replaced, so it cannot stay on
		// screen with no handle left to close it.
		if (npProgressDialog != null && npProgressDialog.isShowing()) {
			npProgressDialog.dismiss();
		}

		npProgressDialog = null;
		npProgressDialog = NPVIPProgressDialog.createDialog(mAct);
		npProgressDialog.setCancelable(false);

		npProgressDialog.show();

		manualOpenToollist = true;

		if (npBookMarkDataList == null) {
			npBookMarkDataList = new ArrayList<>();
		}

		taskCount = 0;
		// Empties the shared static list in place. Other holders of the same list see it cleared
		// too.
		npBookMarkDataList.removeAll(npBookMarkDataList);

		toollistIcon = null;
		toollistPopupIcon = null;
		toollistIcon = BitmapFactory.decodeResource(mAct.getResources(),
				NPToolUtils.getIDFromDrawable(mAct, "button_banana_close"));
		toollistPopupIcon = BitmapFactory.decodeResource(mAct.getResources(),
				NPToolUtils.getIDFromDrawable(mAct, "monkeypopup"));

		// The VIP query runs only after the counter, bookmark list and icons are reset, so its
		// results start from an empty state.
		aldaTiaApiConnection(AuthCommandType.QueryVIP, "", "", "", "", "",
				LocalData.getNPGameUid(mAct, true), "");

	}

	public void showAdMobInterstitial(){
		// Does nothing but log while no ad is held.
		if(mInterstitialAd!=null){
			mInterstitialAd.show(mAct);
		}else{
			Log.d("TAG", "The interstitial ad wasn't ready yet.");
		}
	}

	public void showAdMobReward(){

		// Does nothing but log while no rewarded ad is held.
		if (mRewardedAd!=null){
			mRewardedAd.show(mAct, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(RewardItem rewardItem) {
					Log.d("NPGameLog", "The user earned the reward.");
					int rewardAmount = rewardItem.getAmount();
					String rewardType = rewardItem.getType();

				}
			});
		} else{
			Log.d("NPGameLog", "The rewarded ad wasn't ready yet.");
		}
	}

	public void showSurvey(){
		// Any exception from the request is logged and swallowed, so the caller gets no error.
		try {
			toollistHttpclient.toolListHttpConnection(mAct,
					ToolListCommandType.SurveyBanner, -1, "");

		} catch (Exception e) {
			Log.d("NPGameLog", e.toString());
		}
	}


	/**
	 * Opens the tool page with inner page 0.
	 */
	public void showAuthTool(Activity mAct, int page) {

		showAuthTool(mAct, page, 0);
	}

	public void showAuthTool(Activity mAct, int page, int innerPage) {
		Intent intent = new Intent(mAct, NPAuthToolActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("Page", page);
		bundle.putInt("InnerPage", innerPage);
		intent.putExtras(bundle);
		mAct.startActivity(intent);
	}

	public void initNPChat(NPChatBuilder npChatBuilder) {
		npChatBundle = npChatBuilder.getChatBundle();

	}

	public void showQRCodeScanner() {
		// A -1 parse failure counts as not bound, so it takes the second branch.
		if (isChannelBinding("Google") == 1 || isChannelBinding("FB") == 1) {

			NPQRCodeTool.createQRCodeLoginHttpClient(mAct);
			NPDialogFragment dialogFragment = new NPDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putString("content",
					NPToolUtils.getStringFromXml(mAct, "to_camera_content"));
			bundle.putString("leftbtn",
					NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
			bundle.putString("rightbtn",
					NPToolUtils.getStringFromXml(mAct, "to_browser_btn_2"));
			dialogFragment.setArguments(bundle);
			dialogFragment
					.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialogFragment
					.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mAct.startActivityForResult(
									NPQRCodeTool.createScanIntent(mAct),
									1334763);
						}
					});

			dialogFragment.show(mAct.getFragmentManager(), "TAG");
			NPEventTool.eventTrackMember(mAct, "QRCodeLogin", "Member");

		} else {
			NPDialogFragment dialogFragment = new NPDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putString("content",
					NPToolUtils.getStringFromXml(mAct, "web_password_none2"));
			bundle.putString("canterbtn",
					NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
			dialogFragment.setArguments(bundle);
			dialogFragment
					.setCenterButtonListener(new NPDialogFragment.onCenterButtonListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			dialogFragment.show(mAct.getFragmentManager(), "TAG");
		}
	}

	/**
	 * Passes every activity result to the QR tool, which receives the request code to work with.
	 */
	public void onQRCodeResult(int requestCode, int resultCode, Intent intent) {
		NPQRCodeResult npQRCodeResult = NPQRCodeTool.parseActivityResult(
				requestCode, resultCode, intent);

		NPQRCodeTool.prcessScanningResult(mAct, npQRCodeResult);

	}

	public void showVIPDialog(final Activity mAct, final int screenOrientation,
			final NPVIPDialog.OnVIPBindingListener onVIPBindingListener) {


		// Both flags at 0 ends here with -25, before any date check or network call.
		if (showVIPState == 0 && showVVIPState == 0) {
			onVIPBindingListener.onEvent(-25, "VVIP and VIP closed");
			return;
		}


		if (LocalData.getVIPDate(mAct, false).compareTo("") != 0
				&& LocalData.getVIPDate(mAct, false).length() != 0) {
			String vipRightNowDate = DateFormat.format("yyyy-MM-dd",
					Calendar.getInstance(TimeZone.getDefault()).getTime())
					.toString();
			String[] vipRightNowDateSplit = vipRightNowDate.split("-");
			String vipLastDateToString = LocalData.getVIPDate(mAct, true);
			String[] vipLastDate = vipLastDateToString.split("-");

			int i = 0;

			for (String s : vipLastDate) {

				Log.d("abc", "" + "vipLastDate = " + s);
				Log.d("abc",
						"" + "vipRightNowDateSplit = " + vipRightNowDateSplit[i]);
				// Same day-by-day test as the news dialog. Reaching the last part without a later
				// one means the dialog was already handled today, so the caller gets -98 and
				// nothing is requested.
				if (Integer.parseInt(vipRightNowDateSplit[i]) <= Integer
						.parseInt(s)) {
					if (i == vipLastDate.length - 1) {
						onVIPBindingListener.onEvent(-98,
								"Don't show this again today");
						return;
					}
					i++;
				} else {
					break;
				}

			}
		}

		final NPVIPHttpClient vipHttpclient = new NPVIPHttpClient(mAct);
		vipHttpclient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {

			@Override
			public void onEvent(int errorCode, String message, String data,
								int commandType) {

				// The flow is queryVIPState, then VIPMemberQualifications. On success it goes to
				// VVIP dialog data (or -30 if VVIP is off). On -101 it goes to gold VIP data when
				// showVIPState is 1. Any other VIP state value reports nothing to the listener.
				switch (errorCode) {
					case 1:  //success
						if (commandType == NPVIPCommandType.VIPMemberQualifications
								.getIntValue()) {
							if (showVVIPState == 0) {
								onVIPBindingListener.onEvent(-30, "VVIP closed");
								return;
							}
							vipHttpclient
									.queryVIPDialogData(AuthHttpClient.AppID);

						} else if (commandType == NPVIPCommandType.GoldVIPQualifications
								.getIntValue()) {

							processGoldVIPJsonData(data, commandType,
									screenOrientation, onVIPBindingListener);

						} else if (commandType == NPVIPCommandType.GameToolsGameBindVIP
								.getIntValue()) {
							processVIPJsonData(data, commandType,
									screenOrientation, onVIPBindingListener);
						}
						break;
					case -101: //not qualified
						if (commandType == NPVIPCommandType.VIPMemberQualifications
								.getIntValue()) {
							if(showVIPState==0){
								onVIPBindingListener.onEvent(-99,"VVIP Not qualified");
								return;
							}
							if(showVIPState==1){
								vipHttpclient
										.queryGoldVIPStateAndData(AuthHttpClient.AppID,LocalData.getNPUid(mAct, true));
							}

						} else if (commandType == NPVIPCommandType.GoldVIPQualifications
								.getIntValue()) {
							onVIPBindingListener.onEvent(-99,"VIP Not qualified");
						}
						break;
					case -102:
						onVIPBindingListener.onEvent(-102,"already binding");
						break;
					case 2:  //Survey
						if (commandType == NPVIPCommandType.VIPMemberQualifications
								.getIntValue()) {
							// The listener gets 2 first, and the dialog data is still requested
							// after it.
							onVIPBindingListener.onEvent(2,"already binding but not finish survey");
							vipHttpclient
									.queryVIPDialogData(AuthHttpClient.AppID);

						}
						break;
					default:
						Log.d("NPGameLog", "VIPCode = " + errorCode);
						onVIPBindingListener.onEvent(-100, "Data read error");
						break;
				}
			}
		});
		vipHttpclient.queryVIPState(AuthHttpClient.AppID,LocalData.getNPUid(mAct, true));
	}

	public void showBDGiftDialog(
			final Activity mAct, final int screenOrientation,
			final NPBDGiftDialog.OnBDGiftListener onBDGiftListener) {

		final NPVIPHttpClient bdGiftHttpclient = new NPVIPHttpClient(mAct);
		bdGiftHttpclient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {

			@Override
			public void onEvent(int errorCode, String message, String data,
								int commandType) {

				switch (errorCode) {
					// A success for any command other than CheckBirthdaySerial reaches no
					// callback.
					case 1:
						if (commandType == NPVIPCommandType.CheckBirthdaySerial
								.getIntValue()) {
							processBDGiftJsonData(data, commandType,
									screenOrientation, onBDGiftListener);

						}
						break;
					default:
						Log.d("NPGameLog", "VIPCode = " + errorCode);
						onBDGiftListener.onEvent(-100, "Data read error");
						break;
				}
			}
		});
		bdGiftHttpclient.CheckBirthdaySerial(AuthHttpClient.AppID,
				LocalData.getNPUid(mAct, true));
	}

	public void showVIPPopUp(final Activity act) {
		// The client is created once and reused, but the listener is replaced on every call.
		if (toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(act);
		}
		toollistHttpclient
				.setVIPPopUpRuleListener(new ToolListHttpClient.OnVIPPopUpRuleHttpListener() {
					@Override
					public void onEvent(int errorCode, String message,
										String data, int commandType) {
						switch (errorCode) {
							case 1:
								Log.d("NPGameLog", "VIPPopUp SUCCESS");
								processVIPPopUpRuleJsonData(act, data);
								break;
							default:
								vipPopRuleCustomDialog = new CustomDialogV4(
										mAct,
										320,
										200,
										android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								vipPopRuleCustomDialog(-100, errorCode, act);
								vipPopRuleCustomDialog.show();
								Log.d("NPGameLog", "fail, code = " + errorCode);
								break;
						}
					}
				});
		// A failing request is only logged, and the listener gets no callback for it.
		try {
			toollistHttpclient.toolListHttpConnection(act,
					ToolListCommandType.VIPPopUpRule, -1, "");

		} catch (Exception e) {
			Log.d("NPGameLog", e.toString());

		}
	}

}
