package almero.connector.commons.http.client;

/** A REST call answered with 404 Not Found. */
public class HttpNotFoundException extends RestException {

  /**
   * Create an exception.
   *
   * @param message what was not found.
   */
  public HttpNotFoundException(String message) {
    // RestClient.get throws this for 404 only; other error statuses give a plain RestException.
    super(message);
  }
}
