package almero.connector.commons.log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;

/**
 * A logger of events with key/value fields, on SLF4J.
 *
 * <p>e.g. {@code log.entry("sense_inventory_end").context(ctx).with("count", 3).info()} logs
 * "sense_inventory_end trace_id=… operation=inventory connection=… count=3".
 */
public final class SimpleLogger {

  private final Logger logger;

  private SimpleLogger(Logger logger) {
    this.logger = logger;
  }

  /**
   * A logger named after a class.
   *
   * @param type the class that logs.
   */
  public static SimpleLogger of(Class<?> type) {
    return new SimpleLogger(LoggerFactory.getLogger(type));
  }

  /**
   * Start a log entry.
   *
   * @param event the event's name.
   * @return the entry, to add fields to and then log.
   */
  public Entry entry(String event) {
    return new Entry(event);
  }

  /** One log entry: an event and its fields. */
  public final class Entry {
    private final String event;
    /**
     * Insertion order: context fields first, then with() fields as added. A repeated key takes the
     * new value but keeps its first position.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();
    private boolean quiet;

    private Entry(String event) {
      this.event = event;
    }

    /**
     * Add the fields of a tracing context.
     *
     * @return this entry.
     */
    public Entry context(TracingContext ctx) {
      // A null context adds no fields.
      if (ctx != null) {
        fields.putAll(ctx.fields());
      }
      return this;
    }

    /**
     * Add a field.
     *
     * @return this entry.
     */
    public Entry with(String key, Object value) {
      fields.put(key, value);
      return this;
    }

    /**
     * Log a throwable by its message only, without its stack trace.
     *
     * @return this entry.
     */
    public Entry veryQuiet() {
      quiet = true;
      return this;
    }

    /** Log at debug level. */
    public void debug() {
      log(Level.DEBUG, null);
    }

    /** Log at info level. */
    public void info() {
      log(Level.INFO, null);
    }

    /** Log at warn level. */
    public void warn() {
      log(Level.WARN, null);
    }

    /** Log at warn level with a throwable. */
    public void warn(Throwable t) {
      log(Level.WARN, t);
    }

    /** Log at error level. */
    public void error() {
      log(Level.ERROR, null);
    }

    /** Log at error level with a throwable. */
    public void error(Throwable t) {
      log(Level.ERROR, t);
    }

    /**
     * Log at error level and build an exception whose message is this entry's.
     *
     * @param factory builds the exception from a message.
     * @return the exception, to throw.
     */
    public <E extends Throwable> E exception(Function<String, E> factory) {
      // Always logged at error, even if the caller later catches the exception. The message is
      // built even when error is disabled.
      log(Level.ERROR, null);
      return factory.apply(message());
    }

    /**
     * Log at error level with a cause and build an exception whose message is this entry's.
     *
     * @param cause the underlying error.
     * @param factory builds the exception from a message and a cause.
     * @return the exception, to throw.
     */
    public <E extends Throwable> E exception(Throwable cause, BiFunction<String, Throwable, E> factory) {
      log(Level.ERROR, cause);
      return factory.apply(message(), cause);
    }

    private void log(Level level, Throwable t) {
      // The message is only built when the level is enabled.
      if (!logger.isEnabledForLevel(level)) {
        return;
      }
      if (t == null || quiet) {
        // When quiet, the throwable is appended by its toString (class and message) instead of as
        // a cause, so no stack trace is printed.
        logger.atLevel(level).log(t == null ? message() : message() + " error=" + t);
      } else {
        logger.atLevel(level).setCause(t).log(message());
      }
    }

    private String message() {
      StringBuilder message = new StringBuilder(event);
      // Values are unquoted and null prints as "null", so a value with spaces cannot be told apart
      // from the next field. e.g. "ev count=3 name=a b".
      fields.forEach((key, value) -> message.append(' ').append(key).append('=').append(value));
      return message.toString();
    }
  }
}
