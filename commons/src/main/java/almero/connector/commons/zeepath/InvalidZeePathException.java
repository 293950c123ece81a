package almero.connector.commons.zeepath;

/** A ZeePath that does not have the form a connector expects. */
public class InvalidZeePathException extends RuntimeException {

  /**
   * Create an exception.
   *
   * @param message what is wrong with the path.
   */
  public InvalidZeePathException(String message) {
    // It is unchecked, so methods that throw it need not declare it.
    super(message);
  }
}
