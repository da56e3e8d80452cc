package com.sylavik.sdk.api;

import java.util.Map;

/**
 * What the game hands the SDK to hear about a result. params is null for logout, for failures
 * and for the deferred-purchase replay.
 */
public interface UjoyCallback {
	void callback(Map<String, String> params);
}
