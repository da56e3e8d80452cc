package com.aldatia.sdk.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

import org.json.JSONObject;

/**
 * Follows the size of the game's window, which changes when a foldable device is folded or
 * unfolded, and reports it to the listener Unity attaches. Between start and stop every new window
 * size is sent as JSON text: {"width": px, "height": px, "orientation": "portrait"|"landscape"}.
 * The listener also gets the current size as soon as both it and a started window exist.
 */
public class FoldableHelper {

	private static final String TAG = "FoldableHelper";

	public interface WindowInfoLayoutListener {
		void onWindowInfoChanged(String windowInfo);
	}

	private static Activity activity;
	private static View decorView;
	private static WindowInfoLayoutListener listener;
	private static String lastInfo;

	private static final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom,
				int oldLeft, int oldTop, int oldRight, int oldBottom) {
			if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
				report();
			}
		}
	};

	public static void init(Activity act) {
		activity = act;
		lastInfo = null;
	}

	public static void start(Activity act) {
		stop();
		activity = act;
		decorView = act.getWindow().getDecorView();
		decorView.addOnLayoutChangeListener(layoutListener);
		report();
	}

	public static void stop() {
		if (decorView != null) {
			decorView.removeOnLayoutChangeListener(layoutListener);
			decorView = null;
		}
	}

	public static void attachNativeListener(WindowInfoLayoutListener windowInfoLayoutListener) {
		listener = windowInfoLayoutListener;
		lastInfo = null;
		report();
	}

	private static void report() {
		if (listener == null || decorView == null) {
			return;
		}
		int width = decorView.getWidth();
		int height = decorView.getHeight();
		if (width == 0 || height == 0) {
			width = activity.getResources().getDisplayMetrics().widthPixels;
			height = activity.getResources().getDisplayMetrics().heightPixels;
		}
		try {
			JSONObject info = new JSONObject();
			info.put("width", width);
			info.put("height", height);
			info.put("orientation", activity.getResources().getConfiguration().orientation
					== Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape");
			String text = info.toString();
			if (!text.equals(lastInfo)) {
				lastInfo = text;
				listener.onWindowInfoChanged(text);
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
	}
}
