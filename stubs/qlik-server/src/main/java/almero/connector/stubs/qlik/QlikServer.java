/*
 * Stand-in for a Qlik Sense repository (QRS API) and a Qlik Cloud tenant's REST API, which can't be
 * had here. It answers from a JSON data file (see sample-data.json beside this module's pom):
 * QRS apps and app objects, filtered as the client asks, behind the XSRF key and the auth header;
 * Cloud items and data connections in pages, apps, data models, lineage graphs and users.
 */
package almero.connector.stubs.qlik;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QlikServer implements AutoCloseable {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Pattern CLAUSE = Pattern.compile("([\\w.]+)\\s+eq\\s+(?:'([^']*)'|(\\S+))");

    private final JsonNode data;
    private final HttpServer server;

    private QlikServer(JsonNode data, int port) throws IOException {
        this.data = data;
        this.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/qrs/", exchange -> answer(exchange, () -> qrs(exchange)));
        server.createContext("/api/v1/", exchange -> answer(exchange, () -> cloud(exchange)));
        server.start();
    }

    /** Starts a server on localhost; port 0 takes any free port. */
    public static QlikServer start(Path dataFile, int port) throws IOException {
        return new QlikServer(MAPPER.readTree(dataFile.toFile()), port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Usage: QlikServer DATA_FILE PORT */
    public static void main(String[] args) throws IOException {
        QlikServer server = start(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("Qlik server stand-in on http://localhost:" + server.port() + "/ serving " + args[0]);
    }

    private record Answer(int status, JsonNode body) {
    }

    private static void answer(HttpExchange exchange, Supplier<Answer> handler) throws IOException {
        Answer answer = handler.get();
        byte[] body = answer.body() == null ? new byte[0] : MAPPER.writeValueAsBytes(answer.body());
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer.status(), body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Answer error(int status, String message) {
        return new Answer(status, MAPPER.createObjectNode().put("error", message));
    }

    private Answer qrs(HttpExchange exchange) {
        Map<String, String> query = query(exchange);
        String xrfKey = exchange.getRequestHeaders().getFirst("X-Qlik-Xrfkey");
        if (xrfKey == null || !xrfKey.equals(query.get("Xrfkey"))) {
            return error(403, "Xrfkey query parameter and X-Qlik-Xrfkey header missing or different");
        }
        JsonNode auth = data.path("auth");
        if (!auth.path("value").asText().equals(exchange.getRequestHeaders().getFirst(auth.path("header").asText()))) {
            return error(401, "not authenticated");
        }
        JsonNode stored = switch (exchange.getRequestURI().getPath()) {
            case "/qrs/app/full" -> data.path("qrs").path("apps");
            case "/qrs/app/object/full" -> data.path("qrs").path("objects");
            default -> null;
        };
        if (stored == null) {
            return error(404, "no such resource");
        }
        String filter = query.getOrDefault("filter", "");
        ArrayNode matching = MAPPER.createArrayNode();
        for (JsonNode entry : stored) {
            Boolean matches = matches(entry, filter);
            if (matches == null) {
                return error(400, "unreadable filter: " + filter);
            }
            if (matches) {
                matching.add(entry);
            }
        }
        return new Answer(200, matching);
    }

    /** Whether an entry matches every clause of a QRS filter ("a.b eq 'x' and c eq y"); null for a clause it can't read. */
    private static Boolean matches(JsonNode entry, String filter) {
        boolean matches = true;
        // Only "eq" clauses joined by "and" are read here, and any other clause fails the request
        // with 400. The QRS API's filters also accept operators such as ne, sw or so, and the "or"
        // joiner.
        for (String clause : filter.isBlank() ? new String[0] : filter.trim().split("\\s+and\\s+")) {
            Matcher matcher = CLAUSE.matcher(clause);
            if (!matcher.matches()) {
                return null;
            }
            JsonNode value = entry;
            for (String field : matcher.group(1).split("\\.")) {
                value = value.path(field);
            }
            String expected = matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
            matches &= value.isValueNode() && value.asText().equalsIgnoreCase(expected);
        }
        return matches;
    }

    /**
     * No authentication is checked on these Cloud paths, so a request without an API key or token
     * still gets data, unlike a Qlik Cloud tenant, which answers 401.
     */
    private Answer cloud(HttpExchange exchange) {
        JsonNode cloud = data.path("cloud");
        String resource = exchange.getRequestURI().getRawPath().substring("/api/v1/".length());
        String[] path = resource.split("/");
        if (resource.equals("items")) {
            String type = query(exchange).get("resourceType");
            ArrayNode items = MAPPER.createArrayNode();
            cloud.path("items").forEach(item -> {
                if (type == null || type.equals(item.path("resourceType").asText())) {
                    items.add(item);
                }
            });
            return page(exchange, items);
        }
        if (resource.equals("data-connections")) {
            return page(exchange, cloud.path("dataConnections"));
        }
        String id = path.length > 1 ? URLDecoder.decode(path[path.length - 1], StandardCharsets.UTF_8) : "";
        JsonNode stored;
        if (path.length == 2 && path[0].equals("apps")) {
            stored = cloud.path("apps").path(id);
        } else if (path.length == 4 && path[0].equals("apps") && resource.endsWith("/data/metadata")) {
            stored = cloud.path("metadata").path(URLDecoder.decode(path[1], StandardCharsets.UTF_8));
        } else if (path.length == 3 && resource.startsWith("lineage-graphs/nodes/")) {
            stored = cloud.path("lineage").path(id);
        } else if (path.length == 2 && path[0].equals("users")) {
            stored = cloud.path("users").path(id);
        } else {
            stored = null;
        }
        return stored == null || stored.isMissingNode() ? error(404, "not found") : new Answer(200, stored);
    }

    /** A page of entries: no larger than the smaller of "limit" and the data file's page size, from offset "next". */
    private Answer page(HttpExchange exchange, JsonNode entries) {
        Map<String, String> query = query(exchange);
        int size = Math.min(Integer.parseInt(query.getOrDefault("limit", "100")), data.path("pageSize").asInt(100));
        int from = Integer.parseInt(query.getOrDefault("next", "0"));
        ArrayNode page = MAPPER.createArrayNode();
        for (int i = from; i < Math.min(from + size, entries.size()); i++) {
            page.add(entries.get(i));
        }
        String self = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getRawPath() + "?"
                + (exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery().replaceAll("&?next=\\d*", ""));
        ObjectNode body = MAPPER.createObjectNode().set("data", page);
        ObjectNode links = body.putObject("links");
        links.putObject("self").put("href", self);
        if (from + size < entries.size()) {
            links.putObject("next").put("href", self + (self.endsWith("?") ? "" : "&") + "next=" + (from + size));
        }
        return new Answer(200, body);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String param : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = param.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }
}
