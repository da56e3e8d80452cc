/*
 * Shows a registration dialog with account, password and confirm-password fields and an agreement
 * toggle. A text watcher enables the register button only while all three fields hold text. The
 * terms and privacy links open EntranceActivity in browser mode with a language-tagged URL.
 * Registering checks agreement and the matching passwords, shows the progress dialog supplied by
 * the caller, and starts doRegisterAction with a RegisterCallBack that holds that dialog.
 * Dismissal is routed first through keyboard hiding.
 */
package com.sylavik.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavik.sdk.api.IntentType;
import com.sylavik.sdk.business.BussinessCallsUtils;
import com.sylavik.sdk.business.RegisterCallBack;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.Constant;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.StringVerifyUtil;
import com.sylavik.sdk.utils.WebViewUtil;
import com.sylavik.sdk.widget.CustomProgressDialog;

public class RegisterDialog extends Dialog implements View.OnClickListener, TextWatcher {
	private Context mContext;
	//控件
	private EditText etRegisterAccount;
	private EditText etRegisterPassword;
	private EditText etConfirmPassword;
	private ImageView ivAgree;
	private TextView tvService;
	private TextView tvPrivacy;
	private Button btnRegister;
	/**
	 * Agreement starts as given, matching initView, which marks ivAgree as selected; each tap on
	 * ivAgree flips both.
	 */
	private boolean isAgree = true;
	//登陆progressDialog
	private CustomProgressDialog dialog;

	/**
	 * The progress dialog comes from the caller and is not created here; register() shows it and
	 * passes it to the RegisterCallBack.
	 */
	public RegisterDialog(Context context, CustomProgressDialog dialog) {
		super(context, Resource.getStyleId(context, "dialog_style"));
		this.mContext = context;
		this.dialog = dialog;

		init();
	}

	@Override
	public void onClick(View v) {
		if(v.equals(ivAgree)){
			// The selected state of the image mirrors isAgree, so the shown checkmark always
			// matches the value register() checks.
			isAgree = !isAgree;
			ivAgree.setSelected(isAgree);
		}else if(v.equals(tvService)){
			showService();
		}else if(v.equals(tvPrivacy)){
			showPrivacy();
		}else if(v.equals(btnRegister)){
			register();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after any of the three fields changes, since one watcher serves all of them. The
		// check is on the untrimmed text, so a field of spaces enables the button even though
		// register() treats it as empty.
		if(!TextUtils.isEmpty(etRegisterAccount.getText())
				&& !TextUtils.isEmpty(etRegisterPassword.getText())
				&& !TextUtils.isEmpty(etConfirmPassword.getText())){
			btnRegister.setEnabled(true);
			btnRegister.setTextColor(mContext.getResources().getColor(Resource.getColorId(mContext, "orange")));
		}else{
			btnRegister.setEnabled(false);
			btnRegister.setTextColor(mContext.getResources().getColor(Resource.getColorId(mContext, "gray")));
		}
	}

	/*
	 * 显示服务条款
	 */
	private void showService() {
		Intent intent = new Intent(mContext, EntranceActivity.class);
		intent.putExtra("window_type", IntentType.BROWERS_TYPE);
		intent.putExtra("webview_type", WebViewUtil.WebType.CUSTOM);
		// Builds the URL from the mobile base plus the page name plus the language; for example,
		// with a system language of "en" it ends in "terms?zone=en". showPrivacy does the same
		// with "privacy".
		intent.putExtra("url",Constant.PHP_MOBILE_URL + "terms" + "?zone=" + CommonUtil.getSystemLanguage());
		mContext.startActivity(intent);
	}

	/*
	 * 显示隐私政策
	 */
	private void showPrivacy() {
		Intent intent = new Intent(mContext, EntranceActivity.class);
		intent.putExtra("window_type", IntentType.BROWERS_TYPE);
		intent.putExtra("webview_type", WebViewUtil.WebType.CUSTOM);
		intent.putExtra("url",Constant.PHP_MOBILE_URL + "privacy" + "?zone=" + CommonUtil.getSystemLanguage());
		mContext.startActivity(intent);
	}

	/*
	 * 注册
	 */
	private void register() {
		//如果同意按钮选中
		if(isAgree){
			String account = etRegisterAccount.getText().toString().trim();
			String pwd = etRegisterPassword.getText().toString().trim();
			String corfirmPwd = etConfirmPassword.getText().toString().trim();
			//判断账号不为空
			if(!TextUtils.isEmpty(account)){
				//判断密码和确认密码不为空
				if(!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(corfirmPwd)){
					// isPasswdLegal receives both passwords; when it returns false, focus moves to
					// the confirm field with an error toast and no request is sent.
					if(StringVerifyUtil.isPasswdLegal(pwd, corfirmPwd)){
						RegisterCallBack callback = new RegisterCallBack(mContext, pwd);
						callback.setDialog(dialog);
						// The dialog is shown before the request starts; the callback keeps a
						// reference to it and to the password.
						dialog.show();
						BussinessCallsUtils.doRegisterAction(mContext, account, pwd, callback);
					}else{
						etConfirmPassword.requestFocus();
						Toast.makeText(mContext, Resource.getStringId(mContext, "error_cpasswd"), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}else{
			CommonUtil.showToast(mContext, mContext.getString(Resource.getStringId(mContext, "dialog_agreement_text")));
		}
	}

	/*
	 * 初始化
	 */
	private void init() {
		View view = LayoutInflater.from(mContext).inflate(Resource.getLayoutId(mContext, "ujoy_dialog_register"), null);
		initView(view);
		setContentView(view);
		// Unlike the login progress dialog, a touch outside this one dismisses it, which goes
		// through the overridden dismiss() below.
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setWindowAnimations(Resource.getStyleId(mContext, "dialog_anim"));
	}

	/*
	 * 初始化视图信息
	 */
	private void initView(View view) {
		etRegisterAccount = (EditText) view.findViewById(Resource.getId(mContext, "etRegisterAccount"));
		etRegisterPassword = (EditText) view.findViewById(Resource.getId(mContext, "etRegisterPassword"));
		etConfirmPassword = (EditText) view.findViewById(Resource.getId(mContext, "etConfirmPassword"));
		ivAgree = (ImageView) view.findViewById(Resource.getId(mContext, "ivAgree"));
		tvService = (TextView) view.findViewById(Resource.getId(mContext, "tvService"));
		tvPrivacy = (TextView) view.findViewById(Resource.getId(mContext, "tvPrivacy"));
		btnRegister = (Button) view.findViewById(Resource.getId(mContext, "btnRegister"));
		ivAgree.setSelected(true);
		// The button starts disabled because all fields start empty; afterTextChanged enables it
		// later.
		btnRegister.setEnabled(false);

		etRegisterAccount.addTextChangedListener(this);
		etRegisterPassword.addTextChangedListener(this);
		etConfirmPassword.addTextChangedListener(this);
		ivAgree.setOnClickListener(this);
		tvService.setOnClickListener(this);
		tvPrivacy.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		// When any field has focus, this call only hides the soft keyboard and clears focus, and
		// the dialog stays open. A later call, with no field focused, actually dismisses it.
		if(etRegisterAccount.hasFocus() || etRegisterPassword.hasFocus() || etConfirmPassword.hasFocus()){
			//获取软键盘  
			InputMethodManager inputmanger = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
			inputmanger.hideSoftInputFromWindow(etRegisterAccount.getWindowToken(), 0);
			inputmanger.hideSoftInputFromWindow(etRegisterPassword.getWindowToken(), 0);
			inputmanger.hideSoftInputFromWindow(etConfirmPassword.getWindowToken(), 0);
			etRegisterAccount.clearFocus();
			etRegisterPassword.clearFocus();
			etConfirmPassword.clearFocus();
		}else{
			super.dismiss();
		}
	}

}
