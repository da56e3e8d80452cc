// Part of the stand-in for program A's game service (see GameService): signing members in and up,
// on the members that Members keeps. OpenID sign-in (api5 /api/MemberV5/v1/OpenID: a Google or
// Apple OpenID seen for the first time makes a new member, a "9S" one must belong to an account),
// AldaTia accounts (api5 /api/AldaTiaLogin/MemberCreate, MemberLogin, MemberAutoCreate), the guest
// sign-in (api /api/MemberV3/MakeLogin) and the forgotten account and password (api5
// /api/AldaTiaLogin/AccountForget, PasswordForgetVerify, ForgetVerifyCheck, PasswordModify). Each
// checks the sign the way the SDK computes it. Passwords arrive as the SDK sends them: SHA-256 hex
// at sign-in, AES at registration; the fast register page's password goes back AES-encrypted.
package standin.aldatia;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.aldatia.Members.Member;

public final class SignIn {

    private static final String API5 = "api5.gameservice.example";
    private static final String LOGIN = "/api/AldaTiaLogin/";
    private final Members members;

    SignIn(GameService service, Members members) {
        this.members = members;
        service.handle(API5, "/api/MemberV5/v1/OpenID", this::openId);
        service.handle(API5, LOGIN + "MemberCreate", this::memberCreate);
        service.handle(API5, LOGIN + "MemberLogin", this::memberLogin);
        service.handle(API5, LOGIN + "MemberAutoCreate", this::memberAutoCreate);
        service.handle("api.gameservice.example", "/api/MemberV3/MakeLogin", this::makeLogin);
        service.handle(API5, LOGIN + "AccountForget", this::accountForget);
        service.handle(API5, LOGIN + "PasswordForgetVerify", this::passwordForgetVerify);
        service.handle(API5, LOGIN + "ForgetVerifyCheck", this::forgetVerifyCheck);
        service.handle(API5, LOGIN + "PasswordModify", this::passwordModify);
    }

    /** OpenID sign-in: Status 1 with the member's token and ids, -446 for a deleted member. */
    private String openId(Request r) throws Exception {
        String key = members.appKey(r);
        String channel = r.param("OpenIDChannel");
        String openId = r.param("OpenID");
        if (key == null) {
            return status(-101, "AppIDError");
        }
        if (!r.param("sign").equals(Members.md5(key + channel + openId + r.param("AppID") + key))) {
            return status(-100, "SignError");
        }
        Member member = members.byOpenId(channel, openId);
        if (member == null) {
            if (!channel.equals("Google") && !channel.equals("Apple")) {
                return status(-2, "Data_Not_Exists");
            }
            member = members.create();
            member.openIds.put(channel, openId);
            member.platformIdentity = r.param("PlatformIdentity");
        }
        if (member.deleted()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return Members.reply("Status", "-446", "Message", "OpenID is being deleted",
                    "CancelStartDate", format.format(new Date(member.deletedAt)),
                    "CancelEffectDate", format.format(new Date(member.deletedAt + Members.RECOVERY_MILLIS)),
                    "OpenID", openId, "OpenIDChannel", channel);
        }
        return Members.reply("Status", "1", "Message", "Success", "Account", member.account,
                "Token", members.signIn(member), "NPGameUID", member.gameUid, "NPUID", member.uid,
                "PlatformIdentity", member.platformIdentity, "Regdate", member.regdate,
                "BindingOpenIDArray", new JSONArray(member.channels()));
    }

    /** Registers an AldaTia account: -144 bad name, -145 bad password, -447 taken. */
    private String memberCreate(Request r) throws Exception {
        String account = r.param("Account");
        String sent = r.param("Password");
        if (!r.param("sign").equals(Members.md5(account + sent + "MEMBER_SIGN_SALT"))) {
            return code(-100, "SignError");
        }
        if (!accountName(account)) {
            return code(-144, "Account format error");
        }
        String password;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(bytes("AES_KEY_16_CHARS"), "AES"),
                    new IvParameterSpec(bytes("AES_IV__16_CHARS")));
            password = new String(cipher.doFinal(Base64.getMimeDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            password = "";
        }
        if (!passwordFormat(password)) {
            return code(-145, "Password format error");
        }
        synchronized (members) {
            if (members.byAccount(account) != null) {
                return code(-447, "Account taken");
            }
            members.register(account, password);
        }
        return Members.reply("Code", "1", "Msg", "Success", "Data", new JSONObject().put("Account", account));
    }

    /** Signs an AldaTia account in: its OpenID, or -421 unknown account, -110 wrong password. */
    private String memberLogin(Request r) throws Exception {
        String account = r.param("Account");
        if (!r.param("sign").equals(Members.md5(account + r.param("Password") + "MEMBER_SIGN_SALT"))) {
            return code(-100, "SignError");
        }
        Member member = members.byAccount(account);
        if (member == null || !member.openIds.containsKey("9S")) {
            return code(-421, "Account not exist");
        }
        if (!r.param("Password").equals(Members.sha256(member.password))) {
            return code(-110, "PasswordError");
        }
        return Members.reply("Code", "1", "Msg", "Success",
                "Data", new JSONObject().put("Openid", member.openIds.get("9S")).put("OpenIDChannel", "9S"));
    }

    /** The fast register page: a new account with a made-up name and password. */
    private String memberAutoCreate(Request r) throws Exception {
        String key = members.appKey(r);
        if (key == null) {
            return code(-101, "AppIDError");
        }
        if (!r.param("sign").equals(Members.md5(key + r.param("AppID") + "1" + r.param("TimeStamp") + key))) {
            return code(-100, "SignError");
        }
        Member member;
        synchronized (members) {
            member = members.register("", members.word(8));
            member.account = "fast" + member.uid;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes("YOUR_AES_KEY_16B"), "AES"),
                new IvParameterSpec(bytes("NGBQ4BC8VGFY2M88")));
        String password = Base64.getEncoder().encodeToString(cipher.doFinal(bytes(member.password)));
        return Members.reply("Code", "1", "Msg", "Success",
                "Data", new JSONObject().put("Account", member.account).put("Password", password));
    }

    /**
     * The guest sign-in. With no account it signs in the device's guest (made on its first
     * request); with an account, that member, refused with -110 when a password is sent and is not
     * the member's. A member that signed in through an OpenID has no guest password: the SDK sends
     * its account alone.
     */
    private String makeLogin(Request r) {
        String key = members.appKey(r);
        String account = r.param("Account");
        String password = r.param("Password");
        if (key == null) {
            return status(-101, "AppIDError");
        }
        if (!r.param("sign").equals(Members.md5(key + r.param("PackageName") + account + r.param("AppID") + password))) {
            return status(-100, "SignError");
        }
        Member member = account.isEmpty() ? members.guest(r.param("DeviceID")) : members.byAccount(account);
        if (member == null) {
            return status(-107, "AccountError");
        }
        if (!password.isEmpty() && !password.equals(member.password)) {
            return status(-110, "PasswordError");
        }
        return Members.reply("Status", "1", "Message", "Success", "Account", member.account,
                "Password", account.isEmpty() ? member.password : "", "Token", members.signIn(member),
                "NPGameUID", member.gameUid, "NPUID", member.uid);
    }

    /** Mails the accounts bound to an e-mail address, or -421 when none is. */
    private String accountForget(Request r) {
        if (!signedLikeFastRegister(r)) {
            return code(-100, "SignError");
        }
        String email = r.param("Email");
        List<String> accounts = new ArrayList<>();
        for (Member member : members.all) {
            if (!email.isEmpty() && email.equalsIgnoreCase(member.email) && !member.account.isEmpty()) {
                accounts.add(member.account);
            }
        }
        if (accounts.isEmpty()) {
            return code(-421, "Account not exist");
        }
        members.send(email, "your accounts: " + String.join(", ", accounts));
        return code(1, "Success");
    }

    /** Step 1 of the forgotten password: a code to the account's e-mail (type 2) or phone (type 1). */
    private String passwordForgetVerify(Request r) throws Exception {
        if (!signedLikeFastRegister(r)) {
            return code(-100, "SignError");
        }
        Member member = members.byAccount(r.param("Account"));
        if (member == null) {
            return code(-421, "Account not exist");
        }
        String address = r.param("VerifySendType").equals("1") ? member.phone : member.email;
        if (address.isEmpty()) {
            return r.param("VerifySendType").equals("1") ? code(-452, "No phone bound") : code(-453, "No e-mail bound");
        }
        members.sendCode(address);
        return Members.reply("Code", "1", "Msg", "Success", "Data", new JSONObject().put("SendAddress", address));
    }

    /** Step 2: the code sent, which gives the token for the new password; -456 a wrong code. */
    private String forgetVerifyCheck(Request r) throws Exception {
        if (!signedLikeFastRegister(r)) {
            return code(-100, "SignError");
        }
        Member member = members.byAccount(r.param("Account"));
        if (member == null) {
            return code(-421, "Account not exist");
        }
        String address = r.param("VerifySendType").equals("1") ? member.phone : member.email;
        if (!members.checkCode(address, r.param("VerifyCode"))) {
            return code(-456, "Verify code error");
        }
        member.passwordToken = members.word(16);
        return Members.reply("Code", "1", "Msg", "Success", "Data", new JSONObject().put("Token", member.passwordToken));
    }

    /** Step 3: the new password, with the token step 2 gave; -145 a password of the wrong length. */
    private String passwordModify(Request r) {
        if (!signedLikeFastRegister(r)) {
            return code(-100, "SignError");
        }
        Member member = members.byAccount(r.param("Account"));
        if (member == null) {
            return code(-421, "Account not exist");
        }
        if (member.passwordToken.isEmpty() || !member.passwordToken.equals(r.param("Token"))) {
            return code(-456, "Verify token error");
        }
        if (!passwordFormat(r.param("NewPassword"))) {
            return code(-145, "Password format error");
        }
        member.password = r.param("NewPassword");
        member.passwordToken = "";
        return code(1, "Success");
    }

    private boolean signedLikeFastRegister(Request r) {
        String key = members.appKey(r);
        return key != null && r.param("sign").equals(Members.md5(key + r.param("AppID") + "1" + r.param("TimeStamp") + key));
    }

    /** The register page's own rules: 8 to 20 bytes of letters, digits and @ . _ -. */
    private static boolean accountName(String account) {
        return account.length() >= 8 && account.length() <= 20 && account.matches("[A-Za-z0-9@._-]+");
    }

    private static boolean passwordFormat(String password) {
        return password.length() >= 6 && password.length() <= 12;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** The MemberV3 and OpenID replies carry their code as the string Status. */
    private static String status(int status, String message) {
        return Members.reply("Status", String.valueOf(status), "Message", message);
    }

    private static String code(int code, String message) {
        return Members.reply("Code", String.valueOf(code), "Msg", message);
    }
}
