package com.sylavik.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;

/**
 * A dialog whose layout and buttons the caller sets up through ICustomDialog.
 */
public class CustomDialog extends Dialog {
	private ICustomDialog mCustomDialog;

	public interface ICustomDialog {
		/** Fills the shown layout's views and sets their listeners. */
		void showWindowDetail(Window window);

		/** true when the key was handled. */
		boolean onKeyDown(int keyCode, KeyEvent event);
	}

	public CustomDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	/** Shows layoutResId, then lets customDialog fill it. */
	public void showDialog(int layoutResId, ICustomDialog customDialog) {
		mCustomDialog = customDialog;
		setContentView(layoutResId);
		show();
		customDialog.showWindowDetail(getWindow());
	}

	public void dismissDialog() {
		dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mCustomDialog != null && mCustomDialog.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
