/*
 * Shows a given text in a dialog styled by "dialog_style". The text is set once at construction,
 * and the dialog closes on a touch outside it.
 */
package com.sylavik.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.sylavik.sdk.utils.Resource;

public class RuleDialog extends Dialog {
	private Context mContext;
	private TextView tvRule;

	public RuleDialog(Context context, String content) {
		super(context, Resource.getStyleId(context, "dialog_style"));
		setContentView(Resource.getLayoutId(context, "ujoy_dialog_rule"));
		// Assigned before initView, because the id lookup there uses mContext.
		mContext = context;
		initView(content);
		setCanceledOnTouchOutside(true);
	}

	private void initView(String content) {
		tvRule = (TextView) findViewById(Resource.getId(mContext, "tvRule"));
		tvRule.setText(content);
	}

}
