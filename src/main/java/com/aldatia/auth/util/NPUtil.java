package com.aldatia.auth.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Static helpers of the SDK: resources looked up by name in the app's own package, MD5 signs, the
 * package, version and locale values sent with every request, and the panel and buttons of the
 * dialogs built in code.
 */
public class NPUtil {

	/**
	 * getIdentifier returns 0 when no resource matches; getStringFromXml then throws
	 * Resources.NotFoundException.
	 */
	private static int resourcesID(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getStringFromXml(Context context, String name) {
		return context.getString(resourcesID(context, name, "string"));
	}

	public static int getIDFromID(Context context, String name) {
		return resourcesID(context, name, "id");
	}

	public static int getIDFromDrawable(Context context, String name) {
		return resourcesID(context, name, "drawable");
	}

	public static int getIDFromLayout(Context context, String name) {
		return resourcesID(context, name, "layout");
	}

	public static int getIDFromAnim(Context context, String name) {
		return resourcesID(context, name, "anim");
	}

	/**
	 * A dialog's panel: vertical, on the "guestbind_corner_bg_9p" background, with 16 dp padding.
	 */
	public static LinearLayout dialogPanel(Context context) {
		int margin = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundResource(getIDFromDrawable(context, "guestbind_corner_bg_9p"));
		panel.setPadding(margin, margin, margin, margin);
		return panel;
	}

	/**
	 * Adds a dialog's heading to panel: the icon (48 dp, centred) when there is one, then the title
	 * in bold white.
	 */
	public static void dialogHeading(LinearLayout panel, Drawable icon, String title) {
		Context context = panel.getContext();
		if (icon != null) {
			int size = (int) (48 * context.getResources().getDisplayMetrics().density);
			ImageView iconView = new ImageView(context);
			iconView.setImageDrawable(icon);
			LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(size, size);
			iconLp.gravity = Gravity.CENTER_HORIZONTAL;
			panel.addView(iconView, iconLp);
		}
		TextView heading = new TextView(context);
		heading.setText(title);
		heading.setTextSize(18);
		heading.setTypeface(null, Typeface.BOLD);
		heading.setTextColor(Color.WHITE);
		heading.setGravity(Gravity.CENTER);
		panel.addView(heading);
	}

	/**
	 * Adds a button with text on the drawable background to row, sharing the row's width equally.
	 */
	public static Button dialogButton(LinearLayout row, String text, String background) {
		Button button = new Button(row.getContext());
		button.setText(text);
		button.setBackgroundResource(getIDFromDrawable(row.getContext(), background));
		row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits, or "" if the digest fails.
	 */
	public static String MD5(String data) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(data.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			NPGameLog.d("NPUtil", "MD5 " + e.toString());
			return "";
		}
	}

	public static String getPackgetName(Context context) {
		return context.getPackageName();
	}

	/**
	 * The app's versionName, or "" when it cannot be read.
	 */
	public static String getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The Android API level, for example 29.
	 */
	public static int getOSVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * The current locale as Locale.toString() gives it (for example "en_US"), URL-encoded.
	 */
	public static String getCurrentLocale(Context context) {
		try {
			Locale locale;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				locale = context.getResources().getConfiguration().getLocales().get(0);
			} else {
				locale = context.getResources().getConfiguration().locale;
			}
			return URLEncoder.encode(locale.toString(), "UTF-8");
		} catch (Exception e) {
			return "en_US";
		}
	}
}
