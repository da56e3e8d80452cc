/*
 * Builds a dialog for changed membership terms entirely in code, with no layout file. The caller
 * creates it with newInstance, fills it through the setters and then shows it. onCreateView reads
 * the fields once, so a setter called after the view exists does not change what is shown. NPUtil
 * supplies the panel, the heading and the two equal-width buttons, whose backgrounds are drawables
 * looked up by name.
 */
package com.aldatia.auth.util;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown when the membership terms changed: icon, title, a link to the terms page and accept /
 * decline buttons. Accept closes the dialog; decline leaves it open (the caller shows ToastTxt).
 * Back does not close it.
 */
public class NPMembershipDialogFragment extends DialogFragment {

	public interface onPositiveButtonListener {
		void onClick(View v);
	}

	public interface onNegativeButtonListener {
		void onClick(View v);
	}

	/** The text the caller toasts when the terms are declined. */
	public String ToastTxt = "";

	private Drawable icon;
	private String memberURL = "";
	private String membershipTitle = "";
	private String positiveButtonTxt = "", negativeButtonTxt = "";
	private onPositiveButtonListener positiveButtonListener;
	private onNegativeButtonListener negativeButtonListener;

	public static NPMembershipDialogFragment newInstance() {
		return new NPMembershipDialogFragment();
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setMemberURL(String url) {
		// A null URL becomes "" so that the link below does not show the text "null".
		this.memberURL = url == null ? "" : url;
	}

	public void setmembershipTitle(String title) {
		this.membershipTitle = title;
	}

	public void setToastTxt(String text) {
		this.ToastTxt = text;
	}

	public void setPositiveButtonTxt(String text) {
		this.positiveButtonTxt = text;
	}

	public void setNegativeButtonTxt(String text) {
		this.negativeButtonTxt = text;
	}

	public void setPositiveButtonListener(onPositiveButtonListener listener) {
		this.positiveButtonListener = listener;
	}

	public void setNegativeButtonListener(onNegativeButtonListener listener) {
		this.negativeButtonListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touches outside the dialog do not close it either, so only the accept button dismisses
		// it.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A window feature must be requested before content is attached to the dialog, which
		// onCreateView precedes.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window leaves only the panel's 9-patch background visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		float density = getResources().getDisplayMetrics().density;
		// 16 dp in pixels, for example 32 at density 2.0.
		int margin = (int) (16 * density);

		LinearLayout root = NPUtil.dialogPanel(getActivity());

		NPUtil.dialogHeading(root, icon, membershipTitle);

		TextView link = new TextView(getActivity());
		// The URL is both the target and the visible text. LinkMovementMethod makes the link open
		// when tapped, and an empty URL gives an empty line.
		link.setText(Html.fromHtml("<a href=\"" + memberURL + "\">" + memberURL + "</a>"));
		link.setMovementMethod(LinkMovementMethod.getInstance());
		link.setGravity(Gravity.CENTER);
		link.setPadding(0, margin, 0, margin);
		root.addView(link);

		LinearLayout buttons = new LinearLayout(getActivity());
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(buttons);

		// Decline is added first, so it sits on the left and accept on the right.
		Button negative = NPUtil.dialogButton(buttons, negativeButtonTxt, "np_dialog_bt_left_9p");
		negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no dismiss here, so the dialog stays up until the caller closes it.
				if (negativeButtonListener != null) {
					negativeButtonListener.onClick(v);
				}
			}
		});

		Button positive = NPUtil.dialogButton(buttons, positiveButtonTxt, "np_dialog_bt_right_9p");
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dismiss is requested before the listener runs.
				dismiss();
				if (positiveButtonListener != null) {
					positiveButtonListener.onClick(v);
				}
			}
		});
		return root;
	}
}
