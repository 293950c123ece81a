package almero.connector.qlik.cloud.client.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Objects;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable implementation of {@link Links}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableLinks.builder()}.
 */
@Generated(from = "Links", generator = "Immutables")
@SuppressWarnings({"all"})
@ParametersAreNonnullByDefault
@SuppressFBWarnings
@Immutable
public final class ImmutableLinks implements Links {
  private final @Nullable Link next;

  private ImmutableLinks(@Nullable Link next) {
    this.next = next;
  }

  /**
   * @return The value of the {@code next} attribute
   */
  @JsonProperty("next")
  @Override
  public @Nullable Link next() {
    return next;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link Links#next() next} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for next
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableLinks withNext(@Nullable Link value) {
    if (this.next == value) return this;
    return new ImmutableLinks(value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableLinks} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@javax.annotation.Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableLinks
        && equalTo(0, (ImmutableLinks) another);
  }

  private boolean equalTo(int synthetic, ImmutableLinks another) {
    return Objects.equals(next, another.next);
  }

  /**
   * Computes a hash code from attributes: {@code next}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + Objects.hashCode(next);
    return h;
  }

  /**
   * Prints the immutable value {@code Links} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "Links{"
        + "next=" + next
        + "}";
  }

  /**
   * @deprecated Do not use this class, explicit creation of {@code Json}
   * entity class is only for use by Jackson library
   */
  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "Links", generator = "Immutables")
  static final class Json implements Links {
    @javax.annotation.Nullable Link next;
    @JsonProperty("next")
    public void setNext(@Nullable Link next) {
      this.next = next;
    }
    @Override
    public Link next() { throw new UnsupportedOperationException(); }
  }
  /**
   * @deprecated Do not use this method, it is only for use by Jackson library
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableLinks fromJson(Json json) {
    Builder builder = ImmutableLinks.builder();
    if (json.next != null) {
      builder.next(json.next);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link Links} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable Links instance
   */
  public static ImmutableLinks copyOf(Links instance) {
    if (instance instanceof ImmutableLinks) {
      return (ImmutableLinks) instance;
    }
    return ImmutableLinks.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableLinks ImmutableLinks}.
   * <pre>
   * ImmutableLinks.builder()
   *    .next(almero.connector.qlik.cloud.client.model.Link | null) // nullable {@link Links#next() next}
   *    .build();
   * </pre>
   * @return A new ImmutableLinks builder
   */
  public static ImmutableLinks.Builder builder() {
    return new ImmutableLinks.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableLinks ImmutableLinks}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "Links", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private @javax.annotation.Nullable Link next;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code Links} instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(Links instance) {
      Objects.requireNonNull(instance, "instance");
      @Nullable Link nextValue = instance.next();
      if (nextValue != null) {
        next(nextValue);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link Links#next() next} attribute.
     * @param next The value for next (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("next")
    public final Builder next(@Nullable Link next) {
      this.next = next;
      return this;
    }

    /**
     * Builds a new {@link ImmutableLinks ImmutableLinks}.
     * @return An immutable instance of Links
     */
    public ImmutableLinks build() {
      return new ImmutableLinks(next);
    }
  }
}
