/*
 * Displays a service-tips screen whose confirm button and left title button both go back through
 * EntranceActivity's window stack. With any other host Activity, both clicks do nothing.
 */
package com.sylavik.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavik.sdk.utils.Resource;

public class ServiceTipsWindow extends LinearLayout implements View.OnClickListener {

	private Activity mActivity;

	private Button mBtnConfirm;

	private TextView titleView;
	private View titleUjoyGame;

	public ServiceTipsWindow(Context context) {
		super(context);
		inflate(context, Resource.getLayoutId(context, "ujoy_window_service_tips"), this);
		// The Context is cast to Activity, so passing a Context that is not an Activity throws
		// ClassCastException here.
		this.mActivity = (Activity) context;
		initLayoutParam();
	}

	private void initLayoutParam() {
		titleUjoyGame = (View) findViewById(Resource.getId(mActivity, "title_left"));
		titleView = (TextView) findViewById(Resource.getId(mActivity, "title_text"));
		titleView.setText(Resource.getStringId(mActivity, "service_tips_title"));

		// The confirm button must be found before its listener is set below.
		mBtnConfirm = (Button) findViewById(Resource.getId(mActivity, "btn_confrim"));

		// 初始化各个控件的事件监听
		titleUjoyGame.setVisibility(View.VISIBLE);
		titleUjoyGame.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each of the two buttons leads to goBack; any other view is ignored.
		if (mBtnConfirm.equals(v)) {
			goBack();
		}

		if (titleUjoyGame.equals(v)) {
			goBack();
		}
	}

	private void goBack() {
		if (mActivity instanceof EntranceActivity) {
			((EntranceActivity) mActivity).windowStackOpration();
		}
	}
}
