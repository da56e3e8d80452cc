package com.aldatia.authclient_three;

/**
 * Commands sent by AuthHttpClient. Each reply is routed back by getIntValue(), so every code is
 * unique. Some callers compare raw numbers, which fixes these codes: OpenIDLogin 0, BindingOpenID 3,
 * SwitchOpenID 9 and AccountMigrateLogin 10 (the login/bind/switch/migrate cases of
 * processAuthJsonData), FBBinding 15, FBSwitch 16 and FBLogin 17 (processFBJsonData).
 */
public enum AuthCommandType {
	OpenIDLogin(0),
	GuestLogin(1),
	QueryOpenID(2),
	BindingOpenID(3),
	GetAccTransferToken(4),
	TransferTokenQuery(5),
	UseAccountMigrate(6),
	DeactiveAccount(7),
	QuerySwitchOpenID(8),
	SwitchOpenID(9),
	AccountMigrateLogin(10),
	QALogin(11),
	GetHelmetInfo(12),
	GetToolListState(13),
	QueryFBConnection(14),
	FBBinding(15),
	FBSwitch(16),
	FBLogin(17),
	WebAccountLogin(18),
	FBFanPage(19),
	NaverPage(20),
	QueryVIP(21),
	GetToolListBookmark(22),
	SendDebugLog(23),
	FastRegister(24),
	NPMemberRegister(25),
	NPMemberLogin(26),
	GoogleLogout(27),
	FBLogout(28),
	GuestLogout(29);

	private final int intValue;

	private AuthCommandType(int value) {
		intValue = value;
	}

	public int getIntValue() {
		return intValue;
	}
}
