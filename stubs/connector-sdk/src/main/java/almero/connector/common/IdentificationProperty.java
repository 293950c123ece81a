/* Stand-in for the Almero scanner's connector SDK: the host hands this type to its plug-ins; the real SDK can't be had here. */
package almero.connector.common;

public record IdentificationProperty(String key, String value) {

    public static IdentificationProperty of(String key, String value) {
        return new IdentificationProperty(key, value);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
