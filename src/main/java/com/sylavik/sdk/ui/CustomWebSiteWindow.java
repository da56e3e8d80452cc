/*
 * A panel hosting a WebView with JavaScript enabled that shows a page whose address is either
 * passed in directly or built from a parameter map. Both constructors inflate the same layout,
 * bind the views, configure the browser and then load the address, in that order, because
 * setupBrowser and loadUrl use the views found by initView. A progress bar and title strip appear
 * while a page loads and hide when it completes. The title's back button pops the host's window
 * stack, while page script can call closeWebview to finish the whole activity.
 */
package com.sylavik.sdk.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.Resource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 客服中心页面
 */
public class CustomWebSiteWindow extends FrameLayout implements View.OnClickListener{

	private WebView pwv;
	private TextView title_text;
	private ProgressBar pb;
	private Activity mActivity;
	private ImageView title_left;
	private RelativeLayout tilte_layout;
	
	/**
	 * Takes the base address from the "url" entry, removing that key from the caller's map, and
	 * appends each remaining entry as key=value, with the value URL-encoded as UTF-8 and null or
	 * empty values left blank. The last character is then dropped: the trailing "&", or the "?"
	 * when no other entries remain. E.g. {url: "base", a: "x y"} gives "base?a=x+y". With a null
	 * or empty map nothing is inflated and only a toast is shown.
	 */
	public CustomWebSiteWindow(Activity activity, Map<String, String> params, String viewTitle) {
		super(activity);
		mActivity = activity;
		if(params != null && !params.isEmpty()){
			StringBuffer urlSb = new StringBuffer();
			urlSb.append(params.get("url")).append("?");
			params.remove("url");
			Iterator<Entry<String, String>> iter = params.entrySet().iterator();  
		    while (iter.hasNext()) {
		    	Map.Entry<String, String> keyValue = iter.next();  
		    	try {
					urlSb.append(keyValue.getKey()).append("=").
											append(TextUtils.isEmpty(keyValue.getValue())?"":URLEncoder.encode(keyValue.getValue(), "UTF-8")).
																									append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}  
		    } 
		    urlSb.delete(urlSb.length()-1, urlSb.length());
		    
			inflate(activity, Resource.getLayoutId(mActivity, "ujoy_window_cservice"), this);
			initView();
			
			setupBrowser();
			title_text.setText(viewTitle);
			pwv.loadUrl(urlSb.toString());
			Log.d("CustomWebSiteWindow", "url:"+urlSb.toString());
		}else{
			CommonUtil.showToast(mActivity, mActivity.getString(Resource.getStringId(mActivity, "error_param_miss")));
		}
		
	}
	
	public CustomWebSiteWindow(Activity activity, String url){
		super(activity);
		mActivity = activity;
		inflate(activity, Resource.getLayoutId(mActivity, "ujoy_window_cservice"), this);
		initView();
		
		setupBrowser();
		title_text.setText(null);
		pwv.loadUrl(url);
		Log.d("CustomWebSiteWindow", "url:"+url);
	}

	private void initView() {

		pwv = (WebView) findViewById(Resource.getId(mActivity, "pwv"));
		title_text = (TextView) findViewById(Resource.getId(mActivity, "title_text"));
		pb = (ProgressBar) findViewById(Resource.getId(mActivity, "progressbar"));
		title_left = (ImageView) findViewById(Resource.getId(mActivity, "title_left"));
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tilte_layout = (RelativeLayout) findViewById(Resource.getId(mActivity, "relativelayout_title"));
	}

	private void setupBrowser() {
		WebSettings settings = pwv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		pwv.setWebChromeClient(new UjoyWebChromeClient());  
		pwv.setWebViewClient(new UjoyWebViewClient());
		pwv.addJavascriptInterface(new WebViewMethod(), "webview"); 
	}

	private class UjoyWebChromeClient extends WebChromeClient{  
		  
        @Override  
        public void onProgressChanged(WebView view, int newProgress) {  
        	// Shows the bar and title strip on every progress update and hides both at 100, so
        	// each new page load brings them back.
        	if(pb != null){
        		if(pb.getVisibility()!=View.VISIBLE){
            		pb.setVisibility(View.VISIBLE);
            		tilte_layout.setVisibility(View.VISIBLE);
            	}
        		pb.setVisibility(View.VISIBLE);
                pb.setProgress(newProgress);  
                if(newProgress==100){  
                	pb.setVisibility(View.GONE);
                	tilte_layout.setVisibility(View.GONE);
                }  
        	}
            super.onProgressChanged(view, newProgress);  
        }  
	} 
	
	private class UjoyWebViewClient extends WebViewClient{
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
			Log.v("Log", "Error: " + failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.v("Log", "Finished: " + url);
		}
		
	}
	
	/**
	 * 退出WEB页面方法 
	 *
	 */
	private class WebViewMethod
	{

		/**
		 * Exposed to page script as the object "webview"; unlike the back button, it finishes the
		 * host activity rather than returning to the previous window.
		 */
		@JavascriptInterface
		public void closeWebview()
		{
			mActivity.finish();
		}
	}
	private void goBack(){
		if(mActivity instanceof EntranceActivity){
			((EntranceActivity) mActivity).windowStackOpration();
        }
	}

	@Override
	public void onClick(View v) {
		if (v.equals(title_left)){
			goBack();
		}
	}
}
