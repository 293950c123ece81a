/* Stand-in for the Almero scanner's connector SDK: the host hands this type to its plug-ins; the real SDK can't be had here. */
package almero.connector.common;

import java.util.List;

/** An inventoried item: its identifier and the labels that show it to a person. */
public record ItemInventory(ItemIdentifier id, List<String> labels) {

    public static ItemInventory of(ItemIdentifier id, List<String> labels) {
        return new ItemInventory(id, List.copyOf(labels));
    }
}
