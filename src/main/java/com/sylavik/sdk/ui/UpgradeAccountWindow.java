/*
 * A screen view for upgrading an account: the constructor inflates the register layout into
 * itself, retitles it and wires listeners, after which each edit field's TextChange watcher
 * toggles a check icon beside that field as the user types. Tapping the upgrade button runs
 * upgradeAction, which requires the agreement box to be ticked, validates the trimmed fields and
 * then sends username, password and email to BussinessCallsUtils.doUpgradeAccountAction while a
 * progress dialog shows. Back and agreement taps are passed to the host activity only when it is
 * an EntranceActivity.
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
import com.sylavik.sdk.business.UpgradeAccountCallBack;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.StringVerifyUtil;
import com.sylavik.sdk.widget.CustomDialog;
import com.sylavik.sdk.widget.CustomProgressDialog;

public class UpgradeAccountWindow extends FrameLayout implements View.OnClickListener {
	public static final String TAG = "UpgradeAccountWindow";
	
	private CustomProgressDialog dialog;
	private View titleUjoyGame;
	private TextView titleView;
	private View upgradeButton;
	private TextView tvAgreement;
	private EditText upgradeAccountText;
	private EditText upgradePasswordText;
	private EditText upgradePasswordConfirm;
	private EditText upgradeMailText;
	private CheckBox registerCheckBox;
	
	private Activity mActivity;
	
	/**
	 * Field tags given to each TextChange so afterTextChanged can tell which edit field fired;
	 * they only need to differ from one another.
	 */
	final private int USERNAME = 0;
	final private int PASSWD = 1; 
	final private int CPASSWD = 2;
	final private int EMAIL = 3;
	
	public UpgradeAccountWindow(Activity activity) {
		super(activity);
		// Passing this as root attaches the inflated layout as a child, so the findViewById calls
		// in initLayoutParam find its views; mActivity is set next because every resource lookup
		// there needs it.
		inflate(activity, Resource.getLayoutId(activity, "ujoy_window_register"), this);
		mActivity = activity;
		initLayoutParam();
	}
	
	void initLayoutParam() {
		titleUjoyGame = findViewById(Resource.getId(mActivity, "title_left"));
		titleView = (TextView) findViewById(Resource.getId(mActivity, "title_text"));
		upgradeAccountText = (EditText) findViewById(Resource.getId(mActivity, "username_edittext"));
		upgradePasswordText = (EditText) findViewById(Resource.getId(mActivity, "password_text"));
		upgradePasswordConfirm = (EditText) findViewById(Resource.getId(mActivity, "confirmpassword_text"));
		upgradeMailText = (EditText) findViewById(Resource.getId(mActivity, "email_text"));
		upgradeButton = findViewById(Resource.getId(mActivity, "register_button"));
		tvAgreement = (TextView) findViewById(Resource.getId(mActivity, "tv_agreement"));
		registerCheckBox = (CheckBox) findViewById(Resource.getId(mActivity, "ujoy_remember_account"));
		titleUjoyGame.setVisibility(View.VISIBLE);
		titleUjoyGame.setOnClickListener(this);
		titleView.setText(Resource.getStringId(mActivity, "upgrade_title_text"));
		upgradeButton.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);
		// Ticked by default, so upgradeAction goes straight to field validation unless the user
		// unticks the agreement box.
		registerCheckBox.setChecked(true);
		// Each watcher gets this window as its view root, so its icon and sibling-field lookups
		// search this layout.
		upgradeAccountText.addTextChangedListener(new TextChange(USERNAME, this));
		upgradePasswordText.addTextChangedListener(new TextChange(PASSWD, this));
		upgradePasswordConfirm.addTextChangedListener(new TextChange(CPASSWD, this));
		upgradeMailText.addTextChangedListener(new TextChange(EMAIL, this));
	}

	private void upgradeAction() {
		// With the agreement box unticked no field is checked; a dialog with the agreement message
		// appears, and its sure button only dismisses it.
		if (!registerCheckBox.isChecked()) {
			final CustomDialog mCustomDialog = new CustomDialog(mActivity,
					Resource.getStyleId(mActivity, "MyDialog"));
			mCustomDialog.showDialog(Resource.getLayoutId(mActivity, "ujoy_sure_dialog"),
					new CustomDialog.ICustomDialog() {
						@Override
						public void showWindowDetail(Window window) {
							ImageView titleImage = (ImageView) window.findViewById(Resource.getId(
									mActivity, "dialog_title_image"));
							titleImage.setImageResource(Resource.getDrawableId(mActivity, "ujoy_error_title"));
							TextView content = (TextView) window
									.findViewById(Resource.getId(mActivity, "dialog_content_info"));
							content.setText(Resource.getStringId(mActivity, "dialog_agreement_text"));
							Button yes = (Button) window.findViewById(Resource.getId(mActivity,
									"dialog_sure_btn"));
							yes.setOnClickListener(new View.OnClickListener() {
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
		} else {
			// Fields are trimmed before checking, so a value of only spaces counts as empty, and a
			// password of "abc123 " matches a confirmation of "abc123".
			final String _Username = upgradeAccountText.getText().toString().trim();
			final String _Password = upgradePasswordText.getText().toString().trim();
			final String _ConfirmPassword = upgradePasswordConfirm.getText().toString().trim();
			final String _MailAddress = upgradeMailText.getText().toString().trim();
			
			// Checks run in field order and stop at the first failure: the failing field gets
			// focus and one toast shows. Email is never checked here, so an empty email is sent as
			// an empty string.
			if (_Username.length() == 0) {
				upgradeAccountText.requestFocus();
				Toast.makeText(mActivity, Resource.getStringId(mActivity, "tip_empty_info"), Toast.LENGTH_SHORT).show();
			} else if (_Password.length() == 0) {
				upgradePasswordText.requestFocus();
				Toast.makeText(mActivity, Resource.getStringId(mActivity, "tip_empty_info"), Toast.LENGTH_SHORT).show();
			} else if (_ConfirmPassword.length() == 0) {
				upgradePasswordConfirm.requestFocus();
				Toast.makeText(mActivity, Resource.getStringId(mActivity, "tip_empty_info"), Toast.LENGTH_SHORT).show();
			} else if (!_ConfirmPassword.equals(_Password)) {
				Toast.makeText(mActivity, Resource.getStringId(mActivity, "error_cpasswd"), Toast.LENGTH_SHORT).show();
			} else {
				// A new progress dialog is made for each attempt and kept in the dialog field; an
				// outside tap cannot close it, and the cancel listener does nothing. Nothing in
				// this class dismisses it; it is handed to the callback.
				dialog = new CustomProgressDialog(mActivity);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
				
				dialog.show();
				
				UpgradeAccountCallBack callback = new UpgradeAccountCallBack(mActivity, _Password);
				callback.setDialog(dialog);
				
				BussinessCallsUtils.doUpgradeAccountAction(mActivity, 
						_Username, _Password, _MailAddress, callback);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by equals against the stored fields; a click from any other view does
		// nothing.
		if (upgradeButton.equals(v)) {
			upgradeAction();
		} else if (titleUjoyGame.equals(v)) {
			goBack();
		} else if (tvAgreement.equals(v)) {
			showAgreement();
		}
	}

	private void showAgreement() {
		// With any host other than EntranceActivity the tap is ignored; goBack below follows the
		// same rule.
		if (mActivity instanceof EntranceActivity) {
			((EntranceActivity)mActivity).loadAgreementView();
		}
	}

	private void goBack() {
		if (mActivity instanceof EntranceActivity) {
			((EntranceActivity)mActivity).windowStackOpration();
		}
	}
	
	/**
	 * Watcher bound to one field by viewId; fl is the window whose tree holds the notice icons and
	 * the other password field, and mActivity comes from the enclosing window for resource ids.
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

		/**
		 * Only this callback does work; it runs after every edit and recomputes the icons from the
		 * whole current text.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			switch (viewId) {
			case USERNAME:
				// The username icon shows at six or more untrimmed characters: "abcdef" shows it,
				// while "abcde" hides it with INVISIBLE, which keeps its layout space.
				if (str.length() >= 6)
					fl.findViewById(Resource.getId(mActivity, "iv_notice_username")).setVisibility(View.VISIBLE);
				else
					fl.findViewById(Resource.getId(mActivity, "iv_notice_username")).setVisibility(View.INVISIBLE);
				break;
			case PASSWD:
				isPasswdVailfy(s.toString());
				break;
			case CPASSWD:
				isCPasswdVailfy(s.toString());
				break;
			case EMAIL:
				// The email icon uses GONE when hidden, so unlike the other icons it gives up its
				// layout space.
				if (StringVerifyUtil.isEmail(str))
					fl.findViewById(Resource.getId(mActivity, "iv_notice_email")).setVisibility(View.VISIBLE);
				else
					fl.findViewById(Resource.getId(mActivity, "iv_notice_email")).setVisibility(View.GONE);

				break;
			default:
				break;
			}
		}
		
		/**
		 * 校验密码是否有效
		 * @param strPasswd
		 */
		private void isPasswdVailfy(String strPasswd) {
			if (strPasswd.length() >= 6) {
				fl.findViewById(Resource.getId(mActivity, "iv_notice_passwd")).setVisibility(View.VISIBLE);
			} else {
				fl.findViewById(Resource.getId(mActivity, "iv_notice_passwd")).setVisibility(View.INVISIBLE);
			}
			
			// The confirm field is read from the view tree, so editing the password also refreshes
			// the confirm icon once the confirmation reaches six characters. With a shorter
			// confirmation, for example password "abcdef" and confirmation "abc", only the
			// password icon changes and the confirm icon keeps its last state.
			String cpass = ((EditText)fl.findViewById(Resource.getId(mActivity, "confirmpassword_text"))).getText().toString();
			if (cpass.length() >= 6) {
				fl.findViewById(Resource.getId(mActivity, "iv_notice_passwd")).setVisibility(strPasswd.length() >= 6 ? View.VISIBLE : View.INVISIBLE);
				if (StringVerifyUtil.isPasswdLegal(strPasswd, cpass)) {
					fl.findViewById(Resource.getId(mActivity, "iv_notice_confirmpasswd")).setVisibility(View.VISIBLE);
				} else {
					fl.findViewById(Resource.getId(mActivity, "iv_notice_confirmpasswd")).setVisibility(View.INVISIBLE);
				}
			}
		}
		
		/**
		 * 校验确认密码是否有效
		 * @param strCPasswd
		 */
		private void isCPasswdVailfy(String strCPasswd) {
			// Works like isPasswdVailfy but is driven from the confirm field: a password under six
			// characters hides both icons whatever the confirmation holds.
			String pass = ((EditText)fl.findViewById(Resource.getId(mActivity, "password_text"))).getText().toString();
			if (pass.length() < 6) {
				fl.findViewById(Resource.getId(mActivity, "iv_notice_passwd")).setVisibility(View.INVISIBLE);
				fl.findViewById(Resource.getId(mActivity, "iv_notice_confirmpasswd")).setVisibility(View.INVISIBLE);
			} else {
				// When isPasswdLegal accepts the pair, both icons show; when it rejects the pair,
				// only the confirm icon hides and the password icon keeps its state.
				if (StringVerifyUtil.isPasswdLegal(pass, strCPasswd)) {
					fl.findViewById(Resource.getId(mActivity, "iv_notice_passwd")).setVisibility(View.VISIBLE);
					fl.findViewById(Resource.getId(mActivity, "iv_notice_confirmpasswd")).setVisibility(View.VISIBLE);
				} else {
					fl.findViewById(Resource.getId(mActivity, "iv_notice_confirmpasswd")).setVisibility(View.INVISIBLE);
				}
			}
		}
	}
}
