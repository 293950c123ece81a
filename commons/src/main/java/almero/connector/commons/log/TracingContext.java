package almero.connector.commons.log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** What a connector is doing, for which connection, under which trace id: carried into each log entry. */
public final class TracingContext {

  private final Map<String, String> fields;

  private TracingContext(String operation, String connection) {
    Map<String, String> values = new LinkedHashMap<>();
    // 8 hex digits of a random UUID: 32 random bits, short enough to read but able to repeat
    // across many contexts.
    values.put("trace_id", UUID.randomUUID().toString().substring(0, 8));
    values.put("operation", operation);
    values.put("connection", connection);
    // Read-only, because log entries read this very map through fields().
    this.fields = Collections.unmodifiableMap(values);
  }

  /**
   * The context of a new connection being made.
   *
   * @param connectionName the name of the connection.
   */
  public static TracingContext newConnector(String connectionName) {
    return new TracingContext("new_connector", connectionName);
  }

  /**
   * The context of an inventory.
   *
   * @param connectionCode the connection listed.
   */
  public static TracingContext inventory(String connectionCode) {
    return new TracingContext("inventory", connectionCode);
  }

  /**
   * The context of one item's extraction.
   *
   * @param connectionCode the connection extracted from.
   * @param process the name of the extraction process.
   */
  public static TracingContext extraction(String connectionCode, String process) {
    // The process name becomes the "operation" field. Each call makes a new trace id.
    return new TracingContext(process, connectionCode);
  }

  /** The fields that log entries carry. */
  Map<String, String> fields() {
    return fields;
  }
}
