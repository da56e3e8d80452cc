// Part of the stand-in for program A's game service (see GameService): the members it keeps, for
// every group of endpoints to share. A member has an NPUID and a game UID, an AldaTia (channel
// "9S") account name and password when it has one, an OpenID per sign-in channel ("9S", "Google",
// "Apple"), the token of its last sign-in, a bound phone and e-mail, and its deletion state. The
// verification codes the service "sends" to a phone or an e-mail address are kept here, where a
// test reads them as a player reads a message. Also the app keys the service signs with.
package standin.aldatia;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class Members {

    /** How long a deleted member can still be recovered. */
    public static final long RECOVERY_MILLIS = 30L * 24 * 60 * 60 * 1000;

    public static final class Member {
        public final String uid;
        public final String gameUid;
        /** The AldaTia account name and password (as the player typed it); "" when it has none. */
        public volatile String account = "";
        public volatile String password = "";
        /** Channel ("9S", "Google", "Apple") to this member's OpenID on it. */
        public final Map<String, String> openIds = new ConcurrentHashMap<>();
        public volatile String token = "";
        /** The bound phone (area code and number, as the binding sent it) and e-mail; "" when none. */
        public volatile String phone = "";
        public volatile String email = "";
        public volatile String platformIdentity = "";
        public volatile String regdate;
        /** When the member was deleted; 0 while it is not. */
        public volatile long deletedAt;
        /** How many times its game data was reset. */
        public volatile int resets;
        /** The token a checked forgot-password code gives, for the new password. */
        volatile String passwordToken = "";

        Member(String uid, String gameUid) {
            this.uid = uid;
            this.gameUid = gameUid;
            this.regdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }

        public boolean deleted() {
            return deletedAt != 0;
        }

        /** The channels bound, in the order the service lists them. */
        public List<String> channels() {
            List<String> channels = new ArrayList<>();
            for (String channel : new String[] {"Google", "Apple", "9S"}) {
                if (openIds.containsKey(channel)) {
                    channels.add(channel);
                }
            }
            return channels;
        }

        @Override
        public String toString() {
            return "member " + uid + " (game " + gameUid + ", account \"" + account + "\", " + openIds
                    + (phone.isEmpty() ? "" : ", phone " + phone) + (email.isEmpty() ? "" : ", e-mail " + email)
                    + (deleted() ? ", deleted" : "") + ")";
        }
    }

    /** AppID to AppKey: the apps the service knows (the example app: ALDATIADEMO, demo-app-key). */
    public final Map<String, String> appKeys = new ConcurrentHashMap<>(Map.of("ALDATIADEMO", "demo-app-key"));
    public final List<Member> all = new CopyOnWriteArrayList<>();
    /** Every message sent, in order: "address: text". */
    public final List<String> sent = new CopyOnWriteArrayList<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Member> guests = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int next = 1;

    /** A new member with no account, channel or binding. */
    public synchronized Member create() {
        Member member = new Member(String.valueOf(1000000 + next), String.valueOf(5000000 + next));
        next++;
        all.add(member);
        return member;
    }

    /** A new member with an AldaTia account (channel "9S"), as the register page makes one. */
    public synchronized Member register(String account, String password) {
        Member member = create();
        member.account = account;
        member.password = password;
        member.openIds.put("9S", "9S" + member.uid);
        return member;
    }

    /** The member signed in with an OpenID on a channel, or null. */
    public Member byOpenId(String channel, String openId) {
        for (Member member : all) {
            if (!openId.isEmpty() && openId.equals(member.openIds.get(channel))) {
                return member;
            }
        }
        return null;
    }

    public Member byAccount(String account) {
        for (Member member : all) {
            if (!account.isEmpty() && account.equalsIgnoreCase(member.account)) {
                return member;
            }
        }
        return null;
    }

    public Member byUid(String uid) {
        for (Member member : all) {
            if (member.uid.equals(uid)) {
                return member;
            }
        }
        return null;
    }

    Member byGameUid(String gameUid) {
        for (Member member : all) {
            if (member.gameUid.equals(gameUid)) {
                return member;
            }
        }
        return null;
    }

    /** The guest member of a device, made on its first guest sign-in. */
    synchronized Member guest(String deviceId) {
        Member member = guests.get(deviceId);
        if (member == null) {
            member = create();
            member.account = "guest" + member.uid;
            member.password = word(8);
            guests.put(deviceId, member);
        }
        return member;
    }

    /** Signs the member in: a new token. */
    String signIn(Member member) {
        member.token = "T" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        return member.token;
    }

    /** Sends a new six-digit verification code to a phone or an e-mail address. */
    String sendCode(String address) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(address, code);
        send(address, "verification code " + code);
        return code;
    }

    void send(String address, String text) {
        sent.add(address + ": " + text);
        System.out.println("game service stand-in: to " + address + ": " + text);
    }

    /** True when the code is the last one sent to the address; a code is good once. */
    boolean checkCode(String address, String code) {
        return !code.isEmpty() && codes.remove(address, code);
    }

    /** The last verification code sent to a phone or an e-mail address (null if none). */
    public String lastCode(String address) {
        return codes.get(address);
    }

    String word(int length) {
        String letters = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < length; i++) {
            word.append(letters.charAt(random.nextInt(letters.length())));
        }
        return word.toString();
    }

    /** The key of the request's app (its AppID or appid), or null for an app the service does not know. */
    String appKey(Request request) {
        String appId = request.param("AppID").isEmpty() ? request.param("appid") : request.param("AppID");
        return appKeys.get(appId);
    }

    static String md5(String text) {
        return hex("MD5", text);
    }

    static String sha256(String text) {
        return hex("SHA-256", text);
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A reply body from alternating names and values, in order. */
    static String reply(Object... fields) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            map.put((String) fields[i], fields[i + 1]);
        }
        return new JSONObject(map).toString();
    }
}
