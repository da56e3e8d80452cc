// Stand-in for program B's game servers: the account server (PHP_SERVER_URL), the store
// (PHP_STORE_URL) and the notice service (PHP_MOBILE_URL), which the app's string resources point
// at http://127.0.0.1:18473/. A small HTTP server on loopback that keeps accounts, checks each
// request's signature and answers {result, msg, data} computed from the request's form fields, in
// the form the SDK's callbacks read. It keeps every request it received, for the examples and tests.
// The store's google_play/submit is served by KzqyShop, the activity server's paths by KzqyActivityServer.
//
// Served: api/installInfo, api/addServer, api/register, api/login, api/directLogin, api/facebook,
// api/check_bind, store/ismobileopen, mobile/sdkApi/getGameNotice. Another endpoint is one more
// entry in the endpoints map; an unknown one answers {result:0, msg:"unknown request"}.
// The account windows: api/changePwd, api/forgetPwd, api/bindEmail, api/bind (upgrade).
package standin.kzqy;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every request goes through handle, which merges the URL's query fields and the body's form
 * fields into one map, with body values replacing query values of the same name. It then looks up
 * the endpoint by exact path, writes the endpoint's map as JSON with status 200 and appends it to
 * the received log. Accounts live in one map keyed by login name, and KzqyShop reads the same key
 * set. So an account exists only after register, login by device (directLogin) or Facebook login
 * has run, and only then do addServer, check_bind, bind or a shop order find it. bind files the
 * same Account under its new name too, so both names then find it. Each answer built by loginData
 * replaces the account's token. start retries the port every 100 ms and gives up after the 1801st
 * failed try.
 */
public class KzqyServer {
    /** The port the app's server URLs name. */
    public static final int PORT = 18473;
    /** What the app's resources SecretKey, GameCode and GameId hold. */
    static final String SECRET = "kzqy-standin-secret";
    static final String GAME_CODE = "kzqy";
    static final String GAME_ID = "37";

    /** One request the server answered. */
    public static final class Received {
        public final String path;
        public final Map<String, String> form;
        public final String answer;

        Received(String path, Map<String, String> form, String answer) {
            this.path = path;
            this.form = form;
            this.answer = answer;
        }

        @Override
        public String toString() {
            return path + " " + form + " -> " + answer;
        }
    }

    /** An account of the game. */
    static final class Account {
        final String id;
        final String loginAccount;
        String password;
        String bindingUser;
        String email = "";
        boolean binding;
        String token;

        Account(String id, String loginAccount, String password) {
            this.id = id;
            this.loginAccount = loginAccount;
            this.password = password;
        }
    }

    interface Endpoint {
        Map<String, Object> answer(Map<String, String> form);
    }

    /** The role level from which the third-party payment page opens (store/ismobileopen). */
    public volatile int thirdPartyFromLevel = 30;
    /** The game notice of GAME_ID (mobile/sdkApi/getGameNotice): its texts, HTML content and links. */
    public volatile String noticeTitle = "Notice";
    public volatile String noticeContent = "<b>Welcome</b> to the game.";
    public volatile String noticeLeftButton = "Close";
    public volatile String noticeRightButton = "OK";
    /** true: the right button opens the app's store page (the url when no store app is there). */
    public volatile boolean noticeMarketUrl;
    /** The page the right button opens; empty: it only closes the notice. */
    public volatile String noticeUrl = "";

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(10000);

    private KzqyServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::handle);
        endpoints.put("/api/installInfo", this::installInfo);
        endpoints.put("/api/addServer", this::addServer);
        endpoints.put("/api/register", this::register);
        endpoints.put("/api/login", this::login);
        endpoints.put("/api/directLogin", this::directLogin);
        endpoints.put("/api/facebook", this::facebook);
        endpoints.put("/api/check_bind", this::checkBind);
        endpoints.put("/api/changePwd", this::changePwd);
        endpoints.put("/api/forgetPwd", this::forgetPwd);
        endpoints.put("/api/bindEmail", this::bindEmail);
        endpoints.put("/api/bind", this::bind);
        endpoints.put("/store/ismobileopen", this::isMobileOpen);
        endpoints.put("/mobile/sdkApi/getGameNotice", this::gameNotice);
        KzqyShop shop = new KzqyShop(accounts.keySet());
        endpoints.put("/store/google_play/submit", shop::submit);
        KzqyActivityServer activity = new KzqyActivityServer();
        endpoints.put("/activity/getActivity.do", activity::levels);
        endpoints.put("/activity/modifyActivity.do", activity::claimLevel);
        endpoints.put("/activity/fBOperator/createFBOperator.do", activity::operator);
        endpoints.put("/activity/fBInvite/addFBInvite.do", activity::addInvite);
        endpoints.put("/activity/fBInvite/countInviteNum.do", activity::countInvites);
        endpoints.put("/activity/fBGift/fetchFBGiftList.do", activity::articles);
        endpoints.put("/activity/fBGiftDonate/createFBGiftDonate.do", activity::donate);
        endpoints.put("/activity/fBGetAward/fetchFBGetAwardList.do", activity::awardList);
        endpoints.put("/activity/fBGetAward/getGetAwardOrderId.do", activity::awardOrder);
        endpoints.put("/activity/fBGetAward/gainGetAwardFinal.do", activity::awardFinal);
    }

    /** Starts a server on 127.0.0.1:PORT, waiting up to 3 minutes while another run holds the port. */
    public static KzqyServer start() throws IOException {
        KzqyServer s = null;
        for (int wait = 0; s == null; wait++) {
            try {
                s = new KzqyServer();
            } catch (java.net.BindException e) {
                if (wait >= 1800) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException stop) {
                    throw e;
                }
            }
        }
        s.server.start();
        System.out.println("KzqyServer stand-in: listening on http://127.0.0.1:" + PORT + "/");
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request answered so far, oldest first. */
    public List<Received> received() {
        return new ArrayList<>(received);
    }

    /** The requests answered on path (e.g. "/api/installInfo"). */
    public List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), form);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
        Endpoint endpoint = endpoints.get(path);
        Map<String, Object> answer = endpoint != null ? endpoint.answer(form)
                : result(0, "unknown request", null);
        String json = gson.toJson(answer);
        received.add(new Received(path, form, json));
        System.out.println("KzqyServer stand-in: " + path + " -> " + json);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> form)
            throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(key, value);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** true when form's "sign" is md5 of the concatenated parts (case ignored). */
    static boolean signed(Map<String, String> form, String... parts) {
        return md5(String.join("", parts)).equalsIgnoreCase(form.getOrDefault("sign", ""));
    }

    static Map<String, Object> result(int result, String msg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", result);
        answer.put("msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    static final Map<String, Object> BAD_SIGN = result(0, "sign error", null);

    static String f(Map<String, String> form, String key) {
        return form.getOrDefault(key, "");
    }

    private Map<String, Object> loginData(Account a) {
        a.token = md5(a.loginAccount + System.nanoTime());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ID", a.id);
        data.put("LOGIN_ACCOUNT", a.loginAccount);
        data.put("BINDING_USER", a.bindingUser == null ? "" : a.bindingUser);
        data.put("EMAIL", a.email);
        data.put("IS_BINDING", a.binding ? 1 : 0);
        data.put("TIMESTAMP", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("GAME_TOKEN", a.token);
        return data;
    }

    private Account newAccount(String loginAccount, String password) {
        Account a = new Account(String.valueOf(ids.incrementAndGet()), loginAccount, password);
        accounts.put(loginAccount, a);
        return a;
    }

    /** Where the install came from: sign = md5(gameId + gameCode + timeStamp + key). */
    private Map<String, Object> installInfo(Map<String, String> form) {
        if (!signed(form, f(form, "gameId"), f(form, "gameCode"), f(form, "timeStamp"), SECRET)) {
            return BAD_SIGN;
        }
        return result(1, "install recorded", null);
    }

    /** The game server the player entered: sign = md5(loginAccount + gameCode + timeStamp). */
    private Map<String, Object> addServer(Map<String, String> form) {
        if (!signed(form, f(form, "loginAccount"), f(form, "gameCode"), f(form, "timeStamp"))) {
            return BAD_SIGN;
        }
        if (!accounts.containsKey(f(form, "loginAccount"))) {
            return result(0, "no such account", null);
        }
        return result(1, "server " + f(form, "serverCode") + " recorded", null);
    }

    /** sign = md5(loginName + loginPwd + gameCode + timeStamp + key) */
    private Map<String, Object> register(Map<String, String> form) {
        String name = f(form, "loginName");
        String pwd = f(form, "loginPwd");
        if (!signed(form, name, pwd, f(form, "gameCode"), f(form, "timeStamp"), SECRET)) {
            return BAD_SIGN;
        }
        if (name.isEmpty() || pwd.isEmpty()) {
            return result(0, "account and password needed", null);
        }
        if (accounts.containsKey(name)) {
            return result(0, "account " + name + " exists", null);
        }
        Account a = newAccount(name, pwd);
        a.bindingUser = name;
        return result(1, "registered", loginData(a));
    }

    /** sign = md5(loginName + loginPwd + gameCode + timeStamp + key) */
    private Map<String, Object> login(Map<String, String> form) {
        String name = f(form, "loginName");
        String pwd = f(form, "loginPwd");
        if (!signed(form, name, pwd, f(form, "gameCode"), f(form, "timeStamp"), SECRET)) {
            return BAD_SIGN;
        }
        Account a = accounts.get(name);
        if (a == null || !pwd.equals(a.password)) {
            return result(0, "wrong account or password", null);
        }
        return result(1, "logged in", loginData(a));
    }

    /** Guest login by device: sign = md5(gpid + gameCode + timeStamp + key). */
    private Map<String, Object> directLogin(Map<String, String> form) {
        if (!signed(form, f(form, "gpid"), f(form, "gameCode"), f(form, "timeStamp"), SECRET)) {
            return BAD_SIGN;
        }
        String guest = "GUEST" + md5(f(form, "loginId") + f(form, "ueAndroidId")).substring(0, 10).toUpperCase(Locale.ROOT);
        Account a = accounts.get(guest);
        if (a == null) {
            a = newAccount(guest, "");
        }
        return result(1, "logged in", loginData(a));
    }

    /** sign = md5(appId + accessToken + businessToken + timeStamp + key) */
    private Map<String, Object> facebook(Map<String, String> form) {
        String business = f(form, "businessToken");
        if (!signed(form, f(form, "appId"), f(form, "accessToken"), business, f(form, "timeStamp"), SECRET)) {
            return BAD_SIGN;
        }
        if (business.isEmpty() || f(form, "accessToken").isEmpty()) {
            return result(0, "no Facebook session", null);
        }
        String account = "FCBK" + md5(business).substring(0, 10).toUpperCase(Locale.ROOT);
        Account a = accounts.get(account);
        if (a == null) {
            a = newAccount(account, "");
        }
        return result(1, "logged in", loginData(a));
    }

    /** sign = md5(loginAccount + gameCode + timeStamp + key) */
    private Map<String, Object> checkBind(Map<String, String> form) {
        if (!signed(form, f(form, "loginAccount"), f(form, "gameCode"), f(form, "timeStamp"), SECRET)) {
            return BAD_SIGN;
        }
        Account a = accounts.get(f(form, "loginAccount"));
        if (a == null) {
            return result(0, "no such account", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("IS_BINDING", a.binding ? 1 : 0);
        return result(1, "", data);
    }

    /** sign = md5(loginName + loginPwd + newPwd + gameCode + timeStamp), no key; answers a new sign. */
    private Map<String, Object> changePwd(Map<String, String> form) {
        String name = f(form, "loginName");
        String pwd = f(form, "loginPwd");
        String newPwd = f(form, "newPwd");
        if (!signed(form, name, pwd, newPwd, f(form, "gameCode"), f(form, "timeStamp"))) {
            return BAD_SIGN;
        }
        Account a = accounts.get(name);
        if (a == null || pwd.isEmpty() || !pwd.equals(a.password)) {
            return result(0, "wrong account or password", null);
        }
        if (newPwd.isEmpty()) {
            return result(0, "new password needed", null);
        }
        a.password = newPwd;
        a.token = md5(a.loginAccount + System.nanoTime());
        Map<String, Object> answer = result(1, "password changed", null);
        answer.put("sign", a.token);
        return answer;
    }

    /** sign = md5(loginName + email + gameCode + timeStamp + key); mails the account's password. */
    private Map<String, Object> forgetPwd(Map<String, String> form) {
        String name = f(form, "loginName");
        String email = f(form, "email");
        if (!signed(form, name, email, f(form, "gameCode"), f(form, "timeStamp"), SECRET)) {
            return BAD_SIGN;
        }
        Account a = accounts.get(name);
        if (a == null || a.email.isEmpty() || !a.email.equalsIgnoreCase(email)) {
            return result(0, "no account " + name + " with e-mail " + email, null);
        }
        return result(1, "password of " + name + " mailed to " + email, null);
    }

    /** sign = md5(loginName + email + gameCode + timeStamp + key) */
    private Map<String, Object> bindEmail(Map<String, String> form) {
        String name = f(form, "loginName");
        String email = f(form, "email");
        if (!signed(form, name, email, f(form, "gameCode"), f(form, "timeStamp"), SECRET)) {
            return BAD_SIGN;
        }
        Account a = accounts.get(name);
        if (a == null) {
            return result(0, "no such account", null);
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return result(0, email + " is no e-mail address", null);
        }
        a.email = email;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("EMAIL", email);
        return result(1, "e-mail " + email + " bound", data);
    }

    /**
     * Upgrade: a guest (type 41) or Facebook (type 1) account gets a name and password, by which it
     * then logs in. sign = md5(loginAccount + loginName + loginPwd + email + gameCode + timeStamp + key)
     */
    private Map<String, Object> bind(Map<String, String> form) {
        String account = f(form, "loginAccount");
        String name = f(form, "loginName");
        String pwd = f(form, "loginPwd");
        String email = f(form, "email");
        if (!signed(form, account, name, pwd, email, f(form, "gameCode"), f(form, "timeStamp"), SECRET)) {
            return BAD_SIGN;
        }
        Account a = accounts.get(account);
        String prefix = "41".equals(f(form, "type")) ? "GUEST" : "1".equals(f(form, "type")) ? "FCBK" : null;
        if (a == null || prefix == null || !account.startsWith(prefix) || a.binding) {
            return result(0, "account " + account + " cannot be upgraded", null);
        }
        if (name.isEmpty() || pwd.isEmpty()) {
            return result(0, "account and password needed", null);
        }
        if (accounts.containsKey(name)) {
            return result(0, "account " + name + " exists", null);
        }
        a.bindingUser = name;
        a.password = pwd;
        a.email = email;
        a.binding = true;
        accounts.put(name, a);
        Map<String, Object> answer = result(1, "account upgraded to " + name, loginData(a));
        answer.put("sign", a.token);
        return answer;
    }

    /** Whether the third-party payment page is open for the role level: from thirdPartyFromLevel on. */
    private Map<String, Object> isMobileOpen(Map<String, String> form) {
        String level = f(form, "roleLevel");
        if (level.matches("\\d{1,9}") && Integer.parseInt(level) >= thirdPartyFromLevel) {
            return result(1, "third-party payment open for level " + level, null);
        }
        return result(0, "third-party payment closed for level " + level, null);
    }

    /** The game notice of gameID (a GET); result is text here, as the notice reader expects. */
    private Map<String, Object> gameNotice(Map<String, String> form) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!GAME_ID.equals(f(form, "gameID"))) {
            answer.put("result", "0");
            return answer;
        }
        answer.put("result", "1");
        answer.put("title", noticeTitle);
        answer.put("content", noticeContent);
        answer.put("leftBtnText", noticeLeftButton);
        answer.put("rightBtnText", noticeRightButton);
        answer.put("marketUrl", noticeMarketUrl);
        answer.put("url", noticeUrl);
        return answer;
    }
}
