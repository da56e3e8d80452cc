// Stand-in for program B's activity server (ACTIVITY_URL): the Facebook interaction centre and the
// invite gift levels. It keeps, per Facebook user (the form's fbuserId), the friends invited, the
// awards waiting to be claimed (a share, an invite level reached, a gift from a friend, a gift
// returned) and, per game user (userId), the invite gift levels claimed; each answer is computed
// from that state. The interaction paths answer {code: 1000 on success, message}; the level paths
// (getActivity.do, modifyActivity.do) answer code 1. Part of standin.kzqy.KzqyServer, which
// registers each path. An award claim ends with the game's answer (gainGetAwardFinal.do).
package standin.kzqy;

import static standin.kzqy.KzqyServer.f;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class KzqyActivityServer {
    /** What the app's resource PTCODE holds; the level signatures start from its md5. */
    static final String PTCODE = "elrotec";
    /** Invited friends each invite gift level needs, and the gift. */
    static final int[] INVITE_LEVELS = {1, 9, 30, 60, 99};
    static final String[] INVITE_GIFTS = {"Gold x100", "Gold x500", "Rare chest", "Super chest",
            "Luxury chest"};
    /** The articles a player can give to friends: id and name. */
    static final String[][] ARTICLES = {{"101", "Rose"}, {"102", "Cake"}, {"103", "Gold x10"},
            {"104", "Stamina x5"}, {"105", "Lucky charm"}};
    private static final String[] LEVEL_KEYS = {"activityOne", "activityTwo", "activityThree",
            "activityFour", "activityFive"};

    private final Map<String, Set<String>> invited = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> awards = new HashMap<>();
    private final Map<String, Set<String>> claimedLevels = new HashMap<>();
    private int orders;

    private static Map<String, Object> code(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : list.split("[|,]")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private List<Map<String, Object>> awardsOf(String fbUser) {
        return awards.computeIfAbsent(fbUser, k -> new ArrayList<>());
    }

    private void addAward(String fbUser, int type, int isReturn, String msg, String detail,
            String awardId, String stone, String giverName, String giverId) {
        Map<String, Object> award = new LinkedHashMap<>();
        award.put("awardId", awardId);
        award.put("awardType", type);
        award.put("isReturn", isReturn);
        award.put("awardStatus", true);
        award.put("awardMsg", msg);
        award.put("awardDetail", detail);
        award.put("orderId", "AW" + (++orders));
        award.put("stone", stone);
        award.put("giverFbuserName", giverName);
        award.put("giverFbuserId", giverId);
        award.put("createTime", String.valueOf(System.currentTimeMillis()));
        awardsOf(fbUser).add(award);
    }

    private static String articleName(String id) {
        for (String[] article : ARTICLES) {
            if (article[0].equals(id)) {
                return article[1];
            }
        }
        return null;
    }

    /** operator 1: the player shared (a share award waits); 2: the player opened the centre. */
    synchronized Map<String, Object> operator(Map<String, String> form) {
        String fbUser = f(form, "fbuserId");
        if (fbUser.isEmpty()) {
            return code(0, "no Facebook user");
        }
        if ("1".equals(f(form, "operator"))) {
            addAward(fbUser, 1, 0, "Share reward", "Gold x20 for sharing", "201", "20", "", "");
            return code(1000, "share recorded");
        }
        if ("2".equals(f(form, "operator"))) {
            return code(1000, "login recorded");
        }
        return code(0, "unknown operator " + f(form, "operator"));
    }

    /** Friends invited ("id|id"); each invite level the count reaches gives an invite award. */
    synchronized Map<String, Object> addInvite(Map<String, String> form) {
        String fbUser = f(form, "fbuserId");
        List<String> friends = ids(f(form, "invitedfacebookId_list"));
        if (fbUser.isEmpty() || friends.isEmpty()) {
            return code(0, "no friend invited");
        }
        Set<String> set = invited.computeIfAbsent(fbUser, k -> new LinkedHashSet<>());
        int before = set.size();
        set.addAll(friends);
        for (int i = 0; i < INVITE_LEVELS.length; i++) {
            if (before < INVITE_LEVELS[i] && set.size() >= INVITE_LEVELS[i]) {
                addAward(fbUser, 4, 0, "Invite reward", INVITE_GIFTS[i] + " for "
                        + INVITE_LEVELS[i] + " friends invited", "30" + (i + 1), "0", "", "");
            }
        }
        return code(1000, set.size() + " friends invited");
    }

    /** How many friends the player invited, and the invite gift levels. */
    synchronized Map<String, Object> countInvites(Map<String, String> form) {
        Set<String> set = invited.get(f(form, "fbuserId"));
        List<Map<String, Object>> levels = new ArrayList<>();
        for (int i = 0; i < INVITE_LEVELS.length; i++) {
            Map<String, Object> level = new LinkedHashMap<>();
            level.put("friendNum", String.valueOf(INVITE_LEVELS[i]));
            level.put("giftName", INVITE_GIFTS[i]);
            levels.add(level);
        }
        Map<String, Object> answer = code(1000, "");
        answer.put("num", set == null ? 0 : set.size());
        answer.put("list", levels);
        return answer;
    }

    /** The articles of giftType 2 (gifts to friends). */
    synchronized Map<String, Object> articles(Map<String, String> form) {
        if (!"2".equals(f(form, "giftType"))) {
            return code(0, "no gifts of type " + f(form, "giftType"));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] article : ARTICLES) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("articleId", article[0]);
            a.put("articleName", article[1]);
            list.add(a);
        }
        Map<String, Object> answer = code(1000, "");
        answer.put("list", list);
        return answer;
    }

    /**
     * donateType 2: the player gives article giftId to the friends donatedFacebookId ("id|id"),
     * each of whom gets a gift award they may return. donateType 3: the player returns the gift
     * giftId given at donateTime by donatedFacebookId, who gets a returned-gift award.
     */
    synchronized Map<String, Object> donate(Map<String, String> form) {
        String fbUser = f(form, "fbuserId");
        String name = articleName(f(form, "giftId"));
        List<String> to = ids(f(form, "donatedFacebookId"));
        if (fbUser.isEmpty() || name == null || to.isEmpty()) {
            return code(0, "no gift or friend chosen");
        }
        if ("2".equals(f(form, "donateType"))) {
            for (String friend : to) {
                addAward(friend, 2, 1, "Gift from " + f(form, "facebookName"), name,
                        f(form, "giftId"), "0", f(form, "facebookName"), fbUser);
            }
            return code(1000, name + " given to " + to.size() + " friends");
        }
        if ("3".equals(f(form, "donateType"))) {
            for (Map<String, Object> award : awardsOf(fbUser)) {
                if (Integer.valueOf(1).equals(award.get("isReturn"))
                        && award.get("awardId").equals(f(form, "giftId"))
                        && award.get("giverFbuserId").equals(to.get(0))
                        && award.get("createTime").equals(f(form, "donateTime"))) {
                    award.put("isReturn", 0);
                    addAward(to.get(0), 3, 0, "Gift returned by " + f(form, "fbuserName"), name,
                            f(form, "giftId"), "0", f(form, "fbuserName"), fbUser);
                    return code(1000, name + " returned");
                }
            }
            return code(0, "no such gift to return");
        }
        return code(0, "unknown donateType " + f(form, "donateType"));
    }

    /** The player's awards not yet claimed (giftStatus 1), one page of pageSize. */
    synchronized Map<String, Object> awardList(Map<String, String> form) {
        if (!"1".equals(f(form, "giftStatus"))) {
            return code(0, "only unclaimed awards are listed");
        }
        List<Map<String, Object>> all = awardsOf(f(form, "fbuserId"));
        int size = Math.max(1, Integer.parseInt(f(form, "pageSize").isEmpty() ? "10" : f(form, "pageSize")));
        int page = Math.max(1, Integer.parseInt(f(form, "pageNo").isEmpty() ? "1" : f(form, "pageNo")));
        int from = Math.min(all.size(), (page - 1) * size);
        Map<String, Object> answer = code(1000, "");
        answer.put("totalPages", (all.size() + size - 1) / size);
        answer.put("totalReconds", all.size());
        answer.put("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        return answer;
    }

    /** The signed order the game delivers an award with: the award of order id "id". */
    synchronized Map<String, Object> awardOrder(Map<String, String> form) {
        for (Map<String, Object> award : awardsOf(f(form, "fbuserId"))) {
            if (award.get("orderId").equals(f(form, "id"))
                    && String.valueOf(award.get("awardType")).equals(f(form, "giftType"))) {
                String timestamp = String.valueOf(System.currentTimeMillis());
                Map<String, Object> answer = code(1000, "");
                answer.put("sign", KzqyServer.md5(f(form, "id") + award.get("awardId")
                        + award.get("stone") + timestamp + KzqyServer.SECRET));
                answer.put("timestamp", timestamp);
                return answer;
            }
        }
        return code(0, "no award " + f(form, "id"));
    }

    /**
     * The game's answer to award order "id": code 1000 (given out) removes the award; 1001 (not
     * given) cancels the order and the award waits to be claimed again.
     */
    synchronized Map<String, Object> awardFinal(Map<String, String> form) {
        List<Map<String, Object>> list = awardsOf(f(form, "fbuserId"));
        for (Map<String, Object> award : list) {
            if (award.get("orderId").equals(f(form, "id"))
                    && String.valueOf(award.get("awardType")).equals(f(form, "giftType"))) {
                if ("1000".equals(f(form, "code"))) {
                    list.remove(award);
                    return code(1000, "award " + award.get("awardId") + " given");
                }
                if ("1001".equals(f(form, "code"))) {
                    return code(1001, "award order " + f(form, "id") + " cancelled");
                }
                return code(0, "unknown code " + f(form, "code"));
            }
        }
        return code(0, "no award " + f(form, "id"));
    }

    private static String levelSign(String ptMd5, int level, String claimed, String timeStamp) {
        return KzqyServer.md5(ptMd5 + level + claimed + timeStamp);
    }

    /**
     * The invite gift levels of userId: sign = md5(md5(PTCODE) + userId + gameCode + timeStamp);
     * activityOne..Five = md5(md5(PTCODE) + level + "1" or "0" (claimed or not) + timeStamp).
     */
    synchronized Map<String, Object> levels(Map<String, String> form) {
        String ptMd5 = KzqyServer.md5(PTCODE);
        String user = f(form, "userId");
        if (user.isEmpty() || !KzqyServer.md5(ptMd5 + user + f(form, "gameCode")
                + f(form, "timeStamp")).equals(f(form, "sign"))) {
            return code(0, "sign error");
        }
        Set<String> claimed = claimedLevels.getOrDefault(user, new HashSet<>());
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, Object> answer = code(1, "");
        answer.put("timeStamp", timeStamp);
        for (int level = 1; level <= LEVEL_KEYS.length; level++) {
            answer.put(LEVEL_KEYS[level - 1], levelSign(ptMd5, level,
                    claimed.contains(String.valueOf(level)) ? "1" : "0", timeStamp));
        }
        return answer;
    }

    /** Claims invite gift level "level": sign = md5(md5(PTCODE) + userId + gameCode + level + timeStamp). */
    synchronized Map<String, Object> claimLevel(Map<String, String> form) {
        String user = f(form, "userId");
        String level = f(form, "level");
        if (user.isEmpty() || !KzqyServer.md5(KzqyServer.md5(PTCODE) + user + f(form, "gameCode")
                + level + f(form, "timeStamp")).equals(f(form, "sign"))) {
            return code(0, "sign error");
        }
        if (!Arrays.asList("1", "2", "3", "4", "5").contains(level)) {
            return code(0, "no level " + level);
        }
        if (!claimedLevels.computeIfAbsent(user, k -> new HashSet<>()).add(level)) {
            return code(0, "level " + level + " already claimed");
        }
        return code(1, "level " + level + " claimed");
    }
}
