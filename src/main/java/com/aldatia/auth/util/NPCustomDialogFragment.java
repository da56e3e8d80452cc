/*
 * The dialog is laid out in code, from values the fluent setters store. onCreateView reads those
 * values once, so they must be set before the dialog is shown. The ticked state lives in the
 * checked field and not in a view: a tap on the check row flips it and swaps the icon, and the
 * positive button reads it when clicked. setCancelable(false) in onCreate keeps back presses and
 * taps outside from closing the dialog; it closes only through the positive button with the box
 * ticked.
 */
package com.aldatia.auth.util;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The privacy consent dialog: icon, title, text, a message with links, an agree check box and two
 * buttons. The positive listener gets the box's state (1 ticked, -1 not); only a ticked box closes
 * the dialog. The negative button leaves it open. Back does not close it.
 */
public class NPCustomDialogFragment extends DialogFragment {

	public interface onPositiveButtonListener {
		void onClick(View view, int checkState);
	}

	public interface onNegativeButtonListener {
		void onClick(View view);
	}

	/**
	 * If setCheckIcon is never called both are null, and the check icon shows no image.
	 */
	private Drawable icon, checkOff, checkOn;
	/**
	 * Start as empty strings, so a skipped setter gives an empty TextView rather than a null.
	 */
	private CharSequence message = "";
	private String privateTitle = "", privateContent = "", privateCheckBox = "";
	private String positiveButtonTxt = "", negativeButtonTxt = "";
	private onPositiveButtonListener positiveButtonListener;
	private onNegativeButtonListener negativeButtonListener;
	/**
	 * Stored on the fragment, so onCreateView shows its current value whenever the view is built
	 * again.
	 */
	private boolean checked = false;

	public static NPCustomDialogFragment newInstance() {
		return new NPCustomDialogFragment();
	}

	public NPCustomDialogFragment setIcon(Drawable icon) {
		this.icon = icon;
		return this;
	}

	public NPCustomDialogFragment setCheckIcon(Drawable off, Drawable on) {
		this.checkOff = off;
		this.checkOn = on;
		return this;
	}

	public NPCustomDialogFragment setMessage(CharSequence message) {
		this.message = message;
		return this;
	}

	public NPCustomDialogFragment setPrivateTitle(String title) {
		this.privateTitle = title;
		return this;
	}

	public NPCustomDialogFragment setPrivateContent(String content) {
		this.privateContent = content;
		return this;
	}

	public NPCustomDialogFragment setPrivateCheckBox(String label) {
		this.privateCheckBox = label;
		return this;
	}

	public NPCustomDialogFragment setPositiveButtonTxt(String text) {
		this.positiveButtonTxt = text;
		return this;
	}

	public NPCustomDialogFragment setNegativeButtonTxt(String text) {
		this.negativeButtonTxt = text;
		return this;
	}

	public NPCustomDialogFragment setPositiveButtonListener(onPositiveButtonListener listener) {
		this.positiveButtonListener = listener;
		return this;
	}

	public NPCustomDialogFragment setNegativeButtonListener(onNegativeButtonListener listener) {
		this.negativeButtonListener = listener;
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must come before the dialog's content is set; onCreateView runs before that, so the
		// title bar is removed in time.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Sizes are given in dp and converted to pixels with the screen density: at density 2 the
		// margin is 32 px and the check icon 48 by 48 px.
		float density = getResources().getDisplayMetrics().density;
		int margin = (int) (16 * density);

		LinearLayout root = NPUtil.dialogPanel(getActivity());

		NPUtil.dialogHeading(root, icon, privateTitle);

		LinearLayout texts = new LinearLayout(getActivity());
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView content = new TextView(getActivity());
		content.setText(privateContent);
		content.setTextColor(Color.WHITE);
		texts.addView(content);
		TextView messageTv = new TextView(getActivity());
		messageTv.setText(message);
		messageTv.setTextColor(Color.WHITE);
		// Makes the links in message respond to taps; message is a CharSequence, so any link spans
		// in it are kept.
		messageTv.setMovementMethod(LinkMovementMethod.getInstance());
		texts.addView(messageTv);
		ScrollView scroll = new ScrollView(getActivity());
		scroll.addView(texts);
		// Height 0 with weight 1 gives the scroll view only the space left over, so the check row
		// and buttons stay on screen under a long text.
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout checkRow = new LinearLayout(getActivity());
		checkRow.setOrientation(LinearLayout.HORIZONTAL);
		checkRow.setGravity(Gravity.CENTER_VERTICAL);
		final ImageView checkIcon = new ImageView(getActivity());
		checkIcon.setImageDrawable(checked ? checkOn : checkOff);
		checkRow.addView(checkIcon, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
		TextView checkLabel = new TextView(getActivity());
		checkLabel.setText(privateCheckBox);
		checkLabel.setTextColor(Color.WHITE);
		checkLabel.setPadding(margin / 2, 0, 0, 0);
		checkRow.addView(checkLabel);
		checkRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checked = !checked;
				checkIcon.setImageDrawable(checked ? checkOn : checkOff);
			}
		});
		root.addView(checkRow);

		LinearLayout buttons = new LinearLayout(getActivity());
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setPadding(0, margin / 2, 0, 0);
		root.addView(buttons);

		// The negative button is added first, so it sits on the left and the positive button on
		// the right.
		Button negative = NPUtil.dialogButton(buttons, negativeButtonTxt, "np_dialog_bt_left_9p");
		negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (negativeButtonListener != null) {
					negativeButtonListener.onClick(v);
				}
			}
		});

		Button positive = NPUtil.dialogButton(buttons, positiveButtonTxt, "np_dialog_bt_right_9p");
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the box is ticked, dismiss runs first and the listener is called after it.
				// An unticked box leaves the dialog open, and the listener still gets -1.
				if (checked) {
					dismiss();
				}
				if (positiveButtonListener != null) {
					positiveButtonListener.onClick(v, checked ? 1 : -1);
				}
			}
		});
		return root;
	}
}
