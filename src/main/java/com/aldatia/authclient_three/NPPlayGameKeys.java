package com.aldatia.authclient_three;

/**
 * Names used as Bundle keys in listener results and, for Google, Apple and ALDATIA, as the stored
 * AUTH_POSITION. toString() gives the constant's own name.
 */
public enum NPPlayGameKeys {
	ALDATIA,
	Apple,
	Google,
	NPGameUid,
	TOKEN,
	PlatformIdentity,
	DISPLAYNAME,
	ICONIMAGEURL,
	IsGooglePlayBinding,
	IsFacebookBinding,
	REWARD
}
