package almero.connector.commons.http.client;

/** A REST call that failed: the server could not be reached or answered with an error status. */
public class RestException extends Exception {

  /**
   * Create an exception.
   *
   * @param message what failed.
   */
  public RestException(String message) {
    // Used without a cause for error statuses; the two-argument form wraps an I/O or URI failure.
    super(message);
  }

  /**
   * Create an exception.
   *
   * @param message what failed.
   * @param cause the underlying error.
   */
  public RestException(String message, Throwable cause) {
    super(message, cause);
  }
}
