package almero.connector.commons.http.client;

/** A configuration that a {@link RestClient} cannot be built from. */
public class RestClientConfigException extends Exception {

  /**
   * Create an exception.
   *
   * @param message what is wrong with the configuration.
   * @param cause the underlying error.
   */
  public RestClientConfigException(String message, Throwable cause) {
    // Checked, unlike JsonParsingException; RestClient.Builder.build wraps every failure into it.
    super(message, cause);
  }
}
