package almero.connector.commons.http.client;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;

/** Utility functions on ContentType. */
class ContentTypeUtil {

  public static final ContentType APPLICATION_YAML = ContentType.parse("application/x-yaml");
  public static final ContentType APPLICATION_ZIP = ContentType.parse("application/zip");

  /**
   * Create a ContentType instance from a HttpEntity.
   *
   * @param entity the HttpEntity.
   * @return a ContentType instance.
   */
  public static ContentType contentType(HttpEntity entity) {
    String contentType = entity.getContentType();
    // A missing header falls back to DEFAULT_TEXT.
    return contentType != null ? ContentType.parse(contentType) : ContentType.DEFAULT_TEXT;
  }

  /**
   * Extract the principal type of a content type.
   *
   * <p>e.g. return "application" from "application/json"
   *
   * @param mimeType the original content type.
   */
  public static String principalType(String mimeType) {
    int slashIndex = mimeType.indexOf('/');
    if (slashIndex < 0) {
      throw new IllegalStateException("Mime type has no principal and sub type.");
    }
    // Locale.ENGLISH keeps lowercasing independent of the default locale.
    return mimeType.substring(0, slashIndex).trim().toLowerCase(Locale.ENGLISH);
  }

  /**
   * Extract the sub type of a content type.
   *
   * <p>e.g. return "json" from "application/json"
   *
   * @param mimeType the original content type.
   */
  public static String subType(String mimeType) {
    int slashIndex = mimeType.indexOf('/');
    if (slashIndex < 0) {
      throw new IllegalStateException("Mime type has no principal and sub type.");
    }
    // Only the first ';' counts, and it must follow the slash, or substring gets an end below its
    // start and throws. "text/plain; a=b" yields "plain".
    int paramsIndex = mimeType.indexOf(';');
    if (paramsIndex >= 0) {
      return mimeType.substring(slashIndex + 1, paramsIndex).trim().toLowerCase(Locale.ENGLISH);
    } else {
      return mimeType.substring(slashIndex + 1).trim().toLowerCase(Locale.ENGLISH);
    }
  }

  /** Get the sub types of a content type in a set(.e.g. {xml, svg} from image/xml+svg) */
  public static Set<String> subTypeSet(String mimeType) {
    // Split takes a regex, so '+' is escaped. "svg+xml" gives {svg, xml}, no '+' gives one
    // element, and repeats collapse.
    return new HashSet<>(Arrays.asList(subType(mimeType).split("\\+")));
  }
}
