/* Stand-in for the Almero scanner's connector SDK: the host hands this type to its plug-ins; the real SDK can't be had here. */
package almero.connector;

import almero.connector.common.ItemIdentifier;

/** An item extracted by a connector. */
public interface Item {

    ItemIdentifier id();

    String name();
}
