/*
 * Immutable value for an application from the repository API, created by Jackson through its
 * Builder, whose unprefixed setters match the JSON keys id and name. Equality, hash code and text
 * form all use both fields.
 */
package almero.connector.qlik.sense.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Objects;
import java.util.StringJoiner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a Sense application, as the repository API returns it from <tt>/qrs/app/full</tt>
 */
@JsonDeserialize(builder = Application.Builder.class)
public final class Application {

    @NotNull private final String id;

    @Nullable private final String name;

    public Application(Builder builder) {
        // A JSON object without an id fails here with NullPointerException during mapping, so
        // getId never returns null.
        this.id = Objects.requireNonNull(builder.id);
        this.name = builder.name;
    }

    @NotNull
    public String getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Application that = (Application) o;
        return id.equals(that.id) && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", Application.class.getSimpleName() + "[", "]")
                .add("id='" + id + "'")
                .add("name='" + name + "'")
                .toString();
    }

    /**
     * Build a builder
     *
     * @return a builder instance
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * An empty prefix lets Jackson call id(...) and name(...) for the JSON keys of the same names.
     */
    @JsonPOJOBuilder(withPrefix = "")
    public static class Builder {

        private String id;

        private String name;

        public Builder id(String value) {
            id = value;
            return this;
        }

        public Builder name(String value) {
            name = value;
            return this;
        }

        /**
         * Values are copied into the new instance, so later changes to the builder do not affect
         * applications already built.
         */
        public Application build() {
            return new Application(this);
        }
    }
}
