/*
 * Holds the details of one sheet: its required ItemRef, plus an optional description, viewer link,
 * and create, update and publish instants. SenseClient fills it through Builder, and the
 * constructor copies each builder field into a final field. Equality and hashing cover all six
 * fields.
 */
package almero.connector.qlik.sense.client;

import java.time.Instant;
import java.util.Objects;
import java.util.StringJoiner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a reference to a visualization instance
 */
public final class Visualization {

    /**
     * Required; the constructor throws NullPointerException when the builder has none.
     */
    @NotNull private final ItemRef reference;

    @Nullable private final String description;

    /**
     * Null when SenseClient could not build the link.
     */
    @Nullable private final LabeledUrl url;

    /**
     * Null when the source date was missing or not in ISO-8601 instant form.
     */
    @Nullable private final Instant createDate;

    @Nullable private final Instant updateDate;

    /**
     * Also null for unpublished sheets, because SenseClient skips reading the date for them.
     */
    @Nullable private final Instant publishDate;

    /**
     * Values are read from the builder once, so later builder calls do not change this instance.
     */
    public Visualization(Builder builder) {
        this.reference = Objects.requireNonNull(builder.reference);
        this.description = builder.description;
        this.url = builder.url;
        this.createDate = builder.createDate;
        this.updateDate = builder.updateDate;
        this.publishDate = builder.publishDate;
    }

    @NotNull
    public ItemRef getReference() {
        return reference;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public LabeledUrl getUrl() {
        return url;
    }

    @Nullable
    public Instant getCreateDate() {
        return createDate;
    }

    @Nullable
    public Instant getUpdateDate() {
        return updateDate;
    }

    @Nullable
    public Instant getPublishDate() {
        return publishDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Visualization that = (Visualization) o;
        // The reference comparison includes the application and sheet names, so two visualizations
        // of the same sheet with different names are not equal.
        return reference.equals(that.reference) && Objects.equals(description, that.description) && Objects.equals(url, that.url) && Objects.equals(createDate, that.createDate) && Objects.equals(updateDate, that.updateDate) && Objects.equals(publishDate, that.publishDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(reference, description, url, createDate, updateDate, publishDate);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", Visualization.class.getSimpleName() + "[", "]")
                .add("reference=" + reference)
                .add("description='" + description + "'")
                .add("url=" + url)
                .add("createDate=" + createDate)
                .add("updateDate=" + updateDate)
                .add("publishDate=" + publishDate)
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
     * Setters may be called in any order and more than once, and the last value wins. Only
     * reference must be set before build.
     */
    public static class Builder {

        private ItemRef reference;

        private String description;

        private LabeledUrl url;

        private Instant createDate;

        private Instant updateDate;

        private Instant publishDate;

        public Builder reference(ItemRef value) {
            this.reference = value;
            return this;
        }

        public Builder description(String value) {
            this.description = value;
            return this;
        }

        public Builder url(LabeledUrl value) {
            this.url = value;
            return this;
        }

        public Builder createDate(Instant value) {
            this.createDate = value;
            return this;
        }

        public Builder updateDate(Instant value) {
            this.updateDate = value;
            return this;
        }

        public Builder publishDate(Instant value) {
            this.publishDate = value;
            return this;
        }

        public Visualization build() {
            // Each call creates a new instance from the builder's current values.
            return new Visualization(this);
        }
    }
}
