package almero.connector.commons.http.client;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.hc.client5.http.auth.AuthScope;
import org.apache.hc.client5.http.auth.UsernamePasswordCredentials;
import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.impl.auth.BasicCredentialsProvider;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.client5.http.ssl.ClientTlsStrategyBuilder;
import org.apache.hc.client5.http.ssl.HostnameVerificationPolicy;
import org.apache.hc.client5.http.ssl.NoopHostnameVerifier;
import org.apache.hc.client5.http.ssl.TlsSocketStrategy;
import org.apache.hc.client5.http.ssl.TrustAllStrategy;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpHeaders;
import org.apache.hc.core5.http.HttpHost;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.ssl.SSLContextBuilder;

import almero.connector.ConnectionConfiguration;
import almero.connector.commons.api.ApiUrl;
import almero.connector.commons.api.TrustStoreConfig;
import almero.connector.commons.json.JsonParsingException;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.proxy.Proxy;
import almero.connector.commons.util.Pair;

/**
 * A client of a JSON REST API, on Apache HttpClient 5. Its base URL is the connection's
 * "connection.url"; its TLS and proxy settings come from the connection too.
 */
public final class RestClient implements Closeable {

  public static final String URL_KEY = "connection.url";

  private static final SimpleLogger log = SimpleLogger.of(RestClient.class);
  /**
   * Properties the server adds but the target type lacks are ignored rather than failing the read.
   * One configured mapper is shared by all calls.
   */
  private static final ObjectMapper MAPPER =
      new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  private final CloseableHttpClient httpClient;
  private final URI baseUrl;

  private RestClient(CloseableHttpClient httpClient, URI baseUrl) {
    this.httpClient = httpClient;
    this.baseUrl = baseUrl;
  }

  /**
   * Start a builder.
   *
   * @param ctx a tracing context.
   * @param connectorId the id of the connector, sent in the User-Agent.
   */
  public static Builder builder(TracingContext ctx, String connectorId) {
    return new Builder(ctx, connectorId);
  }

  /**
   * GET a path relative to the base URL.
   *
   * @return the answer read into that type, or null for an empty answer.
   * @throws RestException if the call fails or answers an error status.
   * @throws JsonParsingException if the answer is not valid JSON of that type.
   */
  public <T> T get(TracingContext ctx, String path, Class<T> type) throws RestException {
    return get(ctx, path, List.of(), type);
  }

  /**
   * GET a path relative to the base URL, with query parameters.
   *
   * @return the answer read into that type, or null for an empty answer.
   * @throws RestException if the call fails or answers an error status.
   * @throws JsonParsingException if the answer is not valid JSON of that type.
   */
  public <T> T get(TracingContext ctx, String path, List<Pair<String, String>> queryParams, Class<T> type)
      throws RestException {
    return get(RestRequest.builder(type).ctx(ctx).path(path).queryParams(queryParams).build());
  }

  /**
   * Send a GET request.
   *
   * @return the answer read into the request's type, or null for an empty answer.
   * @throws HttpNotFoundException if the server answers 404.
   * @throws RestException if the call fails, answers another error status or a body that is not JSON.
   * @throws JsonParsingException if the answer is not valid JSON of that type.
   */
  public <T> T get(RestRequest<T> request) throws RestException {
    final TracingContext ctx = request.getCtx();
    final URI uri;
    try {
      // A bad path or query makes URI building throw IllegalArgumentException, which becomes the
      // checked RestException.
      uri = request.resolve(baseUrl);
    } catch (IllegalArgumentException e) {
      throw log.entry("rest_client_uri_invalid").context(ctx).exception(e, RestException::new);
    }
    HttpGet get = new HttpGet(uri);
    get.setHeader(HttpHeaders.ACCEPT, ContentType.APPLICATION_JSON.getMimeType());
    // addHeader adds rather than replaces, so a request's own Accept header is sent beside the
    // JSON one.
    request.getHeaders().forEach(header -> get.addHeader(header.key(), header.value()));

    final Response response;
    try {
      // The handler reads the whole body inside execute, so the connection goes back to the pool
      // before parsing. With no entity, the body is empty and the content type is null.
      response = httpClient.execute(get, r -> new Response(r.getCode(),
          r.getEntity() == null ? null : ContentTypeUtil.contentType(r.getEntity()),
          r.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(r.getEntity())));
    } catch (IOException e) {
      throw log.entry("rest_client_call_failed").context(ctx).with("uri", uri).exception(e, RestException::new);
    }
    log.entry("rest_client_get").context(ctx).with("uri", uri).with("status", response.status).debug();

    // Checked before the 2xx range, so a 404 gets its own exception type.
    if (response.status == 404) {
      throw log.entry("rest_client_not_found").context(ctx).with("uri", uri).exception(HttpNotFoundException::new);
    }
    if (response.status < 200 || response.status >= 300) {
      throw log.entry("rest_client_error_status").context(ctx).with("uri", uri).with("status", response.status)
          .exception(RestException::new);
    }
    // An empty body returns null before the content type is looked at, so an empty 2xx answer with
    // no content type does not fail.
    if (response.body.length == 0) {
      return null;
    }
    String mimeType = response.contentType.getMimeType();
    if (!"application".equals(ContentTypeUtil.principalType(mimeType))
        || !ContentTypeUtil.subTypeSet(mimeType).contains("json")) {
      throw log.entry("rest_client_not_json").context(ctx).with("uri", uri).with("content_type", mimeType)
          .exception(RestException::new);
    }
    try {
      // constructType takes a java.lang.reflect.Type, so both plain classes and TypeReference
      // generics such as lists work.
      return MAPPER.readValue(response.body, MAPPER.getTypeFactory().constructType(request.getType()));
    } catch (IOException e) {
      // JsonParsingException is unchecked, so it leaves this method outside its RestException
      // clause. It is logged without a stack trace.
      throw log.entry("rest_client_invalid_json").context(ctx).with("uri", uri).veryQuiet()
          .exception(e, JsonParsingException::new);
    }
  }

  @Override
  public void close() throws IOException {
    // Closes the pooled connections; the client cannot be used afterwards.
    httpClient.close();
  }

  private record Response(int status, ContentType contentType, byte[] body) {}

  /** Builds a {@link RestClient} from a connection's settings. */
  public static final class Builder {
    private final TracingContext ctx;
    private final String connectorId;
    private ConnectionConfiguration configuration;
    private TrustStoreConfig trustStoreConfig;
    private Proxy proxy;

    private Builder(TracingContext ctx, String connectorId) {
      this.ctx = ctx;
      this.connectorId = connectorId;
    }

    /**
     * Set the connection whose "connection.url" is the base URL.
     *
     * @return this builder.
     */
    public Builder configuration(ConnectionConfiguration value) {
      configuration = value;
      return this;
    }

    /**
     * Set how TLS servers are trusted; null for the JVM's defaults.
     *
     * @return this builder.
     */
    public Builder trustStoreConfig(TrustStoreConfig value) {
      trustStoreConfig = value;
      return this;
    }

    /**
     * Set the proxy; one without a host name is not used.
     *
     * @return this builder.
     */
    public Builder proxy(Proxy value) {
      proxy = value;
      return this;
    }

    /**
     * Build the client.
     *
     * @throws RestClientConfigException if the URL, the trust store or the proxy cannot be used.
     */
    public RestClient build() throws RestClientConfigException {
      try {
        // A null configuration or URL, or bad URI syntax, throws here and is wrapped below like
        // any other failure.
        URI baseUrl = ApiUrl.normalize(ctx, new URI(configuration.getString(URL_KEY)));
        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create()
            .setUserAgent("almero-connector/" + connectorId)
            .setConnectionManager(PoolingHttpClientConnectionManagerBuilder.create()
                .setTlsSocketStrategy(tlsStrategy())
                .build());
        // A proxy without a host name means a direct connection. Credentials are set only when a
        // user name is given, and a null password is sent as empty.
        if (proxy != null && proxy.getHostname() != null) {
          HttpHost proxyHost = new HttpHost(proxy.getScheme(), proxy.getHostname(), proxy.getPort());
          httpClientBuilder.setProxy(proxyHost);
          if (proxy.getUsername() != null) {
            BasicCredentialsProvider credentials = new BasicCredentialsProvider();
            // The scope is the proxy host, so these credentials are offered only to the proxy.
            credentials.setCredentials(new AuthScope(proxyHost), new UsernamePasswordCredentials(proxy.getUsername(),
                proxy.getPassword() == null ? new char[0] : proxy.getPassword().toCharArray()));
            httpClientBuilder.setDefaultCredentialsProvider(credentials);
          }
        }
        return new RestClient(httpClientBuilder.build(), baseUrl);
      } catch (Exception e) {
        throw log.entry("rest_client_config_invalid").context(ctx).veryQuiet()
            .exception(e, RestClientConfigException::new);
      }
    }

    private TlsSocketStrategy tlsStrategy() throws Exception {
      // && binds tighter than ||. Default trust applies with no config, or with bypass off and no
      // store path. A type or password without a path is then ignored.
      if (trustStoreConfig == null || !trustStoreConfig.isBypassValidation() && trustStoreConfig.getStorePath() == null) {
        return ClientTlsStrategyBuilder.create().buildClassic();
      }
      SSLContextBuilder sslContext = SSLContextBuilder.create();
      ClientTlsStrategyBuilder strategy = ClientTlsStrategyBuilder.create();
      // Bypass wins when both it and a store path are set; the store is then never read.
      if (trustStoreConfig.isBypassValidation()) {
        sslContext.loadTrustMaterial(TrustAllStrategy.INSTANCE);
        // Certificates are accepted without checks and host names are not verified either.
        strategy.setHostnameVerifier(NoopHostnameVerifier.INSTANCE)
            .setHostVerificationPolicy(HostnameVerificationPolicy.CLIENT);
      } else {
        String type = trustStoreConfig.getStoreType();
        KeyStore trustStore = KeyStore.getInstance(type != null ? type : KeyStore.getDefaultType());
        String password = trustStoreConfig.getStorePassword();
        try (InputStream in = Files.newInputStream(Path.of(trustStoreConfig.getStorePath()))) {
          // With a null password the store is loaded without checking its integrity.
          trustStore.load(in, password == null ? null : password.toCharArray());
        }
        // A null strategy means only certificates that chain to this store are trusted; the JVM's
        // default trust is not added.
        sslContext.loadTrustMaterial(trustStore, null);
      }
      return strategy.setSslContext(sslContext.build()).buildClassic();
    }
  }
}
