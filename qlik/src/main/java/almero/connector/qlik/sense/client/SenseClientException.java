package almero.connector.qlik.sense.client;

/**
 * A Sense client that cannot be created or used
 */
public class SenseClientException extends RuntimeException {

    public SenseClientException(String message, Throwable cause) {
        // Unchecked, so it passes through stream lambdas such as those in getItemRefs.
        super(message, cause);
    }
}
