/*
 * Asks the user to update the app. The dialog reuses the "ujoy_dialog_logout" layout with its text
 * replaced by the upgrade message. Cancel only dismisses; confirm dismisses and then opens
 * EntranceActivity in browser mode on the update page.
 */
package com.sylavik.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylavik.sdk.api.IntentType;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.WebViewUtil;

public class UpdateDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView tvContent;
	private TextView tvCancel;
	private TextView tvConfirm;

	public UpdateDialog(Context context) {
		super(context, Resource.getStyleId(context, "dialog_style"));
		this.mContext = context;
		initView();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(tvCancel)) {
			dismiss();
			return;
		} else if (v.equals(tvConfirm)) {
			dismiss();
			
			// window_type selects the browser window and webview_type selects the update page, the
			// same pattern as the other dialogs that open EntranceActivity.
			Intent intent = new Intent(mContext, EntranceActivity.class);
			intent.putExtra("window_type", IntentType.BROWERS_TYPE);
			intent.putExtra("webview_type", WebViewUtil.WebType.UPDATE);
			mContext.startActivity(intent);
		}
	}

	private void initView() {
		// The layout is shared with the logout prompt. Only tvContent's text is changed here, so
		// the two button labels stay as that layout defines them.
		View view = LayoutInflater.from(mContext).inflate(
				Resource.getLayoutId(mContext, "ujoy_dialog_logout"), null);
		setContentView(view);

		tvContent = (TextView) view.findViewById(Resource
				.getId(mContext, "tvContent"));
		tvCancel = (TextView) view.findViewById(Resource.getId(mContext,
				"tvCancel"));
		tvConfirm = (TextView) view.findViewById(Resource.getId(mContext,
				"tvConfirm"));

		tvContent.setText(Resource.getStringId(mContext, "toast_upgrade_info"));

		tvCancel.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
	}
}
