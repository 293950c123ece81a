/* Stand-in for the Almero scanner's connector SDK: the host hands this type to its plug-ins; the real SDK can't be had here. */
package almero.connector;

import org.pf4j.ExtensionPoint;

import almero.connector.exception.InvalidConfigurationException;
import almero.connector.inventory.InventoryConnection;

/** A connector plug-in, found by the host through PF4J. */
public interface Connector extends ExtensionPoint {

    String getConnectorId();

    InventoryConnection newConnection(ConnectionConfiguration configuration) throws InvalidConfigurationException;
}
