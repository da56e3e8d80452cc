// Part of the stand-in for program A's game service (see GameService): deleting a member and
// getting it back, and resetting its game data (api5 /api/MemberV5/v1/DeleteCancelCheck,
// CancelPhoneVerifySend, OpenIDCancel, CancelRecovery, ResetOpenIDData), on the members that
// Members keeps. Deleting needs a code sent to the member's bound e-mail or phone; a deleted member
// is refused at sign-in (-446) until CancelRecovery brings it back.
package standin.aldatia;

import org.json.JSONObject;

import standin.aldatia.Members.Member;

public final class AccountCare {

    private static final String HOST = "api5.gameservice.example";
    private static final String PATH = "/api/MemberV5/v1/";
    private final Members members;

    AccountCare(GameService service, Members members) {
        this.members = members;
        service.handle(HOST, PATH + "DeleteCancelCheck", this::deleteCheck);
        service.handle(HOST, PATH + "CancelPhoneVerifySend", this::verifySend);
        service.handle(HOST, PATH + "OpenIDCancel", this::cancel);
        service.handle(HOST, PATH + "CancelRecovery", this::recover);
        service.handle(HOST, PATH + "ResetOpenIDData", this::reset);
    }

    /** Where the deletion code can go: the bound e-mail and phone; -457 when neither is bound. */
    private String deleteCheck(Request r) throws Exception {
        Member member = signedMember(r);
        if (member == null) {
            return code(-100, "SignError");
        }
        if (member.deleted()) {
            return code(-446, "OpenID is being deleted");
        }
        if (member.email.isEmpty() && member.phone.isEmpty()) {
            return code(-457, "No phone or e-mail bound");
        }
        return Members.reply("code", "1", "msg", "Success",
                "Data", new JSONObject().put("Email", member.email).put("PhoneNumber", member.phone));
    }

    /** Sends the deletion code to the e-mail address when one is given, else to the phone. */
    private String verifySend(Request r) {
        Member member = signedMember(r);
        if (member == null) {
            return code(-100, "SignError");
        }
        String address = r.param("Email").isEmpty() ? r.param("PhoneNumber") : r.param("Email");
        if (address.isEmpty() || (!address.equals(member.email) && !address.equals(member.phone))) {
            return code(-457, "No phone or e-mail bound");
        }
        members.sendCode(address);
        return code(1, "Success");
    }

    /** Deletes the member when its code is right (-456 when not). */
    private String cancel(Request r) {
        Member member = signedMember(r);
        if (member == null) {
            return code(-100, "SignError");
        }
        if (member.deleted()) {
            return code(-446, "OpenID is being deleted");
        }
        String code = r.param("VerifyCode");
        if (!members.checkCode(member.email, code) && !members.checkCode(member.phone, code)) {
            return code(-456, "Verify code error");
        }
        member.deletedAt = System.currentTimeMillis();
        member.token = "";
        return code(1, "Success");
    }

    /** Brings a deleted member back: -425 when it is not deleted, -423 when it is too late. */
    private String recover(Request r) throws Exception {
        if (!signed(r)) {
            return code(-100, "SignError");
        }
        Member member = members.byOpenId(r.param("OpenIDChannel"), r.param("OpenID"));
        if (member == null || !member.deleted()) {
            return code(-425, "Account not deleted");
        }
        if (System.currentTimeMillis() - member.deletedAt > Members.RECOVERY_MILLIS) {
            return code(-423, "Account deleted");
        }
        member.deletedAt = 0;
        return Members.reply("code", "1", "msg", "Success", "Data",
                new JSONObject().put("OpenID", r.param("OpenID")).put("OpenIDChannel", r.param("OpenIDChannel")));
    }

    /** Resets the member's game data; -450 while it is being deleted. */
    private String reset(Request r) {
        Member member = signedMember(r);
        if (member == null) {
            return code(-100, "SignError");
        }
        if (member.deleted()) {
            return code(-450, "OpenID is being deleted");
        }
        member.resets++;
        return code(1, "Success");
    }

    /** The member the request names by UID, when the request is signed as the SDK signs these. */
    private Member signedMember(Request r) {
        return signed(r) ? members.byUid(r.param("UID")) : null;
    }

    private boolean signed(Request r) {
        String key = members.appKey(r);
        return key != null && r.param("sign").equals(Members.md5(r.param("UID") + key + r.param("PackageName") + r.param("AppID") + key));
    }

    private static String code(int code, String message) {
        return Members.reply("code", String.valueOf(code), "msg", message);
    }
}
