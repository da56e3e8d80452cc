/*
 * Game notice dialog that fetches its own content. The constructor queues a request for the
 * current game's notice, and the layout is inflated only when the reply's result is "1". Any other
 * result, or a network error, dismisses the dialog, and the error also shows a toast. The right
 * button opens the app's store page, falling back to the notice URL in a browser when no app
 * handles the store link. Otherwise it opens the notice URL inside EntranceActivity, or just
 * dismisses when that URL is empty.
 */
package com.sylavik.sdk.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sylavik.sdk.api.IntentType;
import com.sylavik.sdk.business.TipCallback;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.Constant;
import com.sylavik.sdk.utils.GsonRequest;
import com.sylavik.sdk.utils.RequestManager;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.WebViewUtil;

/**
 * 游戏公告对话框
 * 
 */
public class TipDialog extends Dialog {
	private Context mContext;
	private TextView tvTitle;
	private TextView tvContent;
	private Button btnClose;
	private Button btnCheck;


	public TipDialog(Context context) {
		super(context, Resource.getStyleId(context, "dialog_style"));
		mContext = context;
		// The request starts during construction, so the dialog has no content view until the
		// reply arrives.
		sendGetTipRequest();
	}

	private void sendGetTipRequest() {
		// The game id is read from the UserInformation singleton when the dialog is built and is
		// appended as the gameID query value.
		String url = new StringBuilder(Constant.PHP_MOBILE_URL)
				.append("sdkApi/getGameNotice?gameID=")
				.append(UserInformation.getInstance().getGameId()).toString();
		
		RequestManager.addRequest(new GsonRequest<TipCallback>(url,
				new TypeToken<TipCallback>() {
				}, new Response.Listener<TipCallback>() {
					@Override
					public void onResponse(final TipCallback callback) {
						System.out.println(callback.toString());
						// init must run before initLocalData, because the TextViews and buttons
						// that initLocalData fills are found only in init.
						if (callback.getResult().equals("1")) {
							init();
							initLocalData(callback);
						} else {
							dismiss();
						}
					}

					// The texts and the right button's action all come from the reply; the content
					// field is rendered as HTML.
					private void initLocalData(final TipCallback callback) {
						tvTitle.setText(callback.getTitle());
						tvContent.setText(Html.fromHtml(callback.getContent()));
						btnClose.setText(callback.getLeftBtnText());
						btnCheck.setText(callback.getRightBtnText());
						
						btnCheck.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View paramView) {
								// When isMarketUrl is true the store page comes first, and the
								// notice URL serves only as the fallback.
								if (callback.isMarketUrl()) {
									Uri uri = Uri.parse("market://details?id="
											+ mContext.getPackageName());
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									try {
										mContext.startActivity(intent);
									} catch (ActivityNotFoundException e) {
										Intent browseIntent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(callback.getUrl()));
										mContext.startActivity(browseIntent);
									}
								} else {
									// With no URL, the right button behaves like the close button.
									if(TextUtils.isEmpty(callback.getUrl())){
										dismiss();
									}else{
										Intent intent = new Intent(mContext,
												EntranceActivity.class);
										intent.putExtra("window_type",IntentType.BROWERS_TYPE);
										intent.putExtra("webview_type",WebViewUtil.WebType.CUSTOM);
										intent.putExtra("url", callback.getUrl());
										mContext.startActivity(intent);
									}
									
								}
							}
						});
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						 System.out.println("error:"+error);
	                     dismiss();
	                     CommonUtil.showToast(mContext, mContext.getString(Resource.getStringId(mContext, "network_error_notice")));
	                }
				}), null);
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				Resource.getLayoutId(mContext, "ujoy_dialog_tip"), null);
		initView(view);
		setContentView(view);
		// Touching outside does not close the notice, so it closes only through its buttons or a
		// cancel.
		setCanceledOnTouchOutside(false);
	}

	private void initView(View view) {
		tvTitle = (TextView) view.findViewById(Resource.getId(mContext,
				"tvTitle"));
		tvContent = (TextView) view.findViewById(Resource.getId(mContext,
				"tvContent"));
		btnClose = (Button) view.findViewById(Resource.getId(mContext,
				"btnClose"));
		btnCheck = (Button) view.findViewById(Resource.getId(mContext,
				"btnCheck"));
		// The left button always dismisses; the right one is wired later, in initLocalData.
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				dismiss();
			}
		});
	}

}
