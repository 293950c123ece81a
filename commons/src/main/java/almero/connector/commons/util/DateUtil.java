package almero.connector.commons.util;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/** Utility functions on dates. */
public final class DateUtil {

  /**
   * Formatting an Instant needs a zone. UTC makes the same instant read the same on every host.
   */
  private static final DateTimeFormatter DISPLAY =
      DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

  private DateUtil() {}

  /**
   * Show an instant to a person, in UTC.
   *
   * @param instant the instant.
   * @return e.g. "2024-03-01 09:30:00".
   */
  public static String display(Instant instant) {
    return DISPLAY.format(instant);
  }
}
