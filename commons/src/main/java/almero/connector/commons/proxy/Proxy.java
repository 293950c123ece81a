package almero.connector.commons.proxy;

import almero.connector.ConnectionConfiguration;

/** The HTTP proxy that a connection goes through; none when no host name is set. */
public final class Proxy {

  private final String scheme;
  private final String hostname;
  private final int port;
  private final String username;
  private final String password;

  private Proxy(Builder builder) {
    // A null scheme means "http".
    this.scheme = builder.scheme == null ? "http" : builder.scheme;
    this.hostname = builder.hostname;
    // Trimmed before parsing, so " 8080 " gives 8080. A null port gives -1, and HttpHost then uses
    // the scheme's default. Empty or non-numeric text throws NumberFormatException from build.
    this.port = builder.port == null ? -1 : Integer.parseInt(builder.port.trim());
    this.username = builder.username;
    this.password = builder.password;
  }

  /** Start a builder. */
  public static Builder builder() {
    return new Builder();
  }

  /** The scheme to talk to the proxy with, "http" by default. */
  public String getScheme() {
    return scheme;
  }

  /** The proxy's host name, or null when there is no proxy. */
  public String getHostname() {
    return hostname;
  }

  /** The proxy's port, or -1 for the scheme's default. */
  public int getPort() {
    return port;
  }

  /** The user to authenticate to the proxy as, or null. */
  public String getUsername() {
    return username;
  }

  /** The password of that user, or null. */
  public String getPassword() {
    return password;
  }

  /** Builds a {@link Proxy}. */
  public static final class Builder {
    private String scheme;
    private String hostname;
    private String port;
    private String username;
    private String password;

    private Builder() {}

    /**
     * Read the proxy.* settings of a connection.
     *
     * @return this builder.
     */
    public Builder configuration(ConnectionConfiguration configuration) {
      // A missing key leaves its field null. With no proxy.hostname, RestClient connects directly.
      scheme = configuration.getString("proxy.scheme");
      hostname = configuration.getString("proxy.hostname");
      port = configuration.getString("proxy.port");
      username = configuration.getString("proxy.username");
      password = configuration.getString("proxy.password");
      return this;
    }

    /**
     * Build the proxy.
     *
     * @throws NumberFormatException if the port is not a number.
     */
    public Proxy build() {
      return new Proxy(this);
    }
  }
}
