package com.sylavik.sdk.utils;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the host app's package, so the SDK's code builds without
 * the app's R class. Each method gives 0 when the app has no resource of that name and type.
 */
public class Resource {

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getColorId(Context context, String name) {
		return getIdentifier(context, name, "color");
	}

	public static int getArrayId(Context context, String name) {
		return getIdentifier(context, name, "array");
	}
}
