package almero.connector.commons.http.client;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.reflect.Type;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.Pair;

/**
 * A GET request for a {@link RestClient}, and the type its JSON answer is read into.
 *
 * @param <T> the type of the answer.
 */
public final class RestRequest<T> {

  private final Type type;
  private final TracingContext ctx;
  private final String path;
  private final URI base;
  private final List<Pair<String, String>> queryParams;
  private final List<Pair<String, String>> headers;

  private RestRequest(Builder<T> builder) {
    this.type = builder.type;
    this.ctx = builder.ctx;
    this.path = builder.path;
    this.base = builder.base;
    this.queryParams = builder.queryParams;
    this.headers = builder.headers;
  }

  /**
   * Start a request whose answer is read into a class.
   *
   * @param type the class of the answer.
   */
  public static <T> Builder<T> builder(Class<T> type) {
    return new Builder<>(type);
  }

  /**
   * Start a request whose answer is read into a generic type, such as a list.
   *
   * @param type the type of the answer.
   */
  public static <T> Builder<T> builder(TypeReference<T> type) {
    return new Builder<>(type.getType());
  }

  Type getType() {
    return type;
  }

  TracingContext getCtx() {
    return ctx;
  }

  /**
   * The URI of this request: its path resolved against its own base when it has one, else against
   * the client's base URL; the base's query is kept and the query parameters are added after it.
   */
  URI resolve(URI clientBase) {
    URI from = base != null ? base : clientBase;
    URI resolved = path == null ? from : from.resolve(path);
    String query = queryParams.stream()
        .map(param -> encode(param.key()) + "=" + encode(param.value()))
        .collect(Collectors.joining("&"));
    return query.isEmpty() ? resolved : URI.create(resolved + (resolved.getRawQuery() == null ? "?" : "&") + query);
  }

  /** Percent-encode a path segment or a query parameter's key or value. */
  private static String encode(String value) {
    // URLEncoder writes a space as "+". Turning it into "%20" makes it a space in path and query
    // alike, and a literal "+" is already "%2B". e.g. "a b+c" becomes "a%20b%2Bc".
    return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
  }

  List<Pair<String, String>> getHeaders() {
    return headers;
  }

  /** Builds a {@link RestRequest}. */
  public static final class Builder<T> {
    private final Type type;
    private TracingContext ctx;
    private String path;
    private URI base;
    /**
     * Empty by default, so resolve and RestClient.get need no null checks.
     */
    private List<Pair<String, String>> queryParams = List.of();
    private List<Pair<String, String>> headers = List.of();

    private Builder(Type type) {
      this.type = type;
    }

    /**
     * Set the tracing context.
     *
     * @return this builder.
     */
    public Builder<T> ctx(TracingContext value) {
      ctx = value;
      return this;
    }

    /**
     * Set the path, relative to the base URL (or absolute, from the host's root, with a leading "/").
     *
     * @return this builder.
     */
    public Builder<T> path(String value) {
      path = value;
      return this;
    }

    /**
     * Set the path from segments, each percent-encoded: a segment such as "qri:app:sense://ID" stays one.
     *
     * @return this builder.
     */
    public Builder<T> path(List<String> segments) {
      // Encoding before joining turns "/" and ":" inside a segment into "%2F" and "%3A", so a
      // segment never splits or reads as a scheme. The result has no leading "/", so it resolves
      // under the base path.
      path = segments.stream()
          .map(RestRequest::encode)
          .collect(Collectors.joining("/"));
      return this;
    }

    /**
     * Replace the base URL with an absolute URI, such as the next page's link; its query is kept.
     *
     * @return this builder.
     */
    public Builder<T> base(URI value) {
      base = value;
      return this;
    }

    /**
     * Set the query parameters, added after any query of the base.
     *
     * @return this builder.
     */
    public Builder<T> queryParams(List<Pair<String, String>> value) {
      queryParams = value;
      return this;
    }

    /**
     * Set the headers.
     *
     * @return this builder.
     */
    public Builder<T> headers(List<Pair<String, String>> value) {
      headers = value;
      return this;
    }

    /** Build the request. */
    public RestRequest<T> build() {
      return new RestRequest<>(this);
    }
  }
}
