/* Stand-in for the Almero scanner's connector SDK: the host hands this type to its plug-ins; the real SDK can't be had here. */
package almero.connector.property;

import java.net.URI;

/** The value of an item's property; a URL may carry a label. */
public record PropertyValue(String type, String value, String label) {

    public static PropertyValue string(String value) {
        return new PropertyValue("string", value, null);
    }

    public static PropertyValue url(URI url) {
        return url(url, null);
    }

    public static PropertyValue url(URI url, String label) {
        return new PropertyValue("url", url.toString(), label);
    }
}
