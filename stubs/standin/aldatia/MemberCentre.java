// Part of the stand-in for program A's game service (see GameService and ToolList): the tool list's
// account tab, on the members that Members keeps. The member's platform identity with its bound
// phone and e-mail (api5 /api/MemberV5/v1/OpenIDPlatformIdentity), its profile (OpenIDUserInfo,
// OpenIDUserInfoAdd: name, gender, birthday, given once), binding or changing the phone (VerifySend
// sends a code to it, PhoneBind binds it with the code, ChangeCheck checks the bound one first) and
// the e-mail (EmailVerify, EmailBind, EmailChangeCheck), and the birthday gift of a member whose
// birthday falls in this month (api /API/PhoneMemberBind/CheckBirthdaySerial). A phone is kept as
// area code and number, as PhoneBinding keeps it.
package standin.aldatia;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import standin.aldatia.Members.Member;

public final class MemberCentre {

    private static final String PATH = "/api/MemberV5/v1/";

    /** A member's profile: gender "1", "0" or "100" (not told), birthday "y-M-d". */
    public static final class Profile {
        public final String name;
        public final String gender;
        public final String birthday;

        Profile(String name, String gender, String birthday) {
            this.name = name;
            this.gender = gender;
            this.birthday = birthday;
        }
    }

    private final Members members;
    private final Set<String> vips;
    /** UID to the member's profile. */
    public final Map<String, Profile> profiles = new ConcurrentHashMap<>();

    MemberCentre(GameService service, Members members, Set<String> vips) {
        this.members = members;
        this.vips = vips;
        String api5 = "api5.gameservice.example";
        service.handle(api5, PATH + "OpenIDPlatformIdentity", this::identity);
        service.handle(api5, PATH + "OpenIDUserInfo", this::profile);
        service.handle(api5, PATH + "OpenIDUserInfoAdd", this::addProfile);
        service.handle(api5, PATH + "VerifySend", r -> sendPhoneCode(r, false));
        service.handle(api5, PATH + "ChangeCheck", r -> sendPhoneCode(r, true));
        service.handle(api5, PATH + "PhoneBind", this::bindPhone);
        service.handle(api5, PATH + "EmailVerify", r -> sendMailCode(r, false));
        service.handle(api5, PATH + "EmailChangeCheck", r -> sendMailCode(r, true));
        service.handle(api5, PATH + "EmailBind", this::bindMail);
        service.handle("api.gameservice.example", "/API/PhoneMemberBind/CheckBirthdaySerial", this::birthdayGift);
    }

    private String identity(Request r) throws Exception {
        Member member = ToolList.signed(members, r);
        if (member == null) {
            return ToolList.code(-5, "SignError");
        }
        String identity = member.platformIdentity.isEmpty() ? member.account : member.platformIdentity;
        return Members.reply("code", "1", "msg", "Success", "Data", new JSONObject().put("PlatformIdentity", identity)
                .put("PhoneNumber", member.phone).put("Email", member.email).put("HaveUserInfo", profiles.containsKey(member.uid)));
    }

    private String profile(Request r) throws Exception {
        Member member = ToolList.signed(members, r);
        if (member == null) {
            return ToolList.code(-5, "SignError");
        }
        Profile profile = profiles.getOrDefault(member.uid, new Profile("", "", ""));
        return Members.reply("code", "1", "msg", "Success", "Data", new JSONObject()
                .put("VIPLevel", vips.contains(member.uid) ? 1 : 0).put("Name", profile.name)
                .put("Gender", profile.gender).put("Birthday", profile.birthday));
    }

    /** Keeps the profile: -454 for a birthday that is no date, -449 when the member has one already. */
    private String addProfile(Request r) {
        Member member = ToolList.signed(members, r);
        if (member == null) {
            return ToolList.code(-5, "SignError");
        }
        if (birthday(r.param("Birthday")) == null) {
            return ToolList.code(-454, "Birthday format error");
        }
        if (r.param("Name").isEmpty() || !r.param("Gender").matches("0|1|100")) {
            return ToolList.code(-5, "ParameterNull");
        }
        if (profiles.putIfAbsent(member.uid, new Profile(r.param("Name"), r.param("Gender"), r.param("Birthday"))) != null) {
            return ToolList.code(-449, "User info exists");
        }
        return ToolList.code(1, "Success");
    }

    /**
     * Sends a code to a new phone (AreaCode and PhoneNumber) to bind; with check, the number must
     * be the bound one (-463), which may then be changed. -5 for a number that is none.
     */
    private String sendPhoneCode(Request r, boolean check) {
        Member member = ToolList.signed(members, r);
        if (member == null) {
            return ToolList.code(-5, "SignError");
        }
        String phone = r.param("AreaCode") + r.param("PhoneNumber");
        if (check) {
            return phone.equals(member.phone) ? ToolList.code(1, "Success") : ToolList.code(-463, "Phone unmatched");
        }
        if (!r.param("AreaCode").matches("\\d{1,4}") || !r.param("PhoneNumber").matches("\\d{6,12}")) {
            return ToolList.code(-5, "Phone number error");
        }
        members.sendCode(phone);
        return ToolList.code(1, "Success");
    }

    /** Binds (or changes to) the phone the code was sent to: -462 for a code of the wrong form, -456 for a wrong one. */
    private String bindPhone(Request r) {
        Member member = ToolList.signed(members, r);
        if (member == null) {
            return ToolList.code(-5, "SignError");
        }
        String phone = r.param("AreaCode") + r.param("PhoneNumber");
        String code = r.param("VerifyCode");
        if (!code.matches("\\d{6}")) {
            return ToolList.code(-462, "Verify code format error");
        }
        if (!members.checkCode(phone, code)) {
            return ToolList.code(-456, "Verify code error");
        }
        member.phone = phone;
        return ToolList.code(1, "Success");
    }

    /** Sends a code to a new e-mail address; with check, the address must be the bound one (-465). -464 for no address. */
    private String sendMailCode(Request r, boolean check) {
        Member member = ToolList.signed(members, r);
        if (member == null) {
            return ToolList.code(-5, "SignError");
        }
        String email = r.param("Email");
        if (check) {
            return email.equalsIgnoreCase(member.email) ? ToolList.code(1, "Success") : ToolList.code(-465, "Email unmatched");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return ToolList.code(-464, "Email format error");
        }
        members.sendCode(email);
        return ToolList.code(1, "Success");
    }

    private String bindMail(Request r) {
        Member member = ToolList.signed(members, r);
        if (member == null) {
            return ToolList.code(-5, "SignError");
        }
        String code = r.param("VerifyCode");
        if (!code.matches("\\d{6}")) {
            return ToolList.code(-462, "Verify code format error");
        }
        if (!members.checkCode(r.param("Email"), code)) {
            return ToolList.code(-456, "Verify code error");
        }
        member.email = r.param("Email");
        return ToolList.code(1, "Success");
    }

    /** The gift's texts when the member's birthday is in this month, else -2. */
    private String birthdayGift(Request r) throws Exception {
        Member member = ToolList.signed(members, r);
        if (member == null) {
            return ToolList.code(-100, "SignError");
        }
        Profile profile = profiles.get(member.uid);
        Calendar birthday = profile == null ? null : birthday(profile.birthday);
        if (birthday == null || birthday.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            return ToolList.code(-2, "No birthday gift");
        }
        JSONObject texts = new JSONObject();
        String[] words = {"Happy birthday", profile.name, "Birthday gift", "Your gift code:", "Use it in the game",
                "Copy", "BD" + member.gameUid, "Do not show again", "Birthday chest"};
        for (int i = 0; i < words.length; i++) {
            texts.put("BirthdayText" + (i + 1), words[i]);
        }
        return Members.reply("code", "1", "msg", "Success", "ResultObj", new JSONObject().put("Obj", texts));
    }

    private static Calendar birthday(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("y-M-d");
            format.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(text));
            return text.matches("\\d{4}-\\d{1,2}-\\d{1,2}") ? calendar : null;
        } catch (Exception e) {
            return null;
        }
    }
}
