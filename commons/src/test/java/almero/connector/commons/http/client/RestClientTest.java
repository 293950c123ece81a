/*
 * Tests RestClient against a local JDK HTTP or HTTPS server that records the latest request and
 * answers with a fixed status, content type and body. Each test starts a server with start, points
 * a client at its URL with client, makes a call, then checks both the decoded answer and the raw
 * request the server saw. The server field holds the most recently started server so the AfterEach
 * hook can stop it; a test that starts several servers stops the earlier ones itself. The cases
 * cover path encoding, query and headers, absolute next-page URLs, error mapping, proxying and TLS
 * trust settings.
 */
package almero.connector.commons.http.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import almero.connector.ConnectionConfiguration;
import almero.connector.commons.api.TrustStoreConfig;
import almero.connector.commons.json.JsonParsingException;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.proxy.Proxy;
import almero.connector.commons.util.Pair;

class RestClientTest {

  /**
   * Target of the JSON mapping; the first test's body has an extra "unmapped" field and still
   * maps, so unknown properties do not make a call fail.
   */
  record Named(String name) {}

  private static final TracingContext ctx = TracingContext.newConnector("test");
  /**
   * Each handler call overwrites this, so assertions only ever see the last request the server
   * received.
   */
  private final AtomicReference<HttpExchange> received = new AtomicReference<>();
  private HttpServer server;

  @AfterEach
  void stop() {
    // Stops only the server in the field, with no delay; servers replaced earlier in a test are
    // not reached here.
    server.stop(0);
  }

  /** Start a server that records each request and answers with that status, content type and body. */
  private String start(HttpServer httpServer, int status, String contentType, String body) {
    // Stored before starting so the AfterEach hook can stop it even if a later step of the test
    // fails.
    server = httpServer;
    server.createContext("/", exchange -> {
      // Set before the response is sent, so it is already in place when the client call returns.
      received.set(exchange);
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", contentType);
      // Giving the exact byte length makes the server send a fixed-length body rather than a
      // chunked one.
      exchange.sendResponseHeaders(status, bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
    server.start();
    // The scheme follows the server type, and the fixed base path lets tests check that request
    // paths are appended under the configured URL's path.
    return (server instanceof HttpsServer ? "https" : "http") + "://localhost:" + server.getAddress().getPort() + "/qlik";
  }

  private String start(int status, String body) throws Exception {
    // Port 0 lets the system pick a free port, which start then reads back from the server's
    // address.
    return start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), status, "application/json", body);
  }

  private static RestClient client(String url, Map<String, String> settings) throws RestClientConfigException {
    // Copied because Map.of maps are immutable; the URL is put last, so it replaces any
    // connection.url in the given settings.
    Map<String, String> values = new HashMap<>(settings);
    values.put("connection.url", url);
    ConnectionConfiguration configuration = new ConnectionConfiguration("test", values);
    // Trust store and proxy are read from the same configuration as the client, so TLS and proxy
    // keys in the settings map take effect.
    return RestClient.builder(ctx, "test")
        .configuration(configuration)
        .trustStoreConfig(TrustStoreConfig.of(configuration))
        .proxy(Proxy.builder().configuration(configuration).build())
        .build();
  }

  @Test
  void sendsQueryParamsHeadersAndEncodedPathSegmentsAndReadsJson() throws Exception {
    RestClient client = client(start(200, "[{\"name\":\"Sales\",\"unmapped\":1}]"), Map.of());

    // The third segment holds colons, slashes and a space; it is encoded as one segment, so its
    // slashes do not split the path.
    List<Named> answer = client.get(RestRequest.builder(new TypeReference<List<Named>>() {})
        .ctx(ctx)
        .path(List.of("api", "nodes", "qri:app:sense://A 1"))
        .queryParams(Pair.listBuilder("Xrfkey", "k1").add("filter", "objectType eq 'sheet'").build())
        .headers(Pair.listOf("X-Qlik-Xrfkey", "k1"))
        .build());

    assertEquals(List.of(new Named("Sales")), answer);
    HttpExchange exchange = received.get();
    // Each reserved character is percent-encoded: ':' gives %3A, '/' gives %2F and a space gives
    // %20, and the segments follow the base path.
    assertEquals("/qlik/api/nodes/qri%3Aapp%3Asense%3A%2F%2FA%201", exchange.getRequestURI().getRawPath());
    // getQuery returns the decoded query, so the spaces and quotes appear as written, in the order
    // the builder added the pairs.
    assertEquals("Xrfkey=k1&filter=objectType eq 'sheet'", exchange.getRequestURI().getQuery());
    assertEquals("k1", exchange.getRequestHeaders().getFirst("X-Qlik-Xrfkey"));

    // A string path starting with '/' replaces the base URL's path rather than being appended to
    // it.
    client.get(ctx, "/qrs/app/full", List.class);
    assertEquals("/qrs/app/full", received.get().getRequestURI().getPath());
  }

  @Test
  void baseFollowsAnAbsoluteNextPageUrlWithItsQuery() throws Exception {
    String url = start(200, "{\"name\":\"page 2\"}");
    RestClient client = client(url, Map.of());

    // base takes the place of the configured URL: its own path and query are used as they are,
    // with no base path prepended.
    Named page = client.get(RestRequest.builder(Named.class)
        .ctx(ctx)
        .base(URI.create(url.replace("/qlik", "/api/v1/items?limit=2&next=2")))
        .build());

    assertEquals("page 2", page.name());
    assertEquals("/api/v1/items", received.get().getRequestURI().getPath());
    assertEquals("limit=2&next=2", received.get().getRequestURI().getQuery());
  }

  @Test
  void errorStatusesAndInvalidBodiesGiveTheirExceptions() throws Exception {
    String url = start(200, "{\"name\": ");
    RestClient client = client(url, Map.of());
    // A cut-off JSON body gives JsonParsingException.
    assertThrows(JsonParsingException.class, () -> client.get(ctx, "x", Named.class));
    // Stopped here because the next start replaces the field, and only the last server is stopped
    // after the test.
    server.stop(0);

    RestClient notFound = client(start(404, "{}"), Map.of());
    // A 404 answer is mapped to its own exception subtype.
    assertThrows(HttpNotFoundException.class, () -> notFound.get(ctx, "x", Named.class));
    server.stop(0);

    RestClient failing = client(start(500, "{}"), Map.of());
    // Other error statuses give a plain RestException whose message carries the status, e.g.
    // status=500.
    RestException error = assertThrows(RestException.class, () -> failing.get(ctx, "x", Named.class));
    assertFalse(error instanceof HttpNotFoundException);
    assertTrue(error.getMessage().contains("status=500"), error.getMessage());
    server.stop(0);

    // A success status with an HTML body still fails, with a RestException.
    String html = start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), 200, "text/html", "<html/>");
    RestClient notJson = client(html, Map.of());
    assertThrows(RestException.class, () -> notJson.get(ctx, "x", Named.class));

    // A URL that cannot be parsed fails when the client is built, not on the first call.
    assertThrows(RestClientConfigException.class, () -> client("not a url", Map.of()));
  }

  @Test
  void requestsGoThroughTheConfiguredProxy() throws Exception {
    String proxy = start(200, "{\"name\":\"via proxy\"}");
    // The target host is under .invalid, a name that never resolves, so an answer can only come
    // from the local server acting as proxy.
    RestClient client = client("http://qlik.example.invalid/", Map.of(
        "proxy.hostname", "localhost",
        "proxy.port", String.valueOf(URI.create(proxy).getPort())));

    assertEquals("via proxy", client.get(ctx, "api/v1/users/u1", Named.class).name());
    // A request sent through an HTTP proxy carries the absolute target URI, which is what the
    // proxy server records.
    assertEquals("http://qlik.example.invalid/api/v1/users/u1", received.get().getRequestURI().toString());
  }

  @Test
  void selfSignedServerIsReachedWithBypassOrTrustStoreOnly() throws Exception {
    char[] password = "changeit".toCharArray();
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    try (InputStream in = getClass().getResourceAsStream("/localhost.p12")) {
      keyStore.load(in, password);
    }
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keyManagers.init(keyStore, password);
    SSLContext sslContext = SSLContext.getInstance("TLS");
    // The server only needs its own key; null trust managers and random source leave the defaults.
    sslContext.init(keyManagers.getKeyManagers(), null, null);
    HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
    String url = start(httpsServer, 200, "application/json", "{\"name\":\"secure\"}");

    RestClient defaults = client(url, Map.of());
    // With default settings the server's self-signed certificate is not trusted, so the call
    // fails.
    assertThrows(RestException.class, () -> defaults.get(ctx, "x", Named.class));

    // With validation bypassed the call succeeds even though the host is addressed by IP rather
    // than by name.
    RestClient bypass = client(url.replace("localhost", "127.0.0.1"), Map.of("tls.bypass.validation", "true"));
    assertEquals("secure", bypass.get(ctx, "x", Named.class).name());

    // Using the server's own key store as the trust store makes its certificate trusted, so the
    // call succeeds under the host name.
    RestClient trustStore = client(url, Map.of(
        "tls.truststore.path", getClass().getResource("/localhost.p12").getPath(),
        "tls.truststore.type", "PKCS12",
        "tls.truststore.password", "changeit"));
    assertEquals("secure", trustStore.get(ctx, "x", Named.class).name());
  }
}
