/*
 * Shows a dimmed, dialog-like panel with a WebView that loads a URL read from the JSON string
 * passed in the launching intent's "data" extra. onCreate parses that URL, dims the window,
 * measures the screen in StartCount, reads the configuration orientation and then builds the
 * portrait or landscape view tree. Each builder creates or reuses the single mWebView and adds a
 * close button. The close button finishes with result code 1. Every page navigation first goes
 * through isNeedToOpenApp, which hands intent: URLs and app-store links to other apps. StartCount
 * must run before either builder, because the size fields it fills feed every LayoutParams they
 * create.
 */
package com.aldatia.toollist_three.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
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

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.toollist_three.fragment.NPPlatformChangeFragment;
import com.aldatia.toollist_three.tool.NPBitmapUtils;
import com.aldatia.toollist_three.tool.NPResolutionCounter;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class NPPlatformChangeActivity extends Activity {
    public static final int NPPlatformChange_REQUEST = 1922;
    private static final String TAG = "ToolPlatform";
    /**
     * Key under which sendOnPlatformChangeFinished stores the result code in the intent it
     * returns.
     */
    public static final String CODE = "code";
    public static NPBitmapUtils npBitmapUtils = null;
    public static String isRead = "";

    private FrameLayout contentsurveyFrameLayout = null;
    private NPPlatformChangeFragment surveyFragment = null;
    private RelativeLayout baseTwoDialogLayout = null;  //顯示在Base Dialog上的Layout
    private NPPlatformChangeFragment platformChangeFragment = null;
    /**
     * The single WebView is created lazily by whichever builder runs and is stopped and destroyed
     * in onDestroy.
     */
    private WebView mWebView = null;
    private static ToolListHttpClient toollistHttpclient = null;
    /**
     * Holds a Configuration.ORIENTATION_* value once getConfigurationOrientation has run, and -1
     * before that.
     */
    private int npToolListOrientation = -1 ;  //螢幕橫直
    /**
     * These pixel sizes are all filled by StartCount and are -1 until it runs.
     */
    private int cancelBtnWidth = -1;
    private int baseDialogWidth = -1, baseDialogHeight = -1;
    private int barWidth = -1, barHeight = -1;
    private int bannerWidth = -1, bannerHeight = -1;
    private int menuListWidth = -1, menuListHeight = -1;
    /**
     * Set in onCreate after a layout is chosen; it stays true when the orientation is neither
     * portrait nor landscape.
     */
    public boolean islandscape = true;
    private String platformdata = "";
    /**
     * Stays empty when the JSON Code is not 1 or parsing fails, and is then passed to loadUrl
     * unchanged.
     */
    private String platformChangeURL = "";
    /**
     * When true at build time the root layout is made GONE; it starts false and is only written by
     * the close button, which resets it to false.
     */
    private boolean isuniquebanner=false;
    private onPlatformChangeListener platformChangeListener = null;

    /**
     * Returns this so the call can be chained.
     */
    public NPPlatformChangeActivity setPlatformChangeListener(onPlatformChangeListener platformChangeListener) {
        this.platformChangeListener = platformChangeListener;
        return this;
    }

    public interface onPlatformChangeListener{
        void event(int resultcode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle iBundle = getIntent().getExtras();
        // The expected shape is an object with an int "Code" and a "Data" member; Data is read as
        // a string and parsed a second time, so it can carry nested JSON text holding "Url".
        platformdata = iBundle.getString("data");
        try {
            JSONObject jsonObjectdata = new JSONObject(platformdata);
            // Any Code other than 1 leaves the URL empty. A JSONException from malformed text or a
            // missing key is only printed, and onCreate carries on.
            if(jsonObjectdata.getInt("Code") == 1) {
                JSONObject DataJSON = new JSONObject(jsonObjectdata.getString("Data"));
                platformChangeURL = DataJSON.getString("Url");
                Log.i(TAG,"platformChangeURL = " + platformChangeURL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setBackgrandAlpha();  //設置背景透明度
        Log.d(TAG,"NPPlatformChangeActivity onCreate");
        npBitmapUtils = new NPBitmapUtils(this);
        // This call must come before the builders below, because every width and height they use
        // is computed here.
        StartCount();  //呼叫計算解析度的方法
        getConfigurationOrientation();
        // Only gives the FrameLayout an id; it has to run before the builders, which attach that
        // FrameLayout to the panel.
        initFragment(savedInstanceState);

        // An IllegalStateException while building views closes the activity. An undefined
        // orientation sets no content view at all.
        try{
            if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(platformlandScapeUI());
                islandscape = true;
            }else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT){
                setContentView(platformportraitUI());
                islandscape = false;
            }else{
                Log.i(TAG, "Orientation = " + npToolListOrientation);
            }
        }catch(IllegalStateException e){
            Log.i(TAG, "IllegalStateException = " + e.toString());
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the tool-list language on every resume for API 24 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            NPToolUtils.settingToolListLanguage(this);
    }
    /**
     * 設置半透明背景
     */
    private void setBackgrandAlpha(){
        // With FLAG_DIM_BEHIND, a dimAmount of 0.5 darkens whatever lies behind this window by
        // half, so the panel reads as a dialog over the previous screen.
        WindowManager.LayoutParams windowManager = getWindow().getAttributes();
        float dimAmount = 0.5f;
        windowManager.dimAmount = dimAmount;
        getWindow().setAttributes(windowManager);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initFragment(Bundle savedInstanceState) {
        // An existing FrameLayout is reused, but it gets a freshly generated id on every call.
        if (contentsurveyFrameLayout == null) {
            contentsurveyFrameLayout = new FrameLayout(this);
        }
        contentsurveyFrameLayout.setId(View.generateViewId());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy()");
        // The FrameLayout is emptied and released, and the WebView is stopped and destroyed, so no
        // page keeps loading or running after the activity ends.
        contentsurveyFrameLayout.removeAllViews();
        contentsurveyFrameLayout = null;
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        platformChangeFragment = null;
    }

    private View platformportraitUI(){
        //設置RL1,屬性,繪制容器大小
        RelativeLayout mRelativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
            mRelativeLayout.setLayoutParams(mParams);
        if(isuniquebanner==true){
            mRelativeLayout.setVisibility(View.GONE);
        }

            //設置LL1,屬性,繪制容器大小
        LinearLayout mLinearLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams mLLParams = new RelativeLayout.LayoutParams(baseDialogWidth,
                baseDialogHeight);
            mLLParams.addRule(RelativeLayout.CENTER_IN_PARENT);  //加在RL1居中CENTER_IN_PARENT
            mLinearLayout.setLayoutParams(mLLParams);
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);  //繪制方式由上至下
            mRelativeLayout.addView(mLinearLayout);  //將LL1加在RL1上

                //設置RL2,屬性,繪制容器大小
            RelativeLayout menuListLayout = new RelativeLayout(this);
            // The bar gets no children, so it only reserves barHeight pixels above the panel; with
            // StartCount's example the 300 bar plus the 600 panel fill the 900 LL1 exactly.
            RelativeLayout.LayoutParams menuListLayoutParams = new RelativeLayout.LayoutParams(barWidth,
                    barHeight);
                menuListLayout.setLayoutParams(menuListLayoutParams);
                mLinearLayout.addView(menuListLayout);  //將RL2加在LL1上

                //設置RL3,屬性,繪制容器大小
            baseTwoDialogLayout = new RelativeLayout(this);  //設置RL3顯示的畫面
            baseTwoDialogLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
            RelativeLayout.LayoutParams mBaseDialogParams2 = new RelativeLayout.LayoutParams(bannerWidth,
                    bannerHeight);
                baseTwoDialogLayout.setLayoutParams(mBaseDialogParams2);
                mLinearLayout.addView(baseTwoDialogLayout);  //將RL3加在LL1上

                RelativeLayout.LayoutParams contentsurveyFrameLayoutParams = new RelativeLayout.LayoutParams(bannerWidth,
                        bannerHeight);
            contentsurveyFrameLayout.setLayoutParams(contentsurveyFrameLayoutParams);
            baseTwoDialogLayout.addView(contentsurveyFrameLayout);  //將FrameLayout banner加在RL3上

            // Created only when absent, so a repeat build reuses the same WebView and reapplies
            // its settings.
            if(mWebView == null){
                mWebView = new WebView(this);
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                NPToolUtils.settingToolListLanguage(this);

            mWebView.setId(WebView.generateViewId());
            RelativeLayout.LayoutParams mWebViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mWebViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);  //加在RL3居中CENTER_IN_PARENT
            mWebView.setLayoutParams(mWebViewParams);
            // Because multiple windows are supported, window.open calls from the page reach
            // webChromeClient.onCreateWindow instead of replacing the current page.
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);        // 設定支援 Javascript
            settings.setSupportZoom(true);              // 設定支援縮放
            settings.setBuiltInZoomControls(true);      // 設定內建的縮放控制項
            settings.setUseWideViewPort(true);
            settings.setAllowContentAccess(true);
            settings.setLoadWithOverviewMode(true);     // 自動縮放至螢幕適合尺寸
            settings.setSupportMultipleWindows(true);   // 多窗口的問題
            mWebView.requestFocus();
            // Passing true also clears disk-cached files, so the page is fetched fresh on each
            // build.
            mWebView.clearCache(true);   //清除快取
            mWebView.setWebViewClient(webViewClient);
            mWebView.setWebChromeClient(webChromeClient);
            // Loading starts before the WebView is attached, using whatever URL onCreate parsed.
            mWebView.loadUrl(platformChangeURL);
            // Added after the FrameLayout, so it draws over it; the close button, added last, sits
            // on top of both.
            baseTwoDialogLayout.addView(mWebView);

            final Button cancelBtn = new Button(this);
            cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(this,"survey_close"));
            // The portrait button is 3/2 of cancelBtnWidth in integer math; for example 40 gives
            // 60 pixels square.
            RelativeLayout.LayoutParams closebtnLayoutParams = new RelativeLayout.LayoutParams((cancelBtnWidth*3/2), (cancelBtnWidth*3/2));
            closebtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);  //加在RL3上方
            closebtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  //加在RL3右側
            cancelBtn.setLayoutParams(closebtnLayoutParams);
            cancelBtn.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){

                    // A click resets isuniquebanner and finishes the activity with result code 1.
                    isuniquebanner = false;
                    sendOnPlatformChangeFinished(1);

                }
            });

            // Switches to the pressed drawable on ACTION_DOWN and back on ACTION_UP. Returning
            // false lets the click listener still receive the touch.
            cancelBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(NPPlatformChangeActivity.this, "survey_close_click"));
                    }
                    if (event.getAction() == event.ACTION_UP) {
                        cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(NPPlatformChangeActivity.this, "survey_close"));
                    }
                    return false;
                }
            });
            baseTwoDialogLayout.addView(cancelBtn);  //將取消鈕加在RL3上
        return mRelativeLayout;
    }

    private View platformlandScapeUI(){
        //設置RL1,屬性,繪制容器大小
        RelativeLayout mRelativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
            mRelativeLayout.setLayoutParams(mParams);
            if(isuniquebanner==true){
                mRelativeLayout.setVisibility(View.GONE);
            }

            //設置LL1,屬性,繪制容器大小
        LinearLayout mLinearLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams mLLParams = new RelativeLayout.LayoutParams(baseDialogWidth,
                baseDialogHeight);
            mLLParams.addRule(RelativeLayout.CENTER_IN_PARENT);  //加在RL1居中CENTER_IN_PARENT
            mLinearLayout.setLayoutParams(mLLParams);
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);  //繪制方式由上至下
            mRelativeLayout.addView(mLinearLayout);  //將LL1加在RL1上

                //設置RL2,屬性,繪制容器大小
            RelativeLayout menuListLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams menuListLayoutParams = new RelativeLayout.LayoutParams(barWidth,
                    barHeight);
                menuListLayout.setLayoutParams(menuListLayoutParams);
                mLinearLayout.addView(menuListLayout);  //將RL2加在LL1上

                //設置RL3,屬性,繪制容器大小
            RelativeLayout baseDialogLayout = new RelativeLayout(this);  //設置RL3顯示的畫面
            // Kept in the field so onCreateWindow can place popup windows into this panel.
            baseTwoDialogLayout = baseDialogLayout;
            baseDialogLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
            RelativeLayout.LayoutParams mBaseDialogParams = new RelativeLayout.LayoutParams(bannerWidth,
                    bannerHeight);
                baseDialogLayout.setLayoutParams(mBaseDialogParams);
                mLinearLayout.addView(baseDialogLayout);  //將RL3加在LL1上

                RelativeLayout.LayoutParams contentsurveyFrameLayoutParams = new RelativeLayout.LayoutParams(bannerWidth,
                        bannerHeight);
            contentsurveyFrameLayout.setLayoutParams(contentsurveyFrameLayoutParams);
            baseDialogLayout.addView(contentsurveyFrameLayout);  //將FrameLayout banner加在RL3上

            if(mWebView == null){
                mWebView = new WebView(this);
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                NPToolUtils.settingToolListLanguage(this);
            mWebView.setId(WebView.generateViewId());
            RelativeLayout.LayoutParams mWebViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mWebViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);  //加在RL3居中CENTER_IN_PARENT
            mWebView.setLayoutParams(mWebViewParams);
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);        // 設定支援 Javascript
            settings.setSupportZoom(true);              // 設定支援縮放
            settings.setBuiltInZoomControls(true);      // 設定內建的縮放控制項
            settings.setUseWideViewPort(true);
            settings.setAllowContentAccess(true);
            settings.setLoadWithOverviewMode(true);     // 自動縮放至螢幕適合尺寸
            settings.setSupportMultipleWindows(true);   // 多窗口的問題
            mWebView.requestFocus();
            mWebView.clearCache(true);   //清除快取
            mWebView.setWebViewClient(webViewClient);
            mWebView.setWebChromeClient(webChromeClient);
            mWebView.loadUrl(platformChangeURL);
            baseDialogLayout.addView(mWebView);

            final Button cancelBtn = new Button(this);
            cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(this,"survey_close"));
            // Landscape scale is 13/10 in integer math; for example a cancelBtnWidth of 40 gives
            // 52 pixels.
            RelativeLayout.LayoutParams closebtnLayoutParams = new RelativeLayout.LayoutParams((cancelBtnWidth*13/10), (cancelBtnWidth*13/10));
            closebtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);  //加在RL3上方
            closebtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  //加在RL3右側
            cancelBtn.setLayoutParams(closebtnLayoutParams);
            baseDialogLayout.addView(cancelBtn);  //將取消鈕加在RL3上
            cancelBtn.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){

                    isuniquebanner = false;
                    sendOnPlatformChangeFinished(1);
                }
            });
            cancelBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(NPPlatformChangeActivity.this, "survey_close_click"));
                    }
                    if (event.getAction() == event.ACTION_UP) {
                        cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(NPPlatformChangeActivity.this, "survey_close"));
                    }
                    return false;
                }
            });
        return mRelativeLayout;
    }

    @Override
    public void onBackPressed() {
        // Default back handling finishes the activity without calling setResult, unlike the close
        // button.
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the result; nothing further is done with it.
        Log.d(TAG, "requestCode = " + requestCode + " , resultCode = " + resultCode + " , data = " + data);
    }

    private void sendOnPlatformChangeFinished(int resultCode) {

        // Reuses the launching intent, so its original extras, including "data", go back to the
        // caller along with the "code" entry.
        Intent intent = getIntent();
        Bundle bundle1 = new Bundle();
        bundle1.putInt(CODE, resultCode);
        Log.d("PlatformresultCode", "sendOnPlatformChangeFinished, code =" + resultCode);
        intent.putExtras(bundle1);
        // The same number is used as the activity result and as the extra; the close button passes
        // 1, which equals Activity.RESULT_FIRST_USER.
        setResult(resultCode, intent);

        finish();
    }



    private void getConfigurationOrientation() {
        // ORIENTATION_PORTRAIT is 1 and ORIENTATION_LANDSCAPE is 2; any other value makes onCreate
        // skip setContentView.
        npToolListOrientation = getResources().getConfiguration().orientation;
    }

    /**
     * Both overloads send every navigation through isNeedToOpenApp and otherwise load the URL in
     * the same view. They return true so the WebView does not also load it by itself.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            if(isNeedToOpenApp(url)){ return true; }
            view.loadUrl(url);
            return true;
        }
        // The WebResourceRequest overload exists from API 24; the String overload above covers
        // older levels.
        @RequiresApi (Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if(isNeedToOpenApp(url)){ return true; }
            view.loadUrl(url);
            return true;
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView newWebView = new WebView(NPPlatformChangeActivity.this);
            baseTwoDialogLayout.addView(newWebView);

            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Log.d(TAG,message);
            new AlertDialog.Builder(view.getContext())
                    .setMessage(message)
                    .setCancelable(true)
                    .show();
            result.confirm();
            return true;
        }

    };

    private boolean isNeedToOpenApp(String url){
        NPGameLog.d(TAG, "DraftWebViewClient : shouldOverrideUrlLoading  url = " + url);
        try {
            Intent intent;
            try {
                // 嘗試使用外部應用程式打開 URL
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                NPGameLog.d(TAG, "intent.getScheme = " + intent.getScheme());
                NPGameLog.d(TAG, "intent.getDataString = " + intent.getDataString());
            } catch (URISyntaxException ex) {
                // 打開失敗則不做任何動作
                NPGameLog.d(TAG, "Bad URI " + url + ":" + ex.getMessage());
                return false;
            }
            if (url.startsWith("intent")) {
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        // Clearing the component and selector leaves the action, data and package
                        // to choose the target. BROWSABLE limits the choice to activities that
                        // accept links from a browser.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException f) {
                    // 找不到可開啟的APP時導向商店頁面
                    String packageName = intent.getPackage();
                    NPGameLog.d(TAG, "intent.getPackage = " + packageName);
                    // A missing or empty package starts nothing, but the URL still counts as
                    // handled.
                    if (packageName != null && !packageName.equals("")) {
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        // If nothing handles market: links, the ActivityNotFoundException thrown
                        // here escapes to the outer catch. The method then returns false and the
                        // WebView loads the intent URL.
                        startActivity(intent1);
                    }
                }
                return true;
            } else if (url.startsWith("https://play.google.com/store/apps/details?id=") || url.startsWith("market://details?id=")) {
                Uri uri = Uri.parse(url);
                String packageName = uri.getQueryParameter("id");
                if (packageName != null && !packageName.equals("")) {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    startActivity(intent1);
                }
                return true;
            }
        } catch (ActivityNotFoundException e) {
            // Reached when a store or intent launch cannot be resolved; the URL then falls through
            // to the WebView.
            NPGameLog.d(TAG, "error ====> " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    //螢幕解析度計算
    private void StartCount() {
        // Decides by pixel dimensions, not Configuration. Both branches pass countbannerratio the
        // long side first and then the short side.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int visiableHeight = metric.heightPixels;
        int visiableWidth = metric.widthPixels;
        // Portrait branch: the banner is short-side wide and long-side tall, and the bar gets
        // whatever dialog height is left above the banner.
        if(visiableHeight > visiableWidth) {
            Bundle bannerrationBundle = NPResolutionCounter.countbannerratio("", visiableHeight, visiableWidth);
            menuListHeight = bannerrationBundle.getInt("titlebutton");  //直屏下的Menulist高度
            bannerWidth = bannerrationBundle.getInt("bannershortside");  //直屏下的banner Width
            bannerHeight = bannerrationBundle.getInt("bannerlongside");  //直屏下的banner Height
            menuListWidth = bannerWidth;
            baseDialogWidth = bannerrationBundle.getInt("webviewshortport");  //直屏下的webviewWidth(RL0)
            // Menu list height is taken from the dialog here. For example,
            // webviewlongport 1000, titlebutton 100 and bannerlongside 600 give baseDialogHeight
            // 900 and barHeight 300.
            baseDialogHeight = bannerrationBundle.getInt("webviewlongport")-menuListHeight;  //直屏下的webviewHeight(RL0)
            barHeight = baseDialogHeight - bannerHeight;  //直屏下的barHeight(RL2)
            barWidth = baseDialogWidth;
            cancelBtnWidth = bannerrationBundle.getInt("cancelbutton");  //關閉button的high/width
        }else{
            // Landscape branch, also taken for a square screen. The title-button size comes off
            // the width instead; for example webviewlongland 1200, titlebutton 100,
            // webviewshortland 700 and bannershortside 600 give a dialog of 1100 by 700 and
            // barHeight 100.
            Bundle bannerrationBundle = NPResolutionCounter.countbannerratio("", visiableWidth, visiableHeight);
            menuListWidth = bannerrationBundle.getInt("titlebutton");  //横屏下的Menulist寬度
            bannerWidth = bannerrationBundle.getInt("bannerlongside");  //横屏下的banner Width
            bannerHeight = bannerrationBundle.getInt("bannershortside");  //横屏下的banner Height
            menuListHeight = bannerHeight;
            baseDialogWidth = bannerrationBundle.getInt("webviewlongland")-menuListWidth;  //横屏下的webviewWidth(RL0)
            baseDialogHeight = bannerrationBundle.getInt("webviewshortland");  //横屏下的webviewHeight(RL0)
            barHeight = baseDialogHeight - bannerHeight;  //横屏下的barHeight（RL2）
            barWidth = baseDialogWidth;
            cancelBtnWidth = bannerrationBundle.getInt("cancelbutton");  //關閉button的high/width
        }
    }
}
