package almero.connector.commons.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A key and its value, such as a query parameter or a header.
 *
 * @param key the key.
 * @param value the value.
 */
public record Pair<K, V>(K key, V value) {

  /**
   * A list of one pair.
   *
   * @return an immutable list.
   */
  public static <K, V> List<Pair<K, V>> listOf(K k1, V v1) {
    // Elements are always new Pair objects, never null, so List.of accepts them even when a key or
    // value is null.
    return List.of(new Pair<>(k1, v1));
  }

  /**
   * A list of two pairs, in that order.
   *
   * @return an immutable list.
   */
  public static <K, V> List<Pair<K, V>> listOf(K k1, V v1, K k2, V v2) {
    return List.of(new Pair<>(k1, v1), new Pair<>(k2, v2));
  }

  /**
   * Start a list with a first pair.
   *
   * @return a builder to add more pairs to.
   */
  public static <K, V> ListBuilder<K, V> listBuilder(K key, V value) {
    return new ListBuilder<K, V>().add(key, value);
  }

  /** Builds a list of pairs in the order they are added. */
  public static final class ListBuilder<K, V> {
    /**
     * An ArrayList keeps the pairs in the order they are added, and that order is the order of the
     * resulting list.
     */
    private final List<Pair<K, V>> pairs = new ArrayList<>();

    /**
     * Add a pair.
     *
     * @return this builder.
     */
    public ListBuilder<K, V> add(K key, V value) {
      pairs.add(new Pair<>(key, value));
      return this;
    }

    /**
     * The pairs added so far.
     *
     * @return an immutable list.
     */
    public List<Pair<K, V>> build() {
      // This is a copy, so pairs added after build() do not change lists that were already
      // returned.
      return List.copyOf(pairs);
    }
  }
}
