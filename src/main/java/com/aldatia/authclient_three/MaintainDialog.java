/*
 * Builds the maintenance dialog's whole view in code: the builder-style setters only store sizes,
 * orientation and the listener in fields, and setDialogContentView then builds the view tree from
 * them and sizes, centres and dims the window. Because dialogUI reads the button size and
 * orientation while it builds, setButtonWidthHeight and setOrientation take effect only when
 * called before setDialogContentView. The button's click is only passed on to the listener; the
 * dialog stays up until the caller dismisses it.
 */
package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldatia.auth.util.NPUtil;

/**
 * The maintenance notice: a title, the announcement (scrolling when long) and one button. Unlike
 * CustomDialogV4 the sizes are in pixels, as NPPlayGameSDK computes them from the screen, and the
 * button takes the size given by setButtonWidthHeight. Content view 5 is the only layout.
 * Setters return this; setTitle and setContent need setDialogContentView first.
 */
public class MaintainDialog extends Dialog {

	private final Activity mAct;
	/**
	 * Window size in pixels, applied only when both values are above zero; otherwise the window
	 * keeps the size its theme gives it.
	 */
	private int width, height;
	private int buttonWidth, buttonHeight;
	private int npOrientation = 0;
	/**
	 * Created by dialogUI, so they stay null until setDialogContentView runs, and each later call
	 * replaces them with the new view's text fields.
	 */
	private TextView titleTextView, contentTv;
	private onCenterListener centerListener;

	public MaintainDialog(Activity act, int width, int height, int theme) {
		super(act, theme);
		this.mAct = act;
		this.width = width;
		this.height = height;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		// With both flags off, neither a touch outside nor the back key closes the notice.
		setCancelable(false);
	}

	public MaintainDialog setWidthHeight(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	public MaintainDialog setButtonWidthHeight(int width, int height) {
		this.buttonWidth = width;
		this.buttonHeight = height;
		return this;
	}

	/**
	 * 0 landscape, 1 portrait: the portrait layout leaves more room above the button.
	 */
	public MaintainDialog setOrientation(int orientation) {
		this.npOrientation = orientation;
		return this;
	}

	public MaintainDialog setCenterListener(onCenterListener listener) {
		this.centerListener = listener;
		return this;
	}

	public MaintainDialog setDialogContentView(int type) {
		setContentView(dialogUI());
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// One value of zero or less leaves both dimensions to the theme, e.g. (800, 0) changes
		// nothing.
		if (width > 0 && height > 0) {
			lp.width = width;
			lp.height = height;
		}
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.5f;
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setAttributes(lp);
		return this;
	}

	public MaintainDialog setTitle(String title) {
		titleTextView.setText(title);
		return this;
	}

	public MaintainDialog setContent(String content) {
		contentTv.setText(content);
		return this;
	}

	private View dialogUI() {
		float density = mAct.getResources().getDisplayMetrics().density;
		// Converts 16 dp to pixels: at density 2.0 the margin is 32 px, so the text gets 16 px
		// above it and 64 px (portrait) or 32 px (landscape) below it.
		int margin = (int) (16 * density);

		LinearLayout root = NPUtil.dialogPanel(mAct);

		titleTextView = new TextView(mAct);
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setTextSize(20);
		titleTextView.setTypeface(null, Typeface.BOLD);
		titleTextView.setTextColor(mAct.getResources().getColor(R.color.yellow_dialog_title));
		root.addView(titleTextView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		ScrollView scroll = new ScrollView(mAct);
		contentTv = new TextView(mAct);
		contentTv.setTextColor(Color.WHITE);
		contentTv.setTextSize(npOrientation == 1 ? 16 : 14);
		scroll.addView(contentTv);
		// Height 0 with weight 1 gives the scroll view all space left between title and button, so
		// a long announcement scrolls while the button stays on screen.
		LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
		scrollLp.setMargins(0, margin / 2, 0, npOrientation == 1 ? margin * 2 : margin);
		root.addView(scroll, scrollLp);

		Button centerButton = new Button(mAct);
		centerButton.setText(android.R.string.ok);
		centerButton.setTextColor(Color.BLACK);
		centerButton.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_dialog_bt_right_9p"));
		// A button size of zero or less falls back to WRAP_CONTENT for that dimension.
		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
				buttonWidth > 0 ? buttonWidth : LayoutParams.WRAP_CONTENT,
				buttonHeight > 0 ? buttonHeight : LayoutParams.WRAP_CONTENT);
		buttonLp.gravity = Gravity.CENTER_HORIZONTAL;
		root.addView(centerButton, buttonLp);
		centerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (centerListener != null) {
					centerListener.onClick(v);
				}
			}
		});
		return root;
	}

	public static interface onCenterListener {
		public void onClick(View v);
	}
}
