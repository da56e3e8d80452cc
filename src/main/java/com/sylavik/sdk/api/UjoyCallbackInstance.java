/*
 * Holds one process-wide registry of the game's callbacks, keyed by UjoyCallbackType.
 * setUjoyCallback fills a slot and each getter reads one slot through get, which answers NONE for
 * an empty slot. Both are synchronized on the single instance, so the game and the SDK may set and
 * read slots from different threads.
 */
package com.sylavik.sdk.api;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps the game's callbacks, one per UjoyCallbackType. A slot nobody has set answers with a
 * callback that does nothing, so a result the game did not ask for is dropped.
 */
public class UjoyCallbackInstance {
	/**
	 * Created lazily in getInstance, whose class-level lock keeps a single instance when threads
	 * race on the first call.
	 */
	private static UjoyCallbackInstance mInstance;

	private static final UjoyCallback NONE = new UjoyCallback() {
		@Override
		public void callback(Map<String, String> params) {
		}
	};

	/**
	 * An EnumMap holds at most one callback per type; setting a type again replaces it.
	 */
	private final Map<UjoyCallbackType, UjoyCallback> mCallbacks =
			new EnumMap<UjoyCallbackType, UjoyCallback>(UjoyCallbackType.class);

	private UjoyCallbackInstance() {
	}

	public static synchronized UjoyCallbackInstance getInstance() {
		if (mInstance == null) {
			mInstance = new UjoyCallbackInstance();
		}
		return mInstance;
	}

	public synchronized void setUjoyCallback(UjoyCallbackType type, UjoyCallback callback) {
		// Storing null empties the slot again, because get then returns NONE.
		mCallbacks.put(type, callback);
	}

	private synchronized UjoyCallback get(UjoyCallbackType type) {
		UjoyCallback callback = mCallbacks.get(type);
		// Callers can always invoke the result without a null check.
		return callback != null ? callback : NONE;
	}

	public UjoyCallback getLoginCallBack() {
		return get(UjoyCallbackType.LOGIN_TYPE);
	}

	public UjoyCallback getLogoutCallBack() {
		return get(UjoyCallbackType.LOGOUT_TYPE);
	}

	public UjoyCallback getBindCallBack() {
		return get(UjoyCallbackType.BIND_TYPE);
	}

	public UjoyCallback getChangePsdCallback() {
		return get(UjoyCallbackType.MODIFYPASSWORD_TYPE);
	}

	public UjoyCallback getUpgradeBillCallBack() {
		return get(UjoyCallbackType.UPGRADEBILL_TYPE);
	}

	public UjoyCallback getInappbillingCallBack() {
		return get(UjoyCallbackType.INAPPBILLING_TYPE);
	}

	public UjoyCallback getShareCallBack() {
		return get(UjoyCallbackType.SHARE_TYPE);
	}

	public UjoyCallback getInviteCallBack() {
		return get(UjoyCallbackType.INVITE_TYPE);
	}

	public UjoyCallback getInteractionCallBack() {
		return get(UjoyCallbackType.INTERACTION_TYPE);
	}
}
