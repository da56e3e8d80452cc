package com.sylavik.sdk.data;

/**
 * How the user logged in. Stored in the settings by its name (toString) and read back with
 * toUserType.
 */
public enum UserType {
	NULL_TYPE, NORMAL_TYPE, ANYNOMOUS_TYPE, FACEBOOK_TYPE;

	/** The type whose name is value; NULL_TYPE for null or an unknown name. */
	public static UserType toUserType(String value) {
		for (UserType type : values()) {
			if (type.toString().equals(value)) {
				return type;
			}
		}
		return NULL_TYPE;
	}
}
