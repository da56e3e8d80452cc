package com.aldatia.authclient_three;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.widget.Toast;
import com.aldatia.auth.util.AsyncImageLoader;
import com.aldatia.auth.util.NPDebugLogUtils;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.data.NPBookMarkData;
import com.aldatia.toollist_three.main.NPAuthToolActivity;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.vip_three.NPVIPProgressDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Much of this state is static and shared by all instances, including the tab flags, log dates,
 * memo and bookmark list.
 */
public class NPPlayGameSDK {
	
	private static boolean isSendDeviceInfo = false;
	
	private Activity mAct;
	
    private LruCache<String, Bitmap> mImageLruCache;
	private AsyncImageLoader asyncImageLoader;
	public static String memo = "";
	public static String boardLogdate = "";
	public static String memberLogdate = "";
	public static String vipLogdate = "";
	private Class<?> intentClass;
	private List<String> toollistFunctionList;
	private Bundle npChatBundle;
	private boolean manualOpenToollist;
	private int BannerStatus;
	/**
	 * These start true and are only set false, when a bookmark of the matching Type has Status 0.
	 */
	public static boolean isboardstatus = true;
	public static boolean isvipstatus = true;
	public static boolean ismemberstatus = true;
	
	private CustomDialogV4 loginCustomDialog;
    private JSONArray imageJsonArray;
    public static List<NPBookMarkData> npBookMarkDataList; 
    
	public static boolean isLoginTool = false;
	 
	public static final Map<String, String> npMapClassPath;
	
    private NPVIPProgressDialog npProgressDialog;

	private ToastCustom toastCustom;
	private int showVIPState;
	private int showVVIPState;

	AuthHttpClient authhttpclient;
	private String npFBUID;
	private String npFBName;
	NPFBLogInDialogFragment logInDialogFragment;

	private void aldaTiaApiConnection(AuthCommandType type, String s, String s1, String s2, String s3, String s4,
			String s5, String s6, String s7, String s8, String s9) {
		// only one request at a time
		if (AuthHttpClient.isNetWorking) {
			// A request made while another is running is dropped, not queued, and no callback is
			// sent for it.
			return;
		}
		Log.d("NPGameLog", "aldaTiaApiConnection");
		if (type == AuthCommandType.GuestLogin) {
			Log.d("GuestLogin", "GuestLogin here");
			// a Google account was used before: ask the user instead of creating a guest
			if (LocalData.getAuthPosition(mAct, true).equalsIgnoreCase(NPPlayGameKeys.Google.toString())) {
				// The dialog is created on the UI thread only the first time. Later calls reuse it
				// and run showLoginCustomDialog on the calling thread without calling show().
				if (loginCustomDialog == null) {
					mAct.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loginCustomDialog = new CustomDialogV4(mAct, 300, 150,
									android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							showLoginCustomDialog(1, 1, "");
							loginCustomDialog.show();
						}
					});
				} else {
					showLoginCustomDialog(1, 1, "");
				}
				// In the Google case no guest request is sent; the dialog handles the choice.
				return;
			}
			// s2 and s3 must not be null for GuestLogin. If both are empty and the last position
			// was ALDATIA, only a debug log is sent and no request goes out.
			if (LocalData.getAuthPosition(mAct, true).equalsIgnoreCase(NPPlayGameKeys.ALDATIA.toString())
					&& s2.equals("") && s3.equals("")) {
				NPDebugLogUtils.sendDebugLogToServer(mAct, "GuestLogin", "aldaTiaApiConnection",
						"Local AuthPosition = " + LocalData.getAuthPosition(mAct, true), "Log",
						"\u524d\u6b21\u4ee5\u8a2a\u5ba2\u72c0\u614b\u767b\u5165\uff0c\u6b64\u6b21\u767b\u5165\u72c0\u614b\u7570\u5e38\uff0c\u91cd\u8986\u5efa\u7acb\u65b0\u8a2a\u5ba2");
				return;
			}
			NPDebugLogUtils.sendDebugLogToServer(mAct, "GuestLogin", "aldaTiaApiConnection",
					"Local AuthPosition = " + LocalData.getAuthPosition(mAct, true), "Log", "\u8a2a\u5ba2\u767b\u5165");
		}
		authhttpclient.authHttpConnection(mAct, type, s, s1, s2, s3, s4, s5, s6, s7, s8, s9);
	}
	
	private void processFBJsonData(String npFBJson, int tokenType) {
		try {
			
			NPGameLog.i("NPGameLog", "Data = "+npFBJson);

			JSONObject jsonObject = new JSONObject(npFBJson);
			
			// The parsed Status value is discarded. A non-numeric Status throws and aborts the
			// whole method.
			Integer.parseInt(jsonObject.getString("Status"));
			String npFBAccount = jsonObject.getString("Account");
			String NPUID = jsonObject.getString("NPUID");
			String gameUID = jsonObject.getString("NPGameUID");
			Log.d("NPGameLog", "gameUID : " + gameUID);

			String token = jsonObject.getString("Token");
			// The token is stored globally before the binding list is parsed, so a later parse
			// failure still leaves the new token in place.
			AuthHttpClient.TOKEN_ID = token;
			
			boolean is_googleplay_binding = false;
			boolean is_facebook_binding = false;
			String BindingOpenIDArray = "";
	    	 if(!jsonObject.isNull("BindingOpenIDArray")){
	    		BindingOpenIDArray = jsonObject.getString("BindingOpenIDArray");
	    		JSONArray jsonArray = new JSONArray(BindingOpenIDArray);
	    		for(int i = 0; i< jsonArray.length(); i++){
	    			// The matches are exact and case-sensitive. The raw array string is saved as
	    			// is.
	    			if(jsonArray.getString(i).compareTo("Google") == 0){
	    				is_googleplay_binding = true;
	    			}
	    			if(jsonArray.getString(i).compareTo("FB") == 0){
	    				is_facebook_binding = true;	
	    			}
	    		}
	    	 }
 
			Bundle extras = new Bundle();
			extras.putString(NPPlayGameKeys.NPGameUid.toString(), gameUID);
			extras.putString(NPPlayGameKeys.TOKEN.toString(), token);
			extras.putBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString(), is_googleplay_binding);
			extras.putBoolean(NPPlayGameKeys.IsFacebookBinding.toString(), is_facebook_binding);

			switch (tokenType) {
			
			case 15: // bind

				SendListenerAfterActive("AldaTiaLogin",
						24, "binding successful",
						extras);
				LocalData.saveFacebookInfo(mAct, npFBUID, npFBName, NPUID,
						gameUID, npFBAccount, "true", BindingOpenIDArray);

				if (logInDialogFragment != null) {
					logInDialogFragment.dismiss();

				}
				mAct.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								mAct,
								NPUtil.getStringFromXml(mAct,
										"bind_dialog_prompt3"),
								Toast.LENGTH_LONG).show();
					}
				});

				break;
			case 16: // switch account
				// sign out the current user before saving the new Facebook account

				if (isSignedIn()) {
					signOut();
				}
				// Local data is cleared before the new Facebook info is saved, so the saved info
				// is not wiped by the clear.
				LocalData.clearAuthLocalData(mAct);
				LocalData.clearCurrentTimeAndToken(mAct);
				LocalData.clearFacebookInfo(mAct);
				LocalData.saveFacebookInfo(mAct, npFBUID, npFBName, NPUID,
						gameUID, npFBAccount, "true", BindingOpenIDArray);

				SendListenerAfterActive("NPFBSwitch",
						25, "switch account successful",
						extras);

				if (logInDialogFragment != null) {
					logInDialogFragment.dismiss();

				}
				break;
			case 17: // Facebook login
				SendListenerAfterActive("AldaTiaLogin",
						1,
						"aldatia sign in successful",
						extras);
				LocalData.saveFacebookInfo(mAct, npFBUID, npFBName, NPUID,
						gameUID, npFBAccount, "true", BindingOpenIDArray);
				toastCustom = ToastCustom.makeText(mAct, npFBName);
				toastCustom.show();
				break;
			default:
				break;

			}

			// This runs for every tokenType, including unknown ones that skip the switch.
			eventGameLogin("GAME_LOGIN", gameUID);
			// The flag is static, so device info is sent at most once until something sets it true
			// again.
			if(isSendDeviceInfo){
				Log.d("NPGameLog", "isSendDeviceInfo = True ,send info");
				getDeviceInfo();
				isSendDeviceInfo = false;
			}
			
			//查詢購買狀況
			if(checkClassDef("com.aldatia.niceplaygb.AldaTiaGBillingClientHelper")){
				checkPurchaseState();
			}
			
			eventAppinfo(gameUID);
			
		} catch (Exception e) {
			Log.i("AuthClient", e.toString());
		}
	}
		
	private void processToolListJsonData(String NPToolListData, final int toollistTokenizer) {

		try {
			JSONObject toolListJsonObj = new JSONObject(NPToolListData);
			JSONArray toolListinfoArray = toolListJsonObj.getJSONArray("Data");
			// Only the first element of Data is used.
			JSONObject toolListObject = toolListinfoArray.getJSONObject(0);
			
			// These unused reads act as required-key checks. A missing key throws and aborts the
			// method.
			toolListObject.getString("Color");
			int ToolListSwitch = toolListObject.getInt("Status");
			toolListObject.getString("ToolListVersion");
			toolListObject.getString("AppID");
			toolListObject.getString("PackageName");
			toolListObject.getString("OSType");
			toolListObject.getString("Language");
			toolListObject.getString("PicUrl");
			BannerStatus = toolListObject.getInt("BannerStatus");
			showVIPState = toolListObject.getInt("ShowVIPModal");
			showVVIPState = toolListObject.getInt("ShowVVIPModal");
			Log.d("BannerStatus", "BannerStatus = "+BannerStatus);
			
			// TimeZone is optional and is read but not kept.
			if(!toolListObject.isNull("TimeZone")){
				toolListObject.getInt("TimeZone");
			}
			
			
			JSONObject ToolListFunctionName = null;
			if(!toolListObject.isNull("FunctionName")){
				JSONArray FunctionNameArray = toolListObject.getJSONArray("FunctionName");
				ToolListFunctionName = FunctionNameArray.getJSONObject(0);
			}
			
			if(ToolListFunctionName != null){
				Log.d("NPGameLog", "JSONObject = "+ToolListFunctionName);
				
				// The list is replaced only when FunctionName is present. Otherwise the previous
				// list stays.
				toollistFunctionList = null;
				toollistFunctionList = new ArrayList<String>();
				// Both Toollist and Chatroom keys must exist, or getInt throws.
				if(ToolListFunctionName.getInt("Toollist") == 1){
					toollistFunctionList.add("Toollist");
				}
				
				if(ToolListFunctionName.getInt("Chatroom") == 1){
					toollistFunctionList.add("Chatroom");
				}
				
	 
				Log.d("NPGameLog", "toollistFunctionList = "+toollistFunctionList);
			}
			
			Log.d("NPGameLog", "ToolList status = "+ToolListSwitch);
			// Only Status 1 enables the toollist. Any other value leaves it off.
			if(ToolListSwitch == 1){
		    	Log.d("AuthToolresultCode", "createToollistBindListener");
				createToollistBindListener();
				aldaTiaApiConnection(AuthCommandType.QueryVIP, "", "", "", "", "", LocalData.getNPGameUid(mAct, true), "");
			}
		    

		} catch (Exception ex) {
			Log.i("AuthClient", ex.toString());
		}

	}
	 
	
	private void processToolListBookMarkJsonData(String bookmarkJsonData,final int toollistButtonTokenizer) {
		try {
			
			if (mImageLruCache == null) {
				// The cache holds 1/8 of the max heap in KiB, matching sizeOf, which also counts
				// KiB. For example, a 256 MiB heap gives 262144 KiB and a cache of 32768 KiB.
				int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
				final int cacheSize = maxMemory / 8;
				mImageLruCache = new LruCache<String, Bitmap>(cacheSize) {
					protected int sizeOf(String key, Bitmap value) {
						return value.getByteCount() / 1024;
					}
				};
			}

			JSONObject bookmarkObject = new JSONObject(bookmarkJsonData);
			bookmarkObject.getInt("Status");
			JSONArray infoArray = bookmarkObject.getJSONArray("Data");
			// The download queue is rebuilt on each call. npBookMarkDataList is only created when
			// null and is not cleared here, so repeated calls append to it.
			imageJsonArray = null;
			imageJsonArray = new JSONArray();
			// index among the shown bookmarks, used to match downloaded images
			int bookmarkIndex = 0;
			for (int i = 0; i < infoArray.length(); i++) {
				NPBookMarkData BookMarkDataObj = new NPBookMarkData();
				JSONObject infoObject = infoArray.getJSONObject(i);
				// Status 0 entries are not added and only hide their tab. The static flags are
				// never set back to true in this method.
				if (infoObject.getInt("Status") == 0) {

					if (infoObject.getString("Type").compareTo("9sGroup") == 0) {
						isboardstatus = false;
					}
					if (infoObject.getString("Type").compareTo("VIP") == 0) {
						isvipstatus = false;
					}
					if (infoObject.getString("Type").compareTo("Active6") == 0) {
						ismemberstatus = false;
					}
				} else {
					// This passes the count of all entries, hidden ones included.
					BookMarkDataObj.setBookmarkObj(infoArray.length());
					BookMarkDataObj.setBookmarkID(infoObject.getInt("ID"));
					BookMarkDataObj.setBookmarkTitle(infoObject
							.getString("Bookmark"));
					BookMarkDataObj.setBookmarkStatus(infoObject
							.getInt("Status"));
					BookMarkDataObj.setBookmarkMemo(infoObject
							.getString("Memo"));
					String t_Logdate = infoObject.getString("Logdate");
					BookMarkDataObj.setBookmarkLogdate(t_Logdate);
					String t_Type = infoObject.getString("Type");
					BookMarkDataObj.setBookmarkType(t_Type);
					BookMarkDataObj.setBookmarkWebViewUrl(infoObject
							.getString("WebViewURL"));
					Log.d("memohttp", "Memo" + infoObject.getString("Memo"));
					// memo is set only when raw entry 0 is shown. If entry 0 has Status 0, memo
					// keeps its old value.
					if (i==0) {
						memo = infoObject
							.getString("Memo");
					}
					
					String ReleasePng = "";
					String PressedPng = "";
					String TextColorPng = "";
					String TextColorPressedPng = "";
					 
					

					// An unlisted Type leaves all four drawable names empty.
					if (t_Type.compareTo("Banner") == 0) {
						ReleasePng = "v4tab1";
						PressedPng = "v4tab1r";
						TextColorPng = "tab1c";
						TextColorPressedPng = "tab1rc";
					} else if (t_Type.compareTo("9sGroup") == 0) {
						PressedPng = "v4tab2r";
						TextColorPng = "tab2c";
						boardLogdate = t_Logdate;
						Log.i("abc", "9sGroup logdate = "+ boardLogdate);
						TextColorPressedPng = "tab2rc";
						ReleasePng = "v4tab2";
					} else if (t_Type.compareTo("Account") == 0) {
						PressedPng = "v4tab2r";
						TextColorPng = "tab2c";
						TextColorPressedPng = "tab2rc";
						ReleasePng = "v4tab2";
					} else if (t_Type.compareTo("9sCs") == 0) {
						ReleasePng = "v4tab3";
						PressedPng = "v4tab3r";
						TextColorPng = "tab4c";
						TextColorPressedPng = "tab4rc";
					} else if (t_Type.compareTo("Notice") == 0) {
						PressedPng = "v4tab5r";
						ReleasePng = "v4tab5";
						TextColorPressedPng = "tab5rc";
						TextColorPng = "tab5c";
					} else if (t_Type.compareTo("VIP") == 0) {
						vipLogdate = t_Logdate;
						Log.i("abc", "9sVIP logdate = "+ vipLogdate);
						PressedPng = "v4tab5r";
						ReleasePng = "v4tab5";
						TextColorPng = "tab5c";
						TextColorPressedPng = "tab5rc";
					} else if (t_Type.compareTo("Active6") == 0) {
						memberLogdate = t_Logdate;
						Log.i("abc", "9sMemberInfo logdate = "+ memberLogdate);
						PressedPng = "v4tab5r";
						ReleasePng = "v4tab5";
						TextColorPressedPng = "tab5rc";
						TextColorPng = "tab5c";
					} else if (t_Type.compareTo("Official") == 0) {
						PressedPng = "v4tab6r";
						ReleasePng = "v4tab6";
						TextColorPressedPng = "tab5rc";
						TextColorPng = "tab5c";
					}
					BookMarkDataObj.setBookmarkBitmapTouched(BitmapFactory
							.decodeResource(mAct.getResources(), NPToolUtils
									.getIDFromDrawable(mAct, TextColorPng)));
					BookMarkDataObj.setBookmarkBitmapSelectTouched(BitmapFactory
							.decodeResource(mAct.getResources(), NPToolUtils
									.getIDFromDrawable(mAct, TextColorPressedPng)));

					if (infoObject.isNull("PicUrlRelease")) {
						Log.d("NPGameLog", "toollist loading localdata PicUrlRelease");
						BookMarkDataObj.setBookmarkPicUrlRelease("");
						BookMarkDataObj.setBookmarkBitmapRelease(BitmapFactory
								.decodeResource(mAct.getResources(),
										NPToolUtils.getIDFromDrawable(mAct,
												ReleasePng)));

					} else {
						// On a cache hit the cached bitmap is used. On a miss the URL is queued
						// with ImageType 0 (release) or 1 (pressed) under the shown-bookmark
						// index.
						if (mImageLruCache.get(infoObject
								.getString("PicUrlRelease")) != null) {
							Log.i("AuthClient1", "mImageLruCache PicUrlRelease");
							BookMarkDataObj.setBookmarkPicUrlRelease(infoObject
									.getString("PicUrlRelease"));
							BookMarkDataObj.setBookmarkBitmapRelease(mImageLruCache
									.get(infoObject
											.getString("PicUrlRelease")));
						} else {
							BookMarkDataObj.setBookmarkPicUrlRelease(infoObject
									.getString("PicUrlRelease"));
							JSONObject j = new JSONObject();
							j.put("ImageIndex", bookmarkIndex);
							j.put("ImageType", 0);
							j.put("ImageUrl", infoObject
									.getString("PicUrlRelease"));
							imageJsonArray.put(j);
						}
					}

					if (infoObject.isNull("PicUrlPressed")) {
						Log.d("NPGameLog", "toollist loading localdata PicUrlPressed");
						BookMarkDataObj.setBookmarkPicUrlPressed("");
						BookMarkDataObj.setBookmarkBitmapPressed(BitmapFactory
								.decodeResource(mAct.getResources(),
										NPToolUtils.getIDFromDrawable(mAct,
												PressedPng)));
					} else {
						if (mImageLruCache.get(infoObject
								.getString("PicUrlPressed")) != null) {
							Log.i("AuthClient1", "mImageLruCache PicUrlPressed");
							BookMarkDataObj.setBookmarkPicUrlPressed(infoObject
									.getString("PicUrlPressed"));
							BookMarkDataObj.setBookmarkBitmapPressed(mImageLruCache
									.get(infoObject
											.getString("PicUrlPressed")));
						} else {
							BookMarkDataObj.setBookmarkPicUrlPressed(infoObject
									.getString("PicUrlPressed"));
							JSONObject j = new JSONObject();
							j.put("ImageIndex", bookmarkIndex);
							j.put("ImageType", 1);
							j.put("ImageUrl", infoObject
									.getString("PicUrlPressed"));
							imageJsonArray.put(j);
						}
					}

					if (npBookMarkDataList == null) {
						npBookMarkDataList = new ArrayList<NPBookMarkData>();
						 
					}
					
					npBookMarkDataList.add(BookMarkDataObj);
					bookmarkIndex++;

				}

			}
			// When any image must be downloaded, this call neither opens nor shows the toollist.
			if (imageJsonArray.length() > 0) {
				Log.i("AuthClient1", "imageJsonArray "+ imageJsonArray.length());
			    for(int i = 0 ; i < imageJsonArray.length();i++){
			    	JSONObject j = imageJsonArray.getJSONObject(i);
			    	int imageIndex = j.getInt("ImageIndex");
			    	int imageType = j.getInt("ImageType");
			    	String imageUrl = j.getString("ImageUrl");
			    	asyncImageLoader.download(imageIndex, imageType, imageUrl);
			    	NPGameLog.i("NPGameLog","i  "+i);
			    }
			    
			} else if (imageJsonArray.length() == 0) {
				// A manual open dismisses the progress dialog, opens page 0 and clears the flag so
				// the next load does not reopen it.
				if(manualOpenToollist){
					
					if(npProgressDialog != null && npProgressDialog.isShowing()){
						npProgressDialog.dismiss();
					}
					
					
					Intent intent5 = new Intent(mAct, NPAuthToolActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("Page", 0);
					intent5.putExtras(bundle);
					mAct.startActivity(intent5);
					manualOpenToollist = false;
					
				}else{
					if (isLoginTool) {
						showToolListButton();
					}
				}
				
				// BannerStatus comes from the last processToolListJsonData call and auto-opens the
				// toollist when it is 1.
				if (BannerStatus == 1) {
					Log.i("NPGameLog", "Auto toollist");
					
 
					NPAuthToolActivity.checktoollistToken(mAct);
					
					try {
						// On ClassNotFoundException intentClass keeps its previous value.
						intentClass = Class.forName(npMapClassPath.get("Toollist"));
					} catch (ClassNotFoundException e) {
						Log.d("intentClass", "intentClass null");
						e.printStackTrace();
					}
					Intent intent5 = new Intent(mAct, intentClass);
					
					if(npChatBundle != null){
						intent5.putExtras(npChatBundle);
					}
					
					mAct.startActivity(intent5);
					mAct.overridePendingTransition(NPUtil.getIDFromAnim(mAct,"anim_enter"), NPUtil.getIDFromAnim(mAct,"anim_out"));
				}
				 

			}

			
		} catch (Exception ex) {
			
			// On any failure the progress dialog is dismissed and the manual-open flag is reset,
			// so a later load does not open the toollist unasked.
			if(npProgressDialog != null && npProgressDialog.isShowing()){
				npProgressDialog.dismiss();
			}
			
			manualOpenToollist = false;
			
			ex.printStackTrace();

			Log.i("NPGameLog", ex.toString());

		}

	}
	
}
