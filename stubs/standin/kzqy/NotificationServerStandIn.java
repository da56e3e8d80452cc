// Stand-in for program B's notification server, whose address and port the game hands to
// MainActivity.SetServiceAddress and which NotificationService asks at
// StringUtil.SynPlayerInfoUrl: http://<address>:<port>/SynPlayerInfo?rid=<player>&flag=<flag>.
// A small HTTP server on loopback (a free port, see port()) that keeps, per player, the
// notifications it will announce next: flag -> (seconds until due, as given, and text).
//   flag 0: {"res":0,"flag":0,"timeArray":{"0":3600,"<flag>":<seconds>,...}}: the client takes
//           the smallest entry; "0" is the next plain check;
//   flag n: {"res":0,"flag":n,"msg":"<text>"} and the notification n is handed out (dropped),
//           else {"res":1,"flag":n}.
package standin.kzqy;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationServerStandIn {
    /** Seconds until the next plain check (flag 0). */
    public static final int RECHECK_SECONDS = 3600;

    private final HttpServer server;
    private final Gson gson = new Gson();
    /** player -> flag -> {seconds, text} */
    private final Map<Long, Map<Integer, Object[]>> players = new ConcurrentHashMap<>();
    private final List<String> received = new CopyOnWriteArrayList<>();

    private NotificationServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/SynPlayerInfo", this::handle);
    }

    /** Starts a server on 127.0.0.1 at a free port. */
    public static NotificationServerStandIn start() throws IOException {
        NotificationServerStandIn s = new NotificationServerStandIn();
        s.server.start();
        System.out.println("notification server stand-in: listening on 127.0.0.1:" + s.port());
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The player rid is to get notification flag (not 0), reading text, in seconds. */
    public void schedule(long rid, int flag, int seconds, String text) {
        players.computeIfAbsent(rid, k -> new ConcurrentHashMap<>()).put(flag, new Object[] {seconds, text});
    }

    /** Each request's query and answer, oldest first. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            answer = answer(Long.parseLong(form.get("rid")), Integer.parseInt(form.get("flag")));
        } catch (NumberFormatException | NullPointerException e) {
            answer.put("res", 1);
        }
        String json = gson.toJson(answer);
        received.add(query + " -> " + json);
        System.out.println("notification server stand-in: " + query + " -> " + json);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(long rid, int flag) {
        Map<Integer, Object[]> due = players.getOrDefault(rid, new ConcurrentHashMap<>());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("res", 1);
        answer.put("flag", flag);
        if (flag == 0) {
            Map<String, Object> times = new LinkedHashMap<>();
            times.put("0", RECHECK_SECONDS);
            due.forEach((f, n) -> times.put(String.valueOf(f), n[0]));
            answer.put("res", 0);
            answer.put("timeArray", times);
        } else if (due.containsKey(flag)) {
            answer.put("res", 0);
            answer.put("msg", due.remove(flag)[1]);
        }
        return answer;
    }
}
