package com.aldatia.authclient_three;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A long toast on the activity that also tells whether it is still on screen, so the SDK can
 * cancel it when the game stops.
 */
public class ToastCustom {

	private static final long LONG_DELAY_MS = 3500;

	private final Toast toast;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean showing = false;

	private final Runnable hidden = new Runnable() {
		@Override
		public void run() {
			showing = false;
		}
	};

	private ToastCustom(Activity act, String text) {
		toast = Toast.makeText(act, text, Toast.LENGTH_LONG);
	}

	public static ToastCustom makeText(Activity act, String text) {
		return new ToastCustom(act, text);
	}

	public void show() {
		toast.show();
		showing = true;
		handler.removeCallbacks(hidden);
		handler.postDelayed(hidden, LONG_DELAY_MS);
	}

	public void cancel() {
		toast.cancel();
		handler.removeCallbacks(hidden);
		showing = false;
	}

	public boolean isShowing() {
		return showing;
	}
}
