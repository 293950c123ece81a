/* Stand-in for the Almero scanner's connector SDK: the host hands this type to its plug-ins; the real SDK can't be had here. */
package almero.connector.source;

/** The path of an item in its source. */
public record ZeePath(String value) {
}
