/*
 * Login screen offering account and password login, Facebook login and guest login, plus a
 * register dialog, a password recovery web page and a dropdown of remembered accounts. All three
 * logins call BussinessCallsUtils.doLoginAction with a UserType and a LoginCallBack that holds the
 * shared progress dialog, which is shown just before each call. Remembered accounts come from
 * SharedPreferencesHelper as a flat array read by the popup list and by onItemClick.
 * onActivityResult forwards results to the active Facebook Session.
 */
package com.sylavik.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.facebook.Session;
import com.sylavik.sdk.api.IntentType;
import com.sylavik.sdk.business.BussinessCallsUtils;
import com.sylavik.sdk.business.LoginCallBack;
import com.sylavik.sdk.data.AccountListAdapter;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.Constant;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.SharedPreferencesHelper;
import com.sylavik.sdk.utils.WebViewUtil;
import com.sylavik.sdk.widget.CustomProgressDialog;

public class LoginActivity extends Activity implements View.OnClickListener,
		TextWatcher, AdapterView.OnItemClickListener {
	private EditText etAccount, etPassword;
	private Button btnLogin, btnOpenRegister;
	private ImageView ivClose, ivAccountList, ivQuestion, ivFB, ivDirect;
	private PopupWindow aListView;
	private CustomProgressDialog dialog;

	/**
	 * Flat array of stored account and password pairs: row p's account is at index 2p and its
	 * password at 2p+1.
	 */
	private String[] accountInfo;

	/**
	 * Mirrors whether the account popup is showing after each toggle in showAccountList.
	 */
	private boolean isShowAList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getLayoutId(this, "ujoy_activity_login"));

		initView();

		initLocalData();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only dims the button, to alpha 0.3 when either field is empty; the button stays
		// clickable, so normalLogin repeats the emptiness check.
		if (!TextUtils.isEmpty(etAccount.getText())
				&& !TextUtils.isEmpty(etPassword.getText())) {
			btnLogin.setAlpha(1.0f);
		} else {
			btnLogin.setAlpha(0.3f);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnLogin)) {
			normalLogin();
		} else if (v.equals(btnOpenRegister)) {
			showRegisterDialog();
		} else if (v.equals(ivFB)) {
			facebookLogin();
		} else if (v.equals(ivDirect)) {
			directLogin();
		} else if (v.equals(ivClose)) {
			finish();
		} else if (v.equals(ivAccountList)) {
			showAccountList();
		} else if (v.equals(ivQuestion)) {
			showFindPwdDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Re-reads the stored accounts so the row position maps onto the current data, e.g. row 1
		// fills index 2 as the account and index 3 as the password.
		aListView.dismiss();
		accountInfo = SharedPreferencesHelper.getInstance().getAccountInfo(this);
		etAccount.setText(accountInfo[position * 2]);
		etPassword.setText(accountInfo[position * 2 + 1]);
	}

	/**
	 * 找回密码
	 */
	private void showFindPwdDialog() {
		Intent i = new Intent(this, EntranceActivity.class);
		i.putExtra("window_type", IntentType.BROWERS_TYPE);
		i.putExtra("webview_type", WebViewUtil.WebType.CUSTOM);
		// The recovery page URL carries the system language as zone and device=1, and opens in
		// EntranceActivity's custom web view.
		i.putExtra(
				"url",
				Constant.PHP_PASSPORT_URL + "index/forgetPwd" + "?" + "zone"
						+ "=" + CommonUtil.getSystemLanguage() + "&device=1");
		startActivity(i);
	}

	/**
	 * 普通登录
	 */
	private void normalLogin() {
		// Both fields are trimmed; if either ends up empty the method returns without a message or
		// a request.
		String account = etAccount.getText().toString().trim();
		String password = etPassword.getText().toString().trim();

		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			return;
		}

		// The password typed here is handed to the callback; the Facebook and guest paths pass
		// null.
		LoginCallBack callback = new LoginCallBack(this, password);
		callback.setDialog(dialog);

		dialog.show();
		BussinessCallsUtils.doLoginAction(this, UserType.NORMAL_TYPE, account,
				password, callback);
	}

	/**
	 * facebook登录平台
	 */
	private void facebookLogin() {
		LoginCallBack loginCallBack = new LoginCallBack(this, null);
		loginCallBack.setDialog(dialog);

		dialog.show();
		BussinessCallsUtils.doLoginAction(this, UserType.FACEBOOK_TYPE, null,
				null, loginCallBack);
	}

	/**
	 * 游客登录
	 */
	private void directLogin() {
		LoginCallBack loginCallBack = new LoginCallBack(this, null);
		loginCallBack.setDialog(dialog);

		dialog.show();
		BussinessCallsUtils.doLoginAction(this, UserType.ANYNOMOUS_TYPE, null,
				null, loginCallBack);
	}

	/**
	 * 显示注册界面
	 */
	private void showRegisterDialog() {
		// The register dialog is given the same progress dialog so it can show progress for its
		// own requests.
		RegisterDialog registerDialog = new RegisterDialog(this, dialog);
		registerDialog.show();
	}

	/**
	 * 显示历史账号列表
	 */
	private void showAccountList() {
		// The popup is built on first use, when etAccount's parent has a measured width to size
		// it.
		if (aListView == null) {
			initPopWindow();
		}

		// Toggles the popup, anchored below the ivAccount view with a 30-pixel downward offset.
		if (!aListView.isShowing()) {
			aListView.showAsDropDown(findViewById(Resource.getId(this,
					"ivAccount")), 0, 30);
		} else {
			aListView.dismiss();
		}

		isShowAList = aListView.isShowing();
	}

	private void initView() {
		etAccount = (EditText) findViewById(Resource
				.getId(this, "etAccount"));
		etPassword = (EditText) findViewById(Resource.getId(
				this, "etPassword"));
		btnLogin = (Button) findViewById(Resource.getId(this,
				"btnLogin"));
		btnOpenRegister = (Button) findViewById(Resource.getId(
				this, "btnOpenRegister"));
		ivClose = (ImageView) findViewById(Resource.getId(this,
				"ivClose"));
		ivAccountList = (ImageView) findViewById(Resource.getId(
				this, "ivAccountList"));
		ivQuestion = (ImageView) findViewById(Resource.getId(this,
				"ivQuestion"));
		ivFB = (ImageView) findViewById(Resource.getId(this, "ivFB"));
		ivDirect = (ImageView) findViewById(Resource.getId(this,
				"ivDirect"));
		dialog = new CustomProgressDialog(this);
		// A touch outside the progress dialog does not cancel it, so it stays up until the login
		// callback or onDestroy closes it.
		dialog.setCanceledOnTouchOutside(false);

		etAccount.addTextChangedListener(this);
		etPassword.addTextChangedListener(this);
		btnLogin.setOnClickListener(this);
		btnOpenRegister.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		ivAccountList.setOnClickListener(this);
		ivQuestion.setOnClickListener(this);
		ivFB.setOnClickListener(this);
		ivDirect.setOnClickListener(this);

		// Prefills both fields from the remembered user name and password.
		etAccount.setText(SharedPreferencesHelper.getInstance()
				.getRememberUserData(this,
						"username"));
		etPassword.setText(SharedPreferencesHelper.getInstance()
				.getRememberPwdData(this,
						"password"));
	}

	private void initPopWindow() {
		// The popup takes the width of etAccount's parent and a fixed height of 300, and is
		// focusable.
		aListView = new PopupWindow(etAccount,
				((View) etAccount.getParent()).getWidth(), 300, true);

		View popView = LayoutInflater.from(this).inflate(
				Resource.getLayoutId(this, "ujoy_pop_account_list"), null);
		final ListView lvAccountList = (ListView) popView
				.findViewById(Resource.getId(this, "lvAccountList"));
		// Lists the accounts loaded in initLocalData; the empty callback clears both fields and
		// the remembered user name and password, then closes the popup.
		AccountListAdapter adapter = new AccountListAdapter(this, accountInfo,
				new AccountListAdapter.Callback() {
					@Override
					public void empty() {
						etAccount.setText("");
						etPassword.setText("");
						SharedPreferencesHelper.getInstance()
								.setRememberUserData(LoginActivity.this, "");
						SharedPreferencesHelper.getInstance()
								.setRememberPwdData(LoginActivity.this, "");
						aListView.dismiss();
					}
				});

		lvAccountList.setAdapter(adapter);

		lvAccountList.setOnItemClickListener(this);

		aListView.setContentView(popView);
		aListView.setTouchable(true);
		// A background drawable is set so that, on older platform versions, an outside touch or
		// the back key can dismiss the popup.
		aListView.setBackgroundDrawable(new BitmapDrawable());
	}

	private void initLocalData() {
		// 读取账号列表
		accountInfo = SharedPreferencesHelper.getInstance().getAccountInfo(this);
		// With no stored account and password pair, the dropdown icon is hidden, so the popup can
		// never open.
		if (accountInfo == null || accountInfo.length < 2) {
			ivAccountList.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the active Facebook Session so it can finish a Facebook login
		// started from this screen.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the progress dialog when the activity is destroyed, so its window is not left
		// attached to a dead activity.
		dialog.dismiss();
	}

}
