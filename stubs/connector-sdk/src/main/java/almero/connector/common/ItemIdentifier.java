/* Stand-in for the Almero scanner's connector SDK: the host hands this type to its plug-ins; the real SDK can't be had here. */
package almero.connector.common;

import java.util.List;

public record ItemIdentifier(List<IdentificationProperty> identificationProperties) {

    public static ItemIdentifier of(List<IdentificationProperty> identificationProperties) {
        return new ItemIdentifier(List.copyOf(identificationProperties));
    }

    public List<IdentificationProperty> getIdentificationProperties() {
        return identificationProperties;
    }
}
