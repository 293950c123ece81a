package almero.connector.commons.api;

import java.net.URI;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;

/** Utility functions on the base URL of an API. */
public final class ApiUrl {

  private static final SimpleLogger log = SimpleLogger.of(ApiUrl.class);

  private ApiUrl() {}

  /**
   * Check that a URL is an absolute http(s) URL and end its path with "/", so that relative paths
   * such as "api/v1/items" resolve under it. Its query and fragment are dropped.
   *
   * @param ctx a tracing context.
   * @param url the configured URL.
   * @return the normalized URL.
   * @throws IllegalArgumentException if the URL is not an absolute http(s) URL with a host.
   */
  public static URI normalize(TracingContext ctx, URI url) {
    // A null URL fails here too. The scheme test ignores case, and the scheme is lower-cased in
    // the result.
    if (url == null
        || url.getHost() == null
        || !("http".equalsIgnoreCase(url.getScheme()) || "https".equalsIgnoreCase(url.getScheme()))) {
      throw log.entry("api_url_invalid").context(ctx).with("url", url).exception(IllegalArgumentException::new);
    }
    String path = url.getRawPath() == null ? "" : url.getRawPath();
    return URI.create(
        url.getScheme().toLowerCase() + "://" + url.getRawAuthority() + (path.endsWith("/") ? path : path + "/"));
  }
}
