package almero.connector.commons.api;

import almero.connector.ConnectionConfiguration;

/** How the certificates of a TLS server are trusted: not at all checked, or against a trust store. */
public final class TrustStoreConfig {

  /**
   * Keys read from the connection's configuration; all four are optional.
   */
  public static final String BYPASS_VALIDATION = "tls.bypass.validation";
  public static final String STORE_PATH = "tls.truststore.path";
  public static final String STORE_TYPE = "tls.truststore.type";
  public static final String STORE_PASSWORD = "tls.truststore.password";

  private final boolean bypassValidation;
  private final String storePath;
  private final String storeType;
  private final String storePassword;

  private TrustStoreConfig(boolean bypassValidation, String storePath, String storeType, String storePassword) {
    this.bypassValidation = bypassValidation;
    this.storePath = storePath;
    this.storeType = storeType;
    this.storePassword = storePassword;
  }

  /**
   * Read the TLS settings of a connection.
   *
   * @param configuration the connection's configuration.
   * @return the settings, or null when none is set.
   */
  public static TrustStoreConfig of(ConnectionConfiguration configuration) {
    String bypass = configuration.getString(BYPASS_VALIDATION);
    String path = configuration.getString(STORE_PATH);
    String type = configuration.getString(STORE_TYPE);
    String password = configuration.getString(STORE_PASSWORD);
    // Null only when none of the four keys is set, and callers then use the JVM's default trust.
    // Any one key, even a lone type, gives a config.
    if (bypass == null && path == null && type == null && password == null) {
      return null;
    }
    // Only "true", in any case, turns validation off; null or any other text gives false.
    return new TrustStoreConfig(Boolean.parseBoolean(bypass), path, type, password);
  }

  /** Whether any certificate and host name is trusted. */
  public boolean isBypassValidation() {
    return bypassValidation;
  }

  /** The path of the trust store file, or null. */
  public String getStorePath() {
    return storePath;
  }

  /** The type of the trust store (e.g. PKCS12, JKS), or null for the JVM's default. */
  public String getStoreType() {
    return storeType;
  }

  /** The password of the trust store, or null. */
  public String getStorePassword() {
    return storePassword;
  }
}
