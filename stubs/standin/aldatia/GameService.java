// Stand-in for program A's game service: the https://*.gameservice.example, *.payments.example and
// *.vendor.example hosts that AuthHttpClient and the other clients call. A small HTTP server on
// loopback; runs reach it through settings only: NPPlayGameSDK.setSSL(false) (plain http) and the
// JVM's http.proxyHost/http.proxyPort naming this server, so each request arrives with its absolute
// URL and the host it was meant for. It keeps its own state and answers each endpoint from the
// request. Each group of endpoints lives in a file of its own and registers itself in the
// constructor (Maintenance, ServiceLog, SignIn, AccountCare, PhoneBinding, Payments, and ToolList
// with Mailbox, MemberCentre and CustomerService; the members they share are Members); a request
// to no registered endpoint gets 404.
package standin.aldatia;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class GameService {

    /** One endpoint: answers a request with the JSON text the client parses. */
    public interface Endpoint {
        String answer(Request request) throws Exception;
    }

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private HttpServer server;
    private final AtomicInteger open = new AtomicInteger();
    private volatile long lastAnswer;

    /** Every request received, in order. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    public final Maintenance maintenance = new Maintenance(this);
    public final ServiceLog serviceLog = new ServiceLog(this);
    /** The members every group of endpoints below shares. */
    public final Members members = new Members();
    public final SignIn signIn = new SignIn(this, members);
    public final AccountCare accountCare = new AccountCare(this, members);
    public final PhoneBinding phoneBinding = new PhoneBinding(this, members);
    public final Payments payments = new Payments(this, members);
    public final ToolList toolList = new ToolList(this, members);

    /** Registers the endpoint for one host and path (the path compared without case). */
    public void handle(String host, String path, Endpoint endpoint) {
        endpoints.put(key(host, path), endpoint);
    }

    public GameService start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** True when no request is being answered and none has been for the given milliseconds. */
    public boolean quietFor(long millis) {
        return open.get() == 0 && System.currentTimeMillis() - lastAnswer >= millis;
    }

    private void serve(HttpExchange exchange) throws IOException {
        open.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastAnswer = System.currentTimeMillis();
            open.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            Request request = new Request(exchange);
            requests.add(request);
            Endpoint endpoint = endpoints.get(key(request.host, request.path));
            if (endpoint == null) {
                status = 404;
                answer = "{\"code\":-404,\"message\":\"no such endpoint\"}";
                System.err.println("game service stand-in: no endpoint for " + request);
            } else {
                answer = endpoint.answer(request);
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"code\":-500,\"message\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        // A picture (ToolList) answers with its PNG's bytes as ISO-8859-1 text.
        byte[] body = answer.getBytes(answer.startsWith("\u0089PNG") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (answer.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String key(String host, String path) {
        return (host + path).toLowerCase(Locale.ROOT);
    }
}
