package com.sylavik.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sylavik.sdk.data.BaseData;
import com.sylavik.sdk.data.UserInformation;

import java.util.HashMap;
import java.util.Map;

/**
 * What the Facebook interaction screens share: the answer callback, the fields every activity
 * server request carries, and the callback that waits for the game to hand out an award.
 */
public class FBUtil {
	private static FBCallback mVendorCallback;

	public interface FBCallback {
		void successResponse(Map<String, Object> response);

		void failResponse();
	}

	/**
	 * Adds the common fields (BaseData.addBaseParams) and the player's ids (account, Facebook
	 * user, role, server) to params, over any of the same name. A value the SDK lacks (such as
	 * the IMEI, always null) goes as "", as in the web pages' links: a form post takes no null.
	 */
	public static void addBaseParams(Context context, Map<String, String> params) {
		BaseData.addBaseParams(params);
		UserInformation user = UserInformation.getInstance();
		params.put("userId", user.getUserId());
		params.put("loginAccount", user.getLoginAccount());
		params.put("fbuserId", user.getFbuserId());
		params.put("fbuserName", user.getFbuserName());
		params.put("roleId", SharedPreferencesHelper.getInstance().getRoleId(context));
		params.put("serverCode", SharedPreferencesHelper.getInstance().getServerCode(context));
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() == null) {
				entry.setValue("");
			}
		}
	}

	/** The callback that gets the game's answer {code, orderId, giftType} to an award claim. */
	public static void setVendorCallback(FBCallback callback) {
		mVendorCallback = callback;
	}

	/**
	 * The game's answer to the award claim it was handed (INTERACTION_TYPE): its code ("1000" and
	 * "1001" go on to the activity server, "1002" and "1003" are failures), and the orderId and
	 * giftType it received. The game calls this static directly; the waiting callback runs on the
	 * main thread, once.
	 */
	public static void vendorResult(String code, String orderId, String giftType) {
		final FBCallback callback = mVendorCallback;
		mVendorCallback = null;
		if (callback == null) {
			return;
		}
		final Map<String, Object> answer = new HashMap<String, Object>();
		answer.put("code", code);
		answer.put("orderId", orderId);
		answer.put("giftType", giftType);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.successResponse(answer);
			}
		});
	}
}
