/*
 * Shows a swipeable banner carousel in a fragment and sends banner taps to an in-app WebView, an
 * external-browser confirmation dialog, or a pre-registration binding page. onCreate reads the
 * banner size, orientation and banner JSON from the arguments and registers the pre-login
 * callback. onCreateView then builds the pager, arrow buttons and dot row, and parses the JSON
 * into a list padded with wrap-around copies at both ends. A banner tap goes through the pager
 * adapter's listener, which shows a loading overlay and then either loads a page or queries
 * pre-registration data; that reply replaces the pager with the binding view. The root layout,
 * loading overlay, WebView and banner list are shared fields that onDestroyView releases.
 */
package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.aldatia.auth.util.NPGameInfo;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.toollist_three.data.NPSurveyData;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPSurveyImgAdapter;
import com.aldatia.toollist_three.tool.NPSurveyPagerAdapter;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.toollist_three.view.NPPreRegistrationPage;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPPlatformChangeFragment extends Fragment {

	private final static String TAG = "PlatformChangePage";

	private Activity mAct = null;
	private ViewPager viewPager = null;
	private RelativeLayout baseLodingRelativeLayout = null;
	private ListView secondpartPiclv = null;
	/**
	 * App id taken from the last LinkType 4 banner tap; it is passed to the binding view when the
	 * pre-registration reply arrives.
	 */
	private String mPreAppID = "";
	/**
	 * Pager position last reported by onPageSelected; it picks which list entry the WebView loads
	 * and which slot the handler restores.
	 */
	private int currentItem = 0;
	private Button nextBtn, previousBtn;
	private ToolListHttpClient toollistHttpclient;
	private List<NPSurveyData> npSurveyDataList = null;
	private RelativeLayout surveyFragmentLayout = null;
	private NPDialogFragment npDialogFragment = null;

	/**
	 * The short and long sides stay -1 until onCreate reads the arguments. bindsuccess stays 100
	 * until a pre-login reply sets it to 1 or 0.
	 */
	private int npToolListOrientation, bannershortside = -1, bannerlongside = -1, bannerWidth, bannerHeight, bindsuccess = 100;
	/**
	 * Static, so the last binding payload is shared by every instance of this fragment.
	 */
	private static String binddata = "";
	/**
	 * Static flag shared across the app. Each link path sets it back to true once its dialog, page
	 * or banner action is finished or dismissed.
	 */
	public static Boolean clickable = true;
	private NPSurveyImgAdapter npSurveyImgAdapter;
	private NPSurveyPagerAdapter npSurveyPagerAdapter;
	private NPPreRegistrationPage npPreRegistrationPage = null;

	/**
	 * BanPicUItype is reset to 2 in onCreate, and every carousel branch checks for 2. bannerlength
	 * counts the real banners in the JSON, without the two wrap-around copies.
	 */
	private int    	BanPicUItype = 2, bannerlength = 0;
	public static String PreAppID = "";
	private String  weburl = "", listweburl = "", bannerData = "";
	/**
	 * True when the JSON holds exactly one banner; webviewcheck then loads the URL it is given
	 * instead of the list entry at currentItem.
	 */
	private boolean isuniquebanner = false;
	private View preRegistrationView = null;
	private WebView mWebView = null;
	private ProgressBar progressBar = null;
	private LinearLayout dotLinearLayout = null,divideLinearLayout = null;

	/**
	 * Must be set before a single banner with LinkType 2 is parsed, because that path calls it
	 * directly.
	 */
	public OnPreEventListener PreEventListener ;
	public void setPreEventListener(OnPreEventListener listener){
		this.PreEventListener = listener ;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Only an Activity host is kept, because every view and dialog here is built from mAct.
		if(activity instanceof Activity) {
			mAct = (Activity) activity;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Below API 23 the platform calls only this Activity overload, so the host is stored here;
		// newer versions store it in the Context overload.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			mAct =activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BanPicUItype = 2;
		Log.d("memotest ", "memo = " + NPPlayGameSDK.memo) ;
		if (getArguments() != null) {
			bannerWidth = getArguments().getInt("bannerWidth");
			bannerHeight = getArguments().getInt("bannerHeight");
			npToolListOrientation = getArguments().getInt("npToolListOrientation");
			bannerData = getArguments().getString("bannerdata");
			// Orientation 1 is portrait, so the width is the short side. For 720 x 1280 in
			// portrait, the short side is 720 and the arrow buttons are 720 / 7 = 102 px square.
			if (npToolListOrientation == 1) {
				bannershortside = bannerWidth;
				bannerlongside = bannerHeight;
			} else {
				bannershortside = bannerHeight;
				bannerlongside = bannerWidth;
			}
		}
		// The pre-login listener is registered before any views exist. A reply that arrives before
		// onCreateView finds a null progressBar and surveyFragmentLayout, so it skips the overlay
		// removal, and BanUione returns early.
		PreBind() ;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NPGameLog.d(TAG, "BannerJson = " + bannerData);
		return initFragmentUI();
	}

	/**
	 * Installs a listener that feeds result code 1 payloads into the same parser that onCreateView
	 * uses on the argument JSON. Any other code is only logged.
	 */
	private void createSurveyBannerHttpClient() {
		if (toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}
		toollistHttpclient.setSurveyBannerListener(new ToolListHttpClient.OnSurveyBannerHttpListener() {

			@Override
			public void onEvent(int resultCode, String resultMessage, String jsonData, int PPS) {
				switch (resultCode) {
					case 1:
						processSurveyBannerJsonData(jsonData);
						break;
					default:
						Log.d(TAG, "callback code default");
						break;
				}
			}
		});
	}
	/**
	 * Handles the pre-registration reply requested by a LinkType 4 tap. Codes 1 and -103 record a
	 * bound or unbound status plus the payload and then show the binding page; -1 and -2 only
	 * toast the server message.
	 */
	public void PreBind(){
		if (toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}

		toollistHttpclient.setPreLoginListener(new ToolListHttpClient.OnPreLoginListener() {
			@Override
			public void onEvent(int result, String message, String data, int preReg) {

				// Every reply first removes the loading overlay that progressbar() added for the
				// tap.
				if (progressBar != null) {
					baseLodingRelativeLayout.removeView(progressBar);
					surveyFragmentLayout.removeView(baseLodingRelativeLayout);
					progressBar = null;
				}
				switch (result) {
					case 1:

						bindsuccess = 1 ;
						binddata = data ;
						if(BanPicUItype == 2 ){
							BanUione() ;
						}

						break;
					case -2:
						Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();

						break;
					case -1:
						Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();

						break;
					case -103:

						bindsuccess = 0 ;
						binddata = data ;
						if(BanPicUItype == 2 ){
							BanUione() ;
						}
						break;
				}
			}

		});
	}
	/**
	 * Builds npSurveyDataList from the "Data" array, sets the arrow visibility, then sorts by
	 * index. When more than one banner is present, the list gets bannerlength + 2 entries so the
	 * pager can wrap around. Afterwards it binds the pager adapter, the page listener and one dot
	 * per entry, and removes the loading overlay. Any parse error is only logged, and the pager is
	 * still bound with whatever was collected.
	 */
	private void processSurveyBannerJsonData(String jsonData) {
		if (npSurveyDataList == null) {
			npSurveyDataList = new ArrayList<NPSurveyData>();
		}
		try{
			NPGameLog.d(TAG, "BannerJson = " + jsonData);
			JSONObject jsnobject = new JSONObject(jsonData);
			JSONArray json_data = new JSONArray(jsnobject.getString("Data"));
			bannerlength = json_data.length();
			int sizeplus = 2 ;
			int leng = sizeplus + bannerlength ; //加入頭尾兩張之後的大小
			NPGameLog.d(TAG, "json_data.length = " + json_data.length());
			NPGameLog.d(TAG, "leng = " + leng);
			NPGameLog.d(TAG, "bannerlength = " + bannerlength);
			String LANGUAGE = NPUtil.getCurrentLocale(mAct);
			NPGameLog.d(TAG, "LANGUAGE = " + LANGUAGE);
			if(bannerlength > 0) {
				nextBtn.setVisibility(View.VISIBLE);
				previousBtn.setVisibility(View.VISIBLE);

				// A single banner gets no arrows and no padding copies. If its LinkType is 2, its
				// page opens at once and the outer listener is notified.
				if(bannerlength == 1 ){
					nextBtn.setVisibility(View.GONE);
					previousBtn.setVisibility(View.GONE);
					isuniquebanner = true ;
					JSONObject jsonBut = new JSONObject(json_data.get(0).toString());
					Log.i(TAG, "JSON 0  = "+ json_data.get(0).toString());
					NPSurveyData npBannerData = new NPSurveyData();
					npBannerData.setIndex(0);
					npBannerData.setBannerUrl(jsonBut.getString("PicUrl"));
					npBannerData.setWebViewUrl(jsonBut.getString("Url"));
                    npBannerData.setLinkType(jsonBut.getInt("LinkType"));
					ImageView bannerImageview = new ImageView(mAct);
					if (BanPicUItype == 2) {
						bannerImageview.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));
					}
					npBannerData.setImageView(bannerImageview);
					npBannerData.setDotView(new View(mAct));
					npSurveyDataList.add(npBannerData);
					int BantypeUnique = jsonBut.getInt("LinkType");
					String WeburlUnique = jsonBut.getString("Url");
					Log.i(TAG, "BantypeUnique  = "+ BantypeUnique);
					Log.i(TAG, "WeburlUnique  = "+ WeburlUnique);

					if(BantypeUnique == 2){                                       //如果是 類型 2 直接開啟網頁
						Log.i(TAG, "Unique into 2 ");
						webviewcheck(WeburlUnique);
						PreEventListener.onProcessDoneEvent(0, "ok", BantypeUnique, PreAppID, WeburlUnique, 123456789L);
                    }

				} else {
					isuniquebanner = false ;

					// Trace for 3 banners (leng 5): i 0 adds a copy of the last banner with index
					// 0 plus banner 0; i 1 and 2 add banners 1 and 2; i 3 adds nothing; i 4 adds a
					// copy of banner 1 with Sort + 2. With Sort values 1, 2, 3, the indexes are 0,
					// 1, 2, 3, 4.
					for (int i = 0; i < leng; i++) {
						NPGameLog.d(TAG, "i = " + i);

						// The head copy uses index 0 so that the sort places it before the real
						// banners.
						if(i == 0 ){  //多張廣告時 補上最後一張 作開頭
							JSONObject jsonBut = new JSONObject(json_data.get(json_data.length() - 1).toString());
							NPSurveyData npBannerData = new NPSurveyData();
							npBannerData.setIndex(0);
							npBannerData.setBannerUrl(jsonBut.getString("PicUrl"));
							npBannerData.setWebViewUrl(jsonBut.getString("Url"));
                            npBannerData.setLinkType(jsonBut.getInt("LinkType"));
							ImageView bannerImageview = new ImageView(mAct);
							if (BanPicUItype == 2) {
								bannerImageview.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));
							}
							npBannerData.setImageView(bannerImageview);
							npBannerData.setDotView(new View(mAct));
							npSurveyDataList.add(npBannerData);
						}

						if(i < leng-2) {    //接正常的圖
							JSONObject jsonBut = new JSONObject(json_data.get(i).toString());
							NPSurveyData npBannerData = new NPSurveyData();
							npBannerData.setIndex(jsonBut.getInt("Sort"));
							npBannerData.setBannerUrl(jsonBut.getString("PicUrl"));
							npBannerData.setWebViewUrl(jsonBut.getString("Url"));
                            npBannerData.setLinkType(jsonBut.getInt("LinkType"));
							ImageView bannerImageview = new ImageView(mAct);
							if (BanPicUItype == 2) {
								bannerImageview.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));
							}
							npBannerData.setImageView(bannerImageview);
							npBannerData.setDotView(new View(mAct));
							npSurveyDataList.add(npBannerData);
						}

						// The tail copy's index is Sort + 2 so that the sort places it after the
						// real banners.
						if( i == leng-1 ){   //多張廣告時 補上第二張 作結尾
							JSONObject jsonBut = new JSONObject(json_data.get(1).toString());
							NPSurveyData npBannerData = new NPSurveyData();
							npBannerData.setIndex(jsonBut.getInt("Sort")+2);
							npBannerData.setBannerUrl(jsonBut.getString("PicUrl"));
							npBannerData.setWebViewUrl(jsonBut.getString("Url"));
                            npBannerData.setLinkType(jsonBut.getInt("LinkType"));
							ImageView bannerImageview = new ImageView(mAct);
							if (BanPicUItype == 2) {
								bannerImageview.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));
							}
							npBannerData.setImageView(bannerImageview);
							npBannerData.setDotView(new View(mAct));
							npSurveyDataList.add(npBannerData);
						}
						Log.d("abc", "npBannerDataList size = " + npSurveyDataList.size());
						Log.d("abc", "npBannerDataList BannerUrl = " + npSurveyDataList.get(i).getBannerUrl());
					}
				}
			}else {
				// With no banners, an empty-state background is chosen for five locales:
				// "survey_empty" in landscape (2) and "survey_empty_por" in portrait (1). Any
				// other locale keeps the "bg" background set in initFragmentUI.
				nextBtn.setVisibility(View.GONE);
				previousBtn.setVisibility(View.GONE);

				if (LANGUAGE.equals("zh_TW")) {

					if (npToolListOrientation == 2) {
						surveyFragmentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "survey_empty"));

					} else if (npToolListOrientation == 1) {
						surveyFragmentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "survey_empty_por"));
					}
				}

				if (LANGUAGE.equals("ko_KR")) {

					if (npToolListOrientation == 2) {
						surveyFragmentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "survey_empty"));

					} else if (npToolListOrientation == 1) {
						surveyFragmentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "survey_empty_por"));
					}
				}

				if (LANGUAGE.equals("ja_JP")) {

					if (npToolListOrientation == 2) {
						surveyFragmentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "survey_empty"));

					} else if (npToolListOrientation == 1) {
						surveyFragmentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "survey_empty_por"));
					}
				}

				if (LANGUAGE.equals("en_US")) {

					if (npToolListOrientation == 2) {
						surveyFragmentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "survey_empty"));

					} else if (npToolListOrientation == 1) {
						surveyFragmentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "survey_empty_por"));
					}
				}

				if (LANGUAGE.equals("zh_CN")) {

					if (npToolListOrientation == 2) {
						surveyFragmentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "survey_empty"));

					} else if (npToolListOrientation == 1) {
						surveyFragmentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "survey_empty_por"));
					}
				}

			}
			// The subtraction comparator orders entries by ascending index, so the padding copies
			// and the Sort values together decide the page order.
			Collections.sort(npSurveyDataList, new Comparator<NPSurveyData>() {
				@Override
				public int compare(NPSurveyData o1, NPSurveyData o2) {
					return o1.getIndex() - o2.getIndex();
				}
			});

		} catch (Exception e) {
			Log.i("ToolClient", e.toString());
		}
		if (BanPicUItype == 2 ) {

			// The adapter and its tap listener are created only once per view. onDestroyView nulls
			// the adapter, so the next view builds a fresh one.
			if (npSurveyPagerAdapter == null) {
				npSurveyPagerAdapter = new NPSurveyPagerAdapter(mAct, npSurveyDataList);
				npSurveyPagerAdapter.setPreEventListener(new NPSurveyPagerAdapter.OnPreEventListener() {
					@Override
					public void onProcessDoneEvent(int resultCode, String resultMessage, int LinkType , String linkUrl, String Url, long cost) {
						Log.d("listimgUrl", "PreAppID = " + linkUrl);
						// LinkType 4 queries pre-registration data, and PreBind's listener handles
						// the reply. LinkType 2 opens the in-app WebView, LinkType 1 asks before
						// opening the browser, and LinkType 3 only re-enables clicks.
						switch (LinkType) {
							case 4:
								mPreAppID = linkUrl;
								progressbar();
								toollistHttpclient.queryPREDialogData(linkUrl);
								surveyFragmentLayout.removeView(dotLinearLayout);
								break;
							case 2:
								progressbar();
								webviewcheck(Url);
								break;
							case 1:
								progressbar();
								webcheck(Url);
								break;
							case 3:
								clickable = true;
								break;
						}

					}
				});
			}

			viewPager.setAdapter(npSurveyPagerAdapter);
			// Starts on slot 1, which is the first real banner when the head padding copy sits at
			// slot 0.
			viewPager.setCurrentItem(1);
			viewPager.addOnPageChangeListener(onPageChangeListener);
			// One dot per list entry, padding copies included. The first dot starts black and
			// onPageSelected moves the black dot after that.
			for (int i = 0; i < npSurveyDataList.size(); i++) {

				RelativeLayout dotRelativeLayout = new RelativeLayout(mAct);
				dotRelativeLayout.setGravity(Gravity.CENTER);

				// Sizes use integer division of the banner size. For a landscape banner 1300 px
				// wide, each dot cell is 32 px wide and each dot is 20 px square.
				if (npToolListOrientation == 2) {
					dotRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth / 40, LayoutParams.MATCH_PARENT));
				} else if (npToolListOrientation == 1) {
					dotRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(bannerHeight / 40, LayoutParams.MATCH_PARENT));
				}

				dotLinearLayout.addView(dotRelativeLayout);

				View dotView = npSurveyDataList.get(i).getDotView();

				if (npToolListOrientation == 2) {
					dotView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth / 65, bannerWidth / 65));
				} else if (npToolListOrientation == 1) {
					dotView.setLayoutParams(new RelativeLayout.LayoutParams(bannerHeight / 65, bannerHeight / 65));
				}

				if (i == 0) {
					dotView.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "dot_black"));
				} else {
					dotView.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "dot_white"));
				}

				dotRelativeLayout.addView(dotView);
			}
		}


		if(progressBar!=null) {
			baseLodingRelativeLayout.removeView(progressBar);
			surveyFragmentLayout.removeView(baseLodingRelativeLayout);
			progressBar = null;
		}

	}

	// API 通訊
	private void aldaTiaToollistApiConnection(ToolListCommandType commandType) {

		toollistHttpclient.toolListHttpConnection(mAct, commandType, -1, "");
	}

	/**
	 * Moves the pager to the stored currentItem whenever any message arrives.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			viewPager.setCurrentItem(currentItem);
		}
	};

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

			// When a swipe settles on either end slot, the pager jumps to the opposite end without
			// animation. With 5 entries, settling on slot 0 jumps to slot 4, and settling on slot
			// 4 jumps to slot 0.
			if (arg0 == ViewPager.SCROLL_STATE_IDLE) {

				if (currentItem == 0) {
					viewPager.setCurrentItem(npSurveyDataList.size() - 1, false);
				} else if (currentItem == npSurveyDataList.size() - 1) {
					viewPager.setCurrentItem(0, false);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Stores the position, then paints only that entry's dot black and every other dot
			// white.
			currentItem = arg0;

			for (int i = 0; i < npSurveyDataList.size(); i++) {
				if (i == arg0) {
					npSurveyDataList.get(arg0).getDotView().setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "dot_black"));
				} else {
					npSurveyDataList.get(i).getDotView().setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "dot_white"));
				}
			}
		}

	};

	/**
	 * Returns the pager position shifted by i, without bounds checks; the button handlers guard
	 * the ends.
	 */
	private int getItem(int i) {
		return viewPager.getCurrentItem() + i;
	}

	/**
	 * Builds the root layout with the loading overlay, the full-size pager, both arrow buttons and
	 * a hidden dot row. The order matters: the banner JSON is parsed last, because the parser uses
	 * nextBtn, previousBtn, viewPager and dotLinearLayout.
	 */
	private View initFragmentUI() {
		if (surveyFragmentLayout == null) {
			surveyFragmentLayout = new RelativeLayout(mAct);
		}
		surveyFragmentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "bg"));
		RelativeLayout.LayoutParams surveyFragmentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		surveyFragmentLayout.setLayoutParams(surveyFragmentLayoutParams);
		progressbar();
		//動態建立
		if (BanPicUItype == 2) {
			if (viewPager == null) {
				viewPager = new ViewPager(mAct);
			}

			RelativeLayout.LayoutParams viewPagerRelativeLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			viewPager.setLayoutParams(viewPagerRelativeLayout);
			viewPager.setFocusable(true);
			surveyFragmentLayout.addView(viewPager);


			nextBtn = new Button(mAct);
			nextBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "button_next_off"));
			// Both arrow buttons are square, one seventh of the banner's short side.
			LayoutParams npBtnLayoutParams = new LayoutParams(bannershortside / 7, bannershortside / 7);
			npBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			npBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			nextBtn.setLayoutParams(npBtnLayoutParams);

			nextBtn.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Swaps the pressed and released images and returns false so the click
					// listener still fires.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						nextBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "button_next_on"));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						nextBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "button_next_off"));
					}
					return false;
				}
			});

			nextBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				    // With bannerlength 3: from slot 3 or slot 0 it goes to slot 1; otherwise it
				    // steps forward, so 1 goes to 2 and 2 goes to 3.
				    if(viewPager.getCurrentItem() == bannerlength) {
						viewPager.setCurrentItem(1, false);
					}else if(viewPager.getCurrentItem() == 0){
						viewPager.setCurrentItem(1, false);
				    }else {
						viewPager.setCurrentItem(getItem(1), false);
					}
					Log.i(TAG, "getCurrentItem = "+ viewPager.getCurrentItem());
				}
			});

			surveyFragmentLayout.addView(nextBtn);


			previousBtn = new Button(mAct);
			previousBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "button_pre_off"));
			LayoutParams npBtnLayoutParams2 = new LayoutParams(bannershortside / 7, bannershortside / 7);
			npBtnLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
			npBtnLayoutParams2.addRule(RelativeLayout.ALIGN_LEFT);
			previousBtn.setLayoutParams(npBtnLayoutParams2);

			previousBtn.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						previousBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "button_pre_on"));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						previousBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "button_pre_off"));
					}
					return false;
				}
			});

			previousBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// With bannerlength 3: from slot 0 or slot 3 it goes to slot 2; otherwise it
					// steps back, so 2 goes to 1 and 1 goes to 0.
					if(viewPager.getCurrentItem() == 0) {
						viewPager.setCurrentItem(bannerlength - 1, false);
					}else if(viewPager.getCurrentItem() == bannerlength) {
						viewPager.setCurrentItem(bannerlength - 1, false);
					}else {
						viewPager.setCurrentItem(getItem(-1), false);
					}
					Log.i(TAG, "getCurrentItem = "+ viewPager.getCurrentItem() + "bannerlength = " + bannerlength);
				}
			});

			surveyFragmentLayout.addView(previousBtn);

			dotLinearLayout = new LinearLayout(mAct);
			RelativeLayout.LayoutParams dotLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			dotLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			dotLinearLayout.setLayoutParams(dotLayoutParam);
			dotLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			dotLinearLayout.setGravity(Gravity.CENTER);
			dotLinearLayout.setPadding(5, 5, 5, 25);
			dotLinearLayout.setVisibility(View.GONE);
			surveyFragmentLayout.addView(dotLinearLayout);

		    // Parsing runs only when the arguments carried banner JSON; otherwise the carousel
		    // stays empty until a later payload is parsed.
		    if ( bannerData != null ) {
		    	processSurveyBannerJsonData(bannerData);
		    }
		}

		clickable = true;
		return surveyFragmentLayout;
	}

	//顯示預約綁定頁面
	public void BanUione(){
		// Returns early when the view does not exist yet or has been destroyed, since the binding
		// page is added to the root layout.
		if (surveyFragmentLayout == null) {
			return;
		}

        // The page receives both sides of the banner and the shared pre-registration listener. Its
        // callback value 0 removes the binding view from the layout.
        npPreRegistrationPage = new NPPreRegistrationPage(mAct, npToolListOrientation, bannershortside, bannerlongside, NPGameInfo.toollistPreListener, new NPPreRegistrationPage.OnPreRegListener() {

            @Override
            public void onEvent(int in, String string) {
                if (in == 0) {
                    surveyFragmentLayout.removeView(preRegistrationView);
                }
            }

        });

        // Replaces the carousel with a binding view built from the recorded status (1 bound, 0
        // unbound), the static payload and the tapped app id.
        preRegistrationView = npPreRegistrationPage.createBindingView(bindsuccess,binddata,mPreAppID);
		surveyFragmentLayout.removeView(viewPager);
		surveyFragmentLayout.removeView(divideLinearLayout);
		surveyFragmentLayout.addView(preRegistrationView);
	}

	/**
	 * Same as BanUione, but it removes the list view instead of the pager and skips the layout
	 * null check.
	 */
	public void BanUitwothr(){

        npPreRegistrationPage = new NPPreRegistrationPage(mAct, npToolListOrientation, bannershortside, bannerlongside, NPGameInfo.toollistPreListener, new NPPreRegistrationPage.OnPreRegListener() {

            @Override
            public void onEvent(int in, String string) {
                if (in == 0) {
                    surveyFragmentLayout.removeView(preRegistrationView);
                }
            }

        });
        preRegistrationView = npPreRegistrationPage.createBindingView(bindsuccess,binddata,mPreAppID);
        surveyFragmentLayout.removeView(secondpartPiclv);
		surveyFragmentLayout.removeView(divideLinearLayout);
		surveyFragmentLayout.addView(preRegistrationView);
	}

	//LinkType 1 進入
	public void webcheck(final String weburl){

		// Clears the loading overlay before the dialog appears, because the dialog replaces it as
		// the visible response to the tap.
		if(progressBar!=null) {
			baseLodingRelativeLayout.removeView(progressBar);
			surveyFragmentLayout.removeView(baseLodingRelativeLayout);
			progressBar = null;
		}
		final NPDialogFragment npDialogFragment = new NPDialogFragment();
		Bundle npdialogfragment = new Bundle();
		npdialogfragment.putString("content", NPToolUtils.getStringFromXml(mAct, "to_browser_dialog_content"));
		npdialogfragment.putString("leftbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
		npdialogfragment.putString("rightbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_2"));
		npDialogFragment.setArguments(npdialogfragment);
		npDialogFragment.setCancelable(false);
		// Cancel only re-enables clicks. The dialog is not cancelable, so one of its two buttons
		// must close it.
		npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				clickable = true;
				npDialogFragment.dismiss();
			}
		});

		npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
					String URL = weburl;
					if(!weburl.startsWith("http://") && !weburl.startsWith("https://")){
						URL = "http://" + weburl;
					}
					clickable = true;
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
					startActivity(intent);
					npDialogFragment.dismiss();

			}
		});
		npDialogFragment.show(mAct.getFragmentManager(),"TAG");

	}

	//LinkType 2 進入
	private void webviewcheck(String Url){

		// Reuses one WebView per view. refreshPage destroys it, and onDestroyView drops the
		// reference.
		if (mWebView == null) {
			mWebView = new WebView(mAct);
		}
		// On API 24 and above the tool-list language is applied before the WebView is created or
		// shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			NPToolUtils.settingToolListLanguage(mAct);
		}

		mWebView.setId(WebView.generateViewId());
		RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(webViewLayoutParams);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setAllowContentAccess(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// Multiple-window support is required for onCreateWindow in webChromeClient to receive
		// popup requests.
		mWebView.getSettings().setSupportMultipleWindows(true);
		mWebView.requestFocus();
		mWebView.setWebViewClient(webViewClient);
		mWebView.setWebChromeClient(webChromeClient);

		if (BanPicUItype == 2) {
			// For carousels, the argument is ignored and the URL comes from the entry at
			// currentItem, which is the page the user tapped.
			if (isuniquebanner) {
				mWebView.loadUrl(Url);
			} else {
				mWebView.loadUrl(npSurveyDataList.get(currentItem).getWebViewUrl());
			}
		}
		// The WebView is added last, so it covers the pager and buttons. Only refreshPage removes
		// it again.
		surveyFragmentLayout.addView(mWebView);
		if (progressBar != null) {
			baseLodingRelativeLayout.removeView(progressBar);
			surveyFragmentLayout.removeView(baseLodingRelativeLayout);
			progressBar = null;
		}
	}

	//build progressbar
	public void progressbar(){

		// Builds a full-size overlay holding a centered spinner and adds it to the root layout.
		// Each call must be followed by the removal block used throughout the class (remove the
		// spinner, then the overlay, then null progressBar) before it is called again.
		if (progressBar == null) {
			progressBar = new ProgressBar(mAct);
		}

		if (baseLodingRelativeLayout == null) {
			baseLodingRelativeLayout = new RelativeLayout(mAct);
		}
		LinearLayout.LayoutParams baseLodingRelativeLayoutparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		baseLodingRelativeLayoutparams.weight = 1.0f;
		baseLodingRelativeLayout.setLayoutParams(baseLodingRelativeLayoutparams);
		surveyFragmentLayout.addView(baseLodingRelativeLayout);
		if ( progressBar == null ) {
			progressBar = new ProgressBar(mAct);
		}
		progressBar.setId(ProgressBar.generateViewId());
		// The -2 values are WRAP_CONTENT, so the spinner keeps its own size and is centered in the
		// overlay.
		RelativeLayout.LayoutParams progressBarRelativeLayout = new RelativeLayout.LayoutParams(-2, -2);
		progressBarRelativeLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(progressBarRelativeLayout);
		Drawable progressDrawable = getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round"));
		progressBar.setIndeterminateDrawable(progressDrawable);
		baseLodingRelativeLayout.addView(progressBar);
	}

	//process url check is from app or web
	private boolean isNeedToOpenApp(String url) {
	    // Returns true when the URL was handed to another app or to the store, so the WebView must
	    // not load it. A URL that cannot be parsed returns false and is loaded in place.
	    NPGameLog.d(TAG, "DraftWebViewClient : shouldOverrideUrlLoading  url = " + url);
	    
	    try {
	        Intent intent;
	        try {
	            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
	            NPGameLog.d(TAG, "intent.getScheme = " + intent.getScheme());
	            NPGameLog.d(TAG, "intent.getDataString = " + intent.getDataString());
	        } catch (URISyntaxException ex) {
	            NPGameLog.d(TAG, "Bad URI " + url + ":" + ex.getMessage());
	            return false;
	        }

	        if (!url.startsWith("intent")) {
	            // Plain URLs are taken over only when they are store detail links. The id is
	            // reopened as a market URI, and a link with an empty id is still reported as
	            // handled.
	            if (!url.startsWith("https://play.google.com/store/apps/details?id=") && !url.startsWith("market://details?id=")) {
	                return false;
	            }
	            final String appId = Uri.parse(url).getQueryParameter("id");
	            if (appId != null && !appId.equals("")) {
	                mAct.startActivity(new Intent(Intent.ACTION_VIEW,
	                        Uri.parse("market://details?id=" + appId)));
	            }
	            return true;
	        }

	        try {
	            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
	            if (intent != null) {
	                // The BROWSABLE category plus the cleared component and selector restrict the
	                // parsed intent to activities that accept browser links.
	                intent.addCategory(Intent.CATEGORY_BROWSABLE);
	                intent.setComponent(null);
	                intent.setSelector(null);
	                mAct.startActivity(intent);
	            }
	        } catch (URISyntaxException ex) {
	            ex.printStackTrace();
	        } catch (ActivityNotFoundException e) {
	            // 找不到可開啟的 app 時改開商店頁面
	            String packagename = intent.getPackage();
	            NPGameLog.d(TAG, "intent.getPackage = " + packagename);
	            if (packagename != null && !packagename.equals("")) {
	                mAct.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
	            }
	        }
	        return true;
	    } catch (ActivityNotFoundException e) {
	        NPGameLog.d(TAG, "error ====> " + e.getMessage());
	        e.printStackTrace();
	    }
	    return false;
	}
	
	//webviewclient
	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link stays inside this WebView unless isNeedToOpenApp handed it off, in which
			// case nothing loads.
			if(isNeedToOpenApp(url)) {
				return true;
			}
			view.loadUrl(url);
			return true;
		}

		// Same routing for the request-based overload that newer API levels call.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			String url = request.getUrl().toString();
			if(isNeedToOpenApp(url)) {
				return true;
			}

			view.loadUrl(url);
			return true;
		}
	};

	//webchromclient
	private WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			Log.d(TAG, message);
			// Shows the message in a dialog and confirms the alert immediately, so the page's
			// script continues without waiting for the user.
			new AlertDialog.Builder(view.getContext()).setMessage(message).setCancelable(true).show();
			result.confirm();
			return true;
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			// The popup WebView is added to the root layout and passed back through the transport
			// message, which completes the window request.
			WebView newWebView = new WebView(getActivity());
			surveyFragmentLayout.addView(newWebView);
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(newWebView);
			resultMsg.sendToTarget();
			return true;
		}
	};

	//destory refresh
	public void refreshPage() {
		if (progressBar != null) {
			baseLodingRelativeLayout.removeView(progressBar);
			surveyFragmentLayout.removeView(baseLodingRelativeLayout);
			progressBar = null;
		}
		if (mWebView == null)
			return;
		if (surveyFragmentLayout.findViewById(mWebView.getId()) != null) {
			surveyFragmentLayout.removeView(mWebView);
		}
		try {
			// Calls WebView.onPause through reflection before destroy, and any failure is only
			// logged.
			Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(mWebView, (Object[]) null);
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}

		mWebView.destroy();
		mWebView = null;
		clickable = true;
	}
	//check channel is bind
	private int isChannelBinding(String listType) {
		// Returns 0 when no binding is stored, 1 when listType appears in the stored JSON array,
		// and -1 when that array cannot be parsed.
		if (LocalData.getBindingChannel(mAct, false).compareTo("") == 0 || LocalData.getBindingChannel(mAct, false).length() == 0) {
			return 0;
		}
		String aryString = LocalData.getBindingChannel(mAct, true);
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(aryString);
			for (int i = 0; i < jsonArray.length(); i++) {
				if (jsonArray.getString(i).compareTo(listType) == 0) {
					return 1;
				}
			}
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}

	/**
	 * Releases every view and the banner list and resets the page position. The next onCreateView
	 * then rebuilds the layout, pager, adapter and list from the arguments.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Children are detached before the fields are nulled, while the layout reference is still
		// valid.
		surveyFragmentLayout.removeAllViews();
		currentItem = 0;
		npPreRegistrationPage = null;
		surveyFragmentLayout = null;
		baseLodingRelativeLayout = null;
		mWebView = null;
		viewPager = null;
		weburl = null;
		listweburl = null;

		npSurveyPagerAdapter = null;
		npSurveyImgAdapter = null;
		progressBar = null;
		npSurveyDataList = null;
		dotLinearLayout = null;
		divideLinearLayout = null;
		secondpartPiclv = null;
		preRegistrationView = null;

	}

	/**
	 * Callback for finished banner actions, with result code, message, link type, app id, URL and
	 * a cost value; here it fires only for a single LinkType 2 banner.
	 */
	public interface OnPreEventListener {
		void onProcessDoneEvent(int resultCode, String resultMessage, int LinkType, String PreAppID, String Url, long cost);
	}

}
