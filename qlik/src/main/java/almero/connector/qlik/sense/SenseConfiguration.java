/*
 * Holds the configuration keys for the authentication header name and its value.
 */
package almero.connector.qlik.sense;

public class SenseConfiguration {
    public static final String AUTH_HEADER_KEY = "connection.auth.key";
    public static final String AUTH_HEADER_VALUE = "connection.auth.value";
}
