package almero.connector.commons.itemidentifier;

/** An item identifier that a connector cannot read. */
public class InvalidItemIdentifierException extends RuntimeException {

  /**
   * Create an exception.
   *
   * @param message what is wrong with the identifier.
   */
  public InvalidItemIdentifierException(String message) {
    // ItemIdentifierProcessor catches it as a RuntimeException and gives the default result.
    super(message);
  }
}
