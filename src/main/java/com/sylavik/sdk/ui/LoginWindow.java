/*
 * Builds the account login screen as a FrameLayout that inflates its own layout and then acts as
 * the click listener for every control on it. Button presses are dispatched from onClick either to
 * host navigation or to a login path. Host navigation covers going back, opening the website,
 * registration and password recovery, and runs only when the host Activity is an EntranceActivity.
 * The login paths show a progress dialog and hand a LoginCallBack to
 * BussinessCallsUtils.doLoginAction. A saved remember-account flag prefills the credentials when
 * the window is built.
 */
package com.sylavik.sdk.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.sdk.business.BussinessCallsUtils;
import com.sylavik.sdk.business.LoginCallBack;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.SharedPreferencesHelper;
import com.sylavik.sdk.utils.WebViewUtil;
import com.sylavik.sdk.widget.CustomProgressDialog;

import java.util.Observable;
import java.util.Observer;

public class LoginWindow extends FrameLayout implements View.OnClickListener,Observer{
	public static final String TAG = "LoginWindow";
	private View titleUjoyGame;
	private View titleUjoySetting;
	private EditText loginAccountText;
	private EditText loginPasswordText;
	private ImageView loginShowPassword;
	private CheckBox loginRemeberPwd;
	private TextView loginForgetPwd;
	private TextView titleView;
	private View loginSignin;
	private Button mBtnRegister;
	private View loginAnonymous;
	private View loginFaceBook;
	/**
	 * Created anew on each normal or anonymous login attempt and handed to the LoginCallBack, so
	 * this field holds only the most recent dialog.
	 */
	private CustomProgressDialog dialog;	//登陆Dialog

	/**
	 * Tracks whether the password field currently shows plain text; showPassword flips it on every
	 * tap, and it starts as hidden.
	 */
	private boolean displayPwdFlag = false;
	private Activity mActivity;
	/**
	 * Holds the trimmed password from the latest normal login attempt. It is also passed to that
	 * attempt's LoginCallBack.
	 */
	private String mPassword;


	/**
	 * The activity is stored before initLayoutParam runs, because every resource lookup there
	 * resolves ids against mActivity.
	 */
	public LoginWindow(Activity activity) {
		super(activity);
		// Inflates the layout with this view as the parent, so findViewById in initLayoutParam
		// searches the inflated children.
		inflate(activity, Resource.getLayoutId(activity, "ujoy_window_login"), this);
		mActivity = activity;
		initLayoutParam();
	}

	void initLayoutParam() {
		titleUjoyGame = findViewById(Resource.getId(mActivity, "title_left"));
		titleUjoySetting = findViewById(Resource.getId(mActivity, "title_right"));
		titleView = (TextView) findViewById(Resource.getId(mActivity, "title_text"));
		loginAccountText = (EditText) findViewById(Resource.getId(mActivity, "login_username_edittext"));
		loginPasswordText = (EditText) findViewById(Resource.getId(mActivity, "login_password_edittext"));
		loginShowPassword = (ImageView) findViewById(Resource.getId(mActivity, "password_display_btn"));
		loginRemeberPwd = (CheckBox) findViewById(Resource.getId(mActivity, "ujoy_remember_account"));
		loginForgetPwd = (TextView) findViewById(Resource.getId(mActivity, "login_forget_password"));
		loginSignin = findViewById(Resource.getId(mActivity, "login_signin_btn"));
		mBtnRegister=(Button)findViewById(Resource.getId(mActivity, "btn_register"));
		loginAnonymous = findViewById(Resource.getId(mActivity, "login_anonymous_btn"));
		loginFaceBook = findViewById(Resource.getId(mActivity, "login_facebook_btn"));

		// Both title buttons are forced visible, since this screen uses the left one for back and
		// the right one for the website.
		titleUjoyGame.setVisibility(VISIBLE);
		titleUjoySetting.setVisibility(VISIBLE);
		titleUjoyGame.setOnClickListener(this);
		titleUjoySetting.setOnClickListener(this);
		titleView.setText(Resource.getStringId(mActivity, "login_view_text"));
		loginShowPassword.setOnClickListener(this);
		loginRemeberPwd.setOnClickListener(this);
		loginForgetPwd.setOnClickListener(this);
		loginSignin.setOnClickListener(this);
		loginAnonymous.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		loginFaceBook.setOnClickListener(this);

		// Only when the remember-account flag is stored as true are the checkbox ticked and the
		// stored username and password copied into the fields; otherwise the fields stay as
		// inflated.
		if(SharedPreferencesHelper.getInstance().getRememberAccount(mActivity)) {
			loginRemeberPwd.setChecked(true);
			loginAccountText.setText(SharedPreferencesHelper.getInstance().getRememberUserData(mActivity, "username"));
			loginPasswordText.setText(SharedPreferencesHelper.getInstance().getRememberPwdData(mActivity, "password"));
		}
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view by identity against each stored control, and the first match
		// wins; a view that matches none is ignored.
		if(v.equals(titleUjoyGame)) {
			loadParentView();
		} else if(v.equals(titleUjoySetting)) {
			showOfficialWebsite();
		} else if(v.equals(loginShowPassword)) {
			showPassword();
		} else if(v.equals(loginRemeberPwd)) {
			changeSaveStatus();
		} else if(v.equals(loginForgetPwd)) {
			showRetrievePassword();
		} else if (v.equals(loginSignin)) {
			normalLoginAction(loginAccountText, loginPasswordText);
		} else if (v.equals(mBtnRegister)) {
			showRegisterAccount();
		} else if (v.equals(loginAnonymous)) {
			//匿名登陆
			thirdPartLoginAction(UserType.ANYNOMOUS_TYPE, null, null);
		} else if (v.equals(loginFaceBook)) {
			facebook();
		}
	} 

	/**
	 * Starts a Facebook login without showing a progress dialog and without a password in the
	 * callback.
	 */
	private void facebook() {
		BussinessCallsUtils.doLoginAction(mActivity, UserType.FACEBOOK_TYPE, null, null, new LoginCallBack(mActivity, null));
	}


	/*普通登陆action*/
	private void normalLoginAction(EditText accountView, EditText passwrodView) {
		// Both values are trimmed, so input made only of spaces counts as empty and is rejected
		// below with the same toast used for a blank field.
		String userName = accountView.getText().toString().trim();
		mPassword = passwrodView.getText().toString().trim();
		// The account is checked before the password, so when both are empty only the account
		// field receives focus.
		if(userName.length() == 0) {
			accountView.requestFocus();
			CommonUtil.showToast(mActivity, mActivity.getString(Resource.getStringId(mActivity, "tip_empty_info")));
			return;
		}
		if(mPassword.length() == 0) {
			passwrodView.requestFocus();
			CommonUtil.showToast(mActivity, mActivity.getString(Resource.getStringId(mActivity, "tip_empty_info")));
			return;
		}

		// Touching outside the dialog does not close it, and the cancel listener does nothing, so
		// the dialog is left for the LoginCallBack to manage.
		dialog = new CustomProgressDialog(mActivity);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		dialog.show();
		// The callback receives the typed password and the dialog. The dialog is shown first, so
		// it is already visible while doLoginAction runs.
		LoginCallBack loginCallBack = new LoginCallBack(mActivity, mPassword);
		loginCallBack.setDialog(dialog);
		BussinessCallsUtils.doLoginAction(mActivity, UserType.NORMAL_TYPE, userName, mPassword, loginCallBack);
	}

	private void showRegisterAccount() {
		// When the host Activity is not an EntranceActivity, this click has no effect; the same
		// holds for the other navigation helpers below.
		if(mActivity instanceof EntranceActivity) {
			((EntranceActivity)mActivity).loadAccountRegisterView();
		}
	}

	private void showOfficialWebsite() {
		if(mActivity instanceof EntranceActivity) {
			((EntranceActivity)mActivity).loadCustomWebSite(WebViewUtil.WebType.OFFICIAL);
		}
	}

	/**
	 * 重新加载上一层Window
	 */
	private void loadParentView() {
		if(mActivity instanceof EntranceActivity) {
			((EntranceActivity)mActivity).windowStackOpration();
		}
	}

	/*跳转到重新找回密码界面*/
	private void showRetrievePassword() {
		if(mActivity instanceof EntranceActivity){
			((EntranceActivity)mActivity).loadRetrievePasswordView();
		}
	}
	/**
	 * 切换密码显示/隐藏
	 */
	private void showPassword() {
		// Toggles the input type between visible and masked password and swaps the eye icon to
		// match; the TYPE_CLASS_TEXT bit is kept in both states.
		if(!displayPwdFlag) {
			loginPasswordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			loginShowPassword.setImageResource(Resource.getDrawableId(mActivity, "ujoy_display_pwd"));
			displayPwdFlag = true;
		} else {
			loginPasswordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			loginShowPassword.setImageResource(Resource.getDrawableId(mActivity, "ujoy_display_cancel"));
			displayPwdFlag = false;
		}
	}

	/**
	 * 改变记住账号状态
	 */
	private void changeSaveStatus() {
		// Persists the checkbox state as it stands after the click, so the choice is saved the
		// moment it changes and not only on a successful login.
		SharedPreferencesHelper.getInstance().setRememberAccount(mActivity, loginRemeberPwd.isChecked());
	}

	/**
	 * Shows a non-dismissable progress dialog like the normal path, but builds the callback with
	 * no password and calls doLoginAction with null credentials.
	 */
	private void thirdPartLoginAction(UserType type, String authCode, String delegate) {
		dialog = new CustomProgressDialog(mActivity);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		dialog.show();
		LoginCallBack loginCallBack = new LoginCallBack(mActivity, null);
		loginCallBack.setDialog(dialog);
		BussinessCallsUtils.doLoginAction(mActivity, UserType.ANYNOMOUS_TYPE, null, null, loginCallBack);
	}



	/**
	 * Implements Observer with an empty body, so any notification from an observed object leaves
	 * the window unchanged.
	 */
	@Override
	public void update(Observable observable, Object data) {
	}
}
