/*
 * Builds the permission-explanation dialog in code from fields filled by the setters before it is
 * shown. onCreateView reads them once, sizing the message area to dpHeight times the screen
 * density. It adds the negative button only when buttonCount is above 1, and every button closes
 * the dialog before calling its listener.
 */
package com.aldatia.auth.util;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Explains why the game needs a permission, with one button (setButtonCount(1), the positive one)
 * or two. It cannot be cancelled; a button closes it and then calls its listener. The message area
 * is setDpHeight dp high.
 */
public class NPPermissionDialog extends DialogFragment {

	/** Parcelable so that a caller may keep the listener in a Bundle. */
	public interface onPositiveButtonListener extends Parcelable {
		void onClick(View v);
	}

	public interface onNegativeButtonListener extends Parcelable {
		void onClick(View v);
	}

	/**
	 * This is the message area's height in dp. The default of 130 gives 390 px at density 3.0.
	 */
	private int dpHeight = 130;
	/**
	 * Any value of 1 or less, zero included, still shows the positive button alone.
	 */
	private int buttonCount = 1;
	private String message = "";
	private String positiveButtonTxt = "";
	private String negativeButtonTxt = "";
	private onPositiveButtonListener positiveButtonListener;
	private onNegativeButtonListener negativeButtonListener;

	public static NPPermissionDialog newInstance() {
		return new NPPermissionDialog();
	}

	public void setDpHeight(int dpHeight) {
		this.dpHeight = dpHeight;
	}

	public void setButtonCount(int buttonCount) {
		this.buttonCount = buttonCount;
	}

	public void setMessage(String message) {
		this.message = message;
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
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		float density = getResources().getDisplayMetrics().density;

		LinearLayout root = NPUtil.dialogPanel(getActivity());

		TextView messageTv = new TextView(getActivity());
		messageTv.setTextColor(Color.WHITE);
		messageTv.setGravity(Gravity.CENTER);
		messageTv.setText(message);
		// The height is fixed at dpHeight * density, truncated. At density 2.625 the default is
		// 341.25, which becomes 341 px, whatever the message's length.
		root.addView(messageTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (dpHeight * density)));

		LinearLayout buttons = new LinearLayout(getActivity());
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(buttons);

		// When created, the negative button is added before the positive one, so it sits on the
		// left.
		if (buttonCount > 1) {
			Button negative = NPUtil.dialogButton(buttons, negativeButtonTxt, "np_dialog_bt_left_9p");
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing first means a listener that shows another dialog does not find
					// this one still open.
					dismiss();
					if (negativeButtonListener != null) {
						negativeButtonListener.onClick(v);
					}
				}
			});
		}

		// The positive button is added in every case, filling the whole row when it is alone.
		Button positive = NPUtil.dialogButton(buttons, positiveButtonTxt, "np_dialog_bt_right_9p");
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (positiveButtonListener != null) {
					positiveButtonListener.onClick(v);
				}
			}
		});
		return root;
	}
}
