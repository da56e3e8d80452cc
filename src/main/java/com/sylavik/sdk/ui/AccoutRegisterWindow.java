/*
 * Runs the account registration form: it finds the input views, attaches one text watcher per
 * field to toggle check icons as the user types, and routes clicks to registration, back
 * navigation or the agreement and privacy pages. Registering first requires the agreement checkbox
 * to be ticked. It then checks the fields for empty input and for a password and confirmation pair
 * that StringVerifyUtil accepts. Only then does it show a progress dialog and pass the username
 * and password to BussinessCallsUtils.doRegisterAction, with a RegisterCallBack that holds both
 * the password and the dialog.
 */
package com.sylavik.sdk.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavik.sdk.business.BussinessCallsUtils;
import com.sylavik.sdk.business.RegisterCallBack;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.StringVerifyUtil;
import com.sylavik.sdk.utils.WebViewUtil;
import com.sylavik.sdk.widget.CustomDialog;
import com.sylavik.sdk.widget.CustomProgressDialog;

public class AccoutRegisterWindow extends FrameLayout implements View.OnClickListener {

	public static final String TAG = "AccoutRegisterWindow";

	private EditText registerAccountText;
	private EditText registerPasswordText;
	private EditText registerPasswordConfirm;
	private EditText registerMailText;
	private CheckBox registerCheckBox;
	private View titleUjoyGame;
	private TextView titleView, tvAgreement, tvPrivacy;
	private View registerButton;

	/**
	 * Created fresh on each valid registration attempt and handed to the RegisterCallBack.
	 */
	private CustomProgressDialog dialog;

	private Activity mActivity;
	/**
	 * Holds the trimmed password from the last attempt. The same value is given both to the
	 * register request and to the callback.
	 */
	private String mPassword;

	public AccoutRegisterWindow(Activity activity) {
		super(activity);
		inflate(activity,
				Resource.getLayoutId(activity, "ujoy_window_register"), this);
		// Set after inflating but before initLayoutParam, which uses it for every resource lookup.
		this.mActivity = activity;
		initLayoutParam();
	}

	void initLayoutParam() {
		titleUjoyGame = (View) findViewById(Resource.getId(mActivity,
				"title_left"));
		titleView = (TextView) findViewById(Resource.getId(mActivity,
				"title_text"));
		registerAccountText = (EditText) findViewById(Resource.getId(mActivity,
				"username_edittext"));
		registerPasswordText = (EditText) findViewById(Resource.getId(mActivity,
				"password_text"));
		registerPasswordConfirm = (EditText) findViewById(Resource.getId(
				mActivity, "confirmpassword_text"));
		registerMailText = (EditText) findViewById(Resource.getId(mActivity,
				"email_text"));
		registerButton = (View) findViewById(Resource.getId(mActivity,
				"register_button"));
		tvAgreement= (TextView) findViewById(Resource.getId(mActivity,
				"tv_agreement"));
		tvPrivacy= (TextView) findViewById(Resource.getId(mActivity,
				"tv_privacy"));
		registerCheckBox= (CheckBox) findViewById(Resource.getId(mActivity,
				"ujoy_remember_account"));
		
		
		
		titleUjoyGame.setVisibility(View.VISIBLE);
		titleUjoyGame.setOnClickListener(this);

		titleView.setText(Resource.getStringId(mActivity,
				"register_title_text"));

		registerButton.setOnClickListener(this);

		
		tvAgreement.setOnClickListener(this);
		tvPrivacy.setOnClickListener(this);
		
		registerCheckBox.setChecked(true);// 默认选中协议
		
		// Each watcher carries one of the field codes declared at the bottom of the class, plus
		// this window, so it can look up the matching notice icons.
		registerAccountText.addTextChangedListener(new TextChange(USERNAME,this));// 用户名实时检测6位以上
		registerPasswordText.addTextChangedListener(new TextChange(PASSWD,this));// 密码实时检测6位以上
        registerPasswordConfirm.addTextChangedListener(new TextChange(CPASSWD,this));// 确认密码实时检测与密码一致
		registerMailText.addTextChangedListener(new TextChange(EMAIL,this));// 邮箱合法性检测
		
	}

	private void registerAction() {
		
		if(!registerCheckBox.isChecked()){//必须同意协议
			// With the box unticked, an error dialog is shown and the form fields are not checked
			// at all.
			final CustomDialog mCustomDialog = new CustomDialog(mActivity, Resource.getStyleId(mActivity, "MyDialog"));
			mCustomDialog.showDialog(Resource.getLayoutId(mActivity, "ujoy_sure_dialog"), new CustomDialog.ICustomDialog() {
				
				@Override
				public void showWindowDetail(Window window) {
					ImageView titleImage = (ImageView) window.findViewById(Resource.getId(AccoutRegisterWindow.this.mActivity, "dialog_title_image"));
					titleImage.setImageResource(Resource.getDrawableId(AccoutRegisterWindow.this.mActivity, "ujoy_error_title"));
					TextView dialogContent = (TextView) window.findViewById(Resource.getId(AccoutRegisterWindow.this.mActivity, "dialog_content_info"));
					dialogContent.setText(Resource.getStringId(AccoutRegisterWindow.this.mActivity, "dialog_agreement_text"));
					Button yes = (Button)window.findViewById(Resource.getId(mActivity, "dialog_sure_btn"));
					yes.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mCustomDialog.dismissDialog();
						}
					});
				}
				
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					return false;
				}
			});
		}else{
			// 功能：验证注册的账号和输入的密码
			String mUsername = registerAccountText.getText().toString().trim();
			mPassword = registerPasswordText.getText().toString().trim();
			String _ConfirmPassword = registerPasswordConfirm.getText().toString()
					.trim();
			registerMailText.getText().toString().trim();
	
			// Checks run in a fixed order, and only the first failure is reported: that field gets
			// focus and a short toast. For example, with an empty username and an empty password,
			// only the username field is flagged.
			if (mUsername.length() == 0) {
				registerAccountText.requestFocus();
				Toast.makeText(mActivity,
						Resource.getStringId(mActivity, "tip_empty_info"),
						Toast.LENGTH_SHORT).show();
			} else if (mPassword.length() == 0) {
				registerPasswordText.requestFocus();
				Toast.makeText(mActivity,
						Resource.getStringId(mActivity, "tip_empty_info"),
						Toast.LENGTH_SHORT).show();
			} else if (_ConfirmPassword.length() == 0) {
				registerPasswordConfirm.requestFocus();
				Toast.makeText(mActivity,
						Resource.getStringId(mActivity, "tip_empty_info"),
						Toast.LENGTH_SHORT).show();
			} else if (!StringVerifyUtil.isPasswdLegal(mPassword,
					_ConfirmPassword)) {
				registerPasswordConfirm.requestFocus();
				Toast.makeText(mActivity,
						Resource.getStringId(mActivity, "error_cpasswd"),
						Toast.LENGTH_SHORT).show();
			} else {
				// Touching outside the dialog does not close it. Its cancel listener does nothing.
				dialog = new CustomProgressDialog(mActivity);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
					@Override
					public void onCancel(DialogInterface dialog) {
	
					}
				});
				dialog.show();
	
				RegisterCallBack callback = new RegisterCallBack(mActivity,
						mPassword);
				// The progress dialog goes to the callback so the result handler has access to it.
				callback.setDialog(dialog);
				BussinessCallsUtils.doRegisterAction(mActivity, mUsername,
						mPassword, callback);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (registerButton.equals(v)) {
			registerAction();
		} else if (titleUjoyGame.equals(v)) {
			goGame();
		}else if (tvAgreement.equals(v)) {// 用户协议
			showAgreement();
		}else if (tvPrivacy.equals(v)) {// 隐私政策
			showPrivacy();
		}
	}
	
	private void showPrivacy() {
		if (mActivity instanceof EntranceActivity) {
			String url;
			// A system language of exactly zh picks the Chinese page; any other language gets the
			// English page.
			if(CommonUtil.getSystemLanguage().equals("zh")){//中文
				url = "http://www.gamesdk.example/zh/privacy.html";
			}else{
				url = "http://www.gamesdk.example/en/privacy.html";
			}
			// The URL travels in the activity's intent under the key url. It must be stored before
			// loadCustomWebSite with the CUSTOM type is called.
			mActivity.getIntent().putExtra("url", url);
			((EntranceActivity) mActivity).loadCustomWebSite(WebViewUtil.WebType.CUSTOM);
		}
	}
	
	private void showAgreement() {
		if (mActivity instanceof EntranceActivity) {
			String url;
			if(CommonUtil.getSystemLanguage().equals("zh")){//中文
				url = "http://www.gamesdk.example/zh/terms.html";
			}else{
				url = "http://www.gamesdk.example/en/terms.html";
			}
			mActivity.getIntent().putExtra("url", url);
			((EntranceActivity) mActivity).loadCustomWebSite(WebViewUtil.WebType.CUSTOM);
		}
	}
	
	private void goGame() {
		if (mActivity instanceof EntranceActivity) {
			((EntranceActivity) mActivity).windowGoGame();
		}
	}
	
	
	/**
	 * Declared as an inner class so it can reach mActivity for resource lookups; fl is the form
	 * whose notice icons it toggles.
	 */
	class TextChange implements TextWatcher{//输入框改动监听
		
		private int viewId;
		private FrameLayout fl;

		public  TextChange(int viewId,FrameLayout fl) {
			this.viewId = viewId;
			this.fl = fl;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			switch (viewId) {
				case USERNAME:
					// Counts untrimmed characters: abcde keeps the username icon invisible, while
					// abcdef shows it.
					if(str.length()>=6){//6位以上
						fl.findViewById(Resource.getId(mActivity,
								"iv_notice_username")).setVisibility(View.VISIBLE);
					}else{
						fl.findViewById(Resource.getId(mActivity,
								"iv_notice_username")).setVisibility(View.INVISIBLE);
					}
					break;
				case PASSWD:
					isPasswdVailfy(s.toString());
					break;
				case CPASSWD:
					isCPasswdVailfy(s.toString());
					break;
				case EMAIL:
					if(StringVerifyUtil.isEmail(str)){
						fl.findViewById(Resource.getId(mActivity,
								"iv_notice_email")).setVisibility(View.VISIBLE);
					}else{
						// An invalid email makes its icon GONE, while the other icons only turn
						// INVISIBLE.
						fl.findViewById(Resource.getId(mActivity,
								"iv_notice_email")).setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
		}
		
		/**
		 * Besides the password icon, this re-checks the confirmation icon whenever the password
		 * changes, so editing the password after the confirmation keeps the match icon current.
		 * That re-check happens only when the confirmation already has 6 or more characters;
		 * otherwise the confirmation icon keeps its last state.
		 */
		private void isPasswdVailfy(String passwd){
			
			if(passwd.length()>=6){//密码6位以上
				fl.findViewById(Resource.getId(mActivity,
						"iv_notice_passwd")).setVisibility(View.VISIBLE);
			}else{
				fl.findViewById(Resource.getId(mActivity,
						"iv_notice_passwd")).setVisibility(View.INVISIBLE);
			}

			String cpass = ((EditText)fl.findViewById(Resource.getId(mActivity,
					"confirmpassword_text"))).getText().toString();
			if(cpass.length()>=6){//准备检测确认密码
				fl.findViewById(Resource.getId(mActivity,
						"iv_notice_passwd")).setVisibility(passwd.length()>=6 ? View.VISIBLE : View.INVISIBLE);
				if(StringVerifyUtil.isPasswdLegal(passwd, cpass)){//密码与确认密码一致
					fl.findViewById(Resource.getId(mActivity,
						"iv_notice_confirmpasswd")).setVisibility(View.VISIBLE);
				}else{//密码与确认密码不一致
					fl.findViewById(Resource.getId(mActivity,
							"iv_notice_confirmpasswd")).setVisibility(View.INVISIBLE);
				}
			}
		
		}
		
		/**
		 * Reads the password field directly. If it has fewer than 6 characters, both icons are
		 * hidden and the match is not checked. For example, a password of abc hides both icons
		 * whatever the confirmation holds.
		 */
		private void isCPasswdVailfy(String cpass){
			
			String pass = ((EditText)fl.findViewById(Resource.getId(mActivity,
					"password_text"))).getText().toString();
			
			if(pass.length()<6){//密码不足6位
				fl.findViewById(Resource.getId(mActivity,
						"iv_notice_passwd")).setVisibility(View.INVISIBLE);
				fl.findViewById(Resource.getId(mActivity,
						"iv_notice_confirmpasswd")).setVisibility(View.INVISIBLE);
				return;
			}
			
			if(StringVerifyUtil.isPasswdLegal(pass, cpass)){//密码与确认密码一致
				
				fl.findViewById(Resource.getId(mActivity,
					"iv_notice_passwd")).setVisibility(View.VISIBLE);
				
				fl.findViewById(Resource.getId(mActivity,
					"iv_notice_confirmpasswd")).setVisibility(View.VISIBLE);
			}else{
				// A mismatch hides only the confirmation icon and leaves the password icon as it
				// was.
				fl.findViewById(Resource.getId(mActivity,
						"iv_notice_confirmpasswd")).setVisibility(View.INVISIBLE);
			}
		
		}
		
	}
	/**
	 * These codes are final int fields with constant initializers, so they count as compile-time
	 * constants. That is why TextChange can use them as case labels even though they are instance
	 * fields.
	 */
	private final int USERNAME = 0;
	private final int PASSWD = 1;
	private final int CPASSWD = 2;
	private final int EMAIL = 3;

}
