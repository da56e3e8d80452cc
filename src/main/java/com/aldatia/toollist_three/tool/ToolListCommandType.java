/*
 * An enum of tool-list command types, each carrying an explicit integer code that getIntValue
 * exposes to callers.
 */
package com.aldatia.toollist_three.tool;

/**
 * Codes run from 0 to 47 in declaration order, so each code currently matches ordinal(). A new
 * constant needs its own unique number, and reordering the constants must not change their codes.
 */
public enum ToolListCommandType {
    GetToollistBanner(0),
    GetAnnouncementListMainPage(1),
    GetAnnouncementListSecondPage(2),
    GetWebAccountLogin(3),
    GetCustomerServicePage(4),
    GetMemberListItemTitle(5),
    QRCodeLogin(6),
    GameToolsVVIPMainTitle(7),
    GetVIPMemberQualifications(8),
    GameToolsVVIPNewDiscountInfo(9),
    GetVIPGiftListInfo(10),
    VIPStoreLink(11),
    CSQuestionType(12),
    GetCustomerServicesInfo(13),
    CSUploadPicture(14),
    CheckBinded(15),
    FastLogin(16),
    PreLoginModal(17),
    CheckVerifyCode(18),
    BindPhoneAccount(19),
    MailIsCheck(20),
    GetMail(21),
    MailBox(22),
    MailDelete(23),
    CheckSurvey(24),
    PhoneMemberDetailInfo(25),
    EmailVerifyCode(26),
    MemberInfo(27),
    FastLoginPay(28),
    SurveyBanner(29),
    OpenIDPlatformIdentity(30),
    OpenIDUserInfo(31),
    OpenIDUserInfoAdd(32),
    PlatformChange(33),
    OpenidUnbind(34),
    AccountLinkCheck(35),
    AccountLinkVerifySend(36),
    AccountLink(37),
    DeleteCancelCheck(38),
    CancelPhoneVerifySend(39),
    OpenIDCancel(40),
    CancelRecovery(41),
    AccountForget(42),
    PasswordForgetVerify(43),
    ForgetVerifyCheck(44),
    PasswordModify(45),
    ResetOpenIDData(46),
    VIPPopUpRule(47);

    /**
     * Set once by the constructor and used instead of ordinal(), so codes stay stable if constants
     * are reordered.
     */
    private final int ToolTypevalue;
    private ToolListCommandType(int value) {
        this.ToolTypevalue = value;
    }
    /**
     * Returns the explicit code; for example, SurveyBanner gives 29.
     */
    public int getIntValue() {
        return this.ToolTypevalue;
    }
}
