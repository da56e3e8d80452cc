package com.aldatia.authclient_three;

/**
 * Event codes sent to onNPServiceListener. SignOutSuccess is 0, the code the SDK's other sign-out
 * path sends with the same "signed out" message.
 */
public enum NPCallBackKeys {
	SignOutSuccess(0);

	private final int value;

	private NPCallBackKeys(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
