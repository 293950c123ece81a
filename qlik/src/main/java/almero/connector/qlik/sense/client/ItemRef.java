package almero.connector.qlik.sense.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.common.IdentificationProperty;
import almero.connector.common.ItemIdentifier;
import almero.connector.common.ItemInventory;
import almero.connector.commons.itemidentifier.InvalidItemIdentifierException;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.zeepath.InvalidZeePathException;
import almero.connector.source.ZeePath;

/**
 * Represents a reference to a sense sheet.
 * Sense sheet concept in a connector is named Visualization.
 *
 * An ItemRef has a Almero Identification (denoted ItemIdentifier) and path (denoted ZeePath) objects.
 *
 * </p>
 * <b>Implementation notes :</b><br>
 * A sheet identifier is stored together with its application identifier.
 * Therefore, ItemRef is parsed from a sheet path of the form
 * <tt>/$(applicationId)\$(sheetId)</tt>.
 *
 */
public final class ItemRef {

    private static final SimpleLogger log = SimpleLogger.of(ItemRef.class);
    /**
     * Whole value must be "/", an application id, one backslash, then a sheet id, and neither id
     * may contain a backslash. In this Java literal, "\\\\" is one literal backslash. Example:
     * "/app1\sheet7" gives appId "app1" and sheetId "sheet7", while "app1\sheet7" or "/a\b\c" does
     * not match.
     */
    private static final Pattern PATH_PATTERN = Pattern.compile("/(?<appId>[^\\\\]+)\\\\(?<sheetId>[^\\\\]+)");

    private static final String APPLICATION_ID_KEY = "applicationId";
    private static final String SHEET_ID_KEY = "sheetId";

    @NotNull private final String applicationId;

    @NotNull private final String sheetId;

    @Nullable private final String applicationName;

    @Nullable private final String sheetName;

    /**
     * Both ids are required and a missing one throws NullPointerException here. Both names may
     * stay null.
     */
    public ItemRef(Builder builder) {
        this.applicationId = Objects.requireNonNull(builder.applicationId);
        this.sheetId = Objects.requireNonNull(builder.sheetId);
        this.applicationName = builder.applicationName;
        this.sheetName = builder.sheetName;
    }

    @NotNull
    public String getApplicationId() {
        return applicationId;
    }

    @Nullable
    public String getApplicationName() {
        return applicationName;
    }

    @NotNull
    public String getSheetId() {
        return sheetId;
    }

    @Nullable
    public String getSheetName() {
        return sheetName;
    }

    /**
     * Returns the sheet name only, which is null when the ref was built from a path or an
     * identifier.
     */
    public String getName() {
        return getSheetName();
    }

    /**
     * Builds an ItemRef instance from a ZeePath
     *
     * @throws InvalidZeePathException if ZeePath pattern is invalid
     * @param ctx a tracing context instance
     * @param zeepath a zeepath object
     * @return an ItemRef instance
     */
    public static ItemRef of(TracingContext ctx, ZeePath zeepath) {
        // matches() tests the entire value, not a substring, so any leading or trailing text
        // rejects the path.
        final Matcher matcher = PATH_PATTERN.matcher(zeepath.value());

        if (!matcher.matches()) {
            throw log.entry("sense_zeepath_malformed")
                    .context(ctx)
                    .with("zeepath", zeepath)
                    .exception(InvalidZeePathException::new);
        }

        // A path carries ids only, so both names are left null.
        return ItemRef.builder()
                .applicationId(matcher.group("appId"))
                .sheetId(matcher.group("sheetId"))
                .build();
    }

    /**
     * Builds an ItemIdentifier instance from ItemRef
     *
     * @return an ItemIdentifier instance
     */
    public ItemIdentifier toItemIdentifier() {
        final List<IdentificationProperty> identificationProperties = new ArrayList<>();
        identificationProperties.add(IdentificationProperty.of(APPLICATION_ID_KEY, applicationId));
        identificationProperties.add(IdentificationProperty.of(SHEET_ID_KEY, sheetId));
        return ItemIdentifier.of(identificationProperties);
    }

    /**
     * Builds an ItemInventory instance from ItemRef
     *
     * @return an ItemInventory instance
     */
    public ItemInventory toItemInventory() {
        // Each level shows its name when set and its id otherwise. Example: with no names, the
        // inventory path is ["app1", "sheet7"].
        return ItemInventory.of(
                toItemIdentifier(),
                List.of(
                        Optional.ofNullable(applicationName).orElse(applicationId),
                        Optional.ofNullable(sheetName).orElse(sheetId)
                )
        );
    }

    /**
     * Builds an ItemRef instance from an Identifier
     *
     * @param ctx a tracing context instance
     * @param itemIdentifier an ItemIdentifier instance
     * @throws NullPointerException received itemIdentifier is null
     * @return an ItemRef instance
     */
    public static ItemRef parse(TracingContext ctx, ItemIdentifier itemIdentifier) throws NullPointerException {

        final List<IdentificationProperty> identificationProperties = itemIdentifier.getIdentificationProperties();

        // Keys are compared case-sensitively. If a key appears more than once, findAny does not
        // say which value is taken.
        final Optional<IdentificationProperty> applicationId = identificationProperties.stream().filter(property -> property.getKey().equals(APPLICATION_ID_KEY)).findAny();
        final Optional<IdentificationProperty> sheetId = identificationProperties.stream().filter(property -> property.getKey().equals(SHEET_ID_KEY)).findAny();

        // Both keys must be present, and other properties are ignored.
        if (applicationId.isEmpty() || sheetId.isEmpty())
            throw log.entry("qlik_sense_empty_identification_properties")
                    .context(ctx)
                    .with("identification_properties", identificationProperties)
                    .exception(InvalidItemIdentifierException::new);

        // Names are not part of the identifier, so they stay null and the result equals the source
        // ref only when that ref had no names.
        final Builder itemRefBuilder = ItemRef.builder();

        applicationId.ifPresent(appId -> itemRefBuilder.applicationId(appId.getValue()));
        sheetId.ifPresent(sheet -> itemRefBuilder.sheetId(sheet.getValue()));

        return itemRefBuilder.build();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItemRef itemRef = (ItemRef) o;
        // Names take part in equality, so a ref with names never equals one parsed from a path
        // with the same ids.
        return applicationId.equals(itemRef.applicationId) && sheetId.equals(itemRef.sheetId) && Objects.equals(applicationName, itemRef.applicationName) && Objects.equals(sheetName, itemRef.sheetName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(applicationId, sheetId, applicationName, sheetName);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", ItemRef.class.getSimpleName() + "[", "]")
                .add("applicationId='" + applicationId + "'")
                .add("sheetId='" + sheetId + "'")
                .add("applicationName='" + applicationName + "'")
                .add("sheetName='" + sheetName + "'")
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
     * build() copies the current values into a new immutable ItemRef, so later setter calls do not
     * change refs already built.
     */
    public static class Builder {

        private String applicationId;

        private String sheetId;

        private String applicationName;

        private String sheetName;

        public Builder applicationId(String value) {
            applicationId = value;
            return this;
        }

        public Builder sheetId(String value) {
            sheetId = value;
            return this;
        }

        public Builder applicationName(String value) {
            applicationName = value;
            return this;
        }

        public Builder sheetName(String value) {
            sheetName = value;
            return this;
        }

        public ItemRef build() {
            return new ItemRef(this);
        }
    }
}
