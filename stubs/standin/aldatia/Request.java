// Part of the stand-in for program A's game service (see GameService): one request as it arrived,
// with the host it was meant for and its query and form parameters.
package standin.aldatia;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    public final String method;
    public final String host;
    public final String path;
    public final Map<String, String> query;
    /** The body's fields when it is a form (application/x-www-form-urlencoded), else empty. */
    public final Map<String, String> form;
    public final String body;

    Request(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        method = exchange.getRequestMethod();
        String hostHeader = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
        path = uri.getPath();
        query = fields(uri.getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        form = type != null && type.startsWith("application/x-www-form-urlencoded") ? fields(body) : new LinkedHashMap<>();
    }

    /** A parameter from the query, else from the form; "" when absent. */
    public String param(String name) {
        String value = query.containsKey(name) ? query.get(name) : form.get(name);
        return value == null ? "" : value;
    }

    private static Map<String, String> fields(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    @Override
    public String toString() {
        return method + " http://" + host + path + (query.isEmpty() ? "" : "?" + query) + (form.isEmpty() ? "" : " " + form);
    }
}
