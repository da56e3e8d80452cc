package com.sylavik.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * A lasting id of the device: made once from ANDROID_ID (a random one when there is none) and
 * kept in the preferences, so it stays the same on later starts.
 */
public class DeviceUUIDFactory {
	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	private static UUID uuid;

	public DeviceUUIDFactory(Context context) {
		synchronized (DeviceUUIDFactory.class) {
			if (uuid == null) {
				SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
				String id = prefs.getString(PREFS_DEVICE_ID, null);
				if (id != null) {
					uuid = UUID.fromString(id);
				} else {
					String androidId = Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					try {
						uuid = androidId != null && androidId.length() > 0
								? UUID.nameUUIDFromBytes(androidId.getBytes("utf8"))
								: UUID.randomUUID();
					} catch (UnsupportedEncodingException e) {
						throw new IllegalStateException(e);
					}
					prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
				}
			}
		}
	}

	public UUID getDeviceUUID() {
		return uuid;
	}
}
