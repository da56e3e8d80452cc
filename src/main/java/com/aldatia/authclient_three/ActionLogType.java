package com.aldatia.authclient_three;

/**
 * Codes of a user-action log entry: a category, an event within it and a label for what happened.
 * NPActionLog sends the three codes as numbers.
 */
public enum ActionLogType {
	Category_Auth(1),
	Category_Switch(2),
	Category_Transfer(3),
	Category_BindOpenID(4),
	Category_BindPhone(5),
	Category_BindEmail(6),

	Event_FirstLogin(101),
	Event_SecondLoginPopup(102),
	Event_SwitchAcc(103),
	Event_TransferAcc(104),
	Event_BindOpenID(105),
	Event_BindOpenID_Safe(106),
	Event_BindPhone(107),
	Event_BindPhone_Safe(108),
	Event_BindEmail(109),
	Event_BindEmail_Safe(110),

	Label_Popup(201),
	Label_Click(202),
	Label_Cancel(203),
	Label_Success(204),
	Label_BindOpenID(205),
	Label_GoBind(206),
	Label_GoGuest(207),
	Label_GoSwitch(208);

	private final long longValue;

	private ActionLogType(long value) {
		longValue = value;
	}

	public long getLongValue() {
		return longValue;
	}
}
