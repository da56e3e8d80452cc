/*
 * Builds the Facebook connect prompt as a DialogFragment whose view is made in code: a message and
 * a Close/Connect button row on the shared dialog panel. The answer reaches the caller only
 * through the listener from setFBConnectListener; set it before the dialog is shown, since a press
 * with no listener just closes the dialog.
 */
package com.aldatia.authclient_three;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatia.auth.util.NPUtil;
import com.facebook.AccessToken;

/**
 * Asks the player to connect the Facebook account signed in on this device. Connect reports
 * code 1 with {"fbID", "fbName"} when a valid Facebook session exists, code -1 when none does;
 * Close reports code 2. The dialog closes after either.
 */
public class NPFBLogInDialogFragment extends DialogFragment {

	public interface onFBConnectListener {
		void onEvent(int code, Bundle bundle);
	}

	private onFBConnectListener fbConnectListener;

	public static NPFBLogInDialogFragment newInstance() {
		return new NPFBLogInDialogFragment();
	}

	public NPFBLogInDialogFragment setFBConnectListener(onFBConnectListener listener) {
		this.fbConnectListener = listener;
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title feature must be turned off before the content view is attached, which is why
		// it happens here in onCreateView.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets only the panel's own drawable show, without the
		// default dialog frame around it.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		int margin = (int) (16 * getResources().getDisplayMetrics().density);

		LinearLayout root = NPUtil.dialogPanel(getActivity());

		TextView content = new TextView(getActivity());
		content.setTextColor(Color.WHITE);
		content.setGravity(Gravity.CENTER);
		content.setText(NPUtil.getStringFromXml(getActivity(), "np_fb_login_content"));
		root.addView(content);

		LinearLayout buttons = new LinearLayout(getActivity());
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setPadding(0, margin, 0, 0);
		root.addView(buttons);

		// Added first, so Close sits on the left with the left-side button background and Connect
		// on the right.
		Button close = NPUtil.dialogButton(buttons, NPUtil.getStringFromXml(getActivity(), "np_logout_cancel"), "np_dialog_bt_left_9p");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (fbConnectListener != null) {
					fbConnectListener.onEvent(2, null);
				}
			}
		});

		Button connect = NPUtil.dialogButton(buttons, NPUtil.getStringFromXml(getActivity(), "np_fb_login_btn"), "np_dialog_bt_right_9p");
		connect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current Facebook token is read before the dialog is dismissed; no network
				// call is made.
				AccessToken token = AccessToken.getCurrentAccessToken();
				dismiss();
				if (fbConnectListener == null) {
					return;
				}
				if (token != null && !token.isExpired()) {
					Bundle bundle = new Bundle();
					bundle.putString("fbID", token.getUserId());
					// No profile request is made here, so the name is always sent empty and only
					// the user id carries information.
					bundle.putString("fbName", "");
					fbConnectListener.onEvent(1, bundle);
				} else {
					fbConnectListener.onEvent(-1, null);
				}
			}
		});
		return root;
	}
}
