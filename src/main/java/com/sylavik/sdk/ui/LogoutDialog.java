/*
 * Shows a confirmation dialog for logging out. Cancel only closes the dialog. Confirm closes it,
 * then runs the sign-out steps in a fixed order and notifies the registered logout callback.
 */
package com.sylavik.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylavik.sdk.api.UjoyCallbackInstance;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.SharedPreferencesHelper;
import com.sylavik.sdk.utils.TmacFB;

/**
 * 退出登陆确认对话框
 */
public class LogoutDialog extends Dialog implements View.OnClickListener{
	private Context mContext;
	//控件
	private TextView tvCancel;
	private TextView tvConfirm;

	public LogoutDialog(Context context) {
		// Uses the shared dialog_style theme, then inflates and wires the view at once, so the
		// buttons work as soon as the dialog is shown.
		super(context, Resource.getStyleId(context, "dialog_style"));
		mContext = context;
		initView();
	}

	@Override
	public void onClick(View v) {
		if(v.equals(tvCancel)){		//点击不登出
			this.dismiss();
		}else if(v.equals(tvConfirm)){	//点击登出
			this.dismiss();
			// Signs out of Facebook, clears the stored account, resets the user data and turns off
			// auto-login. All of this runs before the logout callback, so the callback sees the
			// signed-out state.
			TmacFB.getInstance().logoutByFB();
			//清除账号
			UserInformation.getInstance().setLoginAccount(null);
			//初始化用户信息
			UserInformation.getInstance().initUserInformation();
			SharedPreferencesHelper.getInstance().setAutoLoginFlag(mContext,false);
			//登出回调
			UjoyCallbackInstance.getInstance().getLogoutCallBack().callback(null);
		}
	}

	/*
	 * 初始化视图信息
	 */
	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(Resource.getLayoutId(mContext, "ujoy_dialog_logout"), null);
		setContentView(view);

		tvCancel = (TextView) view.findViewById(Resource.getId(mContext, "tvCancel"));
		tvConfirm = (TextView) view.findViewById(Resource.getId(mContext, "tvConfirm"));
		tvCancel.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
	}

}
