package com.sylavik.sdk.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.sylavik.sdk.api.IntentType;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.utils.Constant;
import com.sylavik.sdk.utils.WebViewUtil;
import com.sylavik.sdk.utils.WebViewUtil.WebType;

import java.util.Stack;

/**
 * Hosts the SDK's windows (LoginWindow, AccountCenterWindow, the account forms and the web pages)
 * as a stack: a window opened from another lies over it, and going back shows the one below again;
 * going back from the last one closes the activity.
 * <p>
 * Extras: "window_type" (IntentType) chooses the first window: BROWERS_TYPE a web page, chosen by
 * "webview_type" (WebType; a CUSTOM page's address is in "url"), UPGRADE_TYPE the account upgrade.
 * Without it the login window opens, or the account centre when a user is logged in.
 */
public class EntranceActivity extends BaseActivity {
	private FrameLayout mContainer;
	private final Stack<View> mWindowStack = new Stack<View>();

	@Override
	protected void setContentView() {
		mContainer = new FrameLayout(this);
		setContentView(mContainer);
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		Object windowType = getIntent().getSerializableExtra(Constant.INTENT_TYPE);
		if (windowType == IntentType.BROWERS_TYPE) {
			loadCustomWebSite((WebType) getIntent().getSerializableExtra(Constant.WEB_TYPE));
		} else if (windowType == IntentType.UPGRADE_TYPE) {
			loadUpgradeAccountView();
		} else if (UserInformation.getInstance().getLoginStatus()) {
			pushWindow(new AccountCenterWindow(this));
		} else {
			pushWindow(new LoginWindow(this));
		}
	}

	private void pushWindow(View window) {
		if (!mWindowStack.isEmpty()) {
			mWindowStack.peek().setVisibility(View.GONE);
		}
		mWindowStack.push(window);
		mContainer.addView(window);
	}

	/** Back: closes the top window and shows the one below; closes the activity after the last. */
	public void windowStackOpration() {
		hideSoftInput();
		if (!mWindowStack.isEmpty()) {
			mContainer.removeView(mWindowStack.pop());
		}
		if (mWindowStack.isEmpty()) {
			finish();
		} else {
			mWindowStack.peek().setVisibility(View.VISIBLE);
		}
	}

	/** Leaves the SDK's windows for the game. */
	public void windowGoGame() {
		finish();
	}

	public void loadAccountRegisterView() {
		pushWindow(new AccoutRegisterWindow(this));
	}

	public void loadRetrievePasswordView() {
		pushWindow(new RetrievePasswordWindow(this));
	}

	public void loadUpgradeAccountView() {
		pushWindow(new UpgradeAccountWindow(this));
	}

	public void loadChangePasswordView() {
		pushWindow(new ChangePasswordWindow(this));
	}

	public void loadBindEmailView() {
		pushWindow(new BindEmailWindow(this));
	}

	/** The service terms. */
	public void loadAgreementView() {
		pushWindow(new ServiceTipsWindow(this));
	}

	/** The web page of type; a CUSTOM page's address is this activity's "url" extra. */
	public void loadCustomWebSite(WebType type) {
		if (type == WebType.CUSTOM) {
			pushWindow(new CustomWebSiteWindow(this, getIntent().getStringExtra("url")));
		} else {
			pushWindow(new CustomWebSiteWindow(this, WebViewUtil.getParamsMap(this, type),
					WebViewUtil.getViewTitle(this, type)));
		}
	}

	@Override
	public void onBackPressed() {
		windowStackOpration();
	}
}
