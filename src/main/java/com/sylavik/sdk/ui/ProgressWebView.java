/*
 * Wraps a WebView with a large spinner placed near the screen centre that tracks page loading. The
 * spinner's offset is computed once from the display size. It is removed when progress reaches 100
 * and added back when a new load reports lower progress. Scrolling shifts it by the scroll amount
 * so it keeps the same place on screen. Links open in this same view, and the back key walks its
 * history.
 */
package com.sylavik.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView{
	private ProgressBar pBar; 

	/**
	 * Spinner offsets from the view's top-left corner, computed once in intPoint; ww and wh remain
	 * the unscrolled positions that onScrollChanged adds to.
	 */
	private int ww;
	private int wh;

	/**
	 * True while the spinner has been removed after a finished load; it tells onProgressChanged to
	 * put the spinner back when the next load starts.
	 */
	private boolean isAdd = false;

	public ProgressWebView(Context context) {
		super(context);
		// intPoint must run before init, because init places the spinner using the ww and wh
		// values that intPoint computes.
		intPoint(context);
		init(context);
	}
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		intPoint(context);
		init(context);
	}

	private void intPoint(Context context){
		pBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		DisplayMetrics dm = new DisplayMetrics();
		// The context is cast to Activity to read the display size, so both constructors require
		// an Activity context; any other context throws a ClassCastException here.
		Activity ac = (Activity) context;
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Measuring with zero specs, which are UNSPECIFIED, gives the spinner its natural size.
		// For example, on a 1080×1920 screen with a 96-pixel spinner, ww = 540 − 48 = 492 and wh =
		// 960 − 48 − 100 = 812.
		pBar.measure(0, 0);
		ww = dm.widthPixels / 2 - pBar.getMeasuredWidth() / 2;
		wh = dm.heightPixels / 2 - pBar.getMeasuredHeight() / 2 - 100;//100是商定高度 
	}

	private void init(Context context) {
		initSetting();

		addView(pBar, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, ww, wh));

		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the spinner is removed and the flag is set. On any lower value after
				// that, the spinner is added back at the base offsets before its progress is
				// updated.
				if (newProgress == 100) {
					ProgressWebView.this.removeView(pBar);
					isAdd = true;
				} else {
					if (isAdd) {
						ProgressWebView.this.removeView(pBar);
						ProgressWebView.this.addView(pBar, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, ww, wh));
					}
					isAdd = false;
					pBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		};
		setWebChromeClient(wvcc);
		WebViewClient wvc = new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				// Loads every link in this same view and returns true, so no link is passed to an
				// outside browser.
				view.loadUrl(url);  
				return true;  
			}
		};
		setWebViewClient(wvc);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initSetting(){
		WebSettings webSettings = this.getSettings();
		webSettings.setBuiltInZoomControls(true);// 可缩放
		webSettings.setSupportMultipleWindows(true);// 新开窗口
		webSettings.setJavaScriptEnabled(true); // 可用JS  

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true); 
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		setVerticalScrollbarOverlay(true);

		//Key监听 
		this.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {  
					//覆盖默认的后退键功能
					if ((keyCode == KeyEvent.KEYCODE_BACK)&& canGoBack()) {
						goBack();
						flag = true;
					}
				}
				return flag;
			}
		});  
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		ViewGroup.LayoutParams lp = pBar.getLayoutParams();
		// Adds the current scroll position to the fixed offsets. For example, after scrolling down
		// 300 pixels, y becomes 812 + 300 = 1112 in content coordinates, which is the same place
		// on screen.
		int x = l + ww;
		int y = t + wh;
		((AbsoluteLayout.LayoutParams) lp).x = x;
		((AbsoluteLayout.LayoutParams) lp).y = y;
		pBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

}
