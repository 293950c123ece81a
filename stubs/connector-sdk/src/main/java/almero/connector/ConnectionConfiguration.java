/* Stand-in for the Almero scanner's connector SDK: the host hands this type to its plug-ins; the real SDK can't be had here. */
package almero.connector;

import java.util.Map;

/** A named connection and its settings, made by the host. */
public record ConnectionConfiguration(String connectionName, Map<String, String> values) {

    public String getConnectionName() {
        return connectionName;
    }

    /** The setting under that key, or null when absent. */
    public String getString(String key) {
        return values.get(key);
    }
}
