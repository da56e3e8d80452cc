package com.aldatia.vip_three;

/**
 * The commands of the VIP and binding API that NPVIPHttpClient sends. getIntValue is the code the
 * client hands back with each reply; codes are fixed and independent of the declaration order.
 */
public enum NPVIPCommandType {
    VIPMemberQualifications(0),
    GoldVIPQualifications(1),
    GameToolsGameBindVIP(2),
    PhoneAreaCodeGet(3),
    CheckBirthdaySerial(4),
    CheckBinded(5),
    CheckVerifyCode(6),
    BindPhoneAccount(7),
    GetBindCheck(8),
    GetVerifyCodeCheck(9),
    GetBindPhoneAccount(10),
    PhoneBindCheck(11),
    EmailBindCheck(12),
    VerifySend(13),
    PhoneBind(14),
    ChangeCheck(15),
    EmailVerify(16),
    EmailBind(17),
    EmailChangeCheck(18);

    private final int value;

    NPVIPCommandType(int value) {
        this.value = value;
    }

    public int getIntValue() {
        return value;
    }
}
