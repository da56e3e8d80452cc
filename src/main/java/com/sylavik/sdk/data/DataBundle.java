package com.sylavik.sdk.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Named string values handed to a login step: new DataBundle("username", u, "password", p).
 */
public class DataBundle {
	private final Map<String, String> mValues = new HashMap<String, String>();

	/** keyValues: key, value, key, value, ... */
	public DataBundle(String... keyValues) {
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			mValues.put(keyValues[i], keyValues[i + 1]);
		}
	}

	public String getStringValue(String key) {
		return mValues.get(key);
	}
}
