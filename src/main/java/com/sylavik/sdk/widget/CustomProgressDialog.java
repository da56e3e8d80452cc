package com.sylavik.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
	}

	/** Closes the spinner if it is showing. */
	public void dismissCPDialog() {
		if (isShowing()) {
			dismiss();
		}
	}
}
