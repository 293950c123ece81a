/* Stand-in for the Almero scanner's connector SDK: the host hands this type to its plug-ins; the real SDK can't be had here. */
package almero.connector.property;

/** A property that a connector gives its items. */
public record PropertyDefinition(String code, String type) {

    public static PropertyDefinition string(String name) {
        return new PropertyDefinition(name, "string");
    }

    public String getCode() {
        return code;
    }
}
