/*
 * Builds the account center panel from its layout and decides, from the current user's type and
 * binding state, which role each of the shared security button slots plays. For a normal account,
 * whether the stored email passes the email check decides whether a bind-email button appears. The
 * shared fields are filled once in initLayoutParam, and onClick then routes every click to a
 * navigation call on the hosting EntranceActivity. Logout goes through a confirmation dialog that
 * clears the login and auto-login state, leaves the panel and fires the game's logout callback.
 */
package com.sylavik.sdk.ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavik.sdk.api.UjoyCallbackInstance;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.SharedPreferencesHelper;
import com.sylavik.sdk.utils.StringVerifyUtil;
import com.sylavik.sdk.utils.TmacFB;
import com.sylavik.sdk.utils.WebViewUtil;
import com.sylavik.sdk.widget.CustomDialog;

public class AccountCenterWindow extends FrameLayout implements View.OnClickListener {

	private Activity mActivity;

	private TextView titleView;
	private View titleUjoyGame;
	private TextView accountInfo;
	private Button logoutButton;
	/**
	 * Kept as a plain View because only its visibility and click listener are used.
	 */
	private View upgradeButton;
	
	private Button question_btn;
	private Button search_result_btn;
	private Button faq_btn;
	private Button contact_btn;

	/**
	 * changeButton and bindButton are found only in the NORMAL_TYPE branch and stay null
	 * otherwise; onClick calls v.equals on them rather than calling equals on the field, so a null
	 * field never causes a crash there.
	 */
	private Button changeButton;
	private Button bindButton;
	private TextView usernameText;
	private TextView emailText;
	private RelativeLayout rechargePart;

	public AccountCenterWindow(Activity mActivity) {
		super(mActivity);
		// Passing this as the root attaches the inflated children to this frame, which is what
		// lets the findViewById calls in initLayoutParam find them.
		inflate(mActivity,
				Resource.getLayoutId(mActivity, "ujoy_window_account_center"),
				this);
		// Must be set before initLayoutParam runs, because every resource lookup there takes
		// mActivity.
		this.mActivity = mActivity;
		initLayoutParam();
	}

	@SuppressWarnings("incomplete-switch")
	void initLayoutParam() {

		titleUjoyGame = (View) findViewById(Resource.getId(mActivity,
				"title_left"));
		titleView = (TextView) findViewById(Resource.getId(mActivity,
				"title_text"));
		accountInfo = (TextView) findViewById(Resource.getId(mActivity,
				"mark_count_text"));
		upgradeButton = findViewById(Resource.getId(mActivity,
				"upgrade_account_btn"));
		
		question_btn = (Button) findViewById(Resource.getId(mActivity,
				"question_btn"));
		search_result_btn= (Button) findViewById(Resource.getId(mActivity,
				"search_result_btn"));
		faq_btn= (Button) findViewById(Resource.getId(mActivity,
				"faq_btn"));
		contact_btn= (Button) findViewById(Resource.getId(mActivity,
				"contact_btn"));

		
		rechargePart = (RelativeLayout)findViewById(Resource.getId(mActivity, "recharge_center_layout"));
		// The recharge section is hidden for every user type.
		rechargePart.setVisibility(View.GONE);

		if (UserInformation.getInstance().isBind()
				|| UserInformation.getInstance().getUserType() == UserType.NORMAL_TYPE) {
			/*已绑定账号或普通账号不显示升级按钮*/
			upgradeButton.setVisibility(View.GONE);
		}

		// The layout has numbered button slots that change role by account type. Anonymous and
		// Facebook users get logout in slot 1. A normal user gets change-password in slot 1; with
		// a valid email, slot 2 is logout. Without one, slot 2 is bind-email and slot 3 is logout.
		switch (UserInformation.getInstance().getUserType()) {
		case ANYNOMOUS_TYPE:
			logoutButton = (Button) findViewById(Resource.getId(mActivity,
					"account_security_btn1"));
			if (UserInformation.getInstance().isBind()) {
				usernameText = (TextView) findViewById(Resource.getId(
						mActivity, "center_username_text"));
				usernameText.setVisibility(View.VISIBLE);
				usernameText.setText(UserInformation.getInstance()
						.getUserName());
			}
			break;
		case FACEBOOK_TYPE:
			logoutButton = (Button) findViewById(Resource.getId(mActivity,
					"account_security_btn1"));
			accountInfo.setText(Resource.getStringId(mActivity,
					"center_facebook_account"));
			if (UserInformation.getInstance().isBind()) {
				usernameText = (TextView) findViewById(Resource.getId(
						mActivity, "center_username_text"));
				usernameText.setVisibility(View.VISIBLE);
				usernameText.setText(UserInformation.getInstance()
						.getUserName());
			}
			break;
		case NORMAL_TYPE:
			changeButton = (Button) findViewById(Resource.getId(mActivity,
					"account_security_btn1"));
			usernameText = (TextView) findViewById(Resource.getId(mActivity,
					"center_username_text"));

			// When the email fails the check, no email text is shown and the bind button takes
			// slot 2.
			if (StringVerifyUtil.isEmail(UserInformation.getInstance()
					.getUserEmail())) {
				logoutButton = (Button) findViewById(Resource.getId(mActivity,
						"account_security_btn2"));
				emailText = (TextView) findViewById(Resource.getId(mActivity,
						"center_email_text"));
				emailText.setVisibility(View.VISIBLE);
				emailText.setText(UserInformation.getInstance().getUserEmail());
			} else {
				bindButton = (Button) findViewById(Resource.getId(mActivity,
						"account_security_btn2"));
				logoutButton = (Button) findViewById(Resource.getId(mActivity,
						"account_security_btn3"));

				bindButton.setText(Resource.getStringId(mActivity,
						"center_bindemail_text"));
				bindButton.setVisibility(View.VISIBLE);
				bindButton.setOnClickListener(this);
			}

			accountInfo.setText(Resource.getStringId(mActivity,
					"center_ujoy_account"));
			// INVISIBLE rather than GONE, so the hidden username still takes up its space in the
			// layout.
			usernameText.setVisibility(View.INVISIBLE);
			usernameText.setText(UserInformation.getInstance().getUserName());
			changeButton.setText(Resource.getStringId(mActivity,
					"center_changepwd_text"));
			changeButton.setVisibility(View.VISIBLE);
			changeButton.setOnClickListener(this);
			break;
		}

		titleUjoyGame.setVisibility(View.VISIBLE);
		titleUjoyGame.setOnClickListener(this);

		titleView
				.setText(Resource.getStringId(mActivity, "center_title_text"));

		// logoutButton is assigned in each of the three switch cases, so it is set here for those
		// user types.
		logoutButton.setText(Resource.getStringId(mActivity,
				"center_logout_text"));
		logoutButton.setVisibility(View.VISIBLE);
		logoutButton.setOnClickListener(this);

		upgradeButton.setOnClickListener(this);
		
		question_btn.setOnClickListener(this);
		search_result_btn.setOnClickListener(this);
		faq_btn.setOnClickListener(this);
		contact_btn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// upgradeButton and logoutButton are assigned for the user types in the switch, so equals
		// can be called on them directly. The nullable buttons are compared with v as the
		// receiver.
		if (upgradeButton.equals(v)) {
			showuUpgrade();
		} else if (v.equals(changeButton)) {
			showChangePassword();
		} else if (v.equals(bindButton)) {
			showBindEmail();
		} else if (logoutButton.equals(v)) {
			showLogoutDialog();
		} else if (titleUjoyGame.equals(v)) {
			goBack();
		}else if (question_btn.equals(v)) {
			showQuestion();
		}else if (search_result_btn.equals(v)) {
			showResult();
		}else if (faq_btn.equals(v)) {
			showFaq();
		}else if (contact_btn.equals(v)) {
			showContact();
		}
	}
	
	/**
	 * Each show or go method acts only when the host is an EntranceActivity; under any other
	 * activity the click does nothing.
	 */
	private void showQuestion() {
		if (mActivity instanceof EntranceActivity) {
			((EntranceActivity) mActivity).loadCustomWebSite(WebViewUtil.WebType.SUBMIT);
		}
	}
	
	private void showResult() {
		if (mActivity instanceof EntranceActivity) {
			((EntranceActivity) mActivity).loadCustomWebSite(WebViewUtil.WebType.RESULTS);
		}
	}
	
	private void showFaq() {
		if (mActivity instanceof EntranceActivity) {
			((EntranceActivity) mActivity).loadCustomWebSite(WebViewUtil.WebType.FAQ);
		}
	}
	
	private void showContact() {
		if (mActivity instanceof EntranceActivity) {
			((EntranceActivity) mActivity).loadCustomWebSite(WebViewUtil.WebType.CONTACT);
		}
	}

	private void showuUpgrade() {
		if (mActivity instanceof EntranceActivity) {
			((EntranceActivity) mActivity).loadUpgradeAccountView();
		}
	}

	private void showChangePassword() {
		if (mActivity instanceof EntranceActivity) {
			((EntranceActivity) mActivity).loadChangePasswordView();
		}
	}

	private void showBindEmail() {
		if (mActivity instanceof EntranceActivity) {
			((EntranceActivity) mActivity).loadBindEmailView();
		}
	}

	private void goBack() {
		if (mActivity instanceof EntranceActivity) {
			((EntranceActivity) mActivity).windowStackOpration();
		}
	}

	private void showLogoutDialog() {
		// A new dialog is created for each logout click, using the MyDialog style.
		final CustomDialog mCustomDialog = new CustomDialog(mActivity,Resource.getStyleId(mActivity, "MyDialog"));
		
		mCustomDialog.showDialog(Resource.getLayoutId(mActivity, "ujoy_logout_dialog"), new CustomDialog.ICustomDialog() {
			
			@Override
			public void showWindowDetail(Window window) {
				Button yes = (Button)window.findViewById(Resource.getId(mActivity, "positiveButton"));
				yes.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The dialog closes first. The login flag and the saved auto-login flag
						// are then cleared so a later start does not sign in again. goBack leaves
						// the panel before the game's logout callback runs with a null argument.
						mCustomDialog.dismissDialog();
						TmacFB.getInstance().logoutByFB();
						
						UserInformation.getInstance().setLoginStatus(false);
						SharedPreferencesHelper.getInstance().setAutoLoginFlag(mActivity,false);
						
						goBack();
						UjoyCallbackInstance.getInstance().getLogoutCallBack().callback(null);
					}
				});
				
				Button no = (Button)window.findViewById(Resource.getId(mActivity, "negativeButton"));
				no.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mCustomDialog.dismissDialog();
					}
				});
				
				TextView content = (TextView) window.findViewById(Resource.getId(mActivity, "message"));
				content.setText(Resource.getStringId(mActivity, "dialog_logout_text"));
			}
			
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Returning false leaves key events, including back, unhandled by this dialog
				// hook.
				return false;
			}
		});
	}

}
