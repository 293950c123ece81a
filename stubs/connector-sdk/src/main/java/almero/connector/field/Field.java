/* Stand-in for the Almero scanner's connector SDK: the host hands this type to its plug-ins; the real SDK can't be had here. */
package almero.connector.field;

/** A field of an item. */
public record Field(String name) {
}
