// Part of the stand-in for program A's game service (see GameService): the in-game tool list. Its
// state and bookmarks (GET api-sdk /api/ToolList/GetToolListState, GetToolListBookmark), the VIP
// members (api /API/PhoneMemberBind/VIPMemberQualifications, and VIPPopUpRule's bind reminder), the
// home tab's banners and board posts (api-sdk /api/ToolList/GetToollistBanner,
// GetAnnouncementListMainPage, GetAnnouncementListSecondPage), the survey banner (SurveyBanner),
// the fan page (/API/ToolList/GetFBFanPage) and the pictures they name (small PNGs of one colour at
// cdn.gameservice.example/pictures/<name>.png). The mailbox, account and customer-service tabs are
// its parts Mailbox, MemberCentre and CustomerService.
package standin.aldatia;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.aldatia.Members.Member;

public final class ToolList {

    static final String SDK = "api-sdk.gameservice.example";
    private static final String PATH = "/api/ToolList/";
    private static final String CDN = "cdn.gameservice.example";

    /** One tab of the tool list: its type ("Banner", "Account", "Notice", "Official", "9sCs", ...). */
    public static final class Bookmark {
        public final String type;
        public final String title;
        /** Bookmark 0's memo is the home tab's banner layout (1 picture and list, 2 pager, 3, 4). */
        public volatile String memo = "";
        public volatile String webViewUrl = "";
        /** 0 hides the tab. */
        public volatile int status = 1;

        public Bookmark(String type, String title) {
            this.type = type;
            this.title = title;
        }
    }

    /** A banner on the home tab: LinkType 1 opens the browser, 3 an in-app page. */
    public static final class Banner {
        public final String picture;
        public final String url;
        public final int linkType;

        public Banner(String picture, String url, int linkType) {
            this.picture = picture;
            this.url = url;
            this.linkType = linkType;
        }
    }

    /** A board post: Type "Popup" (its Content), "Webview" or "Browser" (its Url), "Nextpage" (its posts). */
    public static final class Post {
        public final String title;
        public final String type;
        public final String url;
        public final String content;
        public final String logDate;
        public final List<Post> posts = new CopyOnWriteArrayList<>();
        /** 1 shows the post as new, 0 plain. */
        public volatile int newPost = 1;

        public Post(String title, String type, String url, String content, String logDate) {
            this.title = title;
            this.type = type;
            this.url = url;
            this.content = content;
            this.logDate = logDate;
        }
    }

    private final Members members;
    private final GameService service;
    /** Status of the tool list: 1 on (the SDK then asks about VIP at sign-in), 0 off. */
    public volatile int status = 1;
    /** 1 has the SDK open the tool list by itself once the bookmarks are loaded. */
    public volatile int bannerStatus;
    public final List<Bookmark> bookmarks = new CopyOnWriteArrayList<>();
    public final List<Banner> banners = new CopyOnWriteArrayList<>();
    public final List<Post> posts = new CopyOnWriteArrayList<>();
    /** The UIDs of the VIP members. */
    public final Set<String> vips = ConcurrentHashMap.newKeySet();
    /** What the bind reminder asks for: 0 a phone, 1 an e-mail address. */
    public volatile int reminderType;
    /** The survey's page; null while no survey runs (-11). */
    public volatile String surveyUrl = "https://survey.gameservice.example/winter";
    public volatile String fanPageId = "100200300";
    public volatile String fanPageLink = "https://www.facebook.com/aldatiademo";
    /** Name to PNG of every picture served. */
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    public final Mailbox mailbox;
    public final MemberCentre memberCentre;
    public final CustomerService customerService;

    ToolList(GameService service, Members members) {
        this.service = service;
        this.members = members;
        service.handle(SDK, PATH + "GetToolListState", this::state);
        service.handle(SDK, PATH + "GetToolListBookmark", this::bookmarks);
        service.handle("api.gameservice.example", "/API/PhoneMemberBind/VIPMemberQualifications", this::vip);
        service.handle(SDK, PATH + "VIPPopUpRule", this::reminder);
        service.handle(SDK, PATH + "GetToollistBanner", this::banners);
        service.handle(SDK, PATH + "GetAnnouncementListMainPage", this::board);
        service.handle(SDK, PATH + "GetAnnouncementListSecondPage", this::boardPage);
        service.handle(SDK, PATH + "SurveyBanner", this::survey);
        service.handle(SDK, "/API/ToolList/GetFBFanPage", this::fanPage);
        mailbox = new Mailbox(service, members);
        memberCentre = new MemberCentre(service, members, vips);
        customerService = new CustomerService(service, members);

        Bookmark home = new Bookmark("Banner", "Home");
        home.memo = "1";
        Bookmark official = new Bookmark("Official", "Official site");
        official.webViewUrl = "https://www.gameservice.example/";
        bookmarks.add(home);
        bookmarks.add(new Bookmark("Account", "Account"));
        bookmarks.add(new Bookmark("Notice", "Mailbox"));
        bookmarks.add(official);
        bookmarks.add(new Bookmark("9sCs", "Customer service"));
        banners.add(new Banner(picture("banner-winter", 0x2E7D32), "https://www.gameservice.example/event/winter", 1));
        banners.add(new Banner(picture("banner-guide", 0x1565C0), "https://www.gameservice.example/guide", 3));
        posts.add(new Post("Maintenance on Friday", "Popup", "",
                "<p>The servers are down on Friday from 02:00 to 04:00 UTC.</p>", "2026-12-10"));
        Post patches = new Post("Patch notes", "Nextpage", "", "", "2026-12-08");
        patches.posts.add(new Post("Patch 1.2: the frozen keep", "Webview", "https://www.gameservice.example/patch/1.2", "", "2026-12-08"));
        patches.posts.add(new Post("Patch 1.1: balance changes", "Browser", "https://www.gameservice.example/patch/1.1", "", "2026-11-20"));
        posts.add(patches);
        posts.add(new Post("Winter event", "Webview", "https://www.gameservice.example/event/winter", "", "2026-12-01"));
    }

    /**
     * The URL of a picture of one colour (0xRRGGBB) under this name, served from now on: 64 by 32
     * pixels, or 32 by 32 for a tab's ("tab-...").
     */
    public String picture(String name, int rgb) {
        pictures.computeIfAbsent(name, n -> png(n.startsWith("tab-") ? 32 : 64, 32, rgb));
        service.handle(CDN, "/pictures/" + name + ".png", r -> new String(pictures.get(name), StandardCharsets.ISO_8859_1));
        return "https://" + CDN + "/pictures/" + name + ".png";
    }

    private String state(Request r) throws Exception {
        if (members.appKey(r) == null) {
            return Members.reply("Status", "-101", "Message", "AppIDError");
        }
        JSONObject state = new JSONObject().put("Color", "#F4F4F4").put("Status", status)
                .put("ToolListVersion", r.param("ToolListVersion")).put("AppID", r.param("AppID"))
                .put("PackageName", r.param("PackageName")).put("OSType", "1").put("Language", "en_US")
                .put("PicUrl", picture("tool-icon", 0xF9A825)).put("BannerStatus", bannerStatus)
                .put("ShowVIPModal", 0).put("ShowVVIPModal", 0)
                .put("FunctionName", new JSONArray().put(new JSONObject().put("Toollist", 1).put("Chatroom", 0)));
        return Members.reply("Status", "1", "Message", "Success", "Data", new JSONArray().put(state));
    }

    /** The tabs, each with its picture when released and pressed. */
    private String bookmarks(Request r) throws Exception {
        if (members.appKey(r) == null) {
            return Members.reply("Status", "-101", "Message", "AppIDError");
        }
        JSONArray data = new JSONArray();
        int id = 1;
        for (Bookmark bookmark : bookmarks) {
            int rgb = 0x606060 + 0x202020 * (id % 4);
            data.put(new JSONObject().put("ID", id++).put("Status", bookmark.status).put("Bookmark", bookmark.title)
                    .put("Memo", bookmark.memo).put("Logdate", "2026-12-10").put("Type", bookmark.type)
                    .put("WebViewURL", bookmark.webViewUrl)
                    .put("PicUrlRelease", picture("tab-" + bookmark.type, rgb))
                    .put("PicUrlPressed", picture("tab-" + bookmark.type + "-pressed", 0xF9A825)));
        }
        return Members.reply("Status", "1", "Message", "Success", "Data", data);
    }

    /** 1 for a VIP member (named by UID or game UID), -101 for another. */
    private String vip(Request r) {
        Member member = members.byUid(r.param("UID"));
        if (member == null) {
            member = members.byGameUid(r.param("GameUID"));
        }
        if (member == null) {
            return code(-100, "No such member");
        }
        return vips.contains(member.uid) ? code(1, "VIP") : code(-101, "Not VIP");
    }

    /** The bind reminder's rule: what to bind (Type) and whether the member has it bound (IsBind). */
    private String reminder(Request r) throws Exception {
        Member member = signed(members, r);
        if (member == null) {
            return code(-100, "SignError");
        }
        boolean bound = reminderType == 0 ? !member.phone.isEmpty() : !member.email.isEmpty();
        return Members.reply("code", "1", "msg", "Success",
                "Data", new JSONObject().put("Type", String.valueOf(reminderType)).put("IsBind", bound ? "1" : "0"));
    }

    private String banners(Request r) throws Exception {
        if (signed(members, r) == null) {
            return code(-100, "SignError");
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < banners.size(); i++) {
            Banner banner = banners.get(i);
            data.put(new JSONObject().put("Index", i + 1).put("PicUrl", banner.picture).put("Url", banner.url)
                    .put("LinkType", banner.linkType).put("PreAppID", ""));
        }
        return Members.reply("code", "1", "msg", "Success", "Data", data);
    }

    /** The board's posts, numbers as strings as the main page sends them. */
    private String board(Request r) throws Exception {
        if (signed(members, r) == null) {
            return code(-100, "SignError");
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < posts.size(); i++) {
            Post post = posts.get(i);
            data.put(new JSONObject().put("Index", String.valueOf(i + 1)).put("Title", post.title).put("Type", post.type)
                    .put("Url", post.url).put("NewPost", String.valueOf(post.newPost)).put("Sort", String.valueOf(i + 1))
                    .put("LogDate", post.logDate).put("Content", post.content));
        }
        return Members.reply("code", "1", "msg", "Success", "Data", data);
    }

    /** The posts under a "Nextpage" post (Index as the main page numbered it); -2 when there is none. */
    private String boardPage(Request r) throws Exception {
        if (signed(members, r) == null) {
            return code(-100, "SignError");
        }
        int index = r.param("Index").matches("\\d+") ? Integer.parseInt(r.param("Index")) : 0;
        if (index < 1 || index > posts.size() || posts.get(index - 1).posts.isEmpty()) {
            return code(-2, "No such post");
        }
        Post page = posts.get(index - 1);
        JSONArray data = new JSONArray();
        for (int i = 0; i < page.posts.size(); i++) {
            Post post = page.posts.get(i);
            data.put(new JSONObject().put("Index", index * 100 + i + 1).put("Title", post.title).put("Type", post.type)
                    .put("NewPost", post.newPost).put("Url", post.url));
        }
        return Members.reply("code", "1", "msg", "Success", "LogDate", Integer.parseInt(page.logDate.replace("-", "")), "Data", data);
    }

    /** The running survey's page, or -11 when none runs. */
    private String survey(Request r) throws Exception {
        if (signed(members, r) == null) {
            return code(-100, "SignError");
        }
        String url = surveyUrl;
        if (url == null) {
            return Members.reply("Code", "-11", "Msg", "Survey closed");
        }
        return Members.reply("Code", "1", "Msg", "Success", "Data", new JSONObject().put("Url", url));
    }

    private String fanPage(Request r) {
        String key = members.appKey(r);
        if (key == null || !r.param("Sign").equals(Members.md5(r.param("AppID") + key + "PAGE_SIGN_SALT" + key))) {
            return code(-100, "SignError");
        }
        return Members.reply("code", "1", "msg", "Success", "FBLink", fanPageLink, "FBID", fanPageId);
    }

    /**
     * The signed-in member a tool-list request names by UID: signed as the SDK signs these (Sign =
     * MD5(AppID + AppKey + UID + TimeStamp + AppKey); the mailbox page sends AppId and Timestamp,
     * the member API sign = MD5(UID + AppKey + PackageName + AppID + AppKey)); null when not.
     */
    static Member signed(Members members, Request r) {
        Map<String, String> f = fields(r);
        String appId = f.containsKey("AppID") ? f.get("AppID") : f.getOrDefault("AppId", "");
        String key = members.appKeys.get(appId);
        String uid = f.getOrDefault("UID", "");
        String time = f.containsKey("TimeStamp") ? f.get("TimeStamp") : f.getOrDefault("Timestamp", "");
        boolean signed = key != null && (Members.md5(appId + key + uid + time + key).equals(f.get("Sign"))
                || Members.md5(uid + key + f.get("PackageName") + appId + key).equals(f.get("sign")));
        Member member = signed ? members.byUid(uid) : null;
        return member == null || member.deleted() ? null : member;
    }

    /** The request's parameters: its query and form, or the fields of its JSON body. */
    static Map<String, String> fields(Request r) {
        Map<String, String> fields = new LinkedHashMap<>(r.query);
        fields.putAll(r.form);
        if (r.form.isEmpty() && r.body.trim().startsWith("{")) {
            try {
                JSONObject json = new JSONObject(r.body);
                for (java.util.Iterator<String> names = json.keys(); names.hasNext(); ) {
                    String name = names.next();
                    fields.put(name, json.optString(name));
                }
            } catch (org.json.JSONException e) {
                // not JSON after all: no fields
            }
        }
        return fields;
    }

    static String code(int code, String message) {
        return Members.reply("code", String.valueOf(code), "msg", message);
    }

    /** A PNG of one colour. */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                pixels.write(0);
                for (int x = 0; x < width; x++) {
                    pixels.write(rgb >> 16);
                    pixels.write(rgb >> 8);
                    pixels.write(rgb);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(pixels.toByteArray());
            deflater.finish();
            byte[] buffer = new byte[65536];
            byte[] compressed = java.util.Arrays.copyOf(buffer, deflater.deflate(buffer));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", compressed);
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
