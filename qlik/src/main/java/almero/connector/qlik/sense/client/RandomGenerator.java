package almero.connector.qlik.sense.client;

import java.security.SecureRandom;
import java.util.stream.Collectors;

/**
 * Random values, such as the XSRF key of a repository API call
 */
public final class RandomGenerator {

    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomGenerator() {
    }

    /**
     * Generates a random string of letters and digits
     *
     * @param length the length of the string
     * @return a random alphanumeric string
     */
    public static String generateRandomAlphanumeric(long length) {
        // Each character is drawn uniformly from the 62 letters and digits. A length of 16 gives
        // 16 characters, 0 gives an empty string, and a negative length throws
        // IllegalArgumentException.
        return RANDOM.ints(length, 0, ALPHANUMERIC.length())
                .mapToObj(index -> String.valueOf(ALPHANUMERIC.charAt(index)))
                .collect(Collectors.joining());
    }
}
