/*
 * Builds the privacy notice in code the same way as MaintainDialog: the setters store sizes,
 * orientation, language and the listener, and setDialogContentView builds the view from them and
 * sizes, centres and dims the window. The notice text is assembled as HTML from string resources
 * around two links, and is shown with the locale taken from the language string. Orientation,
 * button size and language are read only while the view is built, so they must be set before
 * setDialogContentView.
 */
package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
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

import java.util.Locale;

/**
 * The privacy notice shown before first use: title, text with links to the service terms
 * (NPPlayGameSDK.MemberURL) and the privacy policy (NPPlayGameSDK.PrivacyURL), and an agree
 * button. It cannot be cancelled; only agreeing closes it. Sizes are in pixels; content view 5 is
 * the only layout.
 */
public class PrivacyDialog extends Dialog {

	private final Activity mAct;
	private int width, height;
	private int buttonWidth, buttonHeight;
	private int npOrientation = 0;
	/**
	 * Empty means the device's default locale is used for the text.
	 */
	private String language = "";
	private onPrivacyListener privacyListener;

	public PrivacyDialog(Activity act, int width, int height, int theme) {
		super(act, theme);
		this.mAct = act;
		this.width = width;
		this.height = height;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	public PrivacyDialog setWidthHeight(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	public PrivacyDialog setButtonWidthHeight(int width, int height) {
		this.buttonWidth = width;
		this.buttonHeight = height;
		return this;
	}

	public PrivacyDialog setOrientation(int orientation) {
		this.npOrientation = orientation;
		return this;
	}

	/**
	 * The locale of the notice's text, as Locale.toString() gives it (e.g. "zh_TW"): it picks the
	 * glyphs the text is drawn with.
	 */
	public PrivacyDialog setLanguage(String language) {
		// Null is stored as "", which dialogUI reads as the device default.
		this.language = language == null ? "" : language;
		return this;
	}

	public PrivacyDialog setPrivacyListener(onPrivacyListener listener) {
		this.privacyListener = listener;
		return this;
	}

	public PrivacyDialog setDialogContentView(int type) {
		setContentView(dialogUI());
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Both values must be above zero to apply; otherwise the theme's window size stays.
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

	private View dialogUI() {
		float density = mAct.getResources().getDisplayMetrics().density;
		int margin = (int) (16 * density);

		LinearLayout root = NPUtil.dialogPanel(mAct);
		// Splits on "_": "zh_TW" gives Locale("zh", "TW") and "en" gives Locale("en", ""); an
		// empty string skips the split result and uses Locale.getDefault().
		String[] parts = language.split("_");
		Locale textLocale = language.length() == 0 ? Locale.getDefault()
				: new Locale(parts[0], parts.length > 1 ? parts[1] : "");

		TextView title = new TextView(mAct);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(20);
		title.setTypeface(null, Typeface.BOLD);
		title.setTextColor(mAct.getResources().getColor(R.color.yellow_dialog_title));
		title.setTextLocale(textLocale);
		title.setText(NPUtil.getStringFromXml(mAct, "np_private_dialog_title"));
		root.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Resource texts and the two URLs are joined unescaped into one HTML string, so any markup
		// in them is rendered by Html.fromHtml; the anchor texts become the links to the terms and
		// the policy.
		String message = NPUtil.getStringFromXml(mAct, "np_privacy_dialog_content1")
				+ "<a href=\"" + NPPlayGameSDK.MemberURL + "\">" + NPUtil.getStringFromXml(mAct, "np_privacy_service") + "</a>"
				+ NPUtil.getStringFromXml(mAct, "np_privacy_dialog_content2")
				+ "<a href=\"" + NPPlayGameSDK.PrivacyURL + "\">" + NPUtil.getStringFromXml(mAct, "np_privacy_privacy") + "</a>"
				+ NPUtil.getStringFromXml(mAct, "np_privacy_dialog_content3");
		TextView content = new TextView(mAct);
		content.setTextColor(Color.WHITE);
		content.setLinkTextColor(mAct.getResources().getColor(R.color.lightBlue500));
		content.setTextLocale(textLocale);
		content.setText(Html.fromHtml(message));
		// Without LinkMovementMethod the links would be drawn in the link colour but a tap would
		// not open them.
		content.setMovementMethod(LinkMovementMethod.getInstance());
		ScrollView scroll = new ScrollView(mAct);
		scroll.addView(content);
		// Height 0 with weight 1 lets the text take the space left between title and button and
		// scroll, keeping the agree button visible; in portrait the gap above the button is twice
		// as large.
		LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
		scrollLp.setMargins(0, margin / 2, 0, npOrientation == 1 ? margin * 2 : margin);
		root.addView(scroll, scrollLp);

		Button agree = new Button(mAct);
		agree.setText(NPUtil.getStringFromXml(mAct, "np_provicy_dialog_btn1"));
		agree.setTextColor(Color.BLACK);
		agree.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_dialog_bt_right_9p"));
		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
				buttonWidth > 0 ? buttonWidth : LayoutParams.WRAP_CONTENT,
				buttonHeight > 0 ? buttonHeight : LayoutParams.WRAP_CONTENT);
		buttonLp.gravity = Gravity.CENTER_HORIZONTAL;
		root.addView(agree, buttonLp);
		// The click is only passed on; since the dialog is not cancellable, the listener is what
		// must dismiss it.
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (privacyListener != null) {
					privacyListener.onClick(v);
				}
			}
		});
		return root;
	}

	public static interface onPrivacyListener {
		public void onClick(View v);
	}
}
