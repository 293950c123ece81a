package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable implementation of {@link DataConnectionItem}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableDataConnectionItem.builder()}.
 */
@SuppressWarnings({"all", "averagingint", "catch", "deprecation", "falsepositive", "if", "missing-explicit-ctor", "more", "rawtypes", "serial", "serf", "static-access", "template", "uncheck", "unchecked", "ungrouped", "unused", "unusable", "varargs", "visibility"})
@Generated(from = "DataConnectionItem", generator = "Immutables")
@ParametersAreNonnullByDefault
@SuppressFBWarnings
@Immutable
public final class ImmutableDataConnectionItem
    implements DataConnectionItem {
  private final List<DataConnection> data;
  private final @Nullable Links links;

  private ImmutableDataConnectionItem(
      List<DataConnection> data,
      @Nullable Links links) {
    this.data = data;
    this.links = links;
  }

  /**
   * @return The value of the {@code data} attribute
   */
  @JsonProperty("data")
  @Override
  public List<DataConnection> data() {
    return data;
  }

  /**
   * @return The value of the {@code links} attribute
   */
  @JsonProperty("links")
  @Override
  public @Nullable Links links() {
    return links;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link DataConnectionItem#data() data} attribute.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableDataConnectionItem withData(DataConnection... elements) {
    List<DataConnection> newValue = List.of(elements);
    return new ImmutableDataConnectionItem(newValue, this.links);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link DataConnectionItem#data() data} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of data elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableDataConnectionItem withData(Iterable<? extends DataConnection> elements) {
    if (this.data == elements) return this;
    List<DataConnection> newValue = elements instanceof Collection ? List.copyOf((Collection<? extends DataConnection>) elements) : StreamSupport.stream(elements.spliterator(), false).collect(Collectors.toUnmodifiableList());
    return new ImmutableDataConnectionItem(newValue, this.links);
  }

  /**
   * Copy the current immutable object by setting a <i>nullable</i> value for the {@link DataConnectionItem#links() links} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for links (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableDataConnectionItem withLinks(@Nullable Links value) {
    if (this.links == value) return this;
    return new ImmutableDataConnectionItem(this.data, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableDataConnectionItem} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@javax.annotation.Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableDataConnectionItem
        && equalTo(0, (ImmutableDataConnectionItem) another);
  }

  private boolean equalTo(int synthetic, ImmutableDataConnectionItem another) {
    return data.equals(another.data)
        && Objects.equals(links, another.links);
  }

  /**
   * Computes a hash code from attributes: {@code data}, {@code links}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + data.hashCode();
    h += (h << 5) + Objects.hashCode(links);
    return h;
  }

  /**
   * Prints the immutable value {@code DataConnectionItem} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "DataConnectionItem{"
        + "data=" + data
        + ", links=" + links
        + "}";
  }

  /**
   * Utility type used to correctly read immutable object from JSON representation.
   * @deprecated Do not use this type directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "DataConnectionItem", generator = "Immutables")
  static final class Json
      implements DataConnectionItem {
    @javax.annotation.Nullable List<DataConnection> data = List.of();
    @javax.annotation.Nullable Links links;
    @JsonProperty("data")
    public void setData(List<DataConnection> data) {
      this.data = data;
    }
    @JsonProperty("links")
    public void setLinks(@Nullable Links links) {
      this.links = links;
    }
    @Override
    public List<DataConnection> data() { throw new UnsupportedOperationException(); }
    @Override
    public Links links() { throw new UnsupportedOperationException(); }
  }

  /**
   * @param json A JSON-bindable data structure
   * @return An immutable value type
   * @deprecated Do not use this method directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableDataConnectionItem fromJson(Json json) {
    ImmutableDataConnectionItem.Builder builder = ImmutableDataConnectionItem.builder();
    if (json.data != null) {
      builder.addAllData(json.data);
    }
    if (json.links != null) {
      builder.links(json.links);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link DataConnectionItem} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable DataConnectionItem instance
   */
  public static ImmutableDataConnectionItem copyOf(DataConnectionItem instance) {
    if (instance instanceof ImmutableDataConnectionItem) {
      return (ImmutableDataConnectionItem) instance;
    }
    return ImmutableDataConnectionItem.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableDataConnectionItem ImmutableDataConnectionItem}.
   * <pre>
   * ImmutableDataConnectionItem.builder()
   *    .addData|addAllData(almero.connector.qlik.cloud.client.model.DataConnection) // {@link DataConnectionItem#data() data} elements
   *    .links(almero.connector.qlik.cloud.client.model.Links | null) // optional {@link DataConnectionItem#links() links}
   *    .build();
   * </pre>
   * @return A new ImmutableDataConnectionItem builder
   */
  public static ImmutableDataConnectionItem.Builder builder() {
    return new ImmutableDataConnectionItem.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableDataConnectionItem ImmutableDataConnectionItem}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "DataConnectionItem", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private List<DataConnection> data = new ArrayList<DataConnection>();
    private @javax.annotation.Nullable Links links;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code DataConnectionItem} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(DataConnectionItem instance) {
      Objects.requireNonNull(instance, "instance");
      addAllData(instance.data());
      @Nullable Links linksValue = instance.links();
      if (linksValue != null) {
        links(linksValue);
      }
      return this;
    }

    /**
     * Adds one element to {@link DataConnectionItem#data() data} list.
     * @param element A data element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addData(DataConnection element) {
      this.data.add(Objects.requireNonNull(element, "data element"));
      return this;
    }

    /**
     * Adds elements to {@link DataConnectionItem#data() data} list.
     * @param elements An array of data elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addData(DataConnection... elements) {
      for (DataConnection element : elements) {
        this.data.add(Objects.requireNonNull(element, "data element"));
      }
      return this;
    }

    /**
     * Sets or replaces all elements for {@link DataConnectionItem#data() data} list.
     * @param elements An iterable of data elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("data")
    public final Builder data(Iterable<? extends DataConnection> elements) {
      this.data.clear();
      return addAllData(elements);
    }

    /**
     * Adds elements to {@link DataConnectionItem#data() data} list.
     * @param elements An iterable of data elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllData(Iterable<? extends DataConnection> elements) {
      for (DataConnection element : elements) {
        this.data.add(Objects.requireNonNull(element, "data element"));
      }
      return this;
    }

    /**
     * Initializes the value for the {@link DataConnectionItem#links() links} attribute.
     * @param links The value for links (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("links")
    public final Builder links(@Nullable Links links) {
      this.links = links;
      return this;
    }

    /**
     * Builds a new {@link ImmutableDataConnectionItem ImmutableDataConnectionItem}.
     * @return An immutable instance of DataConnectionItem
     */
    public ImmutableDataConnectionItem build() {
      return new ImmutableDataConnectionItem(List.copyOf(data), links);
    }
  }
}
