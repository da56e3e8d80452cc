package com.sylavik.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylavik.sdk.utils.Resource;

/**
 * The fans tab of the interaction screen: the game's Facebook fan page (string Facebook_fans_url).
 */
public class FansFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getString(Resource.getStringId(getActivity(), "Facebook_fans_url")));
		return webView;
	}
}
