package almero.connector.commons.json;

/** A body that could not be read as the expected JSON. */
public class JsonParsingException extends RuntimeException {

  /**
   * Create an exception.
   *
   * @param message what could not be read.
   * @param cause the parser's error.
   */
  public JsonParsingException(String message, Throwable cause) {
    // Unchecked, so RestClient.get can throw it beyond its RestException clause.
    super(message, cause);
  }
}
