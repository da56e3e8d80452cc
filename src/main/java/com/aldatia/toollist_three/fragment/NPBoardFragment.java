/*
 * Builds and runs a three-layer announcement board inside one FrameLayout: a main list, a
 * second-level list and a WebView page, each added as its own RelativeLayout on top of the
 * previous one. onCreateView registers two listeners on one ToolListHttpClient, asks for the
 * mail-read flag and the main-page list, and returns a shell that shows only a spinner. When the
 * board listener gets a reply, it parses the JSON into NPBoardData lists sorted by Sort, and
 * refreshView swaps the spinner for a pull-to-refresh scroll list of rows. A row click acts on its
 * Type: Browser opens a confirm dialog and then the system browser, Webview pushes layer 3,
 * Nextpage pushes layer 2 and requests its rows, and Popup starts NPBoardPopActivity. The fields
 * currentBoardLayer, prevBoardLayer, boardIndex, boardIndexSecond and npBoardContentData tie these
 * steps together, and the back button pops a layer by removing its layout.
 */
package com.aldatia.toollist_three.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.toollist_three.data.NPBoardData;
import com.aldatia.toollist_three.main.NPBoardPopActivity;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.toollist_three.tool.NPChildClickableLinearLayout;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.authclient_three.CustomDialogV4;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPBoardFragment extends Fragment {

	private String TAG = "ToollistBoard";

	/**
	 * Every size in this class is a fraction of these two argument values; for example, each layer
	 * is bannerWidth by bannerHeight*4/5, so 1000x700 gives 1000x560.
	 */
	private int bannerWidth	= 0;
	private int bannerHeight = 0;
	/**
	 * Where a branch checks orientation, a value of 2 gives the nine-patch background and the
	 * landscape sizes; any other value gives a transparent background.
	 */
	private int npToolListOrientation = 0; //1為直式、2為橫式

	/**
	 * Set in onAttach and used as the Context for every view, dialog and HTTP client, so it must
	 * be assigned before onCreateView runs.
	 */
	private Activity mAct;
	/**
	 * This is the root view returned from onCreateView. Layer layouts are added to it in order, so
	 * a later layer draws over the earlier ones.
	 */
	private FrameLayout baseFragmentLayout = null;
	/**
	 * These three layouts are the weighted content areas below each layer's header. The first two
	 * hold the ProgressBar until data arrives and then the SwipeRefreshLayout; the third holds the
	 * WebView.
	 */
	private RelativeLayout baseLodingRelativeLayout = null;
	private RelativeLayout baseLodingContentRelativeLayout = null;
	private RelativeLayout baseLodingWebviewRelativeLayout = null;
	/**
	 * npBoardDataList holds the main-page rows and npBoardContentDataList the second-page rows.
	 * Each is rebuilt from scratch on every reply.
	 */
	private List<NPBoardData> npBoardDataList = null;
	private List<NPBoardData> npBoardContentDataList = null;
	/**
	 * One spinner is shared by layers 1 and 2. refreshView removes it and sets it to null, so the
	 * next layer's shell creates a fresh one.
	 */
	private ProgressBar progressBar = null;
	/**
	 * Exists only while layer 3 is open; the back button pauses it, destroys it and sets it to
	 * null.
	 */
	private WebView mWebView = null;
	private CustomDialogV4 npToolCustomDialog = null;

	private String contentTitle = ""; //內容頁面的Title(由第一頁傳入)
	private String boardTitle = ""; //由第一層 Fragment 傳入

	private int currentBoardLayer = -1; // 目前第1層(Board)、第2層(Content)、第3層(Webview)
	private int prevBoardLayer = -1;// 記錄目前進入內容頁(WebView、另開網頁)的Layer

	/**
	 * Time of the last back-button click that was accepted; isFastDoubleClick measures against it.
	 */
	private long lastClickTime;

	/**
	 * True from a pull-to-refresh until its reply has been handled. The process methods use it to
	 * tear down the old SwipeRefreshLayout, and refreshView uses it to skip the spinner removal.
	 */
	private boolean isRefresh = false;

	/**
	 * Base layouts for layers 1, 2 and 3, added to baseFragmentLayout in initFragmentUI and
	 * removed by the back button.
	 */
	private RelativeLayout baseRelativeLayout = null;
	private RelativeLayout baseContentRelativeLayout = null;
	private RelativeLayout baseWebViewRelativeLayout = null;
	/**
	 * Row containers for layers 1 and 2. setChildClickable on them turns clicks on every row of
	 * that layer off or on.
	 */
	private NPChildClickableLinearLayout firstBoardContentLinearLayout = null;
	private NPChildClickableLinearLayout secondBoardContentLinearLayout = null;

	private int boardIndex = -1; // 記錄公告index(API)
	private int boardIndexSecond = -1; // 記錄第2頁公告內容index(API)
	/**
	 * The list that row click handlers and the layer-3 URL lookup index into. It is read at click
	 * time, so it must point at the list of the layer being used.
	 */
	private List<NPBoardData> npBoardContentData = null;

	/**
	 * One pull-to-refresh wrapper per list layer. A refresh discards it so refreshView can build a
	 * new one.
	 */
	private SwipeRefreshLayout swipeRefreshLayout = null;
	private SwipeRefreshLayout swipeRefreshContentLayout = null;

	// API
	private ToolListHttpClient toollistHttpclient;

	/**
	 * The context may not be an Activity, and in that case mAct stays unchanged here.
	 */
	@TargetApi(23)
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			mAct = (Activity) context;
		}
	}

	/**
	 * On API 23 and up the Context overload assigns mAct, so this overload assigns it only on
	 * older releases, where it is the one called.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (Build.VERSION.SDK_INT < 23) {
			mAct = activity;
		}
	}

	/**
	 * Without arguments the sizes stay 0 and the orientation 0, so the layouts get zero size and
	 * the transparent background; boardTitle stays an empty string.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			bannerWidth = getArguments().getInt("bannerWidth");
			bannerHeight = getArguments().getInt("bannerHeight");
			npToolListOrientation = getArguments().getInt("npToolListOrientation");
			boardTitle = getArguments().getString("9sGroup");
		}
	}

	/**
	 * Both create methods share one client, and each sets its listener before any request is sent,
	 * so replies can reach them. The view is returned at once with only a spinner; the main-page
	 * reply later fills it through processBoardJsonData and refreshView(1).
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// IsMailCheck
		createMailIsReadHttpClient();
		// Board api
		createBoardHttpClient();

		//++ Send API 公告主頁Data
		aldaTiaToollistApiConnection(ToolListCommandType.GetAnnouncementListMainPage, -1);
		//-- Send API 公告主頁Data

		// 建立介面
		return initFragmentUI(1);
	}

	//++ ToolListApiConnection
	private void aldaTiaToollistApiConnection(ToolListCommandType toolListCommandType, int boardIndex) {
		// boardIndex here is the API Index sent to the server: -1 for the main page, or a row's
		// getBoardIndex() for a second page.
		toollistHttpclient.toolListHttpConnection(mAct, toolListCommandType, boardIndex, "");
	}

	//++ MailIsRead api
	public void createMailIsReadHttpClient() {
		// Creates the shared client if needed, sets the mail-check listener and sends the request.
		// Code 1 parses the reply, -99 is ignored, and any other code is only logged.
		if (toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}

		toollistHttpclient.setMailIsCheckHttpListener(new ToolListHttpClient.OnMailIsCheckListener() {
			@Override
			public void onEvent(int ret, String message, String MailIsCheckStr, int cm) {
				switch (ret) {
					case 1:
						processMailIsCheckJsonData(MailIsCheckStr, cm);
					break;
					case -99:
					break;

					default:
						Log.d(TAG, "callback code default");
					break;
				}
			}
		});

		// MailIsRead
		toollistHttpclient.getMailIsCheckData();
	}

	/**
	 * Copies ResultObj[0].isRead into the static field NPToolListActivity.isRead. Any parse error,
	 * such as an empty ResultObj array, is logged and leaves the earlier value in place.
	 */
	private static void processMailIsCheckJsonData(String isReadJsonStr, int retIsRead) {
		// json資料處理
		try {
			JSONObject shopBackpackJSON = new JSONObject(isReadJsonStr);

			JSONArray jsonArray = shopBackpackJSON.getJSONArray("ResultObj");
			NPToolListActivity.isRead = jsonArray.getJSONObject(0).getString("isRead");
			Log.i( "ToolClient" , "isRead num = " + NPToolListActivity.isRead);

		} catch (Exception e) {
			Log.d("ToolClient", e.toString());
		}
	}

	//-- MailIsRead api

	//++ Board api
	private void createBoardHttpClient() {
		// One listener handles both board commands, and cm tells which command the reply answers.
		// Main-page replies are also passed to LocalData.savetestjson before parsing.
		if (toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}

		// API 公用Listener
		toollistHttpclient.setBoardHttpListener(new ToolListHttpClient.OnBoardHttpListener() {
			@Override
			public void onEvent(int ret, String message, String boardJsonStr, int cm) {
				switch (ret) {
					case 1:
						if (cm == ToolListCommandType.GetAnnouncementListMainPage.getIntValue()) {
							LocalData.savetestjson(mAct, boardJsonStr);

							processBoardJsonData(boardJsonStr, cm);

						} else if (cm == ToolListCommandType.GetAnnouncementListSecondPage.getIntValue() && baseLodingContentRelativeLayout != null) {
							// A second-page reply is parsed only while the layer-2 content area
							// exists, so a reply that arrives after back has removed layer 2 is
							// dropped.
							processBoardContentJsonData(boardJsonStr, cm);
						}
					break;

					default:
						Log.d(TAG, "callback code default");
						// A running pull-to-refresh spinner is stopped, so the list can be
						// refreshed again.
						if (isRefresh) {
							isRefresh = false;
							if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
							if (swipeRefreshContentLayout != null) swipeRefreshContentLayout.setRefreshing(false);
						}
					break;
				}
			}
		});
	}

	/**
	 * Index, NewPost and Sort come in as strings and are parsed with Integer.parseInt. If any row
	 * fails, rows parsed before it stay in the list, the sort is skipped, and the view is still
	 * rebuilt.
	 */
	private void processBoardJsonData(String boardJsonStr, int cm) {
		npBoardDataList = null;
		npBoardDataList = new ArrayList<NPBoardData>();

		// json資料處理
		try {

			JSONObject shopBackpackJSON = new JSONObject(boardJsonStr);

			// Data is read as a string holding a JSON array and is parsed a second time.
			JSONArray jsonArray = new JSONArray(shopBackpackJSON.getString("Data"));

			for (int i = 0; i<jsonArray.length(); i++){
				NPBoardData data = new NPBoardData();

				data.setBoardIndex(Integer.parseInt(jsonArray.getJSONObject(i).getString("Index")));
				data.setBoardTitle(jsonArray.getJSONObject(i).getString("Title"));
				data.setBoardType(jsonArray.getJSONObject(i).getString("Type"));
				data.setBoardNewPost(Integer.parseInt(jsonArray.getJSONObject(i).getString("NewPost")));
				data.setBoardUrl(jsonArray.getJSONObject(i).getString("Url"));
				data.setBoardSort(Integer.parseInt(jsonArray.getJSONObject(i).getString("Sort")));
				data.setLogDate(jsonArray.getJSONObject(i).getString("LogDate"));
				data.setContent(jsonArray.getJSONObject(i).getString("Content"));

				npBoardDataList.add(data);
			}

			//++ 面板Sort
			Collections.sort(npBoardDataList, new Comparator<NPBoardData>() {
				@Override
				public int compare(NPBoardData npBoardData, NPBoardData t1) {
					// Sorts ascending by Sort; for example, Sort values 5, 2 and 9 give the order
					// 2, 5, 9.
					return npBoardData.getBoardSort()-t1.getBoardSort();
				}
			});
			//-- 面板Sort

		} catch (Exception e) {
			Log.d(TAG, "Exception");
			Log.i( TAG , e.toString());
		}

		// On a refresh, the old wrapper and the contents of the loading area are removed first, so
		// refreshView(1) can add a new wrapper and rows without keeping the old ones.
		if (isRefresh)
		{
			Log.d(TAG, "setRefreshing(false)");

			swipeRefreshLayout.setRefreshing(false); // SwipeRefreshLayout 要判斷是否只刷新一次
			swipeRefreshLayout.removeAllViews();
			swipeRefreshLayout = null;

			baseLodingRelativeLayout.removeAllViews();
		}

		//++ 重刷View
		refreshView(1);
		//-- 重刷View
	}

	/**
	 * Second-page rows read only Index, Title, Type, NewPost and Url, using getInt for the
	 * numbers. The reply's top-level LogDate is checked before the rows are read.
	 */
	private void processBoardContentJsonData(String boardJsonStr, int cm) {
		npBoardContentDataList = null;
		npBoardContentDataList = new ArrayList<NPBoardData>();

		// json資料處理
		try {

			JSONObject shopBackpackJSON = new JSONObject(boardJsonStr);

			//++
			int logDate = shopBackpackJSON.getInt("LogDate");
			// If LogDate is missing or not a number, getInt throws, and the catch skips every row,
			// so the page is rebuilt empty.
			checkUpdateLogdate(logDate);
			//--

			JSONArray jsonArray = new JSONArray(shopBackpackJSON.getString("Data"));

			for (int i = 0; i < jsonArray.length(); i++){
				NPBoardData data = new NPBoardData();

				data.setBoardIndex(jsonArray.getJSONObject(i).getInt("Index"));
				data.setBoardTitle(jsonArray.getJSONObject(i).getString("Title"));
				data.setBoardType(jsonArray.getJSONObject(i).getString("Type"));
				data.setBoardNewPost(jsonArray.getJSONObject(i).getInt("NewPost"));
				data.setBoardUrl(jsonArray.getJSONObject(i).getString("Url"));

				npBoardContentDataList.add(data);
			}

			//++ 面板Sort
			Collections.sort(npBoardContentDataList, new Comparator<NPBoardData>() {
				@Override
				public int compare(NPBoardData npBoardData, NPBoardData t1) {
					return npBoardData.getBoardSort()-t1.getBoardSort();
				}
			});
			//-- 面板Sort

		} catch (Exception e) {
			Log.d(TAG, "Exception");
			Log.i( TAG , e.toString());
		}

		// Same teardown as for the main page, here for the layer-2 wrapper and content area.
		if (isRefresh)
		{
			swipeRefreshContentLayout.setRefreshing(false);
			swipeRefreshContentLayout.removeAllViews();
			swipeRefreshContentLayout = null;

			baseLodingContentRelativeLayout.removeAllViews();
		}

		refreshView(2);
	}
	//-- Board api

	//++ UI Area
	private View initFragmentUI(int boardLayer) {

		// Builds the shell of a layer: a base layout, a centred vertical column with a header, a
		// hidden divider, and a weighted content area. Layer 3 also gets the WebView, and layers 1
		// and 2 get the spinner. Only onCreateView uses the returned root.
		Log.d(TAG, "currentBoardLayer = " + boardLayer);
		// Set here so the back button sees the new layer at once, before refreshView sets it again
		// when data arrives.
		currentBoardLayer = boardLayer;

		// The root is sized only when layer 1 is built. Later layers reuse it and only add their
		// own layouts.
		if (boardLayer == 1) {

			if (baseFragmentLayout == null) {
				baseFragmentLayout = new FrameLayout(mAct);
			}

			FrameLayout.LayoutParams fragmentLayout = new FrameLayout.LayoutParams(bannerWidth, bannerHeight * 4/5);
			baseFragmentLayout.setLayoutParams(fragmentLayout);
		}

		// 判斷是否為第二頁 (公告內容) 或第三頁 (WebView)
		if (boardLayer == 1)
		{
			if (baseRelativeLayout == null)
			{
				baseRelativeLayout = new RelativeLayout(mAct);
			}

			RelativeLayout.LayoutParams boardRelativeLayout = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight * 4 / 5);
			baseRelativeLayout.setLayoutParams(boardRelativeLayout);

			if (npToolListOrientation == 2)
			{
				baseRelativeLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_bg_9p"));
			}
			else
			{
				baseRelativeLayout.setBackgroundColor(Color.parseColor("#00000000"));
			}

			baseFragmentLayout.addView(baseRelativeLayout);
		}
		else if (boardLayer == 2)
		{
			if (baseContentRelativeLayout == null)
			{
				baseContentRelativeLayout = new RelativeLayout(mAct);
			}

			int fragmentID = View.generateViewId();
			baseContentRelativeLayout.setId(fragmentID);
			RelativeLayout.LayoutParams boardContentRelativeLayout = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight * 4/5);
			baseContentRelativeLayout.setLayoutParams(boardContentRelativeLayout);

			if (npToolListOrientation == 2)
			{
				baseContentRelativeLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_bg_9p"));
			}
			else
			{
				baseContentRelativeLayout.setBackgroundColor(Color.parseColor("#00000000"));
			}

			baseFragmentLayout.addView(baseContentRelativeLayout);
		}
		else if (boardLayer == 3)
		{
			if (baseWebViewRelativeLayout == null)
			{
				baseWebViewRelativeLayout = new RelativeLayout(mAct);
			}

			RelativeLayout.LayoutParams webviewRelativeLayout = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight * 4/5);
			baseWebViewRelativeLayout.setLayoutParams(webviewRelativeLayout);

			if (npToolListOrientation == 2)
			{
				baseWebViewRelativeLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_bg_9p"));
			}
			else
			{
				baseWebViewRelativeLayout.setBackgroundColor(Color.parseColor("#00000000"));
			}

			baseFragmentLayout.addView(baseWebViewRelativeLayout);
		}

		// 建立主Layout，直橫通用
		final LinearLayout mainLinearLayout = new LinearLayout(mAct);
		// The column is 9/10 of the banner width and centred; for example, a width of 1000 gives
		// 900.
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(bannerWidth - bannerWidth / 10, bannerHeight * 4 / 5);
		mainParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainLinearLayout.setLayoutParams(mainParams);

		if (npToolListOrientation == 2)
		{
			mainLinearLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_bg_9p"));
		}
		else
		{
			mainLinearLayout.setBackgroundColor(Color.parseColor("#00000000"));
		}

		mainLinearLayout.setOrientation(LinearLayout.VERTICAL);

		if (boardLayer == 1)
		{
			baseRelativeLayout.addView(mainLinearLayout);
		}
		else if (boardLayer == 2)
		{
			baseContentRelativeLayout.addView(mainLinearLayout);
		}
		else if (boardLayer == 3)
		{
			baseWebViewRelativeLayout.addView(mainLinearLayout);
		}

		// 建立RelativeLayout主選單(包含返回按鈕、主選單字樣、關閉選單按鈕)
		RelativeLayout.LayoutParams headerRelativeLayout = null;

		final RelativeLayout boardRelativeLayout = new RelativeLayout(mAct);
		boardRelativeLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "bg"));
		boardRelativeLayout.setVisibility(View.GONE);
		if (npToolListOrientation == 2)
		{
			// Header height is 2/11 of bannerHeight in landscape or of bannerWidth in portrait;
			// for example, 700 gives 127.
			headerRelativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2 * bannerHeight / 11);
		}
		else if (npToolListOrientation == 1)
		{
			headerRelativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2 * bannerWidth / 11);
		}

		boardRelativeLayout.setLayoutParams(headerRelativeLayout);

		mainLinearLayout.addView(boardRelativeLayout);

		// 判斷是否為第二頁 (公告內容) 或第三頁 (WebView)，若是則建立返回按鈕
		if (boardLayer == 2 || boardLayer == 3)
		{
			// 建立RelativeLayout主選單返回按鈕
			final ImageButton backImageButton = new ImageButton(mAct);
			backImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"btn_return"));
			RelativeLayout.LayoutParams backParams = null;

			if (npToolListOrientation == 2)
			{
				// The back button is a square 2/23 of bannerHeight, or of bannerWidth in portrait;
				// for example, 700 gives 60.
				backParams = new RelativeLayout.LayoutParams(2 * bannerHeight / 23, 2 * bannerHeight / 23);
			}
			else if (npToolListOrientation == 1)
			{
				backParams = new RelativeLayout.LayoutParams(2 * bannerWidth / 23, 2 * bannerWidth / 23);
			}

			backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			backParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			backImageButton.setLayoutParams(backParams);
			backImageButton.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View view) {

					// A click that comes within one second of the last accepted one is ignored, so
					// a double tap cannot pop two layers.
					if (isFastDoubleClick() == false)
					{
						// Closing layer 2 turns main-list clicks back on and removes the content
						// layout. Its references are then set to null so the next Nextpage builds
						// a new shell.
						if (currentBoardLayer == 2)
						{
							// 清除Content View
							firstBoardContentLinearLayout.setChildClickable(true);
							if (baseContentRelativeLayout != null)
							{
								baseFragmentLayout.removeView(baseContentRelativeLayout);

								if (baseContentRelativeLayout != null)
								{
									baseContentRelativeLayout.removeAllViews();
									baseContentRelativeLayout = null;
								}

								if (baseLodingContentRelativeLayout != null)
								{
									baseLodingContentRelativeLayout.removeAllViews();
									baseLodingContentRelativeLayout = null;
								}

								if (swipeRefreshContentLayout != null)
								{
									swipeRefreshContentLayout.removeAllViews();
									swipeRefreshContentLayout = null;
								}
							}

							// Layer-1 row handlers index into npBoardContentData when clicked, and
							// refreshView(2) had pointed it at the second-page list, so it is
							// reset to the main list here.
							npBoardContentData = npBoardDataList;
							currentBoardLayer = 1;
						}
						else if (currentBoardLayer == 3)
						{
							// 清除WebView View
							if (prevBoardLayer == 1)
							{
								// Turns clicks back on for the rows of the layer the WebView was
								// opened from, since the row click turned them off.
								firstBoardContentLinearLayout.setChildClickable(true);
							}
							else if (prevBoardLayer == 2)
							{
								secondBoardContentLinearLayout.setChildClickable(true);
							}

							if (baseWebViewRelativeLayout != null)
							{
								baseFragmentLayout.removeView(baseWebViewRelativeLayout);

								if (baseWebViewRelativeLayout != null)
								{
									baseWebViewRelativeLayout.removeAllViews();
									baseWebViewRelativeLayout = null;
								}

								if (baseLodingWebviewRelativeLayout != null)
								{
									baseLodingWebviewRelativeLayout.removeAllViews();
									baseLodingWebviewRelativeLayout = null;
								}

								if (mWebView != null)
								{
									try {
										// Calls WebView.onPause through reflection. If this fails,
										// the error is logged and destroy still runs.
										Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(mWebView, (Object[]) null);
									} catch (Exception e2) {
										Log.i( TAG , e2.toString());
									}
									mWebView.destroy();
									mWebView = null;
								}
							}

							// Goes back to layer 1 or 2, whichever opened the WebView.
							currentBoardLayer = prevBoardLayer;
						}
					}
				}
			});

			// Swaps in the pressed drawable on down and restores it on up. Returning false lets
			// the click listener still get the click.
			backImageButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						backImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_return_click"));
					}
					if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
						backImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_return"));
					}
					return false;
				}
			});
			boardRelativeLayout.addView(backImageButton);
		}
		//-- RelativeLayout主選單返回按鈕

		// 建立RelativeLayout主選單字樣
		final TextView txtTtileView = new TextView(mAct);
		// The title is cut to one line with an ellipsis and at most 2/3 of the banner width.
		txtTtileView.setSingleLine(true);
		txtTtileView.setEllipsize(TextUtils.TruncateAt.END);
		if (npToolListOrientation == 2)
		{
			txtTtileView.setMaxWidth(2 * bannerWidth / 3);
		}
		else if (npToolListOrientation == 1)
		{
			txtTtileView.setMaxWidth(2 * bannerWidth / 3);
		}

		txtTtileView.setTextSize(53F);

		float titleTextSize = 0.0f;
		if (npToolListOrientation == 2)
		{
			// The returned value is applied as a pixel size next, with the target height set to
			// bannerHeight/11 (63 for 700) or bannerWidth/11 in portrait.
			titleTextSize = NPToolUtils.adjustTvTextHeightSize(txtTtileView, bannerHeight / 11, boardTitle);
		}
		else if (npToolListOrientation == 1)
		{
			titleTextSize = NPToolUtils.adjustTvTextHeightSize(txtTtileView, bannerWidth / 11, boardTitle);
		}

		txtTtileView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

		// 判斷是否為第二頁 (公告內容) 或第三頁 (WebView)
		if (boardLayer == 1)
		{
			// Layer 1 shows the title from the arguments; layers 2 and 3 show contentTitle, which
			// the clicked row sets.
			txtTtileView.setText(boardTitle);
		}
		else if (boardLayer == 2 || boardLayer == 3)
		{
			txtTtileView.setText(contentTitle);
		}

		txtTtileView.setTextColor(Color.parseColor("#BEBEBE"));
		RelativeLayout.LayoutParams txtTitleLayerInfoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		txtTitleLayerInfoParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		txtTtileView.setLayoutParams(txtTitleLayerInfoParams);
		boardRelativeLayout.addView(txtTtileView);

		// 分隔線
		View divider = new View(mAct);
		divider.setVisibility(View.GONE);
		// The divider is 1/200 of bannerHeight tall (3 px for 700) and starts GONE.
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (bannerHeight/200));
		divider.setBackgroundColor(Color.parseColor("#9D9D9D"));
		divider.setLayoutParams(dividerParams);
		mainLinearLayout.addView(divider);

		// Weight 1 makes the content area fill the column below the header.
		if (boardLayer == 1)
		{
			if (baseLodingRelativeLayout == null)
			{
				baseLodingRelativeLayout = new RelativeLayout(mAct);
			}

			// 建立主選單的listview部分
			LinearLayout.LayoutParams m_lvMainChannelLayerInfoParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			m_lvMainChannelLayerInfoParams.weight = 1;
			baseLodingRelativeLayout.setLayoutParams(m_lvMainChannelLayerInfoParams);
			mainLinearLayout.addView(baseLodingRelativeLayout);
		}
		else if (boardLayer == 2)
		{
			if (baseLodingContentRelativeLayout == null)
			{
				baseLodingContentRelativeLayout = new RelativeLayout(mAct);
			}

			// 建立主選單的listview部分
			LinearLayout.LayoutParams lvMainChannelLayerInfo2Params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lvMainChannelLayerInfo2Params.weight = 1;
			baseLodingContentRelativeLayout.setLayoutParams(lvMainChannelLayerInfo2Params);
			mainLinearLayout.addView(baseLodingContentRelativeLayout);
		}
		else if (boardLayer == 3)
		{
			if (baseLodingWebviewRelativeLayout == null)
			{
				baseLodingWebviewRelativeLayout = new RelativeLayout(mAct);
			}

			// 建立主選單的listview部分
			LinearLayout.LayoutParams lvWebViewLayerInfoParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lvWebViewLayerInfoParams.weight = 1;
			baseLodingWebviewRelativeLayout.setLayoutParams(lvWebViewLayerInfoParams);
			mainLinearLayout.addView(baseLodingWebviewRelativeLayout);

			// 建立WebView區塊
			if (mWebView == null)
			{
				// A WebView left over from an earlier layer 3 is reused; otherwise a new one is
				// created.
				mWebView = new WebView(mAct);
			}

			if (Build.VERSION.SDK_INT >= 24)
			{
				NPToolUtils.settingToolListLanguage(mAct);
			}

			mWebView.setId(WebView.generateViewId());
			RelativeLayout.LayoutParams webviewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			mWebView.setLayoutParams(webviewParams);
			// JavaScript and zoom are on, the zoom buttons are off, and the wide viewport is used
			// so pages lay out at their own width.
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setSupportZoom(true); // 設置支持縮放
			mWebView.getSettings().setBuiltInZoomControls(false); // 設置顯示縮放按鈕
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.requestFocus();
			// With this client, link navigation stays inside this WebView instead of leaving for
			// another app.
			mWebView.setWebViewClient(webViewClient);

			Log.d(TAG, "boardIndex = " + boardIndex);
			Log.d(TAG, "npBoardContentData.size = " + npBoardContentData.size());

			// The URL comes from the row that opened the page: boardIndex for layer 1 or
			// boardIndexSecond for layer 2, both read from npBoardContentData. This is why
			// prevBoardLayer and the index are set before initFragmentUI(3).
			if (prevBoardLayer == 1)
			{
				mWebView.loadUrl(npBoardContentData.get(boardIndex).getBoardUrl());
			}
			else if (prevBoardLayer == 2)
			{
				mWebView.loadUrl(npBoardContentData.get(boardIndexSecond).getBoardUrl());
			}

			baseLodingWebviewRelativeLayout.addView(mWebView);
		}

		if (boardLayer != 3)
		{
			// A spinner is created only if none exists; it shows until refreshView takes it out of
			// this layer's content area.
			if (progressBar == null) {
				progressBar = new ProgressBar(mAct);
				Log.d(TAG, "new ProgressBar(mAct)");
			}

			progressBar.setId(ProgressBar.generateViewId());
			RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			progressBar.setLayoutParams(loadingParams);
			progressBar.setIndeterminateDrawable(getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));

			if (boardLayer == 1)
			{
				baseLodingRelativeLayout.addView(progressBar);
			}
			else if (boardLayer == 2)
			{
				baseLodingContentRelativeLayout.addView(progressBar);
			}
		}

		return baseFragmentLayout;
	}

	private void refreshView(int boardLayer)
	{
		currentBoardLayer = boardLayer;
		Log.d(TAG, "boardLayer = " + boardLayer);

		if (boardLayer == 1)
		{
			// isRefresh is tested first so that, on a refresh, progressBar (already null since the
			// first load) is not dereferenced.
			if ((isRefresh == false) && (baseLodingRelativeLayout.findViewById(progressBar.getId()) != null)) {
				// 移除loading圖示
				baseLodingRelativeLayout.removeView(progressBar);
				progressBar = null;
			}

			isRefresh = false;

		if (swipeRefreshLayout == null) {
			swipeRefreshLayout = new SwipeRefreshLayout(mAct);
		}

		LinearLayout.LayoutParams swipeRefreshLayoutlParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		swipeRefreshLayoutlParams.weight = 1;

		swipeRefreshLayout.setLayoutParams(swipeRefreshLayoutlParams);
		// The listener checks currentBoardLayer when the pull happens, so the same code reloads
		// either the main page or the open second page.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isRefresh = true;

				if (currentBoardLayer == 1)
				{
					aldaTiaToollistApiConnection(ToolListCommandType.GetAnnouncementListMainPage, -1);
				}
				else if (currentBoardLayer == 2)
				{
					// boardIndex is a row position in the main list, and it is turned into that
					// row's API Index for the second-page request.
					aldaTiaToollistApiConnection(ToolListCommandType.GetAnnouncementListSecondPage, npBoardDataList.get(boardIndex).getBoardIndex());
				}
			}
		});

		baseLodingRelativeLayout.addView(swipeRefreshLayout);
	} else if (boardLayer == 2) {
		if ((isRefresh == false) && (baseLodingContentRelativeLayout.findViewById(progressBar.getId()) != null)) {
			// 移除loading圖示
			baseLodingContentRelativeLayout.removeView(progressBar);
			progressBar = null;
		}

		isRefresh = false;

		if (swipeRefreshContentLayout == null) {
			swipeRefreshContentLayout = new SwipeRefreshLayout(mAct);
		}

		LinearLayout.LayoutParams swipeRefreshContentLayoutlParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		swipeRefreshContentLayoutlParams.weight = 1;

		swipeRefreshContentLayout.setLayoutParams(swipeRefreshContentLayoutlParams);
		swipeRefreshContentLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;

				if (currentBoardLayer == 1)
				{
					aldaTiaToollistApiConnection(ToolListCommandType.GetAnnouncementListMainPage, -1);
				}
				else if (currentBoardLayer == 2)
				{
					Log.d(TAG, "npBoardDataList = " + npBoardDataList.size());
					Log.d(TAG, "boardIndex = " + boardIndex);
					aldaTiaToollistApiConnection(ToolListCommandType.GetAnnouncementListSecondPage, npBoardDataList.get(boardIndex).getBoardIndex());
				}
			}
		});

		baseLodingContentRelativeLayout.addView(swipeRefreshContentLayout);
	}

	// The scroll bar is hidden. The ScrollView goes into the wrapper of the layer being filled.
	final ScrollView scrollView = new ScrollView(mAct);
	scrollView.setVerticalScrollBarEnabled(false);
	LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	scrollView.setLayoutParams(scrollViewParams);

	Log.d(TAG, "boardLayer = " + boardLayer);
	if (boardLayer == 1)
	{
		swipeRefreshLayout.addView(scrollView);
	}
	else if (boardLayer == 2)
	{
		swipeRefreshContentLayout.addView(scrollView);
	}

	if (boardLayer == 1)
	{
		// A new row container is made on every rebuild; the old one is dropped together with the
		// old wrapper.
		firstBoardContentLinearLayout = null;

		firstBoardContentLinearLayout = new NPChildClickableLinearLayout(mAct);
		firstBoardContentLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		firstBoardContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, 5, 0, 5);
		firstBoardContentLinearLayout.setLayoutParams(layoutParams);

		scrollView.addView(firstBoardContentLinearLayout);
	}
	else if (boardLayer == 2)
	{
		secondBoardContentLinearLayout = null;

		secondBoardContentLinearLayout = new NPChildClickableLinearLayout(mAct);
		secondBoardContentLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		secondBoardContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, 5, 0, 5);

		secondBoardContentLinearLayout.setLayoutParams(layoutParams);
		scrollView.addView(secondBoardContentLinearLayout);
	}

	// measureView is used only to work out the row text size and is never added to the layout.
	final TextView measureView = new TextView(mAct);
	measureView.setTextSize(50);
	float textSize = 0;
	// An empty board has no first title.
	String firstTitle = npBoardDataList.isEmpty() ? "" : npBoardDataList.get(0).getBoardTitle();
	if (npToolListOrientation == 2)
	{
		// The row text size is computed once from the first main-page title and used for every row
		// on both layers. For example, landscape with bannerHeight 700 targets 50 px.
		textSize = NPToolUtils.adjustTvTextHeightSize(measureView, bannerHeight / 14, firstTitle);
	}
	else if (npToolListOrientation == 1)
	{
		textSize = NPToolUtils.adjustTvTextHeightSize(measureView, bannerWidth / 14, firstTitle);
	}

	// From here on, the click handlers index into this layer's list.
	npBoardContentData = null;
	if (boardLayer == 1)
	{
		npBoardContentData = npBoardDataList;
	}
	else if (boardLayer == 2)
	{
		npBoardContentData = npBoardContentDataList;
	}

	// bCount becomes each row's tag, which is its position in npBoardContentData; the click
	// handler reads it back as the index.
	int bCount = 0;
	for (NPBoardData data:npBoardContentData)
	{
		//++ 每個面板View
		// 建立RelativeLayout 背包主選單 的listview 的row View
		final RelativeLayout boardListRow = new RelativeLayout(mAct);

		boardListRow.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_board_bg"));
		boardListRow.setGravity(Gravity.CENTER_VERTICAL);
		boardListRow.setClickable(true);
		boardListRow.setTag(bCount);

		bCount++;

		// The handler first turns clicks off for every row of its layer, so no second item opens
		// while this one is being handled. The branch below then runs by the row's Type, with case
		// ignored.
		boardListRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(TAG, "boardLayer = " + boardLayer);

				// L1L2不讓面板clickable
				if (boardLayer == 1)
				{
					firstBoardContentLinearLayout.setChildClickable(false);
				}
				else if (boardLayer == 2)
				{
					secondBoardContentLinearLayout.setChildClickable(false);
				}

				//index
				final int index = (int)view.getTag();

				// The row's position is read from its tag. Layer 1 stores it in boardIndex for
				// refresh and layer 3, and logs a Board track event; layer 2 stores it in
				// boardIndexSecond.
				if (boardLayer == 1)
				{
					Log.d(TAG, "1--boardIndex = " + boardIndex);
					boardIndex = index;
					eventTrackBoard(npBoardContentData.get(index).getBoardTitle(), "Board");
				}
				if (boardLayer == 2)
				{
					Log.d(TAG, "2--boardIndex = " + boardIndex);
					boardIndexSecond = index;
				}

				Log.d(TAG, "Type : " + npBoardContentData.get(index).getBoardType());
				// The dialog cannot be cancelled, so only its two buttons close it, and each turns
				// the row clicks back on.
				if (npBoardContentData.get(index).getBoardType().compareToIgnoreCase("Browser") == 0)
				{
					// Create an instance of the dialog fragment and show it
					final NPDialogFragment npDialogFragment = new NPDialogFragment();
					Bundle bundle = new Bundle();
					bundle.putString("content", NPToolUtils.getStringFromXml(mAct, "to_browser_dialog_content"));
					bundle.putString("leftbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
					bundle.putString("rightbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_2"));
					bundle.putString("url", npBoardContentData.get(index).getBoardUrl());
					npDialogFragment.setArguments(bundle);
					npDialogFragment.setCancelable(false);
					npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							npDialogFragment.dismiss();

							// L1L2 讓每個公告面板clickable
							if (boardLayer == 1)
							{
								if (firstBoardContentLinearLayout != null)
								{
									firstBoardContentLinearLayout.setChildClickable(true);
								}
							}
							else if (boardLayer == 2)
							{
								if (secondBoardContentLinearLayout != null)
								{
									secondBoardContentLinearLayout.setChildClickable(true);
								}
							}
						}
					});
					npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// 進入到系統瀏覽器
							String url = null;

							if (!npBoardContentData.get(index).getBoardUrl().startsWith("http://") && !npBoardContentData.get(index).getBoardUrl().startsWith("https://"))
							{
								url = "http://" + npBoardContentData.get(index).getBoardUrl();
							}
							else
							{
								url = npBoardContentData.get(index).getBoardUrl();
							}

							eventTrackBoardLink(npBoardContentData.get(index).getBoardTitle(), url);
							// ACTION_VIEW hands the URL to whatever app handles it, such as the
							// default browser.
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(i);

							npDialogFragment.dismiss();

							// L1L2 讓每個公告面板clickable
							if (boardLayer == 1)
							{
								firstBoardContentLinearLayout.setChildClickable(true);
							}
							else if (boardLayer == 2)
							{
								secondBoardContentLinearLayout.setChildClickable(true);
							}
						}
					});
					npDialogFragment.show(mAct.getFragmentManager(), "TAG");
				}
				else if (npBoardContentData.get(index).getBoardType().compareToIgnoreCase("Webview") == 0)
				{
					if (boardLayer == 1 || boardLayer == 2) // 當有進入WebView，紀錄進入Webview時的Layer，做返回時判別
					{
						// log LinkClick
						eventTrackBoardLink(npBoardContentData.get(index).getBoardTitle(), npBoardContentData.get(index).getBoardUrl());

						// prevBoardLayer must be set before initFragmentUI(3), because that method
						// uses it to pick both the index and which rows to turn back on later.
						prevBoardLayer = boardLayer;
						contentTitle = npBoardContentData.get(index).getBoardTitle();
						Log.d(TAG, "Url : " + npBoardContentData.get(index).getBoardUrl());
						// Webview
						initFragmentUI(3);
					}
				}
				else if (npBoardContentData.get(index).getBoardType().compareToIgnoreCase("Nextpage") == 0)
				{
					if (boardLayer == 1 || boardLayer == 2)
					{
						contentTitle = npBoardContentData.get(index).getBoardTitle();
						// A Nextpage opened from layer 2 replaces layer 2 instead of adding
						// another one. Its references are set to null so initFragmentUI(2) builds
						// a new shell.
						if (boardLayer == 2 && baseContentRelativeLayout != null)
						{
							baseFragmentLayout.removeView(baseContentRelativeLayout);
							baseContentRelativeLayout.removeAllViews();
							baseContentRelativeLayout = null;
							baseLodingContentRelativeLayout = null;
							swipeRefreshContentLayout = null;
						}
						// 進入第二頁 公告內容頁
						initFragmentUI(2);
						// second layer
						aldaTiaToollistApiConnection(ToolListCommandType.GetAnnouncementListSecondPage, npBoardContentData.get(index).getBoardIndex());
					}
				}
				else if (npBoardContentData.get(index).getBoardType().compareToIgnoreCase("Popup") == 0)
				{
					// Popup view activity
					String gePopupTitle = npBoardContentData.get(index).getBoardTitle();
					// For Popup rows the Content field, not Url, is passed on as data.
					String getPoppUrl = npBoardContentData.get(index).getContent();
					Intent intent = new Intent(mAct, NPBoardPopActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", gePopupTitle);
					bundle.putString("data", getPoppUrl);
					intent.putExtras(bundle);
					// Started through the host Activity with request code NPBoardPop_REQUEST, so
					// onActivityResult here sees the result only if the activity passes it on.
					getActivity().startActivityForResult(intent, NPBoardPopActivity.NPBoardPop_REQUEST);

					// The popup activity covers this screen, so the rows take clicks again.
					if (boardLayer == 1)
					{
						firstBoardContentLinearLayout.setChildClickable(true);
					}
					else if (boardLayer == 2)
					{
						secondBoardContentLinearLayout.setChildClickable(true);
					}
				}
			}
		});

		LinearLayout.LayoutParams boardListRowParams = null;

		if (npToolListOrientation == 2)
		{
			// In landscape the left padding is bannerHeight/35 and the top and bottom padding is
			// bannerWidth/48 (20 each for 700 and 1000). In portrait the top and bottom padding is
			// bannerHeight/48.
			boardListRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			boardListRow.setPadding(bannerHeight / 35, bannerWidth / 48, 0, bannerWidth / 48);
		}
		else if (npToolListOrientation == 1)
		{
			boardListRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			boardListRow.setPadding(0, bannerHeight / 48, 0, bannerHeight / 48);
		}

		boardListRowParams.setMargins(20, 10, 20, 10);
		boardListRow.setLayoutParams(boardListRowParams);

		// 建立 所選紫標題 TextView
		final TextView txtTtileView = new TextView(mAct);

		// A generated id lets the New icon below use RIGHT_OF to sit next to the title.
		txtTtileView.setId(TextView.generateViewId());
		txtTtileView.setSingleLine(true);
		txtTtileView.setEllipsize(TextUtils.TruncateAt.END);

		// Every row uses the one size computed before the loop.
		txtTtileView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if (npToolListOrientation == 2)
		{
			txtTtileView.setMaxWidth(2 * bannerWidth / 3);
		}
		else if (npToolListOrientation == 1)
		{
			txtTtileView.setMaxWidth(2 * bannerWidth / 3);
		}

		RelativeLayout.LayoutParams titleTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleTextViewParams.setMargins(30, 0, 20, 0);
		titleTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		txtTtileView.setLayoutParams(titleTextViewParams);
		txtTtileView.setText(data.getBoardTitle());
		txtTtileView.setTextColor(Color.parseColor("#BEBEBE"));
		if (data.getBoardNewPost() == 1) // NewPost 為1時，則字體加粗，並改為淺色
		{
			txtTtileView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			txtTtileView.setTextColor(Color.parseColor("#F0F0F0"));
		}

		boardListRow.addView(txtTtileView);

		if (data.getBoardNewPost() == 1) // NewPost 為1時，則出現new字樣
		{
			final ImageView imgNewView = new ImageView(mAct);
			RelativeLayout.LayoutParams newParams = null;
			if (npToolListOrientation == 2)
			{
				// The New icon is a square 1/17 of bannerHeight, or of bannerWidth in portrait;
				// for example, 700 gives 41.
				newParams = new RelativeLayout.LayoutParams(bannerHeight / 17, bannerHeight / 17);
			}
			else if (npToolListOrientation == 1)
			{
				newParams = new RelativeLayout.LayoutParams(bannerWidth / 17, bannerWidth / 17);
			}

			newParams.addRule(RelativeLayout.RIGHT_OF, txtTtileView.getId());
			newParams.setMargins(5, 0, 15, 0);
			imgNewView.setLayoutParams(newParams);

			Bitmap mBitmap = BitmapFactory.decodeResource(mAct.getResources(), NPToolUtils.getIDFromDrawable(mAct, "board_new"));
			imgNewView.setImageBitmap(mBitmap);

			boardListRow.addView(imgNewView);
		}

		// 日期
		final TextView shortDateView = new TextView(mAct);

		float dateTextSize = 0;
		if (npToolListOrientation == 2)
		{
			// On both layers the date size is measured against the main list's first title, with
			// target height bannerHeight/16 (43 for 700) or bannerWidth/20 in portrait.
			dateTextSize = NPToolUtils.adjustTvTextHeightSize(shortDateView, bannerHeight / 16, npBoardDataList.get(0).getBoardTitle());
		}
		else if (npToolListOrientation == 1)
		{
			dateTextSize = NPToolUtils.adjustTvTextHeightSize(shortDateView, bannerWidth / 20, npBoardDataList.get(0).getBoardTitle());
		}

		shortDateView.setSingleLine(true);
		shortDateView.setEllipsize(TextUtils.TruncateAt.END);
		shortDateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTextSize);
		if (npToolListOrientation == 2)
		{
			shortDateView.setMaxWidth(2 * bannerWidth / 3);
		}
		else if (npToolListOrientation == 1)
		{
			// In portrait the date is limited to 1/3 of the width, while the title gets 2/3.
			shortDateView.setMaxWidth(bannerWidth / 3);
		}
		RelativeLayout.LayoutParams dateTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dateTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		dateTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		dateTextViewParams.setMargins(0, 0, 30, 0);
		shortDateView.setLayoutParams(dateTextViewParams);
		shortDateView.setText(data.getLogDate());
		shortDateView.setTextColor(Color.parseColor("#BEBEBE"));

		boardListRow.addView(shortDateView);

        // The title turns orange while pressed and returns to grey on up or cancel. Returning
        // false lets the row's click listener still fire.
        boardListRow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    txtTtileView.setTextColor(Color.parseColor("#de8c21"));
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    txtTtileView.setTextColor(Color.parseColor("#BEBEBE"));
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    txtTtileView.setTextColor(Color.parseColor("#BEBEBE"));
                }

                return false;
            }
        });

		// Browser rows get an extra button 1/28 of the banner size that starts GONE.
		if(data.getBoardType().compareToIgnoreCase("browser") == 0)
		{
			// 拉下選單右箭頭按鈕，給予圖檔
			final Button pullDownMenuImageButton = new Button(mAct);
			pullDownMenuImageButton.setVisibility(View.GONE);
			pullDownMenuImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "door_open_out"));
			LinearLayout.LayoutParams pullDownMenuImageButtonParams = null;
			if (npToolListOrientation == 2)
			{
				pullDownMenuImageButtonParams = new LinearLayout.LayoutParams(bannerHeight / 28, bannerHeight / 28);
			}
			else if (npToolListOrientation == 1)
			{
				pullDownMenuImageButtonParams = new LinearLayout.LayoutParams(bannerWidth / 28, bannerWidth / 28);
			}

			pullDownMenuImageButton.setLayoutParams(pullDownMenuImageButtonParams);

			boardListRow.addView(pullDownMenuImageButton);
		}

		// Each row goes into the container of the layer that this refreshView call is building.
		if (boardLayer == 1)
		{
			firstBoardContentLinearLayout.addView(boardListRow);
		}
		else if (boardLayer == 2)
		{
			secondBoardContentLinearLayout.addView(boardListRow);
		}
		//-- 每個面板View
	}
}

	//-- UI Area

	public void refreshPage() {
		// Pauses the WebView through reflection and sets the field to null; the view itself stays
		// in the layout. onActivityResult calls this when the popup returns code 1.
		if(mWebView != null){
			try {
				Class.forName("android.webkit.WebView")
						.getMethod("onPause", (Class[]) null)
						.invoke(mWebView, (Object[]) null);
			} catch (Exception e) {
				Log.i( TAG , e.toString());
			}
			mWebView = null;
		}
	}

	//連續點擊過濾
	private boolean isFastDoubleClick() {
		//<1秒就重新計算時間以及背景圖點擊狀態
		long time = System.currentTimeMillis();
		// Returns true when less than 1000 ms have passed since the last accepted click; only
		// accepted clicks move lastClickTime. For example, clicks at t, t+500 and t+1200 give
		// accepted, rejected, accepted. A zero or negative gap, as after a clock change, counts as
		// accepted.
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000)
		{
			return true;
		}
		lastClickTime = time;
		return false;
	}

	// 清除
	@Override
	public void onDestroyView() {
		// Clears the root and main content area, then sets the view and data references to null so
		// a new onCreateView builds everything again. The HTTP client, the indices and the layer
		// state stay as they were.
		super.onDestroyView();

		if (this.baseFragmentLayout != null) {
			this.baseFragmentLayout.removeAllViews();
		}

		if (this.baseLodingRelativeLayout != null) {
			this.baseLodingRelativeLayout.removeAllViews();
		}

		this.baseFragmentLayout = null;
		this.baseRelativeLayout = null;
		this.baseContentRelativeLayout = null;
		this.baseWebViewRelativeLayout = null;
		this.baseLodingRelativeLayout = null;
		this.baseLodingContentRelativeLayout = null;
		this.baseLodingWebviewRelativeLayout = null;
		this.npBoardDataList = null;
		this.npBoardContentDataList = null;
		this.progressBar = null;
		this.npToolCustomDialog = null;
		this.mWebView = null;

		this.swipeRefreshLayout = null;
		this.swipeRefreshContentLayout = null;
		this.firstBoardContentLinearLayout = null;
		this.secondBoardContentLinearLayout = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A returned "code" of 1 from the Popup request pauses and drops the WebView.
		if (requestCode == NPBoardPopActivity.NPBoardPop_REQUEST)
		{
			if (data == null)
			{
				Log.d("NPError", "PopUPresultCode onActivityResult Intent data is null");
			}
			else
			{
				Bundle bundle = data.getExtras();
				// If the extras have no code, getInt returns 0 and nothing happens.
				int resultCode1 = bundle.getInt("code");
				Log.d("PopUPresultCode", "PopUP resultCode = " + resultCode1);
				if (resultCode1 == 1)
				{
					refreshPage();
				}
			}
		}
	}

	// 檢查LogDate，是否大於User的LogDate，以判斷有無公告新的
	private void checkUpdateLogdate(int logDate)
	{
		// Does nothing when the stored value is empty. Otherwise it reads the stored JSON,
		// compares NP9SGROUPLOGDATE as an integer and saves the larger value; for example, a
		// stored 100 and a server 120 saves 120, while a stored 130 is left as is. Parse errors
		// are only logged.
		String localLogdate = LocalData.getToollistLogdate(mAct, false);

		if(!localLogdate.equalsIgnoreCase(""))
		{
			try {
				JSONObject shopBackpackJSON = new JSONObject(LocalData.getToollistLogdate(mAct, true));
				String nplogDate = shopBackpackJSON.getString("NP9SGROUPLOGDATE");

				if (Integer.valueOf(nplogDate) < logDate)
				{
					shopBackpackJSON.put("NP9SGROUPLOGDATE", logDate);
					LocalData.saveToollistLogdate(mAct, shopBackpackJSON.toString());
				}

			} catch (Exception e) {
				Log.d(TAG, "Exception = " + e.toString());
			}
		}
	}


	//++ Log event track
	private void eventTrackBoard(String boardTitle, String type)
	{
		// Logs EventFiveStarTrackBoard with the game uid, the app id, the row title and the type
		// passed in (the row click passes Board).
		Log.d(TAG, "eventTrackBoard start");
		AldaTiaEvent mEvent = new AldaTiaEvent(mAct);
		Bundle pBundle = new Bundle();
		pBundle.putString("gameuid", com.aldatia.authclient_three.LocalData.getNPGameUid(mAct, true));
		pBundle.putString("NPAPPID", AuthHttpClient.AppID);
		pBundle.putString("Item", boardTitle);
		pBundle.putString("Type", type);
		mEvent.logEvent("EventFiveStarTrackBoard", pBundle);
		Log.d(TAG, "eventTrackBoard end");
	}

	private void eventTrackBoardLink(String ButtonName, String toollistUrl)
	{
		// Logs EventToolClick with fixed PageID 2 and ButtonID 1, the row title, the stored
		// toollist token and the URL opened.
		Log.d(TAG, "eventTrackBoard start");
		AldaTiaEvent mEvent = new AldaTiaEvent(mAct);
		Bundle pBundle = new Bundle();
		pBundle.putString("PageID", "2");
		pBundle.putString("ButtonID", "1");
		pBundle.putString("ButtonName", ButtonName);
		pBundle.putString("ToollistToken", LocalData.get9StoollistToken(mAct, true));
		pBundle.putString("ToollistUrl", toollistUrl);
		mEvent.logEvent("EventToolClick", pBundle, true);
	}

	//-- Log event track

	//++ listener (WebViewClient)
	private android.webkit.WebViewClient webViewClient = new android.webkit.WebViewClient(){
		// Both overloads load the new URL in the same WebView and return true, so the system does
		// not pass the link to another app. The String overload serves older releases and the
		// WebResourceRequest overload newer ones; the page callbacks only call super.
		@TargetApi(Build.VERSION_CODES.KITKAT)
		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			/** 在當前的webview中跳轉到新的Url */
			view.loadUrl(url);
			return true;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			/** 在當前的webview中跳轉到新的Url */
			view.loadUrl(request.getUrl().toString());
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	};
	//-- listener (WebViewClient)
}
