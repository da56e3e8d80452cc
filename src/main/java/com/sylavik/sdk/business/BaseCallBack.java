/*
 * Shared base for the network reply handlers. It holds the Context and an optional progress dialog
 * that subclasses dismiss when a reply arrives. It also builds a one-button dialog from named
 * layout resources. The OK button calls the subclass's success(params) only when a non-empty map
 * was given, so handlers that must continue to another step pass params and plain notices pass
 * null.
 */
package com.sylavik.sdk.business;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.StringVerifyUtil;
import com.sylavik.sdk.widget.CustomDialog;
import com.sylavik.sdk.widget.CustomProgressDialog;

import java.util.Map;

public abstract class BaseCallBack {
	
	/** 返回json对象 属性 **/
	public static final String CALLBACK_RESULT = "result";
	public final static String CALLBACK_DATA = "data";
	public final static String CALLBACK_MSG = "msg";
	
	/**
	 * Called from the dialog's OK button with the map given to showDilalogWithCallBackAndMsg;
	 * failed is never called from this class.
	 */
	abstract void success(Map<String, String> params);

	abstract void failed();

	protected Context mContext;

	/**
	 * Stays null unless setDialog is called before the request, for example by doAutoLoginAction.
	 */
	protected CustomProgressDialog dialog;
	
	public void setDialog(CustomProgressDialog dialog) {
		this.dialog = dialog;
	}

	public BaseCallBack(Context context) {
		mContext = context;
	}

	protected void goGame() {
		if (mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}

	/**
	 * Checks both null and showing, so every reply path can call it whether or not a dialog was
	 * set or is still open.
	 */
	protected void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void showDilalogWithCallBack(final boolean status,
			final Map<String, String> params) {
		// The message is read from the same map under msg, so params must not be null here.
		showDilalogWithCallBackAndMsg(status, params, params.get(BaseCallBack.CALLBACK_MSG));
	}
	
	public void showDialogMsgOnly(final boolean status , String message){
		// Passing null params makes the OK button only close the dialog.
		showDilalogWithCallBackAndMsg(status,null,message);
	}

	// 弹出一个 只有一个OK按钮的dialog
	public void showDilalogWithCallBackAndMsg(final boolean status,
			final Map<String, String> params, final String message) {

		final CustomDialog mCustomDialog = new CustomDialog(mContext,
				Resource.getStyleId(mContext, "MyDialog"));
		mCustomDialog.showDialog(
				Resource.getLayoutId(mContext, "ujoy_sure_dialog"),
				new CustomDialog.ICustomDialog() {

					public void showWindowDetail(Window window) {

						// When status is false, the title image is swapped for the error image;
						// when true, the layout's own title stays.
						if (!status) {
							ImageView titleImage = (ImageView) window
									.findViewById(Resource.getId(mContext,
											"dialog_title_image"));
							titleImage.setImageResource(Resource
									.getDrawableId(mContext, "ujoy_error_title"));
						}

						TextView dialogContent = (TextView) window
								.findViewById(Resource.getId(mContext,
										"dialog_content_info"));
						// A null or empty message hides the text view instead of leaving a blank
						// area.
						if (StringVerifyUtil.isNotEmpty(message)) {
							dialogContent.setText(message);
						} else {
							dialogContent.setVisibility(View.GONE);
						}
						Button yes = (Button) window.findViewById(Resource
								.getId(mContext, "dialog_sure_btn"));
						yes.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The dialog is closed before success runs, so it is gone before a
								// subclass finishes its Activity, as ChangePasswdDataCallBack does
								// through goGame.
								mCustomDialog.dismissDialog();
								if (params != null && !params.isEmpty())
									success(params);
							}
						});
					};

					@Override
					public boolean onKeyDown(int keyCode, KeyEvent event) {
						// Returning false leaves every key, back included, to the default
						// handling.
						return false;
					}
				});

	}

}
