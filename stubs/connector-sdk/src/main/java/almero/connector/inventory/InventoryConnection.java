/* Stand-in for the Almero scanner's connector SDK: the host hands this type to its plug-ins; the real SDK can't be had here. */
package almero.connector.inventory;

import java.util.Set;
import java.util.stream.Stream;

import almero.connector.Item;
import almero.connector.common.ItemIdentifier;
import almero.connector.common.ItemInventory;
import almero.connector.property.PropertyDefinition;

/** A connection that lists its items and extracts them. */
public interface InventoryConnection extends AutoCloseable {

    Set<PropertyDefinition> getProperties();

    Stream<ItemInventory> inventory();

    Stream<Item> extractItems(Stream<ItemIdentifier> itemIdentifiers);

    @Override
    void close();
}
