/*
 * Immutable value for a sheet from the repository API, created by Jackson through its Builder.
 * Builder setters map JSON keys to field names where they differ: engineObjectId to objectId,
 * createdDate, modifiedDate and publishTime to the three date fields, and app to a nested
 * Application built by that class's own builder. Dates stay as the strings the repository sent.
 * Only id is required; other fields may be null, and published is false when the key is absent.
 */
package almero.connector.qlik.sense.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Objects;
import java.util.StringJoiner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a Sense sheet, as the repository API returns it from <tt>/qrs/app/object/full</tt>
 *
 * Dates are kept as the repository writes them; they are parsed by the client.
 */
@JsonDeserialize(builder = Sheet.Builder.class)
public final class Sheet {

    @NotNull private final String id;

    @Nullable private final String name;

    @Nullable private final String objectId;

    @Nullable private final String description;

    @Nullable private final String createDate;

    @Nullable private final String updateDate;

    /**
     * Primitive, so a JSON object without the key leaves it false rather than null.
     */
    private final boolean published;

    @Nullable private final String publishDate;

    /**
     * When present, the nested application must itself have an id, or mapping the whole sheet
     * fails.
     */
    @Nullable private final Application application;

    public Sheet(Builder builder) {
        // A sheet without an id fails here with NullPointerException during mapping.
        this.id = Objects.requireNonNull(builder.id);
        this.name = builder.name;
        this.objectId = builder.objectId;
        this.description = builder.description;
        this.createDate = builder.createDate;
        this.updateDate = builder.updateDate;
        this.published = builder.published;
        this.publishDate = builder.publishDate;
        this.application = builder.application;
    }

    @NotNull
    public String getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    /**
     * @return the engine's id of the sheet, which its URL names
     */
    @Nullable
    public String getObjectId() {
        return objectId;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public String getCreateDate() {
        return createDate;
    }

    @Nullable
    public String getUpdateDate() {
        return updateDate;
    }

    public boolean isPublished() {
        return published;
    }

    @Nullable
    public String getPublishDate() {
        return publishDate;
    }

    @Nullable
    public Application getApplication() {
        return application;
    }

    @Nullable
    public String getApplicationId() {
        // Lets callers get the application id without checking for a missing application first;
        // null when there is none.
        return application != null ? application.getId() : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Sheet sheet = (Sheet) o;
        // Every field takes part, the application through its own equals, so two sheets with the
        // same id but different dates are not equal.
        return published == sheet.published && id.equals(sheet.id) && Objects.equals(name, sheet.name) && Objects.equals(objectId, sheet.objectId) && Objects.equals(description, sheet.description) && Objects.equals(createDate, sheet.createDate) && Objects.equals(updateDate, sheet.updateDate) && Objects.equals(publishDate, sheet.publishDate) && Objects.equals(application, sheet.application);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal sheets hash alike.
        return Objects.hash(id, name, objectId, description, createDate, updateDate, published, publishDate, application);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", Sheet.class.getSimpleName() + "[", "]")
                .add("id='" + id + "'")
                .add("name='" + name + "'")
                .add("objectId='" + objectId + "'")
                .add("description='" + description + "'")
                .add("createDate='" + createDate + "'")
                .add("updateDate='" + updateDate + "'")
                .add("published=" + published)
                .add("publishDate='" + publishDate + "'")
                .add("application=" + application)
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

    @JsonPOJOBuilder(withPrefix = "")
    public static class Builder {

        private String id;

        private String name;

        private String objectId;

        private String description;

        private String createDate;

        private String updateDate;

        private boolean published;

        private String publishDate;

        private Application application;

        public Builder id(String value) {
            id = value;
            return this;
        }

        public Builder name(String value) {
            name = value;
            return this;
        }

        /**
         * Reads the JSON key engineObjectId.
         */
        @JsonProperty("engineObjectId")
        public Builder objectId(String value) {
            objectId = value;
            return this;
        }

        public Builder description(String value) {
            description = value;
            return this;
        }

        /**
         * The repository's createdDate and modifiedDate keys feed the createDate and updateDate
         * fields.
         */
        @JsonProperty("createdDate")
        public Builder createDate(String value) {
            createDate = value;
            return this;
        }

        @JsonProperty("modifiedDate")
        public Builder updateDate(String value) {
            updateDate = value;
            return this;
        }

        /**
         * Without a JsonProperty annotation this reads the JSON key published.
         */
        public Builder published(boolean value) {
            published = value;
            return this;
        }

        /**
         * Reads the JSON key publishTime.
         */
        @JsonProperty("publishTime")
        public Builder publishDate(String value) {
            publishDate = value;
            return this;
        }

        /**
         * Jackson maps the nested app object through Application's builder, as that class's
         * JsonDeserialize annotation names it.
         */
        @JsonProperty("app")
        public Builder application(Application value) {
            application = value;
            return this;
        }

        public Sheet build() {
            return new Sheet(this);
        }
    }
}
