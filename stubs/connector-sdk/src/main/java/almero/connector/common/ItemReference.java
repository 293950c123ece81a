/* Stand-in for the Almero scanner's connector SDK: the host hands this type to its plug-ins; the real SDK can't be had here. */
package almero.connector.common;

/** A reference from an item to another one. */
public record ItemReference(ItemIdentifier id) {
}
