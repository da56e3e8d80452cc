/*
 * A frame view for binding an email address to the logged-in account. The constructor inflates the
 * layout into itself, and initLayoutParam sets up the title bar and bind button and shows the
 * login account name. Tapping bind trims the entered address. An empty address puts focus back on
 * the field with a tip toast. Otherwise a progress dialog is shown and the address goes to
 * BussinessCallsUtils.doBindEmailAction with a BindEmailCallBack that holds the dialog. The back
 * image goes through EntranceActivity's window stack when that is the host.
 */
package com.sylavik.sdk.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavik.sdk.business.BindEmailCallBack;
import com.sylavik.sdk.business.BussinessCallsUtils;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.widget.CustomProgressDialog;

/**
 * 账号绑定邮件
 * 
 *
 */
public class BindEmailWindow extends FrameLayout implements View.OnClickListener{

	public static final String TAG = "BindEmailWindow";
	
	private View titleUjoyGame;
	private TextView titleView;
	//绑定邮箱
	private TextView bindAccountView;
	private EditText bindMailText;
	//绑定按钮
	private View bindButton;
	
	private CharSequence mUsername;
	
	private Activity mActivity;
	
	/**
	 * Reset to false at the start of each bind attempt and set to true by the dialog's cancel
	 * listener.
	 */
	private boolean taskisCanceled = false; //进度框被取消时置为true
	
	private CustomProgressDialog dialog;
	
	public BindEmailWindow(Activity activity) {
		super(activity);
		inflate(activity, Resource.getLayoutId(activity, "ujoy_window_bindemail"), this);
		// mActivity must be set before initLayoutParam, which uses it to resolve every view and
		// string id.
		mActivity = activity;
		initLayoutParam();
	}
	
	/**
	 * 初始化控件
	 */
	void initLayoutParam(){
		titleUjoyGame = findViewById(Resource.getId(mActivity, "title_left"));		
		titleView = (TextView) findViewById(Resource.getId(mActivity, "title_text"));		
		bindAccountView = (TextView) findViewById(Resource.getId(mActivity, "bind_username_view"));
		bindMailText = (EditText) findViewById(Resource.getId(mActivity, "bind_email_edittext"));		
		bindButton = findViewById(Resource.getId(mActivity, "bind_email_btn"));
				
		//设置标题栏信息
		titleUjoyGame.setVisibility(VISIBLE);
		titleUjoyGame.setOnClickListener(this);
		titleView.setText(Resource.getStringId(mActivity, "bindemail_title_text"));
				
		//设置中间绑定信息
		bindButton.setOnClickListener(this);

		//加载账号
		mUsername = UserInformation.getInstance().getLoginAccount();
		bindAccountView.setText(mUsername);
	}
	
	/**
	 * 绑定账号流程
	 */
	private void bindAction(){
		taskisCanceled = false;
		String _MailAddress = bindMailText.getText().toString().trim();
		// An address of only spaces counts as empty; for example "  " trims to length 0 and no
		// request is sent.
		if(_MailAddress.length() == 0){
			bindMailText.requestFocus();
			Toast.makeText(mActivity, Resource.getStringId(mActivity, "tip_empty_info"), Toast.LENGTH_SHORT).show();
		}else{
			// A new dialog is made for each attempt. Touching outside does not close it, and a
			// cancel only sets taskisCanceled while the bind call carries on.
			dialog = new CustomProgressDialog(mActivity);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					taskisCanceled = true;
				}
			});
			dialog.show();
			BindEmailCallBack callback = new BindEmailCallBack(mActivity);
			// The dialog is handed to the callback; this class never dismisses it.
			callback.setDialog(dialog);
			BussinessCallsUtils.doBindEmailAction(mActivity, _MailAddress, callback);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(bindButton.equals(v)){
			bindAction();
		}else if (titleUjoyGame.equals(v)) {
			goBack();
		}
	}
	
	private void goBack() {
		// In any other host activity the back image does nothing.
		if(mActivity instanceof EntranceActivity)
			((EntranceActivity) mActivity).windowStackOpration();
	}
	
}
