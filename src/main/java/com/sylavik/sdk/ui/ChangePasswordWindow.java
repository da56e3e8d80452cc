/*
 * Shows a change-password form for the account currently logged in and submits it. Three watchers
 * toggle check marks beside the password fields as the user types. Pressing the change button
 * validates the fields, opens a progress dialog and passes the request to BussinessCallsUtils with
 * a ChangePasswdDataCallBack that is given that dialog. The title's left and right buttons go back
 * or open the official site, both only when the host is EntranceActivity.
 */
package com.sylavik.sdk.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavik.sdk.business.BussinessCallsUtils;
import com.sylavik.sdk.business.ChangePasswdDataCallBack;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.StringVerifyUtil;
import com.sylavik.sdk.utils.WebViewUtil;
import com.sylavik.sdk.widget.CustomProgressDialog;

public class ChangePasswordWindow extends FrameLayout implements
		View.OnClickListener {
	public static final String TAG = "ChangePasswordWindow";
	private Activity mActivity;
	private EditText currentPasswordText;
	private EditText newPasswordText;
	private EditText confirmPasswordText;
	private TextView curUsernameView;

	private CharSequence mUsername;
	private String newPassword;
	private View changeButton;
	private View titleUjoyGame;
	private View titleUjoySetting;
	private TextView titleView;
	/**
	 * Cleared at the start of each submission and set when the user cancels the progress dialog,
	 * so it reflects only the latest attempt.
	 */
	private boolean taskisCanceled = false;

	/**
	 * Tags handed to each TextChange so its afterTextChanged picks the check for the field it
	 * watches; they only need to be distinct from one another.
	 */
	private final int PASSWD = 0x01;
	private final int NEWPASSWD = 0x02;
	private final int CPASSWD = 0x03;

	/** 窗口进度条 */
	private CustomProgressDialog dialog;

	public ChangePasswordWindow(Activity activity) {
		super(activity);
		inflate(activity,
				Resource.getLayoutId(activity, "ujoy_window_modifypwd"), this);
		mActivity = activity;
		initLayoutParam();
	}

	/**
	 * Every child view is looked up by resource name, so each of these ids must exist in the
	 * inflated layout. The account label is filled once from UserInformation, and that same value
	 * is later sent with the request.
	 */
	void initLayoutParam() {
		titleUjoyGame = findViewById(Resource.getId(mActivity, "title_left"));
		titleUjoySetting = findViewById(Resource
				.getId(mActivity, "title_right"));
		titleView = (TextView) findViewById(Resource.getId(mActivity,
				"title_text"));
		curUsernameView = (TextView) findViewById(Resource.getId(mActivity,
				"curusername_text"));
		currentPasswordText = (EditText) findViewById(Resource.getId(mActivity,
				"curpassword_text"));
		newPasswordText = (EditText) findViewById(Resource.getId(mActivity,
				"new_password_text"));
		confirmPasswordText = (EditText) findViewById(Resource.getId(mActivity,
				"confirm_password_text"));

		changeButton = findViewById(Resource.getId(mActivity,
				"change_password_btn"));

		titleUjoyGame.setVisibility(View.VISIBLE);
		titleUjoySetting.setVisibility(View.VISIBLE);

		titleUjoyGame.setOnClickListener(this);
		titleUjoySetting.setOnClickListener(this);

		titleView.setText(Resource.getStringId(mActivity, "changepsd_title_text"));

		changeButton.setOnClickListener(this);

		mUsername = UserInformation.getInstance().getLoginAccount();
		curUsernameView.setText(mUsername);

		currentPasswordText.addTextChangedListener(new TextChange(PASSWD, this));
		newPasswordText.addTextChangedListener(new TextChange(NEWPASSWD, this));
		confirmPasswordText.addTextChangedListener(new TextChange(CPASSWD, this));
	}

	/**
	 * Stops at the first failing check, focusing that field and showing a toast: empty current
	 * password, then empty new password, then a new/confirm pair rejected by
	 * StringVerifyUtil.isPasswdLegal. Values are trimmed first, so a field holding only spaces
	 * counts as empty, and the trimmed text is what gets sent.
	 */
	private void changePasswordAction() {
		taskisCanceled = false;

		String _CurPassword = currentPasswordText.getText().toString().trim();
		String _NewPassword = newPasswordText.getText().toString().trim();
		String _ConfirmPassword = confirmPasswordText.getText().toString()
				.trim();
		if (_CurPassword.length() == 0) {
			currentPasswordText.requestFocus();
			Toast.makeText(mActivity,
					Resource.getStringId(mActivity, "tip_empty_info"),
					Toast.LENGTH_SHORT).show();
		} else if (_NewPassword.length() == 0) {
			newPasswordText.requestFocus();
			Toast.makeText(mActivity,
					Resource.getStringId(mActivity, "tip_empty_info"),
					Toast.LENGTH_SHORT).show();
		} else if (!StringVerifyUtil.isPasswdLegal(_NewPassword,
				_ConfirmPassword)) {
			confirmPasswordText.requestFocus();
			Toast.makeText(mActivity,
					Resource.getStringId(mActivity, "error_cpasswd"),
					Toast.LENGTH_SHORT).show();
		} else {
			// A fresh dialog is made for each attempt; outside touches do not dismiss it, and
			// cancelling it only sets the flag above.
			dialog = new CustomProgressDialog(mActivity);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					taskisCanceled = true;
				}
			});
			dialog.show();

			// The callback is given the new password and the open dialog, while the request itself
			// carries the account, the old password and the new password.
			ChangePasswdDataCallBack callback = new ChangePasswdDataCallBack(
					mActivity, _NewPassword);
			callback.setDialog(dialog);
			BussinessCallsUtils.doChangePasswordAction(mActivity,
					mUsername.toString(), _CurPassword, _NewPassword,
					callback);
		}
	}

	@Override
	public void onClick(View v) {
		if (changeButton.equals(v)) {
			changePasswordAction();
		} else if (titleUjoyGame.equals(v)) {
			goBack();
		} else if (titleUjoySetting.equals(v)) {
			showOfficialWebsite();
		}
	}

	/**
	 * Opens the official site page through the host; does nothing unless the host is
	 * EntranceActivity.
	 */
	private void showOfficialWebsite() {
		if(mActivity instanceof EntranceActivity){
			((EntranceActivity)mActivity).loadCustomWebSite(WebViewUtil.WebType.OFFICIAL);
		}
	}

	/**
	 * Watcher tied to one field by viewId; it keeps the window only to find the marks and the
	 * other fields by resource name on each edit.
	 */
	class TextChange implements TextWatcher {

		private int viewId;

		private FrameLayout fl;

		public TextChange(int viewId, FrameLayout fl) {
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

			String text = s.toString();
			switch (viewId) {
			case PASSWD:
				isPasswdVailfy(text);
				break;
			case NEWPASSWD:
				isNewPasswdVailfy(text);
				break;
			case CPASSWD:
				isCPasswdVailfy(text);
				break;
			}

		}

		/**
		 * Shows the current-password mark once the text reaches 6 characters; shorter text leaves
		 * its visibility as it was.
		 */
		private void isPasswdVailfy(String passwd) {
			if (passwd.length() >= 6) {
				fl.findViewById(
						Resource.getId(mActivity, "iv_notice_curpassword"))
						.setVisibility(View.VISIBLE);
			}
		}

		private void isNewPasswdVailfy(String passwd) {
			// At 6 or more characters the new-password mark is shown, and below 6 hidden. The confirm mark is
			// rechecked only when the confirm field also has 6 or more; e.g. new "abcdef" with
			// confirm "abc" leaves the confirm mark as it was.
			if (passwd.length() >= 6) {
				fl.findViewById(
						Resource.getId(mActivity, "iv_notice_new_password"))
						.setVisibility(View.VISIBLE);
			} else {
				fl.findViewById(
						Resource.getId(mActivity, "iv_notice_new_password"))
						.setVisibility(View.INVISIBLE);
			}

			String pass = ((EditText) fl.findViewById(Resource.getId(
					mActivity, "confirm_password_text"))).getText().toString();
			if (pass.length() >= 6) {
				fl.findViewById(
						Resource.getId(mActivity, "iv_notice_new_password"))
						.setVisibility(passwd.length() >= 6 ? View.VISIBLE : View.INVISIBLE);
				if (StringVerifyUtil.isPasswdLegal(passwd, pass)) {
					fl.findViewById(
							Resource.getId(mActivity,
									"iv_notice_confrim_password")).setVisibility(
							View.VISIBLE);
				} else {
					fl.findViewById(
							Resource.getId(mActivity,
									"iv_notice_confrim_password")).setVisibility(
							View.INVISIBLE);
				}
			}
		}

		/**
		 * Reads the new-password field: under 6 characters both marks hide, a pair accepted by
		 * isPasswdLegal shows both, and otherwise only the confirm mark hides. E.g. new "abc" with
		 * confirm "abc" hides both marks before isPasswdLegal is consulted.
		 */
		private void isCPasswdVailfy(String cpass) {
			String pass = ((EditText) fl
					.findViewById(Resource.getId(mActivity,
							"new_password_text"))).getText().toString();
			if (pass.length() < 6) {
				fl.findViewById(
						Resource.getId(mActivity, "iv_notice_new_password"))
						.setVisibility(View.INVISIBLE);
				fl.findViewById(
						Resource.getId(mActivity, "iv_notice_confrim_password"))
						.setVisibility(View.INVISIBLE);
			} else if (StringVerifyUtil.isPasswdLegal(pass, cpass)) {
				fl.findViewById(
						Resource.getId(mActivity, "iv_notice_new_password"))
						.setVisibility(View.VISIBLE);
				fl.findViewById(
						Resource.getId(mActivity, "iv_notice_confrim_password"))
						.setVisibility(View.VISIBLE);
			} else {
				fl.findViewById(
						Resource.getId(mActivity, "iv_notice_confrim_password"))
						.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Back navigation is handed to EntranceActivity's window stack; in any other host activity the
	 * click does nothing.
	 */
	private void goBack(){
		if (mActivity instanceof EntranceActivity) {
			((EntranceActivity) mActivity).windowStackOpration();
		}
	}
}
