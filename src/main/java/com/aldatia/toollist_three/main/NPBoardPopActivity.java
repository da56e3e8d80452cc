/*
 * Shows a notice as a centred popup over a dimmed screen, with a title bar above a WebView that
 * renders an HTML string passed in the launching intent. onCreate reads the title and data extras
 * and Base64-encodes the data. It then measures the screen in StartCount and picks the portrait or
 * landscape builder from the current configuration orientation. Both builders read the size fields
 * and the frame layout, so StartCount and initFragment must run first. Links the page follows stay
 * in the same WebView unless isNeedToOpenApp hands them to another app or the store, and windows
 * the page opens are added to the content layout. The close button returns result code 1 to the
 * caller and finishes.
 */
package com.aldatia.toollist_three.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.fragment.NPPlatformChangeFragment;
import com.aldatia.toollist_three.tool.NPBitmapUtils;
import com.aldatia.toollist_three.tool.NPResolutionCounter;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import java.net.URISyntaxException;

public class NPBoardPopActivity extends Activity {

	/**
	 * Shared by every instance, and replaced with a new instance bound to the current activity on
	 * each onCreate.
	 */
	public static NPBitmapUtils npBitmapUtils;
	private static ToolListHttpClient toollistHttpclient;
	public static final int NPBoardPop_REQUEST = 1995;
	private static final String TAG = "ToolPlatform";
	
	/**
	 * Extras key under which sendOnPopUPFinished stores the same value it passes as the activity
	 * result code.
	 */
	public static final String CODE = "code";

	/**
	 * Created with a generated id in initFragment, sized and added inside the content area by
	 * either builder, and emptied and set to null in onDestroy.
	 */
	private FrameLayout contentsurveyFrameLayout = null;
	private NPPlatformChangeFragment surveyFragment = null;
	/**
	 * Content area of the dialog built most recently; onCreateWindow adds the page's new windows
	 * to it, so a builder must have set it before the page opens a window.
	 */
	private RelativeLayout baseTwoDialogLayout = null;
	private NPPlatformChangeFragment platformChangeFragment = null;
	/**
	 * Created lazily by whichever builder runs, and given a new generated id there so that the
	 * WebView can be placed below it.
	 */
	private TextView mTextView = null;
	private WebView mWebView = null;

	
/*-----図解計算に使います-----------*/
	private int menuListWidth;
	private int menuListHeight;
	private int bannerWidth;
	private int bannerHeight;
	private int baseDialogWidth;
	private int baseDialogHeight;
	private int barWidth;
	private int barHeight;
	private int cancelBtnWidth;
//---------
	private int npToolListOrientation=-1;
	/**
	 * Set to true after the landscape layout is built and false after the portrait one; it keeps
	 * its initial true when the orientation is neither.
	 */
	public boolean islandscape=true;
	private String platformdata="";
	private String platformChangeURL="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		/*---------notice url--------------------------*/
		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, which makes this line throw, so
		// callers must pass both title and data.
		webtitle = extras.getString("title");
		String url = extras.getString("data");
		Log.d(TAG,"notice url = "+ url );
		// The data extra holds HTML markup, not an address as the log wording suggests, and a
		// missing value throws here before any view exists. Encoding it to Base64 lets loadData
		// take the markup without percent-escaping characters such as # and %.
		byte[] bytesfinish = url.getBytes();
		encodedHtmlfinish = Base64.encodeToString(bytesfinish, Base64.NO_PADDING);
		/*--------------------------------------------*/
		setBackgrandAlpha();
		Log.d(TAG, "NPBoardPopActivity onCreate");
		npBitmapUtils = new NPBitmapUtils(this);
		// Sizes must be computed before either builder runs, because both read them, and
		// initFragment must also run first because each builder sets the frame layout's params.
		StartCount();
		// In Android's Configuration constants, 2 is landscape and 1 is portrait; any other value,
		// such as 0 for undefined, only logs and leaves the activity with no content view.
		getConfigurationOrientation();
		/*----------- start -----------*/
		 initFragment(savedInstanceState);
		 try {
			if(npToolListOrientation == 2) {
				setContentView(poplandScapeUI());
				islandscape=true;
			}else if(npToolListOrientation == 1){
				 setContentView(popportraitUI());
				 islandscape=false;
			}else {
				Log.i(TAG , "Orientation = "+npToolListOrientation);
			}
		} catch (IllegalStateException e) {
			// If building the views throws IllegalStateException, the activity closes instead of
			// showing a partial dialog.
			Log.i(TAG , "IllegalStateException = "+e.toString());
			finish();
		}
		 
	}
	 /*-------------------------Window Settings------------------------*/
		private void setBackgrandAlpha() {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// dimAmount only has an effect together with FLAG_DIM_BEHIND, which is added next; 0.5
			// darkens the content behind by half.
			lp.dimAmount = 0.5f;
	        getWindow().setAttributes(lp);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}

/*--------------------segment-------------------*/
	 private void initFragment(Bundle savedInstanceState) {
		  if(contentsurveyFrameLayout == null) {
			  contentsurveyFrameLayout = new FrameLayout(this); 
		  }
		  // A fresh generated id is set on every call, so the frame never clashes with another
		  // view's id.
		  contentsurveyFrameLayout.setId(FrameLayout.generateViewId());
	}
/*----------- UI -------------------------*/
	private View popportraitUI() {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout baseLayout = new RelativeLayout(this);
		baseLayout.setLayoutParams(params);
		/*------dialoglayout ------*/
		
		LinearLayout baseDialogLayout = new LinearLayout(this);
		// Each box is four fifths of the size StartCount computed, using integer division: a
		// baseDialogWidth of 1001 gives 800. The dialog is centred in the full-screen root.
		RelativeLayout.LayoutParams paramsdiallog = new RelativeLayout.LayoutParams((baseDialogWidth * 4 ) / 5, (baseDialogHeight * 4 ) / 5);
		paramsdiallog.addRule(RelativeLayout.CENTER_IN_PARENT);
		baseDialogLayout.setLayoutParams(paramsdiallog);
		baseDialogLayout.setOrientation(LinearLayout.VERTICAL);
		
		baseLayout.addView(baseDialogLayout);
		/*-------top bar----------*/
		RelativeLayout baseBarLayout = new RelativeLayout(this);
		// The top bar is an empty spacer stacked above the content in the vertical dialog layout;
		// its height comes from barHeight, which is the part of the dialog the banner does not
		// take.
		RelativeLayout.LayoutParams parambar = new RelativeLayout.LayoutParams((barWidth * 4 ) / 5, (barHeight * 4 ) / 5);
		baseBarLayout.setLayoutParams(parambar);

		baseDialogLayout.addView(baseBarLayout);//頭-----------
		/************************************************************************/
		RelativeLayout LLtwodialog = new RelativeLayout(this);
		// The content area has a rounded background, and the frame layout, title, WebView and
		// close button are all stacked inside it as RelativeLayout children, with later ones drawn
		// on top.
		RelativeLayout.LayoutParams LLDialog = new RelativeLayout.LayoutParams((bannerWidth * 4 ) / 5, (bannerHeight * 4 ) / 5);
		LLtwodialog.setLayoutParams(LLDialog);
		
		LLtwodialog.setBackgroundResource(NPUtil.getIDFromDrawable(this, "rounded_notice_dialog"));
		
		baseDialogLayout.addView(LLtwodialog);//内容-----------
		// popup windows opened by the page are attached here
		baseTwoDialogLayout = LLtwodialog;
		
		/*---------------------------------------------------*/

/*----------------------------------fragmentContent--------------------------------*/	
		RelativeLayout.LayoutParams contentSurveyParams = new RelativeLayout.LayoutParams((bannerWidth * 4 ) / 5, (bannerHeight * 4 ) / 5);
		contentsurveyFrameLayout.setLayoutParams(contentSurveyParams);
		LLtwodialog.addView(contentsurveyFrameLayout);
		/*--------------------------------------TopText---------------*/

		if (mTextView == null) {
			mTextView = new TextView(this);
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			NPToolUtils.settingToolListLanguage(this);
				} 
		
		mTextView.setId(TextView.generateViewId());
		// The title height is two fifteenths of bannerHeight, for example 160 px when bannerHeight
		// is 1200.
		RelativeLayout.LayoutParams mTextViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(bannerHeight *  2) / 15);

		mTextView.setBackgroundResource(NPUtil.getIDFromDrawable(this, "rounded_notice_top"));
		mTextView.setLayoutParams(mTextViewParam);
		mTextView.setGravity(Gravity.CENTER);

		mTextView.setText(webtitle);  //与标题相同
		mTextView.setTextColor(Color.parseColor("#fad78d"));
		mTextView.setTypeface(Typeface.DEFAULT_BOLD);
		// setTextSize with a plain number uses sp units; portrait uses 20 for the title and
		// landscape uses 26.
		mTextView.setTextSize(20);

		LLtwodialog.addView(mTextView);
	/*--------------------------------------WebView---------------*/
		
		if(mWebView == null) {
			mWebView = new WebView(this);
		}
	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			NPToolUtils.settingToolListLanguage(this);
				} 
		
		// The WebView is placed below the title through the id just given to mTextView, with 10 px
		// margins on the left, right and bottom.
		mWebView.setId(WebView.generateViewId());
		RelativeLayout.LayoutParams attributes = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		attributes.setMargins(10, 0, 10, 10);
		attributes.addRule(RelativeLayout.BELOW, mTextView.getId());
		attributes.addRule(RelativeLayout.CENTER_IN_PARENT);

		mWebView.setLayoutParams(attributes);
		mWebView.setBackgroundColor(Color.TRANSPARENT);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort( true);
		mWebView.getSettings().setTextSize( WebSettings.TextSize. LARGEST);

		// The text zoom is 300 percent here and 150 in landscape. setTextSize above also works
		// through the text zoom, so this later call is the one that takes effect.
		mWebView.getSettings().setTextZoom(300);

		mWebView.getSettings().setAllowContentAccess(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);

		// Lets the page's requests for new windows reach webChromeClient.onCreateWindow.
		mWebView.getSettings().setSupportMultipleWindows(true); // popup

		mWebView.requestFocus();
		// Passing true also clears the disk cache, so resources the HTML references are fetched
		// again.
		mWebView.clearCache(true);

		mWebView.setWebViewClient(webViewClient);
		mWebView.setWebChromeClient(webChromeClient);

		mWebView.setBackgroundResource(NPUtil.getIDFromDrawable(this, "rounded_notice_bottom"));
		// The markup is decoded from Base64 and shown as data with no base address.
		mWebView.loadData(encodedHtmlfinish, "text/html", "base64"); // base64

		LLtwodialog.addView(mWebView);

	/*----------------------------The Cancel button------------------------------*/
			Button cancelBtn = new Button(this);
			cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(this,"survey_close"));
			// The close button is a square of side cancelBtnWidth at the top right of the content
			// area. Landscape makes it six fifths as large: 60 px becomes 60*6/5 = 72.
			RelativeLayout.LayoutParams cancelBtnParallayout = new RelativeLayout.LayoutParams(cancelBtnWidth, cancelBtnWidth);
			cancelBtnParallayout.addRule(RelativeLayout.ALIGN_TOP);
			cancelBtnParallayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			cancelBtn.setLayoutParams(cancelBtnParallayout);
			LLtwodialog.addView(cancelBtn);
			/*-------close action---------*/
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Result code 1 becomes both the activity result and the CODE extra;
					// sendOnPopUPFinished calls finish as well.
					sendOnPopUPFinished(1);
					finish();
				}
			});
			/*-------desginpicture---------*/
			
			cancelBtn.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Shows the pressed drawable on touch down and the normal one on release.
					// Returning false leaves the event to the button, so its click listener still
					// runs.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
							cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(NPBoardPopActivity.this,"survey_close_click"));			
					}
					if(event.getAction() == MotionEvent.ACTION_UP) {
						cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(NPBoardPopActivity.this,"survey_close"));	
					}
					
					return false;
				}
			});
	
		return baseLayout;
		
	}

	/**
	 * Builds the same view tree as popportraitUI; only the title text size, the text zoom and the
	 * close button size differ.
	 */
	private View poplandScapeUI() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout baseLayout = new RelativeLayout(this);
		baseLayout.setLayoutParams(params);

		/*------dialoglayout ------*/
		LinearLayout baseDialogLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams paramsdiallog = new RelativeLayout.LayoutParams((baseDialogWidth * 4 ) / 5, (baseDialogHeight * 4 ) / 5);
		paramsdiallog.addRule(RelativeLayout.CENTER_IN_PARENT);
		baseDialogLayout.setLayoutParams(paramsdiallog);
		baseDialogLayout.setOrientation(LinearLayout.VERTICAL);
		baseLayout.addView(baseDialogLayout);
		/*-------top bar----------*/
		RelativeLayout baseBarLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams parambar = new RelativeLayout.LayoutParams((barWidth * 4 ) / 5, (barHeight * 4 ) / 5);
		baseBarLayout.setLayoutParams(parambar);

		baseDialogLayout.addView(baseBarLayout);//頭-----------
		/************************************************************************/
		RelativeLayout LLtwodialog = new RelativeLayout(this);
		RelativeLayout.LayoutParams LLDialog = new RelativeLayout.LayoutParams((bannerWidth * 4 ) / 5, (bannerHeight * 4 ) / 5);
		LLtwodialog.setBackgroundResource(NPUtil.getIDFromDrawable(this, "rounded_notice_dialog"));
		LLtwodialog.setLayoutParams(LLDialog);
		baseDialogLayout.addView(LLtwodialog);//内容-----------
		// popup windows opened by the page are attached here
		baseTwoDialogLayout = LLtwodialog;
		/*---------------------------------------------------*/
/*----------------------------------fragmentContent--------------------------------*/	
		RelativeLayout.LayoutParams contentSurveyParams = new RelativeLayout.LayoutParams((bannerWidth * 4 ) / 5, (bannerHeight * 4 ) / 5);
		contentsurveyFrameLayout.setLayoutParams(contentSurveyParams);
		LLtwodialog.addView(contentsurveyFrameLayout);
		/*--------------------------------------TopText---------------*/

		if (mTextView == null) {
			mTextView = new TextView(this);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			NPToolUtils.settingToolListLanguage(this);
				} 
		
		mTextView.setId(TextView.generateViewId());
		RelativeLayout.LayoutParams mTextViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(bannerHeight *  2) / 15);

		mTextView.setBackgroundResource(NPUtil.getIDFromDrawable(this, "rounded_notice_top"));
		mTextView.setLayoutParams(mTextViewParam);
		mTextView.setGravity(Gravity.CENTER);

		mTextView.setText(webtitle);
		mTextView.setTextColor(Color.parseColor("#fad78d"));
		mTextView.setTypeface(Typeface.DEFAULT_BOLD);
		mTextView.setTextSize(26);

		LLtwodialog.addView(mTextView);
	/*--------------------------------------WebView---------------*/
		if (mWebView == null) {
			mWebView = new WebView(this);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			NPToolUtils.settingToolListLanguage(this);
				} 
		
		mWebView.setId(WebView.generateViewId());
		RelativeLayout.LayoutParams attributes = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		attributes.setMargins(10, 0, 10, 10);
		attributes.addRule(RelativeLayout.BELOW, mTextView.getId());
		attributes.addRule(RelativeLayout.CENTER_IN_PARENT);

		mWebView.setLayoutParams(attributes);
		mWebView.setBackgroundColor(Color.TRANSPARENT); 

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort( true);

		mWebView.getSettings().setTextSize( WebSettings.TextSize. LARGEST);
		mWebView.getSettings().setTextZoom(150);

		mWebView.getSettings().setAllowContentAccess(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);

		mWebView.getSettings().setSupportMultipleWindows(true); // popup

		mWebView.requestFocus();
		mWebView.clearCache(true);

		mWebView.setWebViewClient(webViewClient);
		mWebView.setWebChromeClient(webChromeClient);

		mWebView.setBackgroundResource(NPUtil.getIDFromDrawable(this, "rounded_notice_bottom"));
		mWebView.loadData(encodedHtmlfinish, "text/html", "base64");

		LLtwodialog.addView(mWebView);
	/*----------------------------The Cancel button------------------------------*/
			Button cancelBtn = new Button(this);
			cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(this,"survey_close"));
			RelativeLayout.LayoutParams cancelBtnParallayout = new RelativeLayout.LayoutParams(cancelBtnWidth * 6/5, cancelBtnWidth * 6/5);
			cancelBtnParallayout.addRule(RelativeLayout.ALIGN_TOP);
			cancelBtnParallayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			cancelBtn.setLayoutParams(cancelBtnParallayout);
			LLtwodialog.addView(cancelBtn);
			/*-------close action---------*/
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendOnPopUPFinished(1);
					finish();
				}
			});

			/*-------desginpicture---------*/
			cancelBtn.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(NPBoardPopActivity.this,"survey_close_click"));
					}
					if(event.getAction() == MotionEvent.ACTION_UP) {
						cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(NPBoardPopActivity.this,"survey_close"));
					}

					return false;
				}
			});
		 return baseLayout;
	}

	/** Returns the result code to the caller and closes the activity. */
	private void sendOnPopUPFinished(int code) {
		// The launching intent is reused as the result data, so its original extras go back to the
		// caller along with the added CODE entry.
		Intent intent = this.getIntent();
		Bundle b = new Bundle();

		b.putInt(CODE , code);
		Log.d("PopUPresultCode" , "sendOnPopUPFinished, "+ CODE + " =" +code);
		intent.putExtras(b);
		// The code passed in becomes the result code that the caller's onActivityResult receives.
		setResult(code, intent);
		finish();
	}

	private void getConfigurationOrientation() {
		int tmpConfOrientation;
		// The field starts at -1, which no configuration reports, so the first call always stores
		// the current value.
		tmpConfOrientation = getResources().getConfiguration().orientation;
		if (tmpConfOrientation != this.npToolListOrientation)
		{
			this.npToolListOrientation = tmpConfOrientation;
		}
	}

	/******************WebView clients*********************/
	 private WebViewClient webViewClient = new WebViewClient() {

			@Override
			@SuppressWarnings("deprecation")
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// A URL handed to another app or to the store stops here. Every other URL is
				// loaded into this same WebView rather than an external browser.
				if (isNeedToOpenApp(url))
					return true;

				view.loadUrl(url);
				return true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				if (isNeedToOpenApp(url))
					return true;
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// After every page load, including pages reached through links, runs a script that
				// sets the body's text colour to white as an inline style.
				view.loadUrl("javascript:document.body.style.setProperty(\"color\", \"white\");");
			}

		};

		private WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				Log.d(TAG, message);
				new AlertDialog.Builder(view.getContext())
				.setMessage(message)
				.setCancelable(true)
				.show();

				result.confirm();
				return true;
			}

			// 新增popup window
			@Override
			public boolean onCreateWindow(WebView view, boolean dialog,
										  boolean userGesture, Message resultMsg) {

				// The child WebView has default settings and no clients, and is added last to the
				// content area, so it sits over the existing views. The transport message hands it
				// to WebView, which loads the new window into it; returning true reports that a
				// window was created.
				WebView childView = new WebView(NPBoardPopActivity.this);  // Create a new WebView
				baseTwoDialogLayout.addView(childView);                    // WebView is just another view...
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(childView);                           // Configure the WebViewTransport object
				resultMsg.sendToTarget();                                  // Associate the Message with it
				return true;

			}

		};

		/**
		 * Returns true when the URL was sent outside the WebView or must not load in it, and false
		 * when the caller should load it. A URL that Intent.parseUri rejects returns false at
		 * once. Links starting with intent are launched as browsable intents with a store
		 * fallback, and Play Store detail links are reopened in market form. An
		 * ActivityNotFoundException from either launch reaches the outer catch and yields false,
		 * so the caller then loads the URL in the WebView.
		 */
		private boolean isNeedToOpenApp(String url) {
	        NPGameLog.d(TAG,"DraftWebViewClient : shouldOverrideUrlLoading  url = "+ url );
	        try {
	            Intent intent = null;
	            try {
	                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
	                NPGameLog.d(TAG,"intent.getScheme = "+ intent.getScheme() );
	                NPGameLog.d(TAG,"intent.getDataString = "+ intent.getDataString() );

	            } catch (URISyntaxException ex) {
	                NPGameLog.d(TAG,"Bad URI " + url + ":" + ex.getMessage());
	                return false;
	            }

	            if(url.startsWith("intent"))
	            {
	                try {
	                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
	                    if (intent != null) {
	                        // Adding CATEGORY_BROWSABLE and clearing the explicit component and
	                        // selector means only activities that accept browsable intents can
	                        // receive an intent built from page content.
	                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
	                        intent.setComponent(null);
	                        intent.setSelector(null);
	                        startActivity(intent);
	                    }

	                } catch (URISyntaxException e) {
	                    e.printStackTrace();
	                }

	                catch (ActivityNotFoundException e)
	                {
	                    // fall back to the store page of the target package
	                    String packageName = intent.getPackage();
	                    NPGameLog.d(TAG,"intent.getPackage = "+ packageName );

	                    // A missing or empty package gives no fallback, and the method still
	                    // returns true, so the intent URL is never loaded in the WebView.
	                    if(packageName != null && !packageName.equals(""))
	                    {
	                        Intent findIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
	                        startActivity(findIntent);
	                    }

	                }
	                return true;
	            }

				// For example, a Play Store details link with id com.example.app is reopened as
				// the market details URI for com.example.app. Other query parameters are dropped,
				// and an empty or missing id opens nothing but still returns true.
				if(url.startsWith("https://play.google.com/store/apps/details?id=") || url.startsWith("market://details?id="))
				{
					Uri uri = Uri.parse(url);
					String appName = uri.getQueryParameter("id");
					if (appName != null && !appName.equals("")) {
						Intent findIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
						startActivity(findIntent);
					}
					return true;
				}

	            // Every other URL that parses returns false and is loaded by the caller.
	            return false;

	        } catch (ActivityNotFoundException e) {
	            NPGameLog.d(TAG,"error ====> "+e.getMessage());
	            e.printStackTrace();
	            return false;
	        }
	    }

		/**
		 * Both branches pass the long side first, then the short side. Bundle.getInt returns 0 for
		 * any key that is absent. In portrait, if webviewlongport is 1600, titlebutton 100 and
		 * bannerlongside 1200, then baseDialogHeight is 1500 and barHeight is 1500 - 1200 = 300.
		 */
		private void StartCount() {

		//Capture the dimensions of the current object
		DisplayMetrics metrics = new DisplayMetrics();
		// These are the default display's sizes in pixels when onCreate runs, so the dialog is
		// sized for the orientation the activity starts in.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		Bundle bannerzise;
		// countbannerratio always gets the longer side first. Portrait reads the port keys and
		// landscape the land keys, and the title size is taken from the height in portrait but
		// from the width in landscape.
		if (height > width) {
			bannerzise = NPResolutionCounter.countbannerratio("", height, width);
			menuListHeight = bannerzise.getInt("titlebutton");  // top Title length
			bannerWidth = bannerzise.getInt("bannershortside");   // Banner width
			bannerHeight = bannerzise.getInt("bannerlongside");
			menuListWidth = bannerWidth;
			//---------2-------------
			baseDialogWidth = bannerzise.getInt("webviewshortport");
			baseDialogHeight = bannerzise.getInt("webviewlongport") - menuListHeight;
			// ------3---Bar-----byWebview----------
			barHeight = baseDialogHeight - bannerHeight;
			barWidth = baseDialogWidth;
			//----------4--------
			cancelBtnWidth = bannerzise.getInt("cancelbutton");
		}
		else {

			// In landscape, if webviewlongland is 1800, titlebutton 200, webviewshortland 900 and
			// bannershortside 700, then baseDialogWidth is 1600 and barHeight is 900 - 700 = 200.
			bannerzise = NPResolutionCounter.countbannerratio("", width, height);
			menuListWidth = bannerzise.getInt("titlebutton");  // top Title length
			bannerWidth = bannerzise.getInt("bannerlongside");   // Banner width
			bannerHeight = bannerzise.getInt("bannershortside");
			menuListHeight = bannerHeight;
			//---------2-------------
			baseDialogWidth = bannerzise.getInt("webviewlongland") - menuListWidth;
			baseDialogHeight = bannerzise.getInt("webviewshortland");
			// ------3---Bar-----byWebview----------
			barHeight = baseDialogHeight - bannerHeight;
			barWidth = baseDialogWidth;
			//----------4--------
			cancelBtnWidth = bannerzise.getInt("cancelbutton");
		}
	}
	
	/**
	 * Parses the markup into styled text and keeps only its characters, so <b>Hi</b> gives Hi and
	 * &amp; becomes &.
	 */
	public String stripHtml(String html){
		return Html.fromHtml(html).toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			NPToolUtils.settingToolListLanguage(this);
				} 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG,"onDestroy()");
		contentsurveyFrameLayout.removeAllViews();
		contentsurveyFrameLayout = null;
		platformChangeFragment = null;
	}

	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are only logged, and nothing in this class acts on them.
		Log.d(TAG,"requestCode = "+requestCode+" , resultCode = "+resultCode+" , data = "+data);
	}

	@Override
	public void onBackPressed() {
		// The default back behaviour finishes without calling setResult, so unless a result was
		// already set the caller gets RESULT_CANCELED rather than code 1.
		super.onBackPressed();
		
	}
	
	/**
	 * These initialisers run when the activity is constructed, before onCreate, even though they
	 * are written last; onCreate replaces encodedHtmlfinish and webtitle.
	 */
	private String encodedHtmlfinish ="";
	private String htmlData="";
	private String webtitle ="";
	
}
